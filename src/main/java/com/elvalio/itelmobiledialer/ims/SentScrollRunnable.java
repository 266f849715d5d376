package com.elvalio.itelmobiledialer.ims;

/**
 * Scrolls the chat to its newest message after a send
 */
final class SentScrollRunnable implements Runnable {

	final SendMessageActivity activity;

	SentScrollRunnable(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.messageList.setSelection(activity.mAdapter.getCount() - 1);
	}
}
