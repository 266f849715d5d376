/*
 * Robolectric tests that drive IMSFragmentActivity, the messages tab, from the database to the
 * screen. Each test writes its messages and groups through ContactManager, builds the tab with
 * openTab, and then clicks views and reads adapter rows, started intents, toasts, dialogs and
 * shared preferences. setUp runs before each test, so every test begins with the host set up and
 * the VoipService from the stubs package started again. openTab waits until both list pages hold a
 * loaded cursor, and row builds a row straight from a page's adapter. waitFor and text come from
 * SendMessageActivityTest.
 */
package com.elvalio.itelmobiledialer.ims;

import static com.elvalio.itelmobiledialer.ims.SendMessageActivityTest.text;
import static com.elvalio.itelmobiledialer.ims.SendMessageActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.Launcher;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.stubs.ProfilePictureServer;
import com.elvalio.itelmobiledialer.stubs.VoipService;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * The messages tab: its pages, the conversation lists, the status page and the profile picture.
 */
@RunWith(RobolectricTestRunner.class)
public class IMSFragmentActivityTest {
	/**
	 * Set in setUp before each test; tests seed it before opening the tab so the first load
	 * already sees the data.
	 */
	ContactManager db;
	/**
	 * Set by openTab, and set again when a test opens the tab a second time.
	 */
	IMSFragmentActivity tab;

	@Before
	public void setUp() {
		Launcher.setUpHost();
		VoipService.start(RuntimeEnvironment.getApplication());
		db = ContactManager.getInstance(RuntimeEnvironment.getApplication());
	}

	void openTab() throws Exception {
		tab = Robolectric.buildActivity(IMSFragmentActivity.class).setup().get();
		// Both list pages load their cursors off the main thread, and reading cursorCount before
		// both exist would read a page that has not loaded.
		waitFor(() -> tab.firstPageFragment.cursor != null && tab.secondPageFragment.cursor != null);
	}

	/** The row at the position of a list page, as the list shows it. */
	static View row(HistoryFragment page, int position) {
		// A null recycled view makes the adapter build a fresh row from the current cursor, even
		// for positions the list has not laid out.
		return page.historyAdapter.getView(position, null, page.historyList);
	}

