/*
 * Reads the message text through the popup's contact manager, using the static message id of the
 * chat screen, puts it on the clipboard as plain text, then closes the popup.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

/**
 * Copies the chosen message's text to the clipboard
 */
final class CopyClickListener implements View.OnClickListener {

	final MessageOptionsPopup popup;

	CopyClickListener(MessageOptionsPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onClick(View view) {
		String text = popup.contactManager.getMessageContent(SendMessageActivity.messageId);
		((ClipboardManager) popup.context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("message", text));
		popup.dismiss();
	}
}
