/*
 * Flips the starred flag of the contact shown in the details fragment. It reads the stored flag,
 * writes the opposite value through the content resolver, then has the fragment redraw its star.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract.Contacts;
import android.view.View;

import com.elvalio.itelmobiledialer.util.ContactUtils;

/**
 * Stars or unstars the contact shown in the details fragment, then redraws the star.
 */
final class FavoriteButtonListener implements View.OnClickListener
{
	final ShowDetailsFragment fragment;

	FavoriteButtonListener(ShowDetailsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		Context context = v.getContext();
		ContentValues values = new ContentValues();
		// The flag is read from the provider each time, not from the button, so a tap flips what
		// is stored: starred gives 0, anything else gives 1.
		values.put(Contacts.STARRED, ContactUtils.isFavourite(context, "" + fragment.contactId) ? 0 : 1);
		context.getContentResolver().update(Contacts.CONTENT_URI, values, Contacts._ID + " = ?", new String[] { "" + fragment.contactId });
		fragment.updateFavoriteButton();
	}
}
