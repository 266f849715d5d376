package com.elvalio.itelmobiledialer.dialer;

/**
 * Starts loading the contacts of the invite list once the fragment's views are set up.
 */
final class InviteFriendsInitTask implements Runnable {

	final InviteFriendsFragment fragment;

	InviteFriendsInitTask(InviteFriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.getLoaderManager().initLoader(0, null, fragment);
	}

}
