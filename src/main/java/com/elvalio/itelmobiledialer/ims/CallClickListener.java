/*
 * Binds one member number to a button; each tap asks the adapter's fragment to send the dialer a
 * "startcall" request for it.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Calls a group member
 */
final class CallClickListener implements View.OnClickListener {

	final GroupMembersAdapter adapter;
	private final String number;

	CallClickListener(GroupMembersAdapter adapter, String number) {
		this.adapter = adapter;
		this.number = number;
	}

	@Override
	public final void onClick(View view) {
		adapter.fragment.sendDialerIntent("startcall", number);
	}
}
