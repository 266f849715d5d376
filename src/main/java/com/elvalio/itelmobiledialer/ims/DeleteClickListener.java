/*
 * Deletes through the popup's contact manager, using the static message id shared with the chat
 * screen, then closes the popup.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Deletes the chosen message
 */
final class DeleteClickListener implements View.OnClickListener {

	final MessageOptionsPopup popup;

	DeleteClickListener(MessageOptionsPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onClick(View view) {
		popup.contactManager.deleteMessage(SendMessageActivity.messageId);
		popup.dismiss();
	}
}
