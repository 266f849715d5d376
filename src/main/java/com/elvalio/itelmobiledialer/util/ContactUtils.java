package com.elvalio.itelmobiledialer.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.Profile;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Read-only lookups in the phone's contacts: names, photos and numbers by phone number, contact
 * id or lookup key. What is not found gives null (an empty list for numbers).
 */
public final class ContactUtils {

	private ContactUtils() {
	}

	/**
	 * Display name of the contact with this phone number, or null.
	 */
	public static String getContactName(Context context, String number) {
		if (number == null || number.length() == 0) {
			return null;
		}
		return queryFirst(context, Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				PhoneLookup.DISPLAY_NAME, null, null);
	}

	/**
	 * Photo thumbnail of the contact with this phone number, or null.
	 */
	public static Bitmap getContactPhoto(Context context, String number) {
		return loadPhotoLegacy(context, getContactId(context, number));
	}

	/**
	 * Uri of the photo of the contact with this phone number, or null when it has none.
	 */
	public static Uri getContactPhotoUri(Context context, String number) {
		return getPhotoUri(context, getContactId(context, number));
	}

	/**
	 * Uri of the contact's photo, to be opened as a stream, or null when it has none.
	 */
	public static Uri getPhotoUri(Context context, long contactId) {
		Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		if (queryFirst(context, contactUri, Contacts.PHOTO_ID, null, null) == null) {
			return null;
		}
		return Uri.withAppendedPath(contactUri, Contacts.Photo.CONTENT_DIRECTORY);
	}

	/**
	 * Uri of the device owner's photo (the profile contact), or null.
	 */
	public static Uri getOwnerPhotoUri(Context context) {
		String id = queryFirst(context, Profile.CONTENT_URI, Profile._ID, null, null);
		return id == null ? null : getPhotoUri(context, Long.parseLong(id));
	}

	/**
	 * Photo thumbnail of the contact with this lookup key, or null.
	 */
	public static Bitmap loadPhotoByLookupKey(Context context, String lookupKey) {
		String id = queryFirst(context, Contacts.CONTENT_URI, Contacts._ID, Contacts.LOOKUP_KEY + " = ?",
				new String[] { lookupKey });
		return id == null ? null : loadPhotoLegacy(context, Long.parseLong(id));
	}

	/**
	 * The contact's photo, the large one where there is one, or null.
	 */
	public static Bitmap loadPhoto(Context context, long contactId) {
		return decode(Contacts.openContactPhotoInputStream(context.getContentResolver(),
				ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId), true));
	}

	/**
	 * The contact's photo thumbnail, or null.
	 */
	public static Bitmap loadPhotoLegacy(Context context, long contactId) {
		return decode(Contacts.openContactPhotoInputStream(context.getContentResolver(),
				ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId)));
	}

	/**
	 * Whether the contact is starred.
	 */
	public static boolean isFavourite(Context context, String contactId) {
		return "1".equals(queryFirst(context, Contacts.CONTENT_URI, Contacts.STARRED, Contacts._ID + " = ?",
				new String[] { contactId }));
	}

	/**
	 * The contact's phone numbers as stored, in the provider's order.
	 */
	public static ArrayList loadPhoneNumbers(Context context, String contactId) {
		ArrayList numbers = new ArrayList();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
				Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				numbers.add(cursor.getString(0));
			}
			cursor.close();
		}
		return numbers;
	}

	/**
	 * The contact's e-mail addresses as stored, in the provider's order.
	 */
	public static ArrayList loadEmailAddresses(Context context, String contactId) {
		ArrayList addresses = new ArrayList();
		Cursor cursor = context.getContentResolver().query(Email.CONTENT_URI, new String[] { Email.ADDRESS },
				Email.CONTACT_ID + " = ?", new String[] { contactId }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				addresses.add(cursor.getString(0));
			}
			cursor.close();
		}
		return addresses;
	}

	/**
	 * Id of the contact with this phone number, or -1.
	 */
	public static long getContactId(Context context, String number) {
		if (number == null || number.length() == 0) {
			return -1;
		}
		String id = queryFirst(context, Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				PhoneLookup._ID, null, null);
		return id == null ? -1 : Long.parseLong(id);
	}

	/**
	 * The column's value in the first row, or null when there is no row.
	 */
	private static String queryFirst(Context context, Uri uri, String column, String selection, String[] args) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Decodes and closes the stream; null gives null.
	 */
	private static Bitmap decode(InputStream stream) {
		if (stream == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(stream);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				Log.e("ContactUtils", "Photo stream not closed: " + e);
			}
		}
	}
}
