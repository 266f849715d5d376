package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Offers the camera and the gallery for a new profile picture
 */
final class UploadImageClickListener implements View.OnClickListener {

	final StatusChangeFragment fragment;

	UploadImageClickListener(StatusChangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		StatusChangeFragment.openImageChooser(fragment);
	}
}
