/*
 * Shows a cursor of contacts as rows that can be checked, and keeps the numbers of the checked
 * contacts in one list. The cursor needs the columns number, name, presencestate and presencenote.
 * newView inflates a row once and stores its views in a holder in the view's tag, and bindView
 * refills that holder each time the row is reused. The selection list is shared with each row's
 * ContactSelectionListener and with callers of getSelected. Photo refreshes go through the
 * activity's static refreshImageNumbers set.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.util.EmoticonList;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.ArrayList;

/**
 * Cursor adapter that displays the people selection list.
 */
final class ContactSelectionAdapter extends android.support.v4.widget.CursorAdapter
{


	/**
	 * Gives access to the activity's image loader and serves as the context for the contact
	 * lookups.
	 */
	final IMSPeopleSelectionActivity activity;
	
	// numbers of the selected contacts
	
	ArrayList selected=null;
	/**
	 * The list made here is the same one getSelected hands out, so callers see the live selection
	 * rather than a snapshot.
	 */
	public ContactSelectionAdapter(IMSPeopleSelectionActivity activity)
	{
		// Starts with no cursor and no automatic requery, so the list stays empty until a cursor
		// is supplied to the adapter.
		super(activity, null, false);
		this.activity = activity; 
		
		selected = new ArrayList();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// With a null parent, the layout parameters of the row's root element are ignored.
		View paramView = LayoutInflater.from(context).inflate(R.layout.ims_contact_selection_row, null);
		ContactViewHolder contactHolder = new ContactViewHolder();
		contactHolder.nameText = (TextView)paramView.findViewById(R.id.name);
		contactHolder.presenceIcon = (ImageView)paramView.findViewById(R.id.state);
		contactHolder.statusText = (TextView)paramView.findViewById(R.id.status);
		contactHolder.unreadCountText = (TextView)paramView.findViewById(R.id.notification);
		contactHolder.contactImage = ((ImageView)paramView.findViewById(R.id.contact_image));
		contactHolder.selectCheck = (CheckBox)paramView.findViewById(R.id.checkBoxSelection);
		
		// bindView reads the views back from this tag, so every row must come from newView.
		paramView.setTag(contactHolder);
		return paramView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ContactViewHolder contactHolder = (ContactViewHolder) view
				.getTag();
		
				String number = cursor.getString(cursor
						.getColumnIndex("number"));
				
				int state = cursor
						.getInt(cursor.getColumnIndex("presencestate"));

				String status = cursor
						.getString(cursor.getColumnIndex("presencenote"));
				String byname = cursor.getString(cursor
						.getColumnIndex("name"));
				// A null or empty name falls back to showing the raw number.
				if (byname != null && !byname.equals("")) {
					contactHolder.nameText.setText(byname);
				} else
					contactHolder.nameText.setText(number);
			
			
	
		contactHolder.statusText.setText(EmoticonList.getSmiledText(context,status));
		
		// Presence codes map as 1 online, 2 busy and 3 away; 0 or any other value shows offline.
		if (state == 1) {
			contactHolder.presenceIcon.setBackgroundResource(android.R.drawable.presence_online);
		} else if (state == 3) {
			contactHolder.presenceIcon.setBackgroundResource(android.R.drawable.presence_away);
		} else if (state == 2) {
			contactHolder.presenceIcon.setBackgroundResource(android.R.drawable.presence_busy);
		} else {
			contactHolder.presenceIcon.setBackgroundResource(android.R.drawable.presence_offline);
		}
		
		
		
		
		// A number in the refresh set is loaded once with the flag true and then removed, so later
		// binds of the same row pass false.
		if (IMSPeopleSelectionActivity.refreshImageNumbers.contains(number)) {
			activity.imageLoader.loadImage(number, contactHolder.contactImage, true);
			IMSPeopleSelectionActivity.refreshImageNumbers.remove(number);
		} else {
			activity.imageLoader.loadImage(number, contactHolder.contactImage, false);
		}
		
		//unseen count
		
		int unreadmsgs = ContactManager.getInstance(activity).getUnreadMessageCount(number);
		String unseencounttext=unreadmsgs+"";
			// A count of zero or less hides the badge, so reused rows do not keep an earlier
			// count.
			if(unreadmsgs>0)
			{
				contactHolder.unreadCountText.setVisibility(View.VISIBLE);
				contactHolder.unreadCountText.setText(unseencounttext);
			}
			else
				contactHolder.unreadCountText.setVisibility(View.GONE);
		
			// The click listener is rebuilt on each bind so that it holds the current row's
			// holder.
			view.setOnClickListener(new ContactRowClickListener(this, contactHolder));
		
		// Reused views carry old check state, so it is set from selected on every bind, after
		// this row's listener replaced the previous row's.
		contactHolder.selectCheck.setOnCheckedChangeListener(new ContactSelectionListener(this, number));
		if(selected.contains(number))
			contactHolder.selectCheck.setChecked(true);
		else	contactHolder.selectCheck.setChecked(false);
	}

	public final ArrayList getSelected(){
		return selected;
	}
   
}
