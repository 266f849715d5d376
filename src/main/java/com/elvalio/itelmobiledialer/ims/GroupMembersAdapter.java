/*
 * Binds one cursor row per group member to a list row, showing the name (or the number when there
 * is no distinct name), a presence icon, status text run through the emoticon converter, and a
 * photo loaded by the owning fragment's image loader. No cursor is held until the fragment's
 * loader callbacks swap one in. The static highlightedNumbers set is shared with
 * GroupMembersDialogFragment: a number in it is loaded once with the flag set to true, then
 * dropped from the set. Whether the remove button shows depends on the row count and on the
 * fragment's canEdit flag.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.EmoticonList;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

final class GroupMembersAdapter extends android.support.v4.widget.CursorAdapter {
	final GroupMembersDialogFragment fragment;
	
	public GroupMembersAdapter(GroupMembersDialogFragment f) {
		// Starts with a null cursor and auto-requery off; rows appear only once onLoadFinished in
		// the fragment calls swapCursor.
		super(f.getActivity(), null, false);
		fragment = f;
	}


	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		/**
		 * Create new Views and ViewHolder
		 */
        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
		// Passing the parent with false applies the parent's layout params without attaching the
		// view, since the list attaches it itself.
		View v = inflater.inflate(R.layout.ims_group_members_options_row, parent, false);
		MemberViewHolder holder = new MemberViewHolder();
        holder.nameText = (TextView) v.findViewById(R.id.textViewContactName);
        holder.presenceImage = (ImageView) v.findViewById(R.id.state);
        holder.statusText = (TextView) v.findViewById(R.id.textViewContactStatus);
        holder.contactImage = (ImageView) v.findViewById(R.id.imageViewContactImage);
        holder.callButton = (ImageButton) v.findViewById(R.id.imageButtonCall);
        holder.addToContactButton = (ImageButton) v.findViewById(R.id.imageButtonAddToContact);
        holder.removeButton = (ImageButton) v.findViewById(R.id.imageButtonRemove);
        // bindView reads this holder back, so recycled rows skip the findViewById lookups.
        v.setTag(holder);
        return v;
	}

	@Override
	public void bindView(View v, Context context, Cursor cursor) {
		
		MemberViewHolder holder = (MemberViewHolder) v.getTag();
		
		// Set name (or number if name is empty)
		String number = cursor.getString(cursor.getColumnIndex("number"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		
		//presence state
		int state = cursor.getInt(cursor.getColumnIndex("presencestate"));
		
		String statusText = cursor.getString(cursor.getColumnIndex("presencenote"));
		
		// The number is shown, and adding a contact is offered, when the name is null, empty or
		// the same as the number. For example, name "5551234" with number "5551234" shows
		// "5551234" with the add button visible.
		if (name == null || name.equals("") || name.equals(number)) {
            holder.nameText.setText(number);
            holder.addToContactButton.setVisibility(View.VISIBLE);
		} else {
	        holder.nameText.setText(name);
	        holder.addToContactButton.setVisibility(View.GONE);
		}
        	
        holder.statusText.setText(EmoticonList.getSmiledText(context, statusText));
		
		// Presence codes: 1 is online, 3 away, 2 busy; any other value, 0 included, shows offline.
		if (state == 1) {
			holder.presenceImage.setImageResource(android.R.drawable.presence_online);
		} else if (state == 3) {
			holder.presenceImage.setImageResource(android.R.drawable.presence_away);
		} else if (state == 2) {
			holder.presenceImage.setImageResource(android.R.drawable.presence_busy);
		} else {
			holder.presenceImage.setImageResource(android.R.drawable.presence_offline);
		}
		
		// The set is static and shared with the fragment, so a highlighted number is loaded with
		// true only on its first bind after highlightNumber; later binds pass false.
		if(GroupMembersDialogFragment.highlightedNumbers.contains(number)){
			fragment.imageLoader.loadImage(number, holder.contactImage, true);
			GroupMembersDialogFragment.highlightedNumbers.remove(number);
		}else{
			fragment.imageLoader.loadImage(number, holder.contactImage, false);
		}

		// With a single member the remove button is hidden, so the last member cannot be removed
		// from this list.
		if (cursor.getCount() == 1) {
			holder.removeButton.setVisibility(View.GONE);
		} else {
			holder.removeButton.setVisibility(View.VISIBLE);
		}

		// Listeners are rebuilt on every bind because a recycled row may now hold a different
		// number.
		holder.callButton.setOnClickListener(new CallClickListener(this, number));
		holder.addToContactButton.setOnClickListener(new AddToContactClickListener(this, number));
		
		// This check runs after the row-count rule, so without edit rights the button is hidden
		// even when there are several members.
		if (!fragment.canEdit) {
			holder.removeButton.setVisibility(View.GONE);
		}
		holder.removeButton.setOnClickListener(new RemoveClickListener(this, number));		
	}
}
