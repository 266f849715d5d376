/*
 * Editor action listener for the message box that sends through SendMessageActivity.sendMessage,
 * the same call the send button makes.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Sends the message on the keyboard's send action
 */
final class MessageEditorActionListener implements TextView.OnEditorActionListener {

	final SendMessageActivity activity;

	MessageEditorActionListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			SendMessageActivity.sendMessage(activity);
			// True marks the send action as handled; any other action returns false, so the
			// default keyboard handling still applies.
			return true;
		}
		return false;
	}
}
