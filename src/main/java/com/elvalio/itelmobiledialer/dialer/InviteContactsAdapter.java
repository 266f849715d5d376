package com.elvalio.itelmobiledialer.dialer;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.ArrayList;

/**
 * The contacts to invite, each with its photo and a check box; the checked ones are the
 * selection, kept by contact id while the search changes the list.
 */
final class InviteContactsAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	final InviteFriendsActivity activity;

	private Cursor cursor;

	private final ArrayList selected = new ArrayList();

	InviteContactsAdapter(InviteFriendsActivity activity) {
		this.activity = activity;
	}

	/** Shows the cursor's contacts (_id, display_name, photo_id); null empties the list. */
	void setCursor(Cursor c) {
		cursor = c;
		notifyDataSetChanged();
	}

	/** The ids of the checked contacts, in the order they were checked. */
	ArrayList getSelectedContacts() {
		return new ArrayList(selected);
	}

	@Override
	public final int getCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public final Object getItem(int i) {
		cursor.moveToPosition(i);
		return cursor.getString(0);
	}

	@Override
	public final long getItemId(int i) {
		cursor.moveToPosition(i);
		return cursor.getLong(0);
	}

	@Override
	public final View getView(int i, View view, ViewGroup parent) {
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.invite_contact_row, parent, false);
		}
		cursor.moveToPosition(i);
		String id = cursor.getString(0);
		CheckBox check = (CheckBox) view.findViewById(R.id.invite_check);
		check.setOnCheckedChangeListener(null);
		check.setText(cursor.getString(1));
		check.setChecked(selected.contains(id));
		check.setTag(id);
		check.setOnCheckedChangeListener(this);

		// Photos are skipped while the list flings; the rows are bound again when it stops.
		ImageView photo = (ImageView) view.findViewById(R.id.invite_photo);
		if (cursor.getLong(2) != 0 && InviteFriendsActivity.scrollListener.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			photo.setImageBitmap(ContactUtils.loadPhotoLegacy(InviteFriendsActivity.appContext, cursor.getLong(0)));
		} else {
			photo.setImageBitmap(null);
		}
		return view;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked) {
			selected.add(button.getTag());
		} else {
			selected.remove(button.getTag());
		}
	}

}
