package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest
{
    private InviteFriendsActivity invite;
    private ListView list;

    /** Bob with a number and an e-mail address, Carol with a number; the invite screen lists them. */
    private void open() throws Exception
    {
        Launcher.setUpHost();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String[][] contacts = { { "Bob", "5550101", "bob@example.com" }, { "Carol", "5550102", null } };
        for (String[] contact : contacts)
        {
            ContentValues values = new ContentValues();
            values.put("display_name", contact[0]);
            long id = ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, values));
            values = new ContentValues();
            values.put("contact_id", id);
            values.put("data1", contact[1]);
            resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
            if (contact[2] != null)
            {
                values.put("data1", contact[2]);
                resolver.insert(ContactsContract.CommonDataKinds.Email.CONTENT_URI, values);
            }
        }
        invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        list = (ListView) invite.findViewById(android.R.id.list);
        load(2);
    }

    /** Waits for the contacts loader, which reads on its own thread. */
    private void load(int count) throws Exception
    {
        for (int i = 0; i < 200 && list.getAdapter().getCount() != count; i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getCount());
    }

    /** Presses the invite button and confirms the dialog; gives what it sent. */
    private Intent invite(int button, String message)
    {
        invite.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(invite).getNextStartedActivity();
    }

    @Test
    public void searchSelectAndInviteBySms() throws Exception
    {
        open();
        ((EditText) invite.findViewById(R.id.searchText)).setText("car");
        load(1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.invite_check).performClick();
        Intent sms = invite(R.id.invite_by_sms, "Send the invitation by SMS to 1 contacts?");
        assertEquals("smsto:5550102", sms.getDataString());
        assertEquals(invite.getString(R.string.invite_text), sms.getStringExtra("sms_body"));
    }

    @Test
    public void eMailGoesToTheSelectedAddressesAndWithoutSelectionTheUserPicksTheRecipients() throws Exception
    {
        open();
        list.getAdapter().getView(0, null, list).findViewById(R.id.invite_check).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.invite_check).performClick();
        Intent mail = invite(R.id.invite_by_email, "Send the invitation by e-mail to 2 contacts?");
        assertArrayEquals(new String[] { "bob@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        list.getAdapter().getView(0, null, list).findViewById(R.id.invite_check).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.invite_check).performClick();
        assertEquals("smsto:", invite(R.id.invite_by_sms, invite.getString(R.string.invite_sms_none)).getDataString());
        mail = invite(R.id.invite_by_email, invite.getString(R.string.invite_email_none));
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
