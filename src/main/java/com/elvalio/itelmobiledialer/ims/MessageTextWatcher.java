package com.elvalio.itelmobiledialer.ims;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * With file transfer on, the send button shows only while there is text; the file and sound
 * buttons take its place when the box is empty.
 */
final class MessageTextWatcher implements TextWatcher {

	final SendMessageActivity activity;

	MessageTextWatcher(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		boolean empty = s.length() == 0;
		activity.sendButton.setVisibility(empty ? View.GONE : View.VISIBLE);
		activity.fileButton.setVisibility(empty ? View.VISIBLE : View.GONE);
		activity.soundButton.setVisibility(empty ? View.VISIBLE : View.GONE);
	}
}
