/*
 * Runs a chat screen for either one number or a group, chosen from the intent extras read in
 * onCreate. A support loader fills MessageAdapter with the conversation, and onLoadFinished
 * decides whether and how to scroll the list. Outgoing text, files and group changes are not sent
 * here. They go out as local broadcasts on the dialer GUI action, keyed by names such as
 * "outgoingmessage" or "addgroupmember". Results from the camera, gallery, file chooser, contact
 * picker and member picker come back through onActivityResult, which either calls sendFile or
 * starts a new SendMessageActivity. Static helpers act on a passed-in activity and share its
 * package fields, while static flags such as sent, resumed, composeText and mediaPath are shared
 * by every instance.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.afilechooser.FileChooserActivity;
import com.elvalio.itelmobiledialer.afilechooser.FileUtils;
import com.elvalio.itelmobiledialer.asyncloading.DisplayUtils;
import com.elvalio.itelmobiledialer.asyncloading.ImageCache;
import com.elvalio.itelmobiledialer.asyncloading.ImageLoader;
import com.elvalio.itelmobiledialer.asyncloading.VersionUtils;
import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.ContactPhoneReader;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.Emoticon;
import com.elvalio.itelmobiledialer.util.EmoticonList;
import com.elvalio.itelmobiledialer.util.ImageFileUtils;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Acts as the loader callbacks for the message cursor and as the listener for popup dismissal,
 * finished audio recordings, chosen emoticons and chosen attachment options.
 */
