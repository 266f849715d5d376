/*
 * Runs the call-log tab inside the started app, with calls written through
 * ContactManager.addCallLog(number, seconds, type, date) and dates counted back from one captured
 * time. The all-calls page sits in the middle of a ViewPager, the left tab's page lists the missed
 * calls, and a third page is on the right. Edit mode, entered with the delete button, ticks rows
 * that the page's action button then deletes. Launcher.settle runs pending loads after each step,
 * and rows are read through the view holder tagged on each visible child.
 */
package com.elvalio.itelmobiledialer.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;

/**
 * The call-log tab of the started app, on a phone tall enough to show a few rows, on calls logged
 * by the VoIP stand-in or through ContactManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class CallLogActivityTest {

	private static final long DAY = DateUtils.DAY_IN_MILLIS;

	/**
	 * Taken once per test, so every date offset within a test is measured from the same instant.
	 */
	private final long now = System.currentTimeMillis();

	private ContactManager log;

	private RootActivity root;

	private CallLogActivity activity;

	@Before
	public void setUp() {
		Launcher.setUpHost();
		// Rows written through this before start() are the ones the tab loads when it opens.
		log = ContactManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Starts the app and picks its call-log tab. */
	private void start() throws Exception {
		root = Launcher.startRoot();
		root.getTabHost().setCurrentTabByTag("calllog");
		activity = (CallLogActivity) root.getCurrentActivity();
		// Lets the tab's first load finish before any row is read.
		Launcher.settle();
	}

	private static CallLogViewHolder row(ListView list, int child) {
		// The child index counts rows on screen, not adapter positions, so after setSelection
		// child 0 is the first row then visible.
		return (CallLogViewHolder) list.getChildAt(child).getTag();
	}

	private static String header(ListView list, int child) {
		CallLogViewHolder holder = row(list, child);
		// In these tests a header shows on the first row of each day, so null marks a later row of
		// the same day.
		return holder.headerLayout.getVisibility() == View.VISIBLE ? holder.dateHeader.getText().toString() : null;
	}

	private static long[] ids(ListView list) {
		// Ids in adapter order, compared before and after a delete to tell which rows went.
		long[] ids = new long[list.getAdapter().getCount()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = list.getAdapter().getItemId(i);
		}
		return ids;
	}

	@Test
	public void browsingGroupsByDayShowsNamesAndPagesUntilALoadAddsNothing() throws Exception {
		ContentValues ann = new ContentValues();
		ann.put(ContactsContract.Contacts.DISPLAY_NAME, "Ann");
		// A contact named Ann owning 5550100 lets the tab show her name in place of that number.
		long annId = Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, ann).getLastPathSegment());
		ContentValues phone = new ContentValues();
		phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, annId);
		phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "5550100");
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
		log.addCallLog("5550100", 65, 1, now);
		log.addCallLog("5550199", 0, 2, now - 1);
		// Types in these tests: 0 outgoing, 1 incoming, 2 missed; 65 seconds shows as "01:05".
		log.addCallLog("5550100", 3, 0, now - DAY);
		for (int i = 0; i < 117; i++) {
			// 117 old calls one second apart ten days back, which with the three recent ones make
			// 120 rows for paging.
			log.addCallLog("555" + i, i, 3, now - 10 * DAY - i * 1000);
		}
		start();

		ListView list = activity.callLogFragment.listView;
		assertEquals("Today", header(list, 0));
		assertEquals("Ann", row(list, 0).nameView.getText().toString());
		assertEquals("5550100", row(list, 0).numberView.getText().toString());
		assertEquals("01:05", row(list, 0).durationView.getText().toString());
		assertTrue(row(list, 0).typeIcon.getBackground() != null && row(list, 0).photoView.getDrawable() != null);
		assertEquals(null, header(list, 1));
		assertEquals("5550199", row(list, 1).nameView.getText().toString());
		// With no matching contact the number takes the name line and "Unknown" the number line.
		assertEquals("Unknown", row(list, 1).numberView.getText().toString());
		assertEquals("Yesterday", header(list, 2));
		list.setSelection(3);
		Launcher.settle();
		// Selecting row 3 brings the first of the old calls to the top, headed by its date rather
		// than a day word.
		assertEquals(new SimpleDateFormat("dd, MMM yyyy").format(now - 10 * DAY), header(list, 0));

		// Each time the last row shows, 50 more are asked for; the load that adds none ends it.
		for (int expected : new int[] { 50, 100, 120 }) {
			// Pages of 50: 50, then 100, then the last 20 of 120; one more load finds nothing and
			// only then is loadComplete set.
			assertEquals(expected, list.getAdapter().getCount());
			assertFalse(activity.callLogFragment.loadComplete);
			list.setSelection(expected - 1);
			Launcher.settle();
		}
		assertEquals(120, list.getAdapter().getCount());
		assertTrue(activity.callLogFragment.loadComplete);
	}

	@Test
	public void theTypedPagesListMissedCallsAndSelectAllThereClearsOnlyThose() throws Exception {
		log.addCallLog("5550101", 5, 0, now);
		log.addCallLog("5550102", 0, 2, now - 1);
		log.addCallLog("5550103", 7, 1, now - 2);
		log.addCallLog("5550104", 0, 2, now - 3);
		start();
		activity.rightTab.performClick();
		Launcher.settle();
		// The right tab's page holds two of the four calls.
		assertEquals(2, activity.thirdFragment.listView.getAdapter().getCount());
		activity.leftTab.performClick();
		Launcher.settle();
		// The left page lists only the two missed calls, newest first.
		ListView typed = activity.typedFragment.listView;
		assertEquals("5550102", row(typed, 0).nameView.getText().toString());
		assertEquals("5550104", row(typed, 1).nameView.getText().toString());

		activity.findViewById(R.id.delete_call_log).performClick();
		activity.typedFragment.selectAllBox.performClick();
		activity.typedFragment.getView().findViewById(R.id.take_action).performClick();
		Launcher.settle();
		assertEquals(0, typed.getAdapter().getCount());
		// Deleting everything on the missed page leaves the outgoing and incoming calls on the
		// all-calls page.
		assertEquals(2, activity.callLogFragment.listView.getAdapter().getCount());
	}

	@Test
	public void tappingARowCallsTheNumberBackAndTheCallIsLogged() throws Exception {
		log.addCallLog("5550100", 65, 1, now - DAY);
		start();
		ListView list = activity.callLogFragment.listView;
		row(list, 0).logItem.performClick();
		// Five seconds let the call screen be asked for and connect; in CallFrameGUIActivityTest
		// an outgoing call connects 3 s after it is placed, leaving the 2 s logged below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("5550100", screen.getStringExtra("number"));
		// The call screen hangs up.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("from_call", "reject"));
		Launcher.settle();
		// The new call joins the list without restarting the tab and heads a Today group above
		// yesterday's call.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Today", header(list, 0));
		assertEquals("00:02", row(list, 0).durationView.getText().toString());
	}

	@Test
	public void longPressDeletesOneEntry() throws Exception {
		log.addCallLog("5550101", 5, 0, now);
		log.addCallLog("5550102", 6, 0, now - 1);
		start();
		ListView list = activity.callLogFragment.listView;
		long[] before = ids(list);
		// The long press is handled and opens a dialog whose first item deletes just that entry.
		assertTrue(row(list, 1).logItem.performLongClick());
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Launcher.settle();
		assertEquals(Arrays.toString(new long[] { before[0] }), Arrays.toString(ids(list)));
	}

	@Test
	public void editModeDeletesTheTickedRowsOrAll() throws Exception {
		for (int i = 0; i < 3; i++) {
			log.addCallLog("555010" + i, i, 0, now - i);
		}
		start();
		CallLogFragment page = activity.callLogFragment;
		ListView list = page.listView;
		long[] before = ids(list);
		activity.findViewById(R.id.delete_call_log).performClick();
		Launcher.settle();
		assertTrue(page.editMode);
		// Edit mode shows a tick box on each row.
		assertEquals(View.VISIBLE, row(list, 0).selectBox.getVisibility());
		// In edit mode a tap ticks the row instead of calling.
		row(list, 0).logItem.performClick();
		row(list, 1).selectBox.performClick();
		row(list, 2).selectBox.performClick();
		row(list, 1).logItem.performClick();
		// Row 1 was ticked by its box and unticked by a tap, so only rows 0 and 2 stay selected,
		// in the order they were ticked.
		assertEquals(Arrays.asList(before[0], before[2]), page.selectedIds);
		page.getView().findViewById(R.id.take_action).performClick();
		Launcher.settle();
		// Deleting the ticked rows also leaves edit mode.
		assertFalse(page.editMode);
		assertEquals(Arrays.toString(new long[] { before[1] }), Arrays.toString(ids(list)));

		activity.findViewById(R.id.delete_call_log).performClick();
		page.selectAllBox.performClick();
		// Select all ticks every row now listed, here only the one left.
		assertEquals(Arrays.asList(before[1]), page.selectedIds);
		page.getView().findViewById(R.id.take_action).performClick();
		Launcher.settle();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aRowUntickedAfterSelectAllIsKeptOnTheMissedAndTheAllPage() throws Exception {
		for (int i = 0; i < 3; i++) {
			log.addCallLog("555010" + i, 0, 2, now - i);
		}
		// An outgoing call older than the three missed ones, so the all-calls page also holds a
		// row of another type.
		log.addCallLog("5550109", 4, 0, now - 9);
		start();
		activity.leftTab.performClick();
		Launcher.settle();
		TypedCallLogFragment missed = activity.typedFragment;
		long[] before = ids(missed.listView);
		deleteAllButTheSecondRow(missed.selectAllBox, missed.listView, missed.getView());
		// Of the three missed rows only the unticked second one survives.
		assertEquals(Arrays.toString(new long[] { before[1] }), Arrays.toString(ids(missed.listView)));
		activity.middleTab.performClick();
		Launcher.settle();
		CallLogFragment all = activity.callLogFragment;
		before = ids(all.listView);
		deleteAllButTheSecondRow(all.selectAllBox, all.listView, all.getView());
		// The all-calls page, with its own Select all box, keeps only its second row after the
		// same steps.
		assertEquals(Arrays.toString(new long[] { before[1] }), Arrays.toString(ids(all.listView)));
	}

	/** Edit mode, "Select all", the second row unticked, Delete. */
	private void deleteAllButTheSecondRow(CheckBox selectAll, ListView list, View page) {
		activity.findViewById(R.id.delete_call_log).performClick();
		selectAll.performClick();
		Launcher.settle();
		row(list, 1).selectBox.performClick();
		page.findViewById(R.id.take_action).performClick();
		Launcher.settle();
	}

	@Test
	public void tabsAndSwipesSwitchPagesAndLeaveEditMode() throws Exception {
		log.addCallLog("5550102", 0, 2, now);
		start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		// The pager opens on the all-calls page in the middle.
		assertEquals(1, pager.getCurrentItem());
		activity.leftTab.performClick();
		Launcher.settle();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(Color.WHITE, activity.leftTab.getCurrentTextColor());
		// The chosen tab's text turns white and the others' black.
		assertEquals(Color.BLACK, activity.middleTab.getCurrentTextColor());

		activity.findViewById(R.id.delete_call_log).performClick();
		assertTrue(activity.typedFragment.editMode);
		pager.beginFakeDrag();
		// A drag left by 80% of the pager's width moves to the next page.
		pager.fakeDragBy(-pager.getWidth() * 0.8f);
		pager.endFakeDrag();
		Launcher.settle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Color.WHITE, activity.middleTab.getCurrentTextColor());
		// Leaving a page by swipe marks the middle tab and ends the edit mode of the page left.
		assertFalse(activity.typedFragment.editMode);
	}
}
