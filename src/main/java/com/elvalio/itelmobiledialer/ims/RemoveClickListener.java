/*
 * Click listener bound to one member number. It asks the dialer to remove that member from the
 * fragment's group, drops the number from the fragment's list and restarts loader 0, so the list
 * reloads without it.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Removes a member from the group and from the list
 */
final class RemoveClickListener implements View.OnClickListener {

	final GroupMembersAdapter adapter;
	private final String number;

	RemoveClickListener(GroupMembersAdapter adapter, String number) {
		this.adapter = adapter;
		this.number = number;
	}

	@Override
	public final void onClick(View view) {
		GroupMembersDialogFragment fragment = adapter.fragment;
		fragment.sendDialerArrayIntent("removegroupmember", fragment.groupId, number);
		fragment.numbers.remove(number);
		fragment.getLoaderManager().restartLoader(0, null, fragment);
	}
}
