/*
 * Drives the invite screen over two contacts written into the contacts provider that
 * Launcher.setUpHost registers. open fills the provider and starts the screen, and load waits
 * until the list shows the expected rows. check ticks a row's checkbox, and invite presses a
 * button, confirms the dialog and returns the intent that was started. Each test calls open first,
 * since the other helpers use the fields it sets.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.*;
import android.provider.ContactsContract.Contacts;
import android.widget.*;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {

	private InviteFriendsActivity invite;
	private ListView list;

	/** Bob with a number and an e-mail address, Carol with a number, on the invite screen. */
	private void open() throws Exception {
		Launcher.setUpHost();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Each string holds a name and a phone number, with an optional e-mail address after them;
		// the first field after the name goes to Phone and any later one to Email.
		for (String contact : new String[] { "Bob 5550101 bob@example.com", "Carol 5550102" }) {
			String[] fields = contact.split(" ");
			ContentValues values = new ContentValues();
			values.put("display_name", fields[0]);
			// The contact row is inserted with only display_name, and the id parsed from its URI
			// links the data rows to it.
			values.put("contact_id", ContentUris.parseId(resolver.insert(Contacts.CONTENT_URI, values)));
			// Removed so that the data rows carry only contact_id and data1.
			values.remove("display_name");
			for (int i = 1; i < fields.length; i++) {
				values.put("data1", fields[i]);
				resolver.insert(i == 1 ? Phone.CONTENT_URI : Email.CONTENT_URI, values);
			}
		}
		invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
		list = (ListView) invite.findViewById(android.R.id.list);
		load(2);
	}

	/** Waits for the contacts loader, which reads on its own thread. */
	private void load(int count) throws Exception {
		// Polls at most 200 times, 10 ms apart (about 2 s), and idles the main looper each time so
		// the loader's result reaches the adapter; the assertion after the loop fails if the count
		// never matches.
		for (int i = 0; i < 200 && list.getAdapter().getCount() != count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, list.getAdapter().getCount());
	}

	private void check(int row) {
		// getView with a null convertView builds a new row for the position, so the checkbox can
		// be clicked without the list being laid out.
		list.getAdapter().getView(row, null, list).findViewById(R.id.invite_check).performClick();
	}

	/** Presses the invite button and confirms the dialog; gives what it sent. */
	private Intent invite(int button, String message) {
		invite.findViewById(button).performClick();
		// The latest alert dialog is the one the button just opened; its message must match before
		// its positive button confirms.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(invite).getNextStartedActivity();
	}

	@Test
	public void searchSelectAndInviteBySms() throws Exception {
		open();
		((EditText) invite.findViewById(R.id.searchText)).setText("car");
		load(1);
		check(0);
		Intent sms = invite(R.id.invite_by_sms, "Send the invitation by SMS to 1 contacts?");
		// The SMS goes to Carol's number as an smsto: URI, with the invite text as its body.
		assertEquals("smsto:5550102", sms.getDataString());
		assertEquals(invite.getString(R.string.invite_text), sms.getStringExtra("sms_body"));
	}

	@Test
	public void eMailGoesToTheSelectedAddressesAndWithoutSelectionTheUserPicksTheRecipients() throws Exception {
		open();
		check(0);
		check(1);
		// Carol has no e-mail address.
		Intent mail = invite(R.id.invite_by_email, "Send the invitation by e-mail to 1 contacts?");
		assertArrayEquals(new String[] { "bob@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// Clicking both checkboxes again unticks them, so nothing is selected for the next two
		// invites.
		check(0);
		check(1);
		// With no selection, the dialog shows invite_sms_none and the SMS has an empty smsto:
		// recipient.
		assertEquals("smsto:", invite(R.id.invite_by_sms, invite.getString(R.string.invite_sms_none)).getDataString());
		mail = invite(R.id.invite_by_email, invite.getString(R.string.invite_email_none));
		// The e-mail intent has a type but no recipients, which leaves the choice of recipients to
		// the user.
		assertEquals("message/rfc822", mail.getType());
		assertNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
