package com.elvalio.itelmobiledialer.ims;

/**
 * Told which attachment source was picked: 0 camera, 1 video, 2 gallery, 3 file chooser
 */
interface AttachmentOptionListener {

	void onAttachmentOptionSelected(int opt);
}