	@Test
	public void thePagesSwitchTabsAndLeaveSelectionMode() throws Exception {
		db.addMessage("5550100", "hi", 1, System.currentTimeMillis(), null, 200);
		openTab();
		// delete_ims_log switches the first page into selection mode; the message seeded above
		// gives that page a row.
		tab.findViewById(R.id.delete_ims_log).performClick();
		assertTrue(tab.firstPageFragment.selectionMode);
		TabPageChangeListener pages = new TabPageChangeListener(tab);
		// Page 2 is the status page: the delete button hides and the third tab's text turns white.
		pages.onPageSelected(2);
		assertEquals(View.GONE, tab.findViewById(R.id.delete_ims_log).getVisibility());
		assertEquals(Color.WHITE, tab.thirdTab.getCurrentTextColor());
		// Scroll state 0 is ViewPager's idle state, and only after it is the first page's
		// selection mode expected to be off.
		pages.onPageScrollStateChanged(0);
		assertEquals(false, tab.firstPageFragment.selectionMode);
		tab.thirdTab.performClick();
		// The tab click posts its page change, so the looper is drained before the status layout
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ims_status_layout).getVisibility());
	}

	@Test
	public void conversationsShowWithHeadersCountsAndStatesAndOpenTheChat() throws Exception {
		long now = System.currentTimeMillis();
		db.addGroup("g1", "Team", new String[] { "5550101", "5550102" });
		db.addMessage("5550101", "hello team", 1, now, "g1", 200);
		db.addMessage("5550100", "old", 1, now - DateUtils.DAY_IN_MILLIS, null, 200);
		db.addMessage("5550100", "[file]:/a.jpg", 0, now - DateUtils.DAY_IN_MILLIS + 1, null, 404);
		db.addMessage("5550199", "unread", 2, now - 3 * DateUtils.DAY_IN_MILLIS, null, 200);
		openTab();
		HistoryFragment all = tab.firstPageFragment;
		// Three conversations show on the first page: the group, 5550100 and 5550199; the second
		// page counts only the group.
		assertEquals(3, all.cursorCount);
		assertEquals(1, tab.secondPageFragment.cursorCount);
		// Rows run newest first, each showing its latest message; row 0 is the group, with its
		// name, its member count in the number field and the Today header that opens its section.
		View group = row(all, 0);
		assertEquals("Today", text(group, R.id.pcl_header));
		assertEquals("Team", text(group, R.id.pcl_name));
		assertEquals("2 Participants", text(group, R.id.pcl_number));
		assertEquals("1", text(group, R.id.notification));
		View chat = row(all, 1);
		assertEquals("Yesterday", text(chat, R.id.pcl_header));
		// Row 1's latest message is the "[file]" entry with status 404, which the row shows as a
		// file not sent instead of its text.
		assertEquals("File not sent", text(chat, R.id.pcl_duration));
		assertEquals("1", text(chat, R.id.notification));
		// Row 2 is three days back, a different day from row 1, so it opens its own section with
		// the header shown.
		assertEquals(View.VISIBLE, row(all, 2).findViewById(R.id.header).getVisibility());
		assertTrue(all.reachedEnd);
		// A search reloads the page in the background; "unre" matches only the text of the 5550199
		// message, so one row is awaited.
		all.searchText.setText("unre");
		waitFor(() -> all.cursorCount == 1);
		assertEquals("5550199", text(row(all, 0), R.id.pcl_name));
		row(all, 0).findViewById(R.id.pcl_content).performClick();
		// A one-to-one row starts the chat with its number in the "number" extra.
		assertEquals("5550199", shadowOf(tab).getNextStartedActivity().getStringExtra("number"));
		all.searchText.setText("");
		// Clearing the search brings back all three rows, so row 0 is the group again, whose click
		// passes the group id and both member numbers.
		waitFor(() -> all.cursorCount == 3);
		row(all, 0).findViewById(R.id.pcl_content).performClick();
		Intent opened = shadowOf(tab).getNextStartedActivity();
		assertEquals("g1", opened.getStringExtra("groupid"));
		assertEquals(2, opened.getStringArrayExtra("selectednumbers").length);
	}

	@Test
	public void tickedConversationsAreDeletedAndSelectAllOnTheGroupsPageKeepsTheChats() throws Exception {
		// Timestamps 1 to 4 fix the order: newest first gives 5550101, 5550100, g2 and g1 as rows
		// 0 to 3.
		db.addGroup("g1", "A", new String[] { "1" });
		db.addGroup("g2", "B", new String[] { "2" });
		db.addMessage("1", "in g1", 1, 1, "g1", 200);
		db.addMessage("2", "in g2", 1, 2, "g2", 200);
		db.addMessage("5550100", "chat", 1, 3, null, 200);
		db.addMessage("5550101", "chat 2", 1, 4, null, 200);
		openTab();
		HistoryFragment all = tab.firstPageFragment;
		tab.findViewById(R.id.delete_ims_log).performClick();
		row(all, 1).findViewById(R.id.item_select).performClick();
		row(all, 3).findViewById(R.id.item_select).performClick();
		// A ticked chat row adds its number to selectedIds and a ticked group row its id to
		// selectedGroupIds; the two sets are kept apart.
		assertEquals("[5550100]", all.selectedIds.toString());
		assertEquals("[g1]", all.selectedGroupIds.toString());
		all.getView().findViewById(R.id.take_action).performClick();
		// Deleting the two ticked conversations leaves two rows, and both selection mode and the
		// selection are cleared.
		waitFor(() -> all.cursorCount == 2);
		assertEquals(false, all.selectionMode);
		assertEquals("[]", all.selectedIds.toString());

		HistoryFragment groups = tab.secondPageFragment;
		groups.toggleSelectionMode();
		groups.selectAllCheckBox.performClick();
		// Only g2 is left on the groups page, so select-all ticks g2 alone and none of the chats.
		assertEquals("[g2]", groups.selectedGroupIds.toString());
		groups.getView().findViewById(R.id.take_action).performClick();
		// Deleting g2 empties the groups page and leaves the one chat on the first page, so both
		// pages must reload.
		waitFor(() -> groups.cursorCount == 0 && all.cursorCount == 1);
	}

	@Test
	public void createGroupOpensThePickedGroupChat() throws Exception {
		openTab();
		tab.firstPageFragment.getView().findViewById(R.id.create_group_button).performClick();
		// create_group starts IMSPeopleSelectionActivity for a result, not a chat.
		Intent picker = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals(IMSPeopleSelectionActivity.class.getName(), picker.getComponent().getClassName());
		// The picker's result gives the numbers as an ArrayList; the chat it starts must carry
		// them as a String array, together with the name and create_group set to true.
		shadowOf(tab).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("groupname", "Team")
				.putStringArrayListExtra("selectednumbers", new java.util.ArrayList<>(java.util.Arrays.asList("1", "2"))));
		Intent chat = shadowOf(tab).getNextStartedActivity();
		assertEquals("Team", chat.getStringExtra("groupname"));
		assertEquals(2, chat.getStringArrayExtra("selectednumbers").length);
		assertTrue(chat.getBooleanExtra("create_group", false));
	}

	@Test
	public void presenceAndNoteArePostedAndShownAgain() throws Exception {
		openTab();
		tab.thirdTab.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tab.findViewById(R.id.ims_status_busy_chek).performClick();
		// Ticking busy sets the static presenceStatus and toasts the posted message at once, with
		// no looper idle needed.
		assertEquals("busy", StatusChangeFragment.presenceStatus);
		assertEquals(app().getString(R.string.status_posted), ShadowToast.getTextOfLatestToast());
		tab.findViewById(R.id.ims_status_layout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		TextView note = (TextView) shadowOf(dialog).getView();
		// A 600-character note is entered; the saved note is expected to be cut to 500 characters.
		note.setText(new String(new char[600]).replace('\0', 'x'));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(500, app().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getString("presence_note", "").length());
		tab.findViewById(R.id.ims_status_offline_chek).performClick();
		// The offline tick is stored as "closed" under presence_status.
		assertEquals("closed", app().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getString("presence_status", ""));
		// A new start takes the posted state from the service.
		VoipService.start(app());
		openTab();
		tab.thirdTab.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the restart, both the offline tick and the full 500-character note must show again
		// on the status page.
		assertTrue(((CheckedTextView) tab.findViewById(R.id.ims_status_offline_chek)).isChecked());
		assertEquals(500, text(tab.getWindow().getDecorView(), R.id.ims_status_textview).length());
	}

	@Test
	public void aGalleryPictureIsUploadedAndBecomesTheProfilePicture() throws Exception {
		ProfilePictureServer server = new ProfilePictureServer("http://127.0.0.1:0/pictures/");
		// SIPProvider is pointed at the server's own reported base URL, which the last check also
		// reads the upload back from.
		SIPProvider.getInstance().profilePictureBaseUrl = server.getBaseUrl();
		File picture = File.createTempFile("mine", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// An 8 by 8 PNG is a real, decodable image file of known length.
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		// The Pictures folder takes no new file (as /proc), so no camera file can be made.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.delete();
		java.nio.file.Files.createSymbolicLink(pictures.toPath(), java.nio.file.Paths.get("/proc"));
		openTab();
		tab.thirdTab.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tab.findViewById(R.id.upload_image).performClick();
		// The upload button starts an activity for a result; its intent is returned with the
		// picture's file URI as data.
		Intent chooser = shadowOf(tab).getNextStartedActivityForResult().intent;
		shadowOf(tab).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The upload runs off the main thread, so the wait ends only when the success toast shows.
		waitFor(() -> app().getString(R.string.picture_uploaded).equals(ShadowToast.getTextOfLatestToast()));
		// Both the local profile picture file and the copy fetched from the server must have the
		// same length as the source file.
		assertEquals(picture.length(), ProfilePictureHelper.getProfilePictureFile(app(), null).length());
		assertEquals(picture.length(), new URL(server.getBaseUrl() + "alice").openConnection().getContentLength());
		server.close();
	}

	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
