package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a picked contact's phone numbers.
 */
public final class ContactPhoneReader {

	private static final ContactPhoneReader INSTANCE = new ContactPhoneReader();

	private ContactPhoneReader() {
	}

	public static ContactPhoneReader getInstance() {
		return INSTANCE;
	}

	/**
	 * The contact's display name at index 0, then its phone numbers. An unknown contact gives
	 * an empty list.
	 */
	public List getPhoneNumbers(Context context, Uri contactUri) {
		ArrayList list = new ArrayList();
		Cursor cursor = context.getContentResolver().query(contactUri,
				new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				list.add(cursor.getString(1));
				list.addAll(ContactUtils.loadPhoneNumbers(context, cursor.getString(0)));
			}
			cursor.close();
		}
		return list;
	}
}
