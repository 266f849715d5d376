package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.contact.ContactPresence;
import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.HashMap;

/**
 * Binds the rows of all contacts: the section header on the first row of each letter, the
 * free-call icon, presence and photo. Photos are cached by lookup key.
 */
final class ContactListAdapter extends android.support.v4.widget.CursorAdapter implements View.OnClickListener {

	private final HashMap bitmapCache = new HashMap();

	final ContactListFragment fragment;

	ContactListAdapter(ContactListFragment fragment) {
		super(fragment.getActivity(), null, 0);
		this.fragment = fragment;
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = fragment.getLayoutInflater(fragment.savedState).inflate(R.layout.phonebook_contact_row, null);
		v.setBackgroundResource(R.drawable.phonebook_list_background_activated);

		ViewHolder vh = new ViewHolder();
		vh.nameText = (TextView) v.findViewById(R.id.tvName);
		vh.callFreeIcon = (ImageView) v.findViewById(R.id.callfree);
		vh.contactImage = (ImageView) v.findViewById(R.id.contact_image);
		vh.presenceIcon = (ImageView) v.findViewById(R.id.presence);
		vh.header = (TextView) v.findViewById(R.id.header);
		v.setTag(vh);
		v.setOnClickListener(this);
		return v;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		ViewHolder vh = (ViewHolder) view.getTag();

		String displayName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
		String lookupKey = cursor.getString(cursor.getColumnIndex(Contacts.LOOKUP_KEY));
		long contactId = cursor.getLong(cursor.getColumnIndex(Contacts._ID));
		vh.nameText.setText(displayName);

		// The header shows the section label on the first row of its section.
		String letter = sectionLabel(displayName);
		String previousLetter = null;
		if (cursor.moveToPrevious()) {
			previousLetter = sectionLabel(cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME)));
		}
		cursor.moveToNext();
		vh.header.setText(letter);
		vh.header.setVisibility(letter.equals(previousLetter) ? View.GONE : View.VISIBLE);

		if (SIPProvider.aaniEnabled && ContactManager.getInstance(ContactListFragment.appContext).isAaniContact(lookupKey)) {
			vh.callFreeIcon.setImageResource(R.drawable.ic_phonebook_inaani);
		} else {
			vh.callFreeIcon.setImageResource(R.drawable.ic_phonebook_transparent);
		}

		// Presence as the second loader last delivered it; 1 online, 2 busy, 3 away, else offline.
		ContactPresence presence;
		synchronized (fragment.contactsById) {
			presence = (ContactPresence) fragment.contactsById.get(contactId);
		}
		if (presence == null) {
			vh.presenceIcon.setVisibility(View.GONE);
		} else {
			vh.presenceIcon.setVisibility(View.VISIBLE);
			vh.presenceIcon.setImageResource(presence.presenceState == 1 ? android.R.drawable.presence_online
					: presence.presenceState == 2 ? android.R.drawable.presence_busy
					: presence.presenceState == 3 ? android.R.drawable.presence_away
					: android.R.drawable.presence_offline);
		}

		Bitmap bitmap;
		if (!bitmapCache.containsKey(lookupKey)) {
			bitmap = ContactUtils.loadPhotoByLookupKey(fragment.getActivity(), lookupKey);
			bitmapCache.put(lookupKey, bitmap);
		} else {
			bitmap = (Bitmap) bitmapCache.get(lookupKey);
		}
		if (fragment.scrollListener.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING && bitmap != null) {
			vh.contactImage.setImageBitmap(bitmap);
		} else {
			vh.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
		}
	}

	/**
	 * The side index's label for a name: its upper-cased first letter, or "#".
	 */
	private static String sectionLabel(String name) {
		char first = Character.toUpperCase(name.charAt(0));
		return Character.isLetter(first) ? String.valueOf(first) : "#";
	}

	/**
	 * Checks the tapped row (with a details pane), opens its details and tells the pages a contact
	 * was picked in this list.
	 */
	@Override
	public void onClick(View v) {
		int position = fragment.contactList.getPositionForView(v);
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);

		Bundle bundle = new Bundle();
		bundle.putString("name", cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME)));
		bundle.putLong("_id", cursor.getLong(cursor.getColumnIndex(Contacts._ID)));
		// Checking the row makes the list read its first visible row's id, which moves the shared
		// cursor: the tapped row is read first.
		fragment.contactList.setItemChecked(position, true);
		fragment.contactSelectedListener.showDetails(bundle);
		fragment.contactClickedListener.onTabSelected(1);
	}
}
