package com.elvalio.itelmobiledialer.ims;

/**
 * After a page of older messages was put in front, keeps the message that was on top in view
 */
final class PageLoadedScrollRunnable implements Runnable {

	final SendMessageActivity activity;

	PageLoadedScrollRunnable(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.messageList.setSelection(activity.visiblePosition);
	}
}
