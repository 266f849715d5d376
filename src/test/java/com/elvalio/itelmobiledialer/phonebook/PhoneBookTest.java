/*
 * Tests the phone-book tab of the root activity under Robolectric. start() fills the content
 * resolver with contacts, gives one number a presence and opens the phone-book tab. Each test then
 * clicks tabs, rows and buttons and checks what the screens show, which activities they start and
 * what was written back. The helpers read list rows by their visible children or by their adapter
 * cursor, and turn pager pages into their lists. Every test relies on the contacts and presence
 * that start() sets up.
 */
package com.elvalio.itelmobiledialer.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.Launcher;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest
{
    RootActivity root;
    PhoneBookContainerActivity book;
    ContentResolver resolver;

    /**
     * Inserts a contact with the given name and starred flag, and reads its id from the last path
     * segment of the returned uri. A phone row is linked by CONTACT_ID only when the number is not
     * null, so a contact can exist without any number.
     */
    long contact(String name, String number, int starred)
    {
        ContentValues values = new ContentValues();
        values.put(Contacts.DISPLAY_NAME, name);
        values.put(Contacts.STARRED, starred);
        long id = Long.parseLong(resolver.insert(Contacts.CONTENT_URI, values).getLastPathSegment());
        if (number != null)
        {
            values = new ContentValues();
            values.put(Phone.CONTACT_ID, id);
            values.put(Phone.NUMBER, number);
            resolver.insert(Phone.CONTENT_URI, values);
        }
        return id;
    }

    /** The started app with contacts in the phone, one of them a service user, on the phone-book tab. */
    @Before
    public void start() throws Exception
    {
        Launcher.setUpHost();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Each of the six gets "+1 (555) 010-100" plus its index, so Zed at index 0 gets "+1 (555)
        // 010-1000", which the options-bar test expects as 15550101000.
        String[] names = { "Zed", "Bea", "Carl", "Dan", "Cora", "Ben" };
        for (int i = 0; i < names.length; i++)
        {
            contact(names[i], "+1 (555) 010-100" + i, 0);
        }
        // Bob is starred but has no number, and no list the tests check shows him.
        contact("Bob", null, 1);
        // anna is starred and her number's digits, 5550101, are the ones given a presence below,
        // which makes her the only service user.
        contact("anna", "555 0101", 1);
        contact("Alice", "5550100", 0);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // The 40 by 30 PNG is stored as anna's photo; the favourites test checks its width of 40.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        ContentValues values = new ContentValues();
        values.put(Contacts.Photo.PHOTO, photo.toByteArray());
        // The selection matches on the display name, so only anna gets the photo.
        resolver.update(Contacts.CONTENT_URI, values, "display_name = 'anna'", null);
        ContactManager.getInstance(RuntimeEnvironment.getApplication()).setPresence("5550101", 2, "at work");
        root = Launcher.startRoot();
        root.getTabHost().setCurrentTabByTag("phonebook");
        // The cast holds only while the "phonebook" tab hosts a PhoneBookContainerActivity.
        book = (PhoneBookContainerActivity) root.getCurrentActivity();
        Launcher.settle();
    }

    /**
     * Joins the text of the view with the given id in each laid-out child row, separated by
     * spaces. Rows that are not currently laid out are not included.
     */
    static String names(ListView list, int id)
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            text.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(' ');
        }
        return text.toString().trim();
    }

    /** The names in the list's cursor, in its order. */
    static String order(ListView list)
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            android.database.Cursor row = (android.database.Cursor) list.getAdapter().getItem(i);
            text.append(row.getString(row.getColumnIndex(Contacts.DISPLAY_NAME))).append(' ');
        }
        return text.toString().trim();
    }

    /**
     * Gives the resource id that the row's ImageView drawable was created from, as Robolectric's
     * shadow records it.
     */
    static int icon(View row, int id)
    {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Moves the pager to the given page and finds its fragment's list. Page 2 uses the favourites
     * list id and the other pages use android.R.id.list. It then calls settle up to 100 times
     * until the list has children, so it can still return an empty list.
     */
    ListView page(int position)
    {
        ViewPager pager = (ViewPager) book.findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        Launcher.settle();
        View view = ((PhoneBookPagerAdapter) pager.getAdapter()).getFragment(pager, position).getView();
        ListView list = (ListView) view.findViewById(position == 2 ? R.id.favorite : android.R.id.list);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++)
        {
            Launcher.settle();
        }
        return list;
    }

    @Test
    public void tabsAndSwipesMoveThePagesAndTheHighlight()
    {
        ViewPager pager = (ViewPager) book.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Clicking a tab moves the pager and makes that tab's text white while the others turn
        // black.
        book.findViewById(R.id.favourites_tab).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Color.WHITE, ((TextView) book.findViewById(R.id.favourites_tab)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) book.findViewById(R.id.all_tab)).getCurrentTextColor());
        // Changing the page directly, as a swipe does, must move the highlight as well.
        pager.setCurrentItem(1);
        assertEquals(Color.WHITE, ((TextView) book.findViewById(R.id.subscribed_numbers_tab)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) book.findViewById(R.id.favourites_tab)).getCurrentTextColor());
    }

    @Test
    public void allContactsWithANumberByNameFilteredBySearchWithPresenceAndAddContact()
    {
        ListView list = (ListView) book.findViewById(android.R.id.list);
        // Names sort without regard to case, so Alice comes before anna. Bob is left out because
        // he has no number.
        assertEquals("Alice anna Bea Ben Carl Cora Dan Zed", order(list));
        // A row shows the letter header only when it starts a section. anna, the second A row,
        // hides it, and Bea, at position 2, shows B.
        assertEquals("A", ((TextView) list.getChildAt(0).findViewById(R.id.header)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.header).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.header).getVisibility());
        View anna = list.getChildAt(1);
        // anna's presence icon is busy and she shows the free-call icon. Alice has no presence
        // icon and a transparent free-call icon.
        assertEquals(View.VISIBLE, anna.findViewById(R.id.presence).getVisibility());
        assertEquals(android.R.drawable.presence_busy, icon(anna, R.id.presence));
        assertEquals(R.drawable.ic_phonebook_inaani, icon(anna, R.id.callfree));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.presence).getVisibility());
        assertEquals(R.drawable.ic_phonebook_transparent, icon(list.getChildAt(0), R.id.callfree));

        ((EditText) book.findViewById(R.id.searchText)).setText("co");
        Launcher.settle();
        assertEquals("Cora", order(list));

        // The add button starts an insert on the contacts uri.
        book.findViewById(R.id.add_contact).performClick();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals(Contacts.CONTENT_URI, add.getData());
    }

    @Test
    public void sideIndexJumpsToTheTouchedSectionAndShowsItsLetter()
    {
        ListView list = (ListView) book.findViewById(android.R.id.list);
        View index = book.findViewById(R.id.side_index);
        TextView letter = (TextView) book.findViewById(R.id.scroll_text);
        // Sections A, B, C, D, Z share the index's height; the middle fifth is C, whose first row is 4.
        float y = index.getHeight() * 2.5f / 5;
        // The touch goes down at x 5 and at the y that falls in the middle fifth of the index.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        Launcher.settle();
        assertEquals("C", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        assertEquals(4, list.getFirstVisiblePosition());
        // Lifting the touch below the index hides the letter again.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, index.getHeight() + 50, 0));
        assertEquals(View.INVISIBLE, letter.getVisibility());
    }

    @Test
    public void subscribedPageListsTheServiceUsers()
    {
        // Only anna has a presence, so she is the only name on the subscribed page.
        assertEquals("anna", names(page(1), android.R.id.text1));
    }

    @Test
    public void favouritesListStarredContactsWithPhotoAndFreeCallIcon()
    {
        ListView favourites = page(2);
        assertEquals("anna", names(favourites, R.id.tvName));
        View anna = favourites.getChildAt(0);
        assertEquals(R.drawable.ic_phonebook_inaani, icon(anna, R.id.callfree));
        // The width of 40 shows that the photo stored in start() is the one displayed.
        assertEquals(40, ((BitmapDrawable) ((ImageView) anna.findViewById(R.id.contact_image)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void twoPanesShowTheTappedContactBesideThePagesWithOneRowCheckedAndEditNeedsAContact()
    {
        // With no contact selected yet, edit starts nothing.
        book.findViewById(R.id.edit).performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ListView list = (ListView) book.findViewById(android.R.id.list);
        // Row 1 is anna. In the large landscape layout her details appear beside the pages, and
        // her row stays checked.
        list.getChildAt(1).performClick();
        Launcher.settle();
        assertEquals("anna", ((TextView) book.findViewById(R.id.display_name)).getText().toString());
        assertEquals(1, list.getCheckedItemPosition());
        // Checking a favourites row clears the check in the all-contacts list, so only one row is
        // checked across the pages.
        ListView favourites = page(2);
        favourites.getChildAt(0).performClick();
        assertEquals(ListView.INVALID_POSITION, list.getCheckedItemPosition());
        assertEquals(0, favourites.getCheckedItemPosition());
    }

    @Test
    public void detailsStarEditAndTheOptionBarSendTheDigitsToTheVoipService()
    {
        ListView list = (ListView) book.findViewById(android.R.id.list);
        ((EditText) book.findViewById(R.id.searchText)).setText("zed");
        Launcher.settle();
        list.getChildAt(0).performClick();
        Launcher.settle();
        assertEquals("Zed", ((TextView) book.findViewById(R.id.display_name)).getText().toString());
        // Each click flips the star icon. The query in between confirms that the first click also
        // wrote starred = 1 to the provider.
        View star = book.findViewById(R.id.fav);
        star.performClick();
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(star.getBackground()).getCreatedFromResId());
        assertEquals(1, resolver.query(Contacts.CONTENT_URI, null, "starred = 1 AND display_name = 'Zed'", null, null).getCount());
        star.performClick();
        assertEquals(android.R.drawable.btn_star_big_off, shadowOf(star.getBackground()).getCreatedFromResId());
        // Once a contact is shown, edit starts an ACTION_EDIT activity.
        book.findViewById(R.id.edit).performClick();
        assertEquals(Intent.ACTION_EDIT, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        View bar = book.findViewById(R.id.show_options_layout);
        ListView numbers = (ListView) book.findViewById(R.id.phoneno);
        assertEquals(Color.BLACK, ((TextView) numbers.getChildAt(0)).getCurrentTextColor());
        // For call, SMS and IMS in turn, clicking the number shows the options bar and pressing
        // the button hides it. The started intent is then recorded as its component class plus its
        // "number" extra. An intent without a component, such as the smsto one, is recorded by its
        // data string.
        String[] answers = new String[3];
        int[] buttons = { R.id.call_button, R.id.sms_button, R.id.ims_button };
        for (int i = 0; i < 3; i++)
        {
            numbers.getChildAt(0).performClick();
            Launcher.settle();
            assertEquals(View.VISIBLE, bar.getVisibility());
            book.findViewById(buttons[i]).performClick();
            Launcher.settle();
            assertEquals(View.GONE, bar.getVisibility());
            Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            answers[i] = screen.getComponent() != null ? screen.getComponent().getShortClassName() + " " + screen.getStringExtra("number") : screen.getDataString();
        }
        // Zed's "+1 (555) 010-1000" goes out as its digits.
        assertEquals("com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity 15550101000", answers[0]);
        assertEquals("smsto:15550101000", answers[1]);
        assertEquals("com.elvalio.itelmobiledialer.ims.SendMessageActivity 15550101000", answers[2]);
        // Priced as the international number it is.
        root.getTabHost().setCurrentTabByTag("dialer");
        assertEquals("Rate: 0.10/min", ((TextView) root.getCurrentActivity().findViewById(R.id.rate_text)).getText().toString());
        root.getTabHost().setCurrentTabByTag("phonebook");

        // Back presses undo the screens in order. The first closes the options bar, the second
        // closes the details, and the third finishes the root activity.
        numbers.getChildAt(0).performClick();
        Launcher.settle();
        book.onBackPressed();
        assertEquals(View.GONE, bar.getVisibility());
        book.onBackPressed();
        Launcher.settle();
        assertEquals(null, book.findViewById(R.id.display_name));
        book.onBackPressed();
        assertTrue(root.isFinishing());
    }
}
