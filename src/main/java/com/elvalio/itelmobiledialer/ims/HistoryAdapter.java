/*
 * Binds message history rows from a cursor, drawing each row's day header, name or group name,
 * photo, message text, direction icon and unread badge. Each bind reads and writes state on the
 * owning HistoryFragment. It records the list's scroll position, which onLoadFinished later
 * restores. When the last row is bound it restarts the loader to fetch more, until the fragment
 * marks reachedEnd. Contact names and photos are looked up once per number and kept in two maps
 * for the adapter's lifetime. Row checkboxes follow the fragment's selectionMode and selectedIds.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.EmoticonList;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Adapter for the message history
 * 
 *
 */
final class HistoryAdapter extends android.support.v4.widget.CursorAdapter {
	/**
	 * Maps a number to the name ContactUtils returned. A null or empty result is stored as well,
	 * because the lookup tests containsKey rather than the value.
	 */
	private HashMap nameCache = new HashMap();
	/**
	 * Maps a number to its contact photo; a null bitmap is cached too, so a number without a photo
	 * is not queried again.
	 */
	private HashMap photoCache = new HashMap();
	 final HistoryFragment fragment;
	
	public HistoryAdapter(HistoryFragment f) {
		// No cursor until the fragment's loader delivers one through swapCursor.
		super(f.getActivity(), null, false);
		fragment= f;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	/**
	 * Populate Views With Row Content
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		HistoryViewHolder2 holder = (HistoryViewHolder2) view.getTag();
		
		//Get firstVisiblePosition before change
		fragment.firstVisiblePosition = fragment.historyList.getFirstVisiblePosition();
		View v = fragment.historyList.getChildAt(0);
		fragment.topOffset = (v == null)? 0 : v.getTop();
		
		// Leaving selection mode also clears the tick, so no hidden checkbox stays checked.
		if (fragment.selectionMode) {
			holder.selectBox.setVisibility(View.VISIBLE);
		} else {
			holder.selectBox.setVisibility(View.GONE);
			holder.selectBox.setChecked(false);
		}
		
		// Binding the last row starts the next page. For example, with cursorCount 50, binding
		// position 49 restarts loader 0. onLoadFinished sets reachedEnd when the count did not
		// grow, which stops further restarts.
		if (cursor.getPosition() == fragment.cursorCount -1 && !fragment.reachedEnd) {
			//this is the end of the list, load more
			fragment.getLoaderManager().restartLoader(0, null, fragment);
		}
		
		String number = cursor.getString(cursor.getColumnIndex("number"));
		String messageContent = cursor.getString(cursor.getColumnIndex("messagecontent"));
		int msgType = cursor.getInt(cursor.getColumnIndex("messagetype"));
		long date = cursor.getLong(cursor.getColumnIndex("date"));
		long historyId = cursor.getLong(cursor.getColumnIndex("_id"));
		String groupId = cursor.getString(cursor.getColumnIndex("groupid"));
		
		
		/**
		 * This is to show dates
		 */
		int cursorPosition = cursor.getPosition();
		
		// Dates are compared as day-level strings, so two messages on the same calendar day give
		// equal text.
		SimpleDateFormat df1 = new SimpleDateFormat("dd, MMM yyyy");
		String currentDate = df1.format(Long.valueOf(cursor.getLong(cursor.getColumnIndex("date"))));
		
		String previousDate = "";
		//move to previous position
		if (cursor.moveToPosition(cursorPosition - 1)) {
			// For the first row moveToPosition(-1) returns false, so previousDate stays empty and
			// the header is shown.
			previousDate = df1.format(Long.valueOf(cursor.getLong(cursor.getColumnIndex("date"))));
		}
		//move back to the current position
		cursor.moveToPosition(cursorPosition);
		
		// The header is hidden only when a previous row exists and falls on the same day; a row
		// starting a new day gets a header.
		boolean headerVisible = true;
		if (!previousDate.equalsIgnoreCase("")) {
			if (currentDate.equalsIgnoreCase(previousDate)) {
				headerVisible = false;
			}
		}
		
		if (headerVisible) {
			holder.headerLayout.setVisibility(View.VISIBLE);
			SimpleDateFormat format = new SimpleDateFormat("dd, MMM yyyy");
			
			String dateShow = format.format(Long.valueOf(date));
				
			SimpleDateFormat currentDF = new SimpleDateFormat("dd, MMM yyyy");
			// Today and yesterday are matched by formatted text, with yesterday taken as now minus
			// 86,400,000 ms.
			if (dateShow.equals(currentDF.format(new Date()))) {
				dateShow = fragment.getString(R.string.today);				
			} else if (dateShow.equals(currentDF.format(new Date(System.currentTimeMillis() - (24 * 3600 * 1000))))) {
				dateShow = fragment.getString(R.string.yesterday);
			} 
			holder.headerText.setText(dateShow);
		} else {
			holder.headerLayout.setVisibility(View.GONE);
		}
		/**
		 * End of Showing Dates
		 */
		
		holder.groupId = groupId;
		
		// A recycled row would otherwise keep the previous row's tick, so the checkbox is set from
		// selectedIds on every bind.
		if (fragment.selectedIds.contains(groupId)) {
			holder.selectBox.setChecked(true);
		}  else {
			holder.selectBox.setChecked(false);
		}
		
		holder.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(date)));

		// Types 1 and 2 both get the incoming icon and 0 the outgoing one; any other type sets no
		// background here.
		if (msgType == 1) {			
			holder.typeImage.setBackgroundResource(R.drawable.ims_incoming);
		} else if (msgType == 0) {
			holder.typeImage.setBackgroundResource(R.drawable.ims_outgoing);
		} else if (msgType == 2) {
			holder.typeImage.setBackgroundResource(R.drawable.ims_incoming);	
		}
		
		String name = "";
		
		if (!nameCache.containsKey(number)) {
			name = ContactUtils.getContactName(fragment.getActivity(), number);
			nameCache.put(number, name);	
		} else {
			name = (String) nameCache.get(number); 
		}

		// Group rows show the group name and its member count, for example 4 members gives "4
		// Participants", and ignore the contact name. Other rows show name and number, or the
		// number with the "unknown" label when no name was found.
		if (groupId != null) {
			holder.nameText.setText(ContactManager.getInstance(fragment.getActivity()).getGroupName(groupId));
			holder.numberText.setText(ContactManager.getInstance(fragment.getActivity()).getGroupMembers(groupId).length + " Participants");
		} else {
			if (name != null && !name.equals("")) {
				holder.nameText.setText(name);
				holder.numberText.setText(number);
			} else {
				holder.nameText.setText(number);
				holder.numberText.setText(fragment.getString(R.string.unknown));
			}	
		}
		
		Bitmap photoBitmap; 
		
		if (!photoCache.containsKey(number)) {
			photoBitmap = ContactUtils.getContactPhoto(fragment.getActivity(), number);
			photoCache.put(number, photoBitmap);
		} else {
			photoBitmap = (Bitmap) photoCache.get(number);
		}
		
		// Image priority is the group icon, then the placeholder when the cached photo is null,
		// then the photo.
		if (groupId != null) {
			holder.contactImage.setImageResource(R.drawable.ic_action_group);
		} else if (photoBitmap == null) {
			holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
		} else {
			holder.contactImage.setImageBitmap(photoBitmap);
		}
		
		holder.messageText.setText(EmoticonList.getSmiledText(context, messageContent));
				
		int newMessage = 0;
		// Unread counts come per number for single chats and per group id for group chats; 0 hides
		// the badge.
		if (groupId == null) newMessage = ContactManager.getInstance(fragment.getActivity()).getUnreadMessageCount(number);
		else newMessage = ContactManager.getInstance(fragment.getActivity()).getUnreadGroupMessageCount(groupId);
		
		if (newMessage > 0) {
			holder.notificationText.setVisibility(View.VISIBLE);
			holder.notificationText.setText(String.valueOf(newMessage));
		} else {
			holder.notificationText.setVisibility(View.GONE);

		}
		
		// Rebuilt on each bind so the click carries this row's history id, group id and number.
		holder.contentLayout.setOnClickListener(new HistoryItemClickListener2(this, historyId, groupId, number));
		holder.selectBox.setOnCheckedChangeListener(new HistoryCheckedChangeListener(this));

	}

	/**
	 * Create the ViewHolder and inflate the row layout
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The inflater comes from the fragment using its saved state.
		LayoutInflater inflater = fragment.getLayoutInflater(fragment.savedState);
		HistoryViewHolder2 holder;
		View view;
		// With a null root the row's own layout_ attributes are not applied against a parent.
		view = inflater.inflate(R.layout.ims_history_items, null);
		holder = new HistoryViewHolder2();
		holder.headerText = (TextView) view.findViewById(R.id.pcl_header);
		holder.selectBox = (CheckBox) view.findViewById(R.id.item_select);
		holder.nameText = (TextView) view.findViewById(R.id.pcl_name);
		holder.typeImage = (ImageView) view.findViewById(R.id.pcl_type);
		holder.numberText = (TextView) view.findViewById(R.id.pcl_number);
		holder.timeText = (TextView) view.findViewById(R.id.pcl_time);
		holder.contactImage = (ImageView) view.findViewById(R.id.contact_image);
		holder.messageText = (TextView) view.findViewById(R.id.pcl_duration);
		holder.notificationText = (TextView) view.findViewById(R.id.notification);
		holder.contentLayout = (LinearLayout) view.findViewById(R.id.pcl_content);
		holder.headerLayout = (LinearLayout) view.findViewById(R.id.header);
		
		// bindView reads the holder back from this tag.
		view.setTag(holder);
		return view;
	}
}
