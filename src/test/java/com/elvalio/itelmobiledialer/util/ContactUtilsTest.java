/*
 * Tests the contact lookups in ContactUtils and ContactPhoneReader. Before each test,
 * ContactsStandIn is registered as the provider for ContactsContract.AUTHORITY, and the test adds
 * Ann, with a photo and two numbers, and Bob, with one number and no photo. Each test then looks
 * contacts up by number, id, lookup key or profile flag and checks for found or absent results.
 */
package com.elvalio.itelmobiledialer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.elvalio.itelmobiledialer.stubs.ContactsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private long ann;

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		ann = addContact("Ann", true, 0, "+1 555 0100", "555 0199");
		addContact("Bob", false, 0, "555 0111");
	}

	/**
	 * Stores the name, the lookup key "key-" plus the name and the profile flag, plus a 4 by 3 PNG
	 * photo when asked. It then adds one phone row per number, all linked to the new contact id.
	 */
	private long addContact(String name, boolean photo, int profile, String... numbers) {
		ContentValues values = new ContentValues();
		values.put(Contacts.DISPLAY_NAME, name);
		values.put(Contacts.LOOKUP_KEY, "key-" + name);
		values.put(Contacts.IS_USER_PROFILE, profile);
		if (photo) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
			values.put(Contacts.Photo.PHOTO, png.toByteArray());
		}
		long id = ContentUris.parseId(context.getContentResolver().insert(Contacts.CONTENT_URI, values));
		for (String number : numbers) {
			ContentValues phone = new ContentValues();
			phone.put(Phone.CONTACT_ID, id);
			phone.put(Phone.NUMBER, number);
			context.getContentResolver().insert(Phone.CONTENT_URI, phone);
		}
		return id;
	}

	@Test
	public void namesAreFoundByAnyOfTheNumbers() {
		// "15550100" finds Ann's "+1 555 0100" and "5550199" finds her second number, so the
		// lookup compares digits and searches every number. An unknown number and a null number
		// both give null.
		assertEquals("Ann", ContactUtils.getContactName(context, "15550100"));
		assertEquals("Ann", ContactUtils.getContactName(context, "5550199"));
		assertNull(ContactUtils.getContactName(context, "5550000"));
		assertNull(ContactUtils.getContactName(context, null));
	}

	@Test
	public void photosAreFoundOnlyWhereThereIsOne() throws Exception {
		// Only Ann has a photo, so only her numbers, id and lookup key give one. An unknown id of
		// -1 gives null.
		assertNotNull(ContactUtils.getContactPhoto(context, "+15550100"));
		assertNull(ContactUtils.getContactPhoto(context, "5550111"));
		assertNotNull(BitmapFactory.decodeStream(context.getContentResolver().openInputStream(
				ContactUtils.getContactPhotoUri(context, "15550100"))));
		assertNull(ContactUtils.getContactPhotoUri(context, "5550111"));
		assertNotNull(ContactUtils.loadPhoto(context, ann));
		assertNull(ContactUtils.loadPhoto(context, -1));
		assertNull(ContactUtils.getPhotoUri(context, -1));
		assertNotNull(ContactUtils.loadPhotoByLookupKey(context, "key-Ann"));
		assertNull(ContactUtils.loadPhotoByLookupKey(context, "key-Bob"));
		// The owner photo appears only once a contact with IS_USER_PROFILE = 1 and a photo exists.
		assertNull(ContactUtils.getOwnerPhotoUri(context));
		addContact("Me", true, 1);
		assertNotNull(ContactUtils.getOwnerPhotoUri(context));
	}

	@Test
	public void pickedContactGivesNameThenNumbers() {
		// The result is the name first and then the numbers in the order they were inserted. An id
		// that is not in the provider gives an empty list.
		assertEquals(Arrays.asList("Ann", "+1 555 0100", "555 0199"), ContactPhoneReader.getInstance()
				.getPhoneNumbers(context, ContentUris.withAppendedId(Contacts.CONTENT_URI, ann)));
		assertTrue(ContactPhoneReader.getInstance()
				.getPhoneNumbers(context, ContentUris.withAppendedId(Contacts.CONTENT_URI, 99)).isEmpty());
	}
}
