/*
 * Binds rows of a contacts cursor to list rows for the favourites list owned by a
 * FavoriteListFragment. newView inflates a row and keeps its child views in a ViewHolder tag.
 * bindView reads the name, lookup key and id of the current cursor row, sets the call-free icon
 * and draws the photo. Photos are cached by lookup key for the life of the adapter. While the
 * owner's list is flinging, the placeholder picture is shown instead of the photo.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.HashMap;

final class ContactCursorAdapter extends android.support.v4.widget.CursorAdapter {

	/**
	 * Maps lookup key to Bitmap. A null result is stored too, so a contact without a photo is
	 * looked up only once; containsKey, not a null get, decides whether to load.
	 */
	private HashMap bitmapCache = null;

	final FavoriteListFragment owner;
	
	public ContactCursorAdapter(FavoriteListFragment fragment) {
		// No cursor yet: the adapter shows nothing until the owner swaps in its loader result.
		super(fragment.getActivity(), null, true);
		owner = fragment;
		bitmapCache = new HashMap();
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = owner.getLayoutInflater(owner.savedState).inflate(R.layout.phonebook_contact_row, null);
		
		// Views gained an activated state at API 11, so only from there is the activated-state
		// background chosen.
		v.setBackgroundResource(
				Build.VERSION.SDK_INT >= 11
				? R.drawable.phonebook_list_background_activated
				: R.drawable.phonebook_list_background);
				
		ViewHolder vh = new ViewHolder();
		vh.nameText = (TextView)v.findViewById(R.id.tvName);
		vh.callFreeIcon = (ImageView)v.findViewById(R.id.callfree);
		vh.contactImage = (ImageView)v.findViewById(R.id.contact_image);
		// The row layout's header part is always hidden in this list.
		v.findViewById(R.id.header).setVisibility(View.GONE);
		v.setTag(vh);
		return v;
	}
	
	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		ViewHolder vh = (ViewHolder)view.getTag();

		String displayName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
		String lookupKey = cursor.getString(cursor.getColumnIndex(Contacts.LOOKUP_KEY));
		long contactId = cursor.getLong(cursor.getColumnIndex(Contacts._ID));
		vh.nameText.setText(displayName);
		
		// The in-app marker is shown only when the provider flag is on and the contact manager
		// knows this lookup key. Otherwise the transparent drawable replaces any icon left over
		// from a recycled row.
		if (SIPProvider.aaniEnabled && ContactManager.getInstance(FavoriteListFragment.appContext).isAaniContact(lookupKey)) {
			vh.callFreeIcon.setImageResource(R.drawable.ic_phonebook_inaani);
		} else {
			vh.callFreeIcon.setImageResource(R.drawable.ic_phonebook_transparent);
		}
		
		
		Bitmap bitmap = null;

		if (!bitmapCache.containsKey(lookupKey)) {
			bitmap = ContactUtils.loadPhotoByLookupKey(owner.getActivity(), lookupKey);
			bitmapCache.put(lookupKey, bitmap);
		} else {
			bitmap = (Bitmap) bitmapCache.get(lookupKey);
		}

		// During a fling the placeholder is shown even if a bitmap exists. The photo has still
		// been loaded and cached above, so the next bind after the fling draws it without a new
		// load.
		if (owner.scrollListener.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING && bitmap != null) {									
			vh.contactImage.setImageBitmap(bitmap);
		} else {
			vh.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
		}
		
		
		// A fresh listener per bind carries this row's name, id and cursor position, and it
		// replaces the one left on a recycled view.
		view.setOnClickListener(new ContactRowClickListener(this, displayName, contactId, cursor.getPosition()));
	}
}
