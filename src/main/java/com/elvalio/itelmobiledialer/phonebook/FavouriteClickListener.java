/*
 * Does the same toggle for the details activity. It reads the stored starred flag, writes the
 * opposite for the contact's _ID, then asks the activity to refresh its star.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.ContentValues;
import android.provider.ContactsContract.Contacts;
import android.view.View;

import com.elvalio.itelmobiledialer.util.ContactUtils;

/**
 * Stars or unstars the contact shown in the details activity, then redraws the star.
 */
final class FavouriteClickListener implements View.OnClickListener
{
	final ShowDetailsActivity activity;

	FavouriteClickListener(ShowDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		ContentValues values = new ContentValues();
		// Starred contacts get 0 and any other gets 1, read fresh from the provider so the write
		// always inverts what is stored.
		values.put(Contacts.STARRED, ContactUtils.isFavourite(activity, "" + activity.contactId) ? 0 : 1);
		activity.getContentResolver().update(Contacts.CONTENT_URI, values, Contacts._ID + " = ?", new String[] { "" + activity.contactId });
		activity.refreshFavouriteState();
	}
}
