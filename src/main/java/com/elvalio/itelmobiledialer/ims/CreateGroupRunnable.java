package com.elvalio.itelmobiledialer.ims;

/**
 * Asks the dialer to create the group of this chat
 */
final class CreateGroupRunnable implements Runnable {

	final SendMessageActivity activity;

	CreateGroupRunnable(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		SendMessageActivity.sendCreateGroupIntent(activity, activity.participants, activity.groupName);
	}
}
