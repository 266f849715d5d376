/*
 * Click handler for the contact list that starts the system contacts app's insert screen, using
 * ACTION_INSERT on Contacts.CONTENT_URI.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.provider.ContactsContract.Contacts;
import android.view.View;

/**
 * Opens the phone's new-contact screen.
 */
final class AddContactClickListener implements View.OnClickListener
{
	final ContactListFragment fragment;

	AddContactClickListener(ContactListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		// Starting the activity through the fragment requires the fragment to be attached to an
		// activity at the time of the click.
		fragment.startActivity(new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI));
	}
}
