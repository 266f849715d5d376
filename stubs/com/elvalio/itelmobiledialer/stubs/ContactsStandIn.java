/*
 * Stand-in for the phone's contacts provider (ContactsContract, authority com.android.contacts),
 * which Robolectric does not have. Tests and the start register it with
 * Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY).
 * It keeps contacts and their phone numbers in an in-memory SQLite database and answers the
 * URIs the app reads: Contacts (all, by id, name filter, photo), PhoneLookup, Phone, Email and
 * Profile.
 * Contacts are added with insert on Contacts.CONTENT_URI (display_name, lookup, starred,
 * is_user_profile, and the photo bytes under Contacts.Photo.PHOTO), their numbers with insert
 * on Phone.CONTENT_URI (contact_id, data1 = number, data2 = type), their e-mail addresses with
 * insert on Email.CONTENT_URI (contact_id, data1 = address).
 */
package com.elvalio.itelmobiledialer.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ContactsStandIn extends ContentProvider {

	private static final int CONTACTS = 1;
	private static final int CONTACT = 2;
	private static final int CONTACT_PHOTO = 3;
	private static final int CONTACTS_FILTER = 4;
	private static final int PHONE_LOOKUP = 5;
	private static final int PHONES = 6;
	private static final int PROFILE = 7;
	private static final int EMAILS = 8;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		String authority = ContactsContract.AUTHORITY;
		MATCHER.addURI(authority, "contacts", CONTACTS);
		MATCHER.addURI(authority, "contacts/#", CONTACT);
		MATCHER.addURI(authority, "contacts/#/photo", CONTACT_PHOTO);
		MATCHER.addURI(authority, "contacts/#/display_photo", CONTACT_PHOTO);
		MATCHER.addURI(authority, "contacts/filter/*", CONTACTS_FILTER);
		MATCHER.addURI(authority, "phone_lookup/*", PHONE_LOOKUP);
		MATCHER.addURI(authority, "data/phones", PHONES);
		MATCHER.addURI(authority, "profile", PROFILE);
		MATCHER.addURI(authority, "data/emails", EMAILS);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, lookup TEXT,"
				+ " starred INTEGER NOT NULL DEFAULT 0, is_user_profile INTEGER NOT NULL DEFAULT 0, data15 BLOB)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER NOT NULL, data1 TEXT,"
				+ " data2 INTEGER, data4 TEXT)");
		db.execSQL("CREATE TABLE emails (_id INTEGER PRIMARY KEY, contact_id INTEGER NOT NULL, data1 TEXT)");
		db.execSQL("CREATE VIEW contacts_view AS SELECT _id, display_name, IFNULL(lookup, CAST(_id AS TEXT)) AS lookup,"
				+ " starred, is_user_profile, CASE WHEN data15 IS NULL THEN NULL ELSE _id END AS photo_id,"
				+ " EXISTS (SELECT 1 FROM phones WHERE contact_id = contacts._id) AS has_phone_number FROM contacts");
		db.execSQL("CREATE VIEW phone_lookup AS SELECT c.*, p.data1 AS number, p.data2 AS type, p.data4 AS normalized_number"
				+ " FROM contacts_view c JOIN phones p ON p.contact_id = c._id");
		db.execSQL("CREATE VIEW phones_view AS SELECT p.*, c.lookup FROM phones p JOIN contacts_view c ON c._id = p.contact_id");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = "contacts_view";
		String where;
		String arg = null;
		switch (MATCHER.match(uri)) {
		case CONTACTS:
			where = "is_user_profile = 0";
			break;
		case CONTACT:
			where = "_id = ?";
			arg = uri.getLastPathSegment();
			break;
		case CONTACT_PHOTO:
			table = "contacts";
			where = "_id = ? AND data15 IS NOT NULL";
			arg = uri.getPathSegments().get(1);
			break;
		case CONTACTS_FILTER:
			where = "is_user_profile = 0 AND display_name LIKE ?";
			arg = "%" + uri.getLastPathSegment() + "%";
			break;
		case PHONE_LOOKUP:
			table = "phone_lookup";
			where = "normalized_number = ?";
			arg = digits(uri.getLastPathSegment());
			break;
		case PHONES:
			table = "phones_view";
			where = null;
			break;
		case PROFILE:
			where = "is_user_profile = 1";
			break;
		case EMAILS:
			table = "emails";
			where = null;
			break;
		default:
			// An unknown URI gives null here, unlike the real contacts provider, which throws
			// IllegalArgumentException.
			return null;
		}
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(table);
		if (where != null) {
			builder.appendWhere(where);
		}
		String[] args = selectionArgs;
		if (arg != null) {
			args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
			args[0] = arg;
			if (selectionArgs != null) {
				System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
			}
		}
		Cursor cursor = builder.query(db, projection, selection, args, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id;
		switch (MATCHER.match(uri)) {
		case CONTACTS:
			// Contacts are inserted directly here, whereas the real provider refuses inserts on
			// Contacts.CONTENT_URI and builds contacts from raw contacts.
			id = db.insertOrThrow("contacts", null, values);
			break;
		case PHONES:
			values = new ContentValues(values);
			values.put("data4", digits(values.getAsString("data1")));
			id = db.insertOrThrow("phones", null, values);
			break;
		case EMAILS:
			id = db.insertOrThrow("emails", null, values);
			break;
		default:
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * Changes contacts, e.g. their starred flag.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (MATCHER.match(uri) != CONTACTS) {
			throw new IllegalArgumentException("Cannot update " + uri);
		}
		int count = db.update("contacts", values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Every delete is refused here, while the real provider deletes contacts and their data.
		throw new UnsupportedOperationException("Cannot delete " + uri);
	}

	@Override
	public String getType(Uri uri) {
		// Only photo URIs get a MIME type here; the real provider also gives types for contact and
		// data URIs.
		return MATCHER.match(uri) == CONTACT_PHOTO ? "image/jpeg" : null;
	}

	/**
	 * Opens a contact's photo bytes.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor cursor = MATCHER.match(uri) == CONTACT_PHOTO
				? query(uri, new String[] { ContactsContract.Contacts.Photo.PHOTO }, null, null, null)
				: null;
		if (cursor == null || !cursor.moveToFirst()) {
			throw new FileNotFoundException("No photo at " + uri);
		}
		byte[] photo = cursor.getBlob(0);
		cursor.close();
		try {
			File file = File.createTempFile("photo", null, getContext().getCacheDir());
			FileOutputStream out = new FileOutputStream(file);
			out.write(photo);
			out.close();
			ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			file.delete();
			return descriptor;
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
	}

	/**
	 * The digits of a phone number, by which numbers are matched.
	 */
	private static String digits(String number) {
		return number == null ? null : number.replaceAll("\\D", "");
	}
}
