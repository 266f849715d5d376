package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Forwards the chosen message: its text becomes the draft of the chat with the contact picked
 * once the popup is gone
 */
final class ForwardClickListener implements View.OnClickListener {

	final MessageOptionsPopup popup;

	ForwardClickListener(MessageOptionsPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onClick(View view) {
		SendMessageActivity.composeText = popup.contactManager.getMessageContent(SendMessageActivity.messageId);
		SendMessageActivity.pickContact = true;
		popup.dismiss();
	}
}
