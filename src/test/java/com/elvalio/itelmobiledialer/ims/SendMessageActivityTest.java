/*
 * Robolectric tests for the chat screen, SendMessageActivity, and its dialogs, run against the
 * VoipService from the stubs package. Each test seeds ContactManager, opens a chat with open or
 * chatWith, which wait for the activity's first load, and then clicks, types or returns activity
 * results, reading back adapter rows, the database, toasts and started intents. Commands reach the
 * service as local broadcasts with the dialer GUI action, and incoming messages arrive through
 * VoipService.receiveMessage. waitFor, later and text are static so the messages tab tests reuse
 * them, and the static app and db fields are set again before each test.
 */
package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.Launcher;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.stubs.VoipService;
import com.elvalio.itelmobiledialer.util.Emoticon;
import com.elvalio.itelmobiledialer.util.EmoticonList;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The chat screen against the VoIP stand-in: a user opens chats, sends, receives, attaches and
 * manages groups.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMessageActivityTest {
	/**
	 * Static so the static helpers can reach them; setUp assigns both before each test.
	 */
	static Application app;
	static ContactManager db;

	@Before
	public void setUp() {
		Launcher.setUpHost();
		app = RuntimeEnvironment.getApplication();
		VoipService.start(app);
		db = ContactManager.getInstance(app);
	}

	/** Runs the main looper until the condition holds; loaders load on their own threads. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 300 rounds with a 10 ms sleep, about three seconds; each round drains the main
		// looper so work posted from other threads is delivered.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Fails the test if the condition is still false, and also catches a condition that became
		// true during the last sleep.
		assertTrue(condition.getAsBoolean());
	}

	/** The delivery states need the stand-in's second. */
	static void later() {
		// idleFor moves the looper's clock forward two seconds, so posts delayed within that span
		// run without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** A command to the VoIP stand-in, as the app sends it. */
	static void command(Intent intent) {
		// The broadcast uses the action the service listens on, and the looper is then drained so
		// the receiver has run before the test goes on.
		LocalBroadcastManager.getInstance(app).sendBroadcast(intent.setAction("com.elvalio.itelmobiledialer.dialerguiintent"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SendMessageActivity open(Intent intent) throws InterruptedException {
		SendMessageActivity chat = Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
		// loadFinished marks the chat's first load; tests read the adapter only after it.
		waitFor(() -> chat.loadFinished);
		return chat;
	}

	static SendMessageActivity chatWith(String number) throws InterruptedException {
		return open(new Intent(app, SendMessageActivity.class).putExtra("number", number));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The row of the message at the position, as the list shows it. */
	static View row(SendMessageActivity chat, int position) {
		// Built from the adapter with no recycled view, so positions the list has not laid out can
		// still be read.
		return chat.mAdapter.getView(position, null, chat.messageList);
	}

	@Test
	public void startimsOpensTheChat() throws Exception {
		// The icon check below pairs presence 2 with Android's busy icon.
		db.setPresence("5550100", 2, "at work");
		db.addMessage("5550100", "hello", 1, 1000, null, 200);
		command(new Intent().putExtra("startims", "5550100"));
		// The service starts the chat from the application context, so the started intent is read
		// from the application and then built into the activity.
		SendMessageActivity chat = open(shadowOf(app).getNextStartedActivity());
		waitFor(() -> chat.mAdapter.getCount() == 1);
		assertEquals("5550100", text(chat.getWindow().getDecorView(), R.id.name));
		assertEquals("alice", text(chat.getWindow().getDecorView(), R.id.user_name));
		assertEquals(android.R.drawable.presence_busy, shadowOf(chat.stateIcon.getDrawable()).getCreatedFromResId());
		assertEquals("hello", text(row(chat, 0), R.id.message_text));
		// Opening the chat marks its messages as read, so the unread count drops to zero.
		assertEquals(0, db.getUnreadMessageCount("5550100"));
	}

	@Test
	public void sendingNeedsRegistrationAndScrollsToTheSentMessage() throws Exception {
		// Thirty earlier messages make the list scroll before the new one can be seen.
		for (int i = 0; i < 30; i++) {
			db.addMessage("5550100", "old " + i, 1, 1000 + i, null, 200);
		}
		SendMessageActivity chat = chatWith("5550100");
		// A second chat, opened and closed, leaves this one its number.
		Robolectric.buildActivity(SendMessageActivity.class, new Intent(app, SendMessageActivity.class).putExtra("number", "5550200")).setup().pause().stop().destroy();
		// Without registration, sending must toast and keep the typed text.
		SIPProvider.registered = false;
		chat.messageInput.setText("hi");
		chat.sendButton.performClick();
		assertEquals(app.getString(R.string.dialer_not_registered), ShadowToast.getTextOfLatestToast());
		assertEquals("hi", chat.messageInput.getText().toString());
		SIPProvider.registered = true;
		// The keyboard's send action is expected to send and clear the input at once.
		chat.messageInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
		assertEquals("", chat.messageInput.getText().toString());
		// The new message is row 30, the 31st, and the list must have scrolled so it is the last
		// visible row.
		waitFor(() -> chat.mAdapter.getCount() == 31 && chat.messageList.getLastVisiblePosition() == 30);
		later();
		// Row 30 is rebuilt until its status reads Delivered.
		waitFor(() -> text(row(chat, 30), R.id.message_status).equals("Delivered"));
		assertEquals("hi", text(row(chat, 30), R.id.message_text));
	}

	@Test
	public void olderMessagesLoadAtTheTopAndTheMessageThatWasOnTopStaysThere() throws Exception {
		// Sixty messages, of which the first load shows the latest 50, "note 11" to "note 60".
		for (int i = 1; i <= 60; i++) {
			db.addMessage("5550100", "note " + i, 1, 1000 + i, null, 200);
		}
		SendMessageActivity chat = chatWith("5550100");
		waitFor(() -> chat.mAdapter.getCount() == 50);
		// Reaching the top loads the 10 older messages, bringing the count to 60.
		chat.messageList.setSelection(0);
		waitFor(() -> chat.mAdapter.getCount() == 60);
		shadowOf(Looper.getMainLooper()).idle();
		// The 10 older rows are put above, and the list keeps its place: "note 11", row 0 before
		// the load, is now position 10 and still first on screen.
		assertEquals(10, chat.messageList.getFirstVisiblePosition());
		assertEquals("note 11", text(chat.messageList.getChildAt(0), R.id.message_text));
	}

	@Test
	public void aReceivedMessageShowsInTheOpenChatAndIsRead() throws Exception {
		SendMessageActivity chat = chatWith("5550100");
		// Only the message from this chat's number appears here and is marked read; the other
		// number keeps one unread message.
		VoipService.receiveMessage("5550100", null, "hey");
		VoipService.receiveMessage("5550199", null, "other");
		waitFor(() -> chat.mAdapter.getCount() == 1);
		assertEquals("hey", text(row(chat, 0), R.id.message_text));
		assertEquals(0, db.getUnreadMessageCount("5550100"));
		assertEquals(1, db.getUnreadMessageCount("5550199"));
	}

	@Test
	public void anEmoticonFromThePadGoesAtTheEnd() throws Exception {
		SendMessageActivity chat = chatWith("5550100");
		chat.messageInput.setText("ok ");
		chat.findViewById(R.id.button_emoticon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The emoticon pad is the fragment tagged emopadfragment, whose first child is the grid.
		GridView pad = (GridView) ((ViewGroup) chat.getSupportFragmentManager().findFragmentByTag("emopadfragment").getView()).getChildAt(0);
		pad.getAdapter().getView(1, null, pad).performClick();
		// The emoticon at position 1 is appended after the "ok " already typed.
		assertEquals("ok " + ((Emoticon) EmoticonList.emoticons.get(1)).text, chat.messageInput.getText().toString());
	}

	@Test
	public void aChosenFileIsSentAndARecordingTooWithTheirStates() throws Exception {
		File picture = File.createTempFile("pic", ".jpg");
		SendMessageActivity chat = chatWith("5550100");
		chat.findViewById(R.id.button_filetransfer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		chat.findViewById(R.id.option_file).performClick();
		Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
		// The file option starts a chooser for a result; the returned file URI is sent as a file
		// message.
		shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		chat.findViewById(R.id.button_sound).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		chat.findViewById(R.id.button_record).performClick();
		// Two clicks on record start and then stop a recording, which is sent as an .amr file
		// message.
		chat.findViewById(R.id.button_record).performClick();
		waitFor(() -> chat.mAdapter.getCount() == 2);
		// Row 0 shows the chosen file's name and row 1 the recording's .amr name.
		assertEquals(picture.getName(), text(row(chat, 0), R.id.message_text));
		assertTrue(text(row(chat, 1), R.id.message_text).endsWith(".amr"));
		later();
		// Robolectric's recorder writes no file, so the stand-in cannot deliver it.
		waitFor(() -> text(row(chat, 0), R.id.message_status).equals("File sent")
				&& text(row(chat, 1), R.id.message_status).equals("File not sent"));
		// Timestamps 1 and 2 put these incoming files first; the rows show status 1000 as still
		// receiving and 404 as not received, with the failed file's image view still shown.
		db.addMessage("5550100", "[file]:/in.png", 1, 1, null, 1000);
		db.addMessage("5550100", "[file]:/in.mp4", 2, 2, null, 404);
		waitFor(() -> chat.mAdapter.getCount() == 4);
		assertEquals("Receiving file…", text(row(chat, 0), R.id.message_status));
		assertEquals("File not received", text(row(chat, 1), R.id.message_status));
		assertEquals(View.VISIBLE, row(chat, 1).findViewById(R.id.message_image).getVisibility());
	}

	@Test
	public void aCancelledVideoLeavesTheSentPhoto() throws Exception {
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Capture";
		// A camera activity is registered for both capture intents, so the camera and video
		// options have an activity to start.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
		SendMessageActivity chat = chatWith("5550100");
		chat.findViewById(R.id.button_filetransfer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		chat.findViewById(R.id.option_camera).performClick();
		Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
		// The photo's path is read from EXTRA_OUTPUT so the file can be checked later.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// RESULT_OK with no data intent sends the file named in EXTRA_OUTPUT as one message.
		shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
		waitFor(() -> chat.mAdapter.getCount() == 1);
		chat.findViewById(R.id.option_video).performClick();
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Cancelling the video must not remove the photo that was already sent.
		assertTrue(photo.exists());
	}

	@Test
	public void messageOptionsCopyForwardAndDelete() throws Exception {
		db.addMessage("5550100", "keep me", 1, 1000, null, 200);
		SendMessageActivity chat = chatWith("5550100");
		waitFor(() -> chat.mAdapter.getCount() == 1);
		// A long click on the bubble opens the options popup; it is opened again before each of
		// the three actions.
		row(chat, 0).findViewById(R.id.message_bubble).performLongClick();
		assertTrue(chat.options.isShowing());
		chat.options.copyButton.performClick();
		// Copy puts the message text on the clipboard.
		assertEquals("keep me", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		row(chat, 0).findViewById(R.id.message_bubble).performLongClick();
		chat.options.forwardButton.performClick();
		assertEquals(Intent.ACTION_PICK, shadowOf(chat).getNextStartedActivityForResult().intent.getAction());
		// Forward starts an ACTION_PICK for a result and keeps the text in the static composeText.
		assertEquals("keep me", SendMessageActivity.composeText);
		row(chat, 0).findViewById(R.id.message_bubble).performLongClick();
		chat.options.deleteButton.performClick();
		// Delete removes the only message, so the list empties after the reload.
		waitFor(() -> chat.mAdapter.getCount() == 0);
	}

	/** The first member row of a members dialog shown over the chat. */
	static View firstMember(SendMessageActivity chat, String[] numbers, String group) throws Exception {
		GroupMembersDialogFragment.newInstance(numbers, "G", group).show(chat.getSupportFragmentManager(), "dialog");
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) chat.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.listViewContacts);
		// The member rows load in the background; waiting for one row per number makes sure row 0
		// exists.
		waitFor(() -> rows.getAdapter().getCount() == numbers.length);
		return rows.getAdapter().getView(0, null, rows);
	}

	@Test
	public void aGroupIsCreatedUsedAndManagedThroughTheStandIn() throws Exception {
		db.setPresence("5550101", 1, null);
		db.setPresence("5550102", 3, "out");
		IMSPeopleSelectionActivity people = Robolectric.buildActivity(IMSPeopleSelectionActivity.class).setup().get();
		ListView list = (ListView) people.findViewById(R.id.people_list);
		// The picker is expected to list exactly the two contacts given presence above.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View ticked = list.getAdapter().getView(0, null, list);
		ticked.performClick();
		// The ticked row's view, reused for the next contact, keeps the first one picked.
		list.getAdapter().getView(1, ticked, list).performClick();
		((TextView) people.findViewById(R.id.group_name)).setText("Team");
		people.findViewById(R.id.done_button).performClick();
		// Done returns the group name and the picked numbers as the result intent.
		Intent picked = shadowOf(people).getResultIntent();
		// The result holds an ArrayList but the chat is given a String array, so the list is
		// converted here.
		SendMessageActivity chat = open(new Intent(app, SendMessageActivity.class).putExtra("create_group", true)
				.putExtra("selectednumbers", picked.getStringArrayListExtra("selectednumbers").toArray(new String[0]))
				.putExtra("groupname", picked.getStringExtra("groupname")));
		// The input stays disabled while the group is being created and is enabled only after
		// looper time has passed.
		assertFalse(chat.messageInput.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor(() -> chat.messageInput.isEnabled());
		String group = chat.groupId;
		assertEquals("Team", db.getGroupName(group));
		// The group has the typed name and both picked numbers, so the reused row kept the first
		// pick.
		assertEquals("[5550101, 5550102]", Arrays.toString(db.getGroupMembers(group)));
		chat.messageInput.setText("to all");
		chat.sendButton.performClick();
		// A text to the group must show in the list and be stored under the group id.
		waitFor(() -> chat.mAdapter.getCount() == 1 && db.getMessages(null, group, 9).getCount() == 1);
		// onAudioRecorded is called directly with a temporary .amr file, bypassing the recorder.
		chat.onAudioRecorded(File.createTempFile("note", ".amr").getPath());
		waitFor(() -> chat.mAdapter.getCount() == 2 && db.getMessages(null, group, 9).getCount() == 2);

		chat.findViewById(R.id.contact_info_bar).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) chat.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.listViewContacts);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.imageButtonRemove).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Removing row 0 drops 5550101 from the dialog, from chat.participants and from the
		// database.
		waitFor(() -> rows.getAdapter().getCount() == 1 && chat.participants.length == 1);
		assertEquals("[5550102]", Arrays.toString(db.getGroupMembers(group)));

		chat.findViewById(R.id.textViewAddPeople).performClick();
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("selectednumbers", new ArrayList<>(Arrays.asList("5550103"))));
		shadowOf(Looper.getMainLooper()).idle();
		// Adding 5550103 from the picker result brings the header back to two participants.
		assertEquals("2 participants", text(chat.getWindow().getDecorView(), R.id.number));
		chat.findViewById(R.id.textViewChangeGroupName).performClick();
		AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((TextView) shadowOf(rename).getView()).setText("Crew");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The rename dialog's text becomes the group name in the database.
		assertEquals("Crew", db.getGroupName(group));
		chat.findViewById(R.id.textViewLeaveChat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(chat.isFinishing());
		// Leaving finishes the chat and sets the group's status to 0.
		assertEquals(0, db.getGroupStatus(group));
	}

	@Test
	public void onlyAnActiveManagerOfAGroupRemovesOtherMembers() throws Exception {
		SendMessageActivity chat = chatWith("5550100");
		db.addGroup("g1", "G", new String[] { "1", "2" });
		// The remove button shows only for a group id with more than one listed member and a
		// status not set to 0; one member, no group id or status 0 each hide it.
		assertEquals(View.VISIBLE, firstMember(chat, new String[] { "1", "2" }, "g1").findViewById(R.id.imageButtonRemove).getVisibility());
		assertEquals(View.GONE, firstMember(chat, new String[] { "1" }, "g1").findViewById(R.id.imageButtonRemove).getVisibility());
		assertEquals(View.GONE, firstMember(chat, new String[] { "1", "2" }, null).findViewById(R.id.imageButtonRemove).getVisibility());
		db.setGroupStatus("g1", 0);
		assertEquals(View.GONE, firstMember(chat, new String[] { "1", "2" }, "g1").findViewById(R.id.imageButtonRemove).getVisibility());
	}
}
