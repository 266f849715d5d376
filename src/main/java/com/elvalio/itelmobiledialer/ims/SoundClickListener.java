/*
 * Click listener that passes the activity and the clicked button itself to
 * SendMessageActivity.toggleAttachmentPanel on every click.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Shows or hides the sound-recorder pad
 */
final class SoundClickListener implements View.OnClickListener {

	final SendMessageActivity activity;

	SoundClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		SendMessageActivity.toggleAttachmentPanel(activity, view);
	}
}