public class SendMessageActivity extends FragmentActivity implements
		android.support.v4.app.LoaderManager.LoaderCallbacks, PopupWindow.OnDismissListener, AudioRecordListener, EmoticonListener,
		AttachmentOptionListener {
	/**
	 * Stays null for a one-to-one chat and for a group that has not been created yet; sendMessage
	 * and sendFile use it to pick the group or the number as target.
	 */
	public String groupId;
	String groupName;
	MessageAdapter mAdapter;
	private Handler mHandler;
	private int screenWidth;
	/**
	 * Holds the "compose" extra, if there is one, which onCreate also puts into the input box.
	 */
	private String draft = "";
	/**
	 * Maps each number to the name shown for it, using the number itself when no contact name is
	 * found; filled in by onCreate and updateParticipants.
	 */
	HashMap displayNames;
	Map contactNames = new HashMap();
	/**
	 * Reference to the contact manager, initialized in onCreate
	 */
	ContactManager contactManager;

	MessageHelper mh;

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		// Swapping in null makes the adapter stop using the cursor that the loader is releasing.
		mAdapter.swapCursor(null);

	}

	Bitmap placeholder;
	Bitmap videoholder;
	Bitmap fileplaceholder;
	Bitmap audioplaceholder;
	/**
	 * Set in onCreate to a quarter of the screen width and passed to the ImageLoader as the
	 * thumbnail size.
	 */
	int thumbnailWidth;

	private LinearLayout optionsContainer;

	private ImageView avatarView;

	/**
	 * Handle to the message edit text box
	 */
	EditText messageInput;

	/**
	 * Gives the view's bounds in screen coordinates, or null when the view is null or the location
	 * lookup throws. For example, a 100x50 view at (10, 200) gives left 10, top 200, right 110 and
	 * bottom 250.
	 */
	public static Rect getScreenRect(View v) {
		Rect rectangle = null;
		int loc[] = new int[2];
		if (v != null) {
			try {
				v.getLocationOnScreen(loc);
			} catch (NullPointerException e) {
				return null;
			}
			rectangle = new Rect();

			rectangle.left = loc[0];
			rectangle.top = loc[1];
			rectangle.right = rectangle.left + v.getWidth();
			rectangle.bottom = rectangle.top + v.getHeight();
		}

		return rectangle;
	}

	public MessageOptionsPopup options;
	View optionsLayout;
	ImageButton sendButton;

	/**
	 * Set by sendMessage. The next onLoadFinished reads it to scroll to the new message and then
	 * clears it.
	 */
	public static boolean sent = false;
	public static boolean resumed = false;
	public String number = "";
	public boolean isGroup = false;

	/**
	 * Passed on as the "compose" extra whenever a picked contact opens a new chat, so the text
	 * carries over.
	 */
	public static String composeText = "";
	public static String pendingNumber = "";
	/**
	 * A one-shot flag: when it is set, onDismiss clears it and opens the contact picker.
	 */
	public static boolean pickContact = false;

	/**
	 * Handle to the message list view
	 */
	ListView messageList;

	/**
	 * Static, so the temp photo path chosen before the camera starts is still there in
	 * onActivityResult; it is also reused for the video path.
	 */
	private static String mediaPath = null;
	/**
	 * Caps visiblePosition in onLoadFinished.
	 */
	private final int pageSize = 50;

	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		// Every loader id gets a new MessageCursorLoader, and this activity is passed as both
		// constructor arguments.
		return new MessageCursorLoader(this, this);
	}

	/**
	 * Packs both arguments into one two-element string array under the given key, so the receiver
	 * reads target and payload from a single extra.
	 */
	private void sendDialerIntent(String key, String arg1, String arg2) {
		Intent messageIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		messageIntent.putExtra(key, new String[] { arg1, arg2 });
		android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);
	}

	/**
	 * Does nothing but show a toast while SIP is not registered, and the typed text is kept. Empty
	 * text is ignored; otherwise the text is broadcast and the box is cleared.
	 */
	static void sendMessage(SendMessageActivity activity) {
		String text = activity.messageInput.getText().toString();
		if (SIPProvider.registered) {
			if (!activity.messageInput.getText().toString().equals("")) {
				// Set before broadcasting, so the reload that follows scrolls down to the sent
				// message.
				sent = true;
				// This chat's groupId decides the target. Null sends to the formatted one-to-one
				// number; otherwise the message goes to the group.
				if (activity.groupId == null) {
					activity.sendDialerIntent("outgoingmessage", activity.contactManager.formatNumber(activity.number), text);
				} else {
					activity.sendDialerIntent("outgoinggroupmessage", activity.groupId, text);
				}
				activity.messageInput.setText("");
			}
		} else {
			Toast.makeText(activity, R.string.dialer_not_registered, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the panel of the pressed button, or hides it when the same button is pressed again
	 */
	static void toggleAttachmentPanel(SendMessageActivity activity, View view) {
		// Pressing the same button while the panel is showing hides it. Any other press records
		// the button, shows the panel and swaps in that button's fragment. For example, emoticon
		// then sound replaces the emoticon pad with the recorder, while emoticon twice hides the
		// panel.
		if (activity.activeButtonId == view.getId() && activity.emoPadContainer.getVisibility() == View.VISIBLE) {
			activity.emoPadContainer.setVisibility(View.GONE);
		} else {
			activity.activeButtonId = view.getId();
			activity.emoPadContainer.setVisibility(View.VISIBLE);
			if (view.getId() == R.id.button_emoticon) {
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.emo_pad_container, new EmoPadFragment(), "emopadfragment").commit();
			} else if (view.getId() == R.id.button_filetransfer) {
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.emo_pad_container, new FileTransferFragment(), "filetransferfragment").commit();
			} else if (view.getId() == R.id.button_sound) {
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.emo_pad_container, new SoundRecorderFragment(), "soundrecorderfragment").commit();
			}
		}
	}

	/**
	 * Unlike sendDialerIntent, this puts a single string value under the key.
	 */
	static void sendDialerExtra(SendMessageActivity activity, String key, String value) {
		Intent messageIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		messageIntent.putExtra(key, value);
		android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(messageIntent);
	}

	static void sendCreateGroupIntent(SendMessageActivity activity, String[] members, String newGroupName) {
		Intent messageIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		// The members are joined with ";" into one string and sent together with the group name as
		// a two-element array.
		messageIntent.putExtra("creategroup", new String[] { ImageFileUtils.join(";", members), newGroupName });
		android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(messageIntent);
	}

	/**
	 * The title and groupName change at once, without waiting for any reply to the broadcast.
	 */
	static void changeGroupName(SendMessageActivity activity, String newName) {
		activity.sendDialerIntent("changegroupname", activity.groupId, newName);
		activity.groupName = newName;
		activity.name.setText(newName);
	}

	/**
	 * Removes any fragment already tagged "dialog" so only one member list is shown, and adds the
	 * transaction to the back stack so that Back closes it.
	 */
	static void showParticipantsDialog(SendMessageActivity activity, String[] numbers) {
		android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		Fragment previous = activity.getSupportFragmentManager().findFragmentByTag("dialog");
		if (previous != null) {
			transaction.remove(previous);
		}
		transaction.addToBackStack(null);
		GroupMembersDialogFragment.newInstance(numbers, activity.groupName, activity.groupId).show(transaction, "dialog");
	}

	static void showMessageSendingLayout(SendMessageActivity activity) {
		activity.menuButton.setVisibility(View.VISIBLE);
		activity.findViewById(R.id.message_sending_layout).setVisibility(View.VISIBLE);
	}

	static void setLoadFinished(SendMessageActivity activity) {
		activity.loadFinished = true;
	}

	/**
	 * Stays null unless onCreate received "selectednumbers"; updateParticipants expects it to be
	 * non-null.
	 */
	String[] participants = null;

	/**
	 * Looks up a contact name for each participant and stores it in displayNames, using the number
	 * when no name is found. Sets the subtitle to the count, for example "3 participants", and
	 * hides the input when the count is zero.
	 */
	final void updateParticipants() {
		String temp = "";
		for (int i = 0; i < participants.length; i++) {
			String name = ContactUtils.getContactName(SendMessageActivity.this, participants[i]);
			String splitter = ", ";
			// The last participant gets no separator, so three names join as "A, B, C".
			if (i >= participants.length - 1)
				splitter = "";
			if (name == null || name.equals("")) {
				temp += participants[i] + splitter;
				displayNames.put(participants[i], participants[i]);
			} else {
				temp += name + splitter;
				displayNames.put(participants[i], name);
			}
		}
		num.setText(participants.length + " participants");
		if (participants.length <= 0)
			messageInput.setVisibility(View.GONE);
		else
			messageInput.setVisibility(View.VISIBLE);
	}

	/**
	 * Both default to true and are only replaced in onCreate when a groupId is known.
	 */
	private boolean canManage = true;
	private boolean canSend = true;

	/**
	 * Without SIP registration nothing is sent and a toast is shown.
	 */
	final private void sendFile(String filename) {
		// As with messages, a groupId sends to the group, else to the formatted one-to-one number.
		if (SIPProvider.registered && groupId != null)
			sendDialerIntent("outgoinggroupfile", groupId, filename);
		else if (SIPProvider.registered)
			sendDialerIntent("outgoingfile", contactManager.formatNumber(number), filename);
		else
			Toast.makeText(SendMessageActivity.this, R.string.dialer_not_registered, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Anything other than GONE, INVISIBLE included, is turned to GONE.
	 */
	final void toggleOptions() {
		if (optionsLayout.getVisibility() == View.GONE) {
			optionsLayout.setVisibility(View.VISIBLE);
		} else {
			optionsLayout.setVisibility(View.GONE);
		}

	}

	private TextView num;
	TextView name;
	private LinearLayout contactInfoBar;
	ImageView menuButton;
	private static float thumbnailSize = 150;
	int activeButtonId;
	/**
	 * position, loadedCount and previousLoadedCount together decide which scroll onLoadFinished
	 * posts.
	 */
	int position;
	int loadedCount = 1;
	private int previousLoadedCount = 1;
	boolean needsScroll = false;

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object result) {
		Cursor data = (Cursor) result;
		if (data != null) {
			// This is called when the cursor has finished loading
			mAdapter.swapCursor(data);
			// For example, position 12 gives visiblePosition 12 and marks a scroll as needed,
			// while position 80 is capped at 50 with no scroll.
			if (position < pageSize) {
				visiblePosition = position;
				needsScroll = true;
			} else {
				visiblePosition = pageSize;
				needsScroll = false;
			}
			Log.d("Position", visiblePosition + "");
			// Scroll runnables are only posted once setLoadFinished has been called; before that,
			// a load only swaps the cursor.
			if (loadFinished) {
				// A fresh send scrolls to it. A new page with position not at lastCount keeps the
				// reading place. A new page where position equals lastCount is treated as all
				// loaded. The same page count with position equal to it only marks a scroll as
				// needed.
				if (sent) {
					messageList.post(new SentScrollRunnable(this));
					lastCount = data.getCount();
				} else if (loadedCount != previousLoadedCount && position != lastCount) {
					messageList.post(new PageLoadedScrollRunnable(this));
					lastCount = data.getCount();
				} else if (loadedCount != previousLoadedCount && position == lastCount) {
					needsScroll = true;
					messageList.post(new AllLoadedScrollRunnable(this));
				} else if (loadedCount == previousLoadedCount && position == previousLoadedCount)
					needsScroll = true;
			}
			// Both reset after each load, so the next callback compares against this load's page
			// count and does not repeat the send scroll.
			sent = false;
			previousLoadedCount = loadedCount;
		}

	}

	/**
	 * The cursor size after the last send or page scroll; compared with position to tell whether
	 * paging has reached the end.
	 */
	private int lastCount = 0;

	@Override
	public void onEmoticonSelected(int position) {
		// The position indexes EmoticonList.emoticons, and the emoticon's text is added to the end
		// of the input whatever the cursor position.
		Emoticon smily = (Emoticon) EmoticonList.emoticons.get(position);
		messageInput.setTextKeepState(messageInput.getText() + smily.text);
	}

	/**
	 * Button which shows the file transfer options
	 */
	ImageButton fileButton;

	/**
	 * Button which allows the user to select an emoticon
	 */
	private ImageButton emoticonButton;
	ImageButton soundButton;
	FrameLayout emoPadContainer;

	ImageView stateIcon;

	private boolean initialized = false;
	private volatile boolean active = true;

	/**
	 * Request codes that onActivityResult uses to tell the results apart; REQUEST_PICK_CONTACT has
	 * the same value as pickContactRequestCode.
	 */
	private static final int REQUEST_SELECT_MEMBER_ADD = 1001;
	private static final int REQUEST_SELECT_MEMBER_REMOVE = 1002;

	private static final int REQUEST_PICK_CONTACT = 100;
	private static final int SELECT_VIDEO = 103;
	private static final int CAPTURE_IMAGE_REQUEST_CODE = 101;
	private static final int REQUEST_FILE_SEND = 102;
	private static final int SELECT_PHOTO = 104;

	/**
	 * 
	 * On activity result for attachment selection the following codes are used
	 * 103 -> Video capture on activity result 104 -> Image selection from gallery
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// In a group chat the picked numbers are broadcast as new members. In a one-to-one chat
		// this screen closes and a new one is started with the picked numbers plus the current
		// number, flagged to create a group.
		if (requestCode == REQUEST_SELECT_MEMBER_ADD) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> selectedNumbers = data.getStringArrayListExtra("selectednumbers");
				String groupName = data.getStringExtra("groupname");

				if (isGroup) {
					sendDialerIntent("addgroupmember", groupId,
							ImageFileUtils.join(";", selectedNumbers.toArray(new String[selectedNumbers.size()])));
				} else {
					// The new activity gets create_group true, so its onCreate posts
					// CreateGroupRunnable after 100 ms.
					finish();
					selectedNumbers.add(number);
					Log.d("MobileDialer", "Selected numbers " + selectedNumbers);
					Intent intent = new Intent(SendMessageActivity.this, SendMessageActivity.class);
					intent.putExtra("selectednumbers", selectedNumbers.toArray(new String[selectedNumbers.size()]));
					intent.putExtra("groupname", groupName);
					intent.putExtra("create_group", true);
					startActivity(intent);

				}
			}
		} else if (requestCode == REQUEST_SELECT_MEMBER_REMOVE) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> selectedNumbers = data.getStringArrayListExtra("selectednumbers");
				sendDialerIntent("removegroupmember", groupId,
						ImageFileUtils.join(";", selectedNumbers.toArray(new String[selectedNumbers.size()])));
			}
		} else if (requestCode == REQUEST_PICK_CONTACT) {
			if (resultCode == RESULT_OK) {
				// Fewer than two entries means no number was found. With exactly two, entry 1 is
				// used with its non-digits removed, so "+12 345-678" becomes "12345678".
				List contacts = ContactPhoneReader.getInstance().getPhoneNumbers(SendMessageActivity.this, data.getData());
				if (contacts.size() < 2) {
					Toast.makeText(SendMessageActivity.this, R.string.no_number_found, Toast.LENGTH_LONG).show();
				} else if (contacts.size() == 2) {
					Intent sendIntent = new Intent(SendMessageActivity.this, SendMessageActivity.class);
					sendIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					sendIntent.putExtra("number", ((String) contacts.get(1)).replaceAll("\\D", ""));
					sendIntent.putExtra("compose", composeText);
					startActivity(sendIntent);
				} else {
					// With more numbers the choice goes to ConfirmDialogue under request code 0.
					// Its answer is handled by the "Return Action" check at the end of this
					// method.
					Bundle args = new Bundle();
					args.putSerializable("PhoneList", (Serializable) contacts);
					Intent intent = new Intent(SendMessageActivity.this, ConfirmDialogue.class);
					intent.putExtra("Action", "PickFromMultipleContactsForText");
					intent.putExtra("ListOfNumbers", args);
					startActivityForResult(intent, 0);
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(SendMessageActivity.this, "No contacts selected.", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// mediaPath was set to the temp file just before the camera started; when it is
				// null, only an error toast is shown.
				if (mediaPath != null) {
					String mp = mediaPath;
					// The media scanner broadcast adds the photo to the gallery, and a failure
					// there is only logged, so the file is still sent.
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					try {
						Uri contentUri = Uri.fromFile(new File(mp));
						mediaScanIntent.setData(contentUri);
						sendBroadcast(mediaScanIntent);
					} catch (Exception e) {
						Log.e("MobileDialer", "Eexption in adding Image or video to gallery");
						e.printStackTrace();
					}

					Log.d("MobileDialer", "On activity result ok for image capture");
					Log.d("MobileDialer", "Current photo path : " + mediaPath);

					sendFile(mediaPath);
				} else {
					Toast.makeText(SendMessageActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(), "Image capture cancelled", Toast.LENGTH_SHORT).show();
				// Removes the empty temp file made before the camera started; deleteMediaFile does
				// nothing for null.
				deleteMediaFile(mediaPath);
				Log.d("MobileDialer", "Image capture canceled");
			}
		} else if (requestCode == REQUEST_FILE_SEND) {
			if (resultCode == RESULT_OK) {
				String path = FileUtils.getPath(SendMessageActivity.this, data.getData());
				sendFile(path);
				Toast.makeText(SendMessageActivity.this, path, Toast.LENGTH_SHORT).show();
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(SendMessageActivity.this, "File selection canceled", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == SELECT_VIDEO) {
			if (resultCode == RESULT_OK) {
				Log.d("MobileDialer", "On activity result ok for Video capture");
				// The returned content Uri is turned into a file path through the MediaStore DATA
				// column before it is sent.
				mediaPath = getPathFromUri(SendMessageActivity.this, data.getData());
				Log.d("MobileDialer", "Current video path " + mediaPath);
				sendFile(mediaPath);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(), "Video capture cancelled", Toast.LENGTH_SHORT).show();
				deleteMediaFile(mediaPath);
				Log.d("MobileDialer", "Video capture canceled");
			}
		} else if (requestCode == SELECT_PHOTO) {
			if (resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				Log.d("MobileDialer", "Uri " + selectedImage);
				String mediapth = FileUtils.getPath(SendMessageActivity.this, selectedImage);
				Log.d("MobileDialer", "File path " + mediapth);
				// Only a non-empty path that FileUtils counts as local is sent; anything else only
				// shows a toast.
				if (mediapth != null && mediapth.length() != 0 && FileUtils.isLocal(mediapth)) {
					sendFile(mediapth);
				} else {
					Toast.makeText(SendMessageActivity.this, "The selected file is not locally stored", Toast.LENGTH_LONG).show();
				}

			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(SendMessageActivity.this, "Image selection canceled", Toast.LENGTH_SHORT).show();
			}
		}

		// Runs after every request code, and catches the number chosen in ConfirmDialogue,
		// reopening this screen for it with digits only and the saved compose text.
		if (data != null && (data.hasExtra("Return Action") && data.getStringExtra("Return Action").equals("PickFromMultipleContactsForText"))) {
			String number = data.getStringExtra("NumberPicked");
			Intent sendIntent = new Intent(this, SendMessageActivity.class);
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			sendIntent.putExtra("number", number.replaceAll("\\D", ""));
			sendIntent.putExtra("compose", composeText);
			startActivity(sendIntent);
		}
	}

	int popupOffsetX, popupOffsetY;
	int popupMargin, popupPadding;
	Rect anchorRect, optionsRect;
	int screenHeight;
	int popupWidth;

	int visiblePosition = 0;
	boolean loadFinished = false;

	@Override
	public void onBackPressed() {
		// Back closes the attachment panel first, then the options container, and only then leaves
		// the screen.
		if (findViewById(R.id.emo_pad_container).getVisibility() == View.VISIBLE) {
			findViewById(R.id.emo_pad_container).setVisibility(View.GONE);
		} else if (optionsContainer.getVisibility() == View.VISIBLE) {
			optionsContainer.setVisibility(View.GONE);
		} else
			super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ims_message);
		// The keyboard starts hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mHandler = new Handler();
		contactManager = ContactManager.getInstance(this);

		groupId = getIntent().getStringExtra("groupid");
		groupName = getIntent().getStringExtra("groupname");
		// A missing or empty group name falls back to "Group".
		if (groupName == null || groupName.length() == 0)
			groupName = "Group";
		number = getIntent().getStringExtra("number");
		number = contactManager.formatNumber(number);
		boolean createGroup = getIntent().getBooleanExtra("create_group", false);
		// dp values turned into pixels: at density 2, the offsets become -80 and -380 and the
		// margin 10.
		popupOffsetX = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		popupOffsetY = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, getResources().getDisplayMetrics());
		popupMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		options = new MessageOptionsPopup(this);
		options.setOnDismissListener(this);
		displayNames = new HashMap();
		// This reads the raw extra again, so the value formatted above is replaced. The else
		// branch formats it once more. With neither "number" nor "selectednumbers", isGroup stays
		// false.
		if ((number = getIntent().getStringExtra("number")) == null) {
			String[] numbers = getIntent().getStringArrayExtra("selectednumbers");
			if (numbers != null) {
				isGroup = true;
				participants = new String[numbers.length];
				Log.d("MobileDialer", "Group members ");
				for (int i = 0; i < numbers.length; i++) {
					participants[i] = contactManager.formatNumber(numbers[i]);
					Log.d("MobileDialer", participants[i] + "");
				}
			}
		} else {
			isGroup = false;
			number = contactManager.formatNumber(number);
		}
		// Below API 13 the older getWidth and getHeight are used; from 13 on, getSize fills a
		// Point.
		if (Build.VERSION.SDK_INT < 13) {
			screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		} else {
			Point size = new Point();
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
			screenWidth = size.x;
		}

		if (Build.VERSION.SDK_INT < 13) {
			screenHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		} else {
			Point size = new Point();
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
			screenHeight = size.y;
		}
		// Screen width minus thumbnailSize (150 dp) in pixels; at 1080 px and density 3 that is
		// 630.
		popupWidth = screenWidth - DisplayUtils.dpToPx(thumbnailSize, this);
		optionsContainer = (LinearLayout) findViewById(R.id.show_options_layout);
		optionsContainer.setVisibility(View.GONE);
		findViewById(R.id.emo_pad_container).setVisibility(View.GONE);
		messageInput = (EditText) findViewById(R.id.message_out);
		messageInput.setOnEditorActionListener(new MessageEditorActionListener(this));
		// The text watcher is only added when file transfer is enabled, the same setting that
		// hides the send button below.
		if (SIPProvider.getConfig().FILE_TRANSFER) {
			messageInput.addTextChangedListener(new MessageTextWatcher(this));
		}
		messageList = (ListView) findViewById(R.id.message_list);
		messageList.requestFocus();
		mAdapter = new MessageAdapter(this);
		messageList.setAdapter(mAdapter);
		// Loader id 0 leads to onCreateLoader, and its cursor arrives in onLoadFinished.
		getSupportLoaderManager().initLoader(0, null, this);
		/*******************************************************************************/

		sendButton = (ImageButton) findViewById(R.id.button_send);
		sendButton.setOnClickListener(new SendClickListener(this));
		emoPadContainer = (FrameLayout) findViewById(R.id.emo_pad_container);

		fileButton = (ImageButton) findViewById(R.id.button_filetransfer);

		fileButton.setOnClickListener(new FileTransferClickListener(this));

		emoticonButton = (ImageButton) findViewById(R.id.button_emoticon);
		emoticonButton.setOnClickListener(new EmoticonClickListener(this));

		soundButton = (ImageButton) findViewById(R.id.button_sound);
		soundButton.setOnClickListener(new SoundClickListener(this));

		/*************************************************************************/
		stateIcon = (ImageView) findViewById(R.id.state);
		name = (TextView) findViewById(R.id.name);
		num = (TextView) findViewById(R.id.number);
		// A group chat has no single presence, so the state icon is hidden.
		if (isGroup) {
			stateIcon.setVisibility(View.GONE);
		}
		// The online status sets the icon first; presence values 1 to 4 below replace it, and
		// other values leave it as it is.
		if (contactManager.getOnlineStatus(number) == 1)
			stateIcon.setImageResource(android.R.drawable.presence_online);
		else
			stateIcon.setImageResource(android.R.drawable.presence_offline);
		if (!isGroup) {
			String nameC = ContactUtils.getContactName(this, number);
			if (nameC == null || nameC.equals("")) {
				name.setText(number);
				num.setText(R.string.unknown);
				displayNames.put(number, number);
			} else {
				name.setText(nameC);
				num.setText(number);
				displayNames.put(number, nameC);
			}
		} else {
			updateParticipants();
			// A group that is still being created has no id yet, so input is disabled with a
			// waiting hint; otherwise the stored name for the id replaces the extra.
			if (groupId == null) {
				name.setText(groupName);
				messageInput.setEnabled(false);
				messageInput.setHint("Please wait...");
			} else {
				groupName = ContactManager.getInstance(this).getGroupName(groupId);
				name.setText(groupName);
			}
		}
		int presence = contactManager.getPresence(number);
		if (presence == 1) {
			stateIcon.setImageResource(android.R.drawable.presence_online);
		} else if (presence == 4) {
			stateIcon.setImageResource(android.R.drawable.presence_offline);
		} else if (presence == 2) {
			stateIcon.setImageResource(android.R.drawable.presence_busy);
		} else if (presence == 3) {
			stateIcon.setImageResource(android.R.drawable.presence_away);
		}
		contactInfoBar = (LinearLayout) findViewById(R.id.contact_info_bar);
		contactInfoBar.setOnClickListener(new ContactInfoClickListener(this));
		menuButton = (ImageView) findViewById(R.id.imageViewMenu);
		menuButton.setOnClickListener(new MenuClickListener(this));

		optionsLayout = findViewById(R.id.include_options_layout);
		TextView tvAddPeople = (TextView) findViewById(R.id.textViewAddPeople);
		TextView tvLeaveChat = (TextView) findViewById(R.id.textViewLeaveChat);
		TextView tvRemovePeople = (TextView) findViewById(R.id.textViewRemovePeople);
		TextView tvChangeName = (TextView) findViewById(R.id.textViewChangeGroupName);
		if (!isGroup) {
			tvLeaveChat.setVisibility(View.GONE);
			tvRemovePeople.setVisibility(View.GONE);
			tvChangeName.setVisibility(View.GONE);
		}

		// An authority value of 1 means allowed; with no groupId, both stay true.
		if (groupId != null) {
			canManage = ContactManager.getInstance(this).getManageAuthority(groupId) == 1;
			canSend = ContactManager.getInstance(this).getSendAuthority(groupId) == 1;
		}
		// Without send rights, the menu and the whole sending layout are hidden.
		if (!canSend) {
			menuButton.setVisibility(View.GONE);
			findViewById(R.id.message_sending_layout).setVisibility(View.GONE);
		}
		if (!canManage) {
			tvRemovePeople.setVisibility(View.GONE);
		}
		optionsLayout = findViewById(R.id.include_options_layout);
		tvAddPeople.setOnClickListener(new AddPeopleClickListener(this));

		tvRemovePeople.setOnClickListener(new RemovePeopleClickListener(this));
		tvLeaveChat.setOnClickListener(new LeaveChatClickListener(this));
		tvChangeName.setOnClickListener(new ChangeGroupNameClickListener(this));
		placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_medium);
		videoholder = BitmapFactory.decodeResource(getResources(), R.drawable.video_placeholder);
		fileplaceholder = BitmapFactory.decodeResource(getResources(), R.drawable.ic_file_icon_big);
		audioplaceholder = BitmapFactory.decodeResource(getResources(), R.drawable.ic_audio_file_icon);
		int screen;

		if (Build.VERSION.SDK_INT < 13)
			screen = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		else {
			Point size = new Point();
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
			screen = size.x;
		}
		// For example, a 1080 px wide screen gives 270 px thumbnails.
		thumbnailWidth = screen / 4;

		messageList.setOnScrollListener(new MessageListScrollListener(this));

		ImageCache imageCache = new ImageCache(this, "thumbs");
		// A tenth of the maximum heap, in kilobytes: a 256 MB heap gives 26214.
		imageCache.memoryCacheSize = Math.round(0.1f * Runtime.getRuntime().maxMemory() / 1024);

		imageLoader = new ImageLoader(this, thumbnailWidth);
		imageLoader.setLoadingImage(placeholder);
		imageLoader.addImageCache(getSupportFragmentManager(), imageCache);
		imageLoader.initialize();

		if (getIntent().hasExtra("compose")) {
			draft = getIntent().getStringExtra("compose");
			messageInput.setText(draft);
		}
		// The receiver is registered before the "changestatus" broadcast goes out on the same
		// action, so this activity's own receiver is among those that get it.
		android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("com.elvalio.itelmobiledialer.messageintent"));
		Intent messageIntent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		messageIntent.putExtra("changestatus", true);
		android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);
		// Both updates are posted to mHandler and run later on the main thread, not inside this
		// call.
		updateUserName(ITelMobileDialerGUI.userName);
		updateRegistrationStatus(SIPProvider.registered);
		messageLimit = ImageFileUtils.getMessageLimit(this);
		// The short delay lets onCreate finish before group creation starts.
		if (createGroup) {
			mHandler.postDelayed(new CreateGroupRunnable(this), 100);
		}
		selectedItems = new HashSet();
		// With file transfer off, the file and sound buttons are hidden; with it on, the send
		// button starts hidden.
		if (!SIPProvider.getConfig().FILE_TRANSFER) {
			fileButton.setVisibility(View.GONE);
			soundButton.setVisibility(View.GONE);
		} else {
			sendButton.setVisibility(View.GONE);
		}

	}

	int messageLimit;

	private final int pickContactRequestCode = 100;
	CountDownTimer timer = null;

	/**
	 * Built when the activity is constructed; onCreate registers it and onDestroy unregisters it.
	 */
	private BroadcastReceiver messageReceiver = new MessageBroadcastReceiver(this);

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registered, so no broadcasts reach a destroyed
		// activity.
		android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		// The ended chat's number is cleared.
		number = "";
		super.onDestroy();
		// The thumbnail cache is closed after super.onDestroy.
		imageLoader.closeCache();
	}

	@Override
	public void onDismiss() {
		if (pickContact) {
			pickContact = false;
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, REQUEST_PICK_CONTACT);
		}
	}

	/**
	 * Reads the MediaStore DATA column from the first row for the Uri, and the cursor is closed in
	 * finally whether or not the read works.
	 */
	private static String getPathFromUri(final Context context, final Uri uri) {

		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(uri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	protected void onPause() {
		// Marks the screen as not resumed, stops the image loader and writes its cache out;
		// onResume restarts it.
		super.onPause();
		resumed = false;
		imageLoader.setPauseWork(false); // set pause work to false
		imageLoader.setStopped(true);

		imageLoader.flushCache();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Every time the menu is prepared the options layout flips, so the menu key works as a
		// toggle.
		toggleOptions();
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		// The static flag is set before super.onResume.
		resumed = true;
		super.onResume();
		optionsContainer.setVisibility(View.GONE);
		ActivityTracker.activityResumed();

		imageLoader.setStopped(false);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		ActivityTracker.userLeftActivity();
	}

	/**
	 * Loads the thumbnails shown in the message list
	 */
	ImageLoader imageLoader;

	HashSet<String> selectedItems;

	/**
	 * Null is ignored, and the result of delete is not checked.
	 */
	private static void deleteMediaFile(String mediaP) {
		if (mediaP == null) {
			return;
		}
		File toDelete = new File(mediaP);
		toDelete.delete();
	}

	public static Long messageId;

	@Override
	public void onAttachmentOptionSelected(int opt) {
		if (opt == 0) {
			Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// Without an app that can handle the capture intent, the press does nothing.
			if (cameraIntent.resolveActivity(getPackageManager()) != null) {
				File imgFile = null;
				try {

					// The GMT timestamp uses the pattern yyyyMMdd_HHmmss; createTempFile adds its
					// own characters after the "JPEG_..._" prefix and ends the name with ".jpg".
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
					format.setTimeZone(TimeZone.getTimeZone("GMT"));
					String timeStamp = format.format(new Date());

					String imageFileName = "JPEG_" + timeStamp + "_";

					File mediaStorageDir = null;
					if (VersionUtils.supportsPublicDirectories()) {
						mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
						if (!mediaStorageDir.exists()) { // Create the storage
															// directory if it
															// does not exist
							mediaStorageDir.mkdir();
						}
					} else {
						mediaStorageDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
						if (!mediaStorageDir.exists()) { // Create the storage
															// directory if it
															// does not exist
							mediaStorageDir.mkdir();
						}
					}
					imgFile = File.createTempFile(
							imageFileName, // prefix
							".jpg", // suffix
							mediaStorageDir // directory

					);

					// Saved before the camera starts, so that onActivityResult can find, scan,
					// send or delete the file.
					mediaPath = imgFile.getAbsolutePath();
				} catch (IOException ex) {
					Log.e("MobileDialer", String.valueOf(ex));
				}
				// If the temp file could not be made, the camera is not started.
				if (imgFile != null) {
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
					startActivityForResult(cameraIntent, CAPTURE_IMAGE_REQUEST_CODE);
				}
			}
		} else if (opt == 1) {
			Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			if (videoIntent.resolveActivity(getPackageManager()) != null) {
				// The camera app makes the video's file, so an earlier photo's path is dropped.
				mediaPath = null;
				startActivityForResult(videoIntent, SELECT_VIDEO);
			}
		} else if (opt == 4) {
			// nothing to do for this option
		} else if (opt == 3) {
			Intent intent = new Intent(SendMessageActivity.this, FileChooserActivity.class);
			startActivityForResult(intent, REQUEST_FILE_SEND);
		} else if (opt == 2) {
			// Gallery
			Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			try {
				startActivityForResult(galleryIntent, SELECT_PHOTO);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Picks the active or inactive icon here, then posts the change so that it runs on the
	 * handler's thread.
	 */
	public void updateRegistrationStatus(boolean loggedIn) {
		final int resId = loggedIn ? R.drawable.active : R.drawable.inactive;
		mHandler.post(new StatusIconUpdater(this, resId));

	}

	public void updateUserName(String username) {
		mHandler.post(new UserNameUpdater(this, username));
	}

	@Override
	public void onAudioRecorded(String filename) {
		// A null filename is ignored; otherwise the panel is closed before the recording is sent.
		if (filename != null) {
			Log.d("MobileDialer", "Audio file path " + filename);
			emoPadContainer.setVisibility(View.GONE);
			sendFile(filename);
		}
	}

}
