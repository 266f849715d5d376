/*
 * Passes the tapped view to the chat screen's static attachment toggle, which the chat screen's
 * emoticon button also uses.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Shows or hides the attachment pad
 */
final class FileTransferClickListener implements View.OnClickListener {

	final SendMessageActivity activity;

	FileTransferClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		SendMessageActivity.toggleAttachmentPanel(activity, view);
	}
}
