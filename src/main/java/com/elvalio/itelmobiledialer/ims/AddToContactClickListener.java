/*
 * Holds the number of one member row, fixed when the listener is made, and hands it to the
 * adapter's fragment on each tap.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Adds a group member's number to the contacts
 */
final class AddToContactClickListener implements View.OnClickListener {

	final GroupMembersAdapter adapter;
	private final String number;

	AddToContactClickListener(GroupMembersAdapter adapter, String number) {
		this.adapter = adapter;
		this.number = number;
	}

	@Override
	public final void onClick(View view) {
		adapter.fragment.addToContacts(number);
	}
}
