package com.elvalio.itelmobiledialer.ims;

/**
 * When a page request brought no older messages, keeps the list at its top
 */
final class AllLoadedScrollRunnable implements Runnable {

	final SendMessageActivity activity;

	AllLoadedScrollRunnable(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.needsScroll) {
			activity.needsScroll = false;
			activity.messageList.setSelection(0);
		}
	}
}
