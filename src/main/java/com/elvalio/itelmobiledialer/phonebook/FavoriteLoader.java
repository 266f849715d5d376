package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.provider.ContactsContract.Contacts;
import android.support.v4.content.CursorLoader;

/**
 * Starred contacts that have a phone number, by name. The cursor loader reloads when the
 * contacts change, so a star toggled in the details shows here.
 */
final class FavoriteLoader extends CursorLoader
{
	FavoriteLoader(FavoriteListFragment fragment, Context context)
	{
		super(context, Contacts.CONTENT_URI,
				new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY },
				"((" + Contacts.STARRED + "=1) AND (" + Contacts.HAS_PHONE_NUMBER + "=1))", null,
				Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
	}
}
