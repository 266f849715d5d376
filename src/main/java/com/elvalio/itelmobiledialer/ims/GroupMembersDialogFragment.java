package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.asyncloading.ImageCache;
import com.elvalio.itelmobiledialer.asyncloading.ImageLoader2;
import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * DialogFragment displaying all the members of a group
 *
 */
public final class GroupMembersDialogFragment extends android.support.v4.app.DialogFragment implements android.support.v4.app.LoaderManager.LoaderCallbacks {

	ContactManager databaseManager;
	ArrayList numbers;
	ImageLoader2 imageLoader;
	/**
	 * Static and shared by all instances. A number stays here until its row is next bound, and
	 * that bind removes it.
	 */
	static HashSet highlightedNumbers = new HashSet();
	private String groupName;
	String groupId;
	private GroupMembersAdapter membersAdapter;
	boolean canEdit;
	private Bitmap placeholderBitmap;

	
	/**
	 * Create new instance and pass list of numbers to display it in the contacts list
	 * 
	 * @param numbers - array of numbers for the group
	 * @return GroupMembersDialogFragment instance
	 */
	public static GroupMembersDialogFragment newInstance(String[] numbers, String groupName, String groupId){
		// These argument keys must match the ones read back in onCreate(Bundle).
		GroupMembersDialogFragment frag = new GroupMembersDialogFragment();
		Bundle args = new Bundle();
		args.putStringArray("numbersArray", numbers);
		args.putString("groupname", groupName);
		args.putString("groupid", groupId);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Open the system screen for adding the number to a contact
	 */
	void addToContacts(String number) {
		// SDK_INT above 7 uses insert-or-edit with the contact item type. Older versions insert
		// into the legacy People table under the "number" extra.
		if (Build.VERSION.SDK_INT > 7) {
			Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
			intent.setType("vnd.android.cursor.item/contact");
			intent.putExtra("phone", number);
			startActivity(intent);
		} else {
			Intent intent = new Intent("android.intent.action.INSERT");
			intent.setData(Contacts.People.CONTENT_URI);
			intent.putExtra("number", number);
			startActivity(intent);
		}
	}

	/**
	 * Send a local broadcast with a single value to the dialer GUI
	 */
	void sendDialerIntent(String key, String value) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(key, value);
		android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	/**
	 * Send a local broadcast with a pair of values to the dialer GUI
	 */
	void sendDialerArrayIntent(String key, String first, String second) {
		// Same action as sendDialerIntent. Only the extra differs: here it is a two-element String
		// array instead of a String.
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(key, new String[]{first, second});
		android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
	
	
	/**
	 * Highlight a number while the UI is active
	 * 
	 * @param number
	 */
	public static void highlightNumber(String number) {
		// Takes effect on the next bind of that number's row, which loads the image with true and
		// removes the entry.
		highlightedNumbers.add(number);
	}
	

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ims_group_members_dialog_fragment, container, false);
        TextView groupNameTextView = (TextView)rootView.findViewById(R.id.textViewGroupname);
        groupNameTextView.setText(groupName);
        //hide the groupname textview if this group has only one member (i.e., not an actual group)
        if (numbers.size() == 1) groupNameTextView.setVisibility(View.GONE);
        ListView contactsList = (ListView)rootView.findViewById(R.id.listViewContacts);
        membersAdapter = new GroupMembersAdapter(this);
        contactsList.setAdapter(membersAdapter);
        contactsList.setOnScrollListener(new MembersScrollListener(this));
		// numbers and placeholderBitmap are read in this method, so onCreate(Bundle) must already have
		// set them. The image loader shows placeholderBitmap while loading.
		ImageCache iCache = new ImageCache(getActivity(), "propicthumbs");
		imageLoader = new ImageLoader2(getActivity());
		imageLoader.setLoadingImage(placeholderBitmap);
		imageLoader.addImageCache(getFragmentManager(), iCache);
		imageLoader.initialize();
        return rootView;
    }

    
    /**
     * Start the MembersLoader
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
		setCancelable(true);
		databaseManager = ContactManager.getInstance(getActivity());
		// Copied into an ArrayList because Arrays.asList alone is fixed-size.
		numbers = new ArrayList(Arrays.asList(getArguments().getStringArray("numbersArray")));
		groupName = getArguments().getString("groupname");
		groupId = getArguments().getString("groupid");
		// Editing requires both permission and status to equal 1. Any other value hides every
		// remove button.
		canEdit = (ContactManager.getInstance(getActivity()).getGroupPermission(groupId) == 1) && (ContactManager.getInstance(getActivity()).getGroupStatus(groupId) == 1);
		placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_phonebook_no_image);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		//swap cursor to null after reset
		membersAdapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		Cursor newCursor = (Cursor) data;
		membersAdapter.swapCursor(newCursor);
	}

	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		return new MembersLoader(this, getActivity());
	}


	
	/**
	 * Resume the ImageLoader
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Rebinding rows picks up numbers added to highlightedNumbers in the meantime.
		membersAdapter.notifyDataSetChanged();
		imageLoader.setStopped(false);
	}

	
	/**
	 * Stop the ImageLoader
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Pause is cleared and the loader stopped. The cache is flushed on every stop but only
		// closed in onDestroy().
		imageLoader.setPauseWork(false);
		imageLoader.setStopped(true);
		imageLoader.flushCache();
	}

	
	/**
	 * Close the ImageLoader's cache
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.closeCache();
	}
}
