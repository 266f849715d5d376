/*
 * Click listener for the send button that calls SendMessageActivity.sendMessage, the same path as
 * the keyboard's send action.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Sends the typed message
 */
final class SendClickListener implements View.OnClickListener {

	final SendMessageActivity activity;

	SendClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		SendMessageActivity.sendMessage(activity);
	}
}
