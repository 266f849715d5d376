package com.elvalio.itelmobiledialer.phonebook;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract.Contacts;
import android.view.View;

/**
 * Opens the phone's editor for the contact shown, if any.
 */
final class EditButtonListener implements View.OnClickListener
{
	final ShowDetailsFragment fragment;

	EditButtonListener(ShowDetailsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		// With no contact shown there is nothing to edit.
		if (fragment.contactId != null)
			fragment.startActivity(new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(Contacts.CONTENT_URI, fragment.contactId)));
	}
}
