/*
 * Lists phone contacts for inviting friends by SMS or email. A CursorLoader queries the contacts
 * provider, filtered by the search box text when it is non-empty. The finished cursor is handed to
 * an InviteContactsAdapter, and resetting the loader clears it. The view is inflated in
 * onCreateView and wired up in onActivityCreated, which ends by posting an InviteFriendsInitTask.
 * A send button copies the adapter's selected contacts to the host activity and shows one of four
 * activity dialogs.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.Objects;

public final class InviteFriendsFragment extends android.support.v4.app.ListFragment implements
		android.support.v4.app.LoaderManager.LoaderCallbacks, OnClickListener {

	private Bundle savedState;

	private ViewGroup rootView = null;

	private ListView listView = null;

	EditText searchText = null;

	String searchQuery;

	private Handler handler = null;

	InviteContactsAdapter adapter;

	/**
	 * Only id, name and photo id are read; the selection merely requires a phone number to exist.
	 */
	private String[] projection = new String[] { Contacts._ID,
	    Contacts.DISPLAY_NAME, Contacts.PHOTO_ID };

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup)inflater.inflate(R.layout.invite_friends_layout, null);
		// The application context, not the activity, goes into the static field of
		// InviteFriendsActivity.
		InviteFriendsActivity.appContext = inflater.getContext()
				.getApplicationContext();
		return rootView;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onLoaderReset(android.support.v4.content.Loader loader) {
		adapter.setCursor(null);
	}

	@Override
	public final void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
	  // The loader is raw, so the data arrives as Object and is cast back to the Cursor that the
	  // CursorLoader produced.
	  Cursor searchCursor = (Cursor)data;
		adapter.setCursor(searchCursor);
	}

	@Override
	public final android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		Uri contentUri;

		// Before onActivityCreated the search box is null, so the last searchQuery, possibly null,
		// is used instead.
		if (searchText != null) { searchQuery = searchText.getText().toString(); }

		// Filter the contacts by the search text when one is entered
		if (searchQuery == null || searchQuery.equals("")) {
			contentUri = Contacts.CONTENT_URI;
		} else {
			Uri baseUri = Contacts.CONTENT_FILTER_URI;
			contentUri = Uri.withAppendedPath(baseUri, Uri.encode(searchQuery));
		}

		// Keeps contacts with a non-empty name and a phone number, sorted by name with the device
		// locale's collation.
		return new android.support.v4.content.CursorLoader(this.getActivity(), contentUri, projection,"((display_name NOTNULL) AND (has_phone_number=1) AND (display_name != '' ))", null, Contacts.DISPLAY_NAME+" COLLATE LOCALIZED ASC");

	}

	@Override
  public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		savedState = savedInstanceState;

		handler = new Handler();

		// rootView must already be set, which holds because onCreateView runs first in the
		// fragment lifecycle.
		searchText = (EditText) rootView.findViewById(R.id.searchText);
		searchText.addTextChangedListener(new SearchTextWatcher(this));

		listView = (ListView) rootView.findViewById(android.R.id.list);

		// requireNonNull fails at once when the fragment is detached, and the cast requires the
		// host to be an InviteFriendsActivity.
		adapter = new InviteContactsAdapter(Objects.requireNonNull((InviteFriendsActivity) this.getActivity()));

		listView.setAdapter(adapter);

		// The scroll listener is kept statically on the activity as well as attached to the list.
		InviteFriendsActivity.scrollListener = new com.elvalio.itelmobiledialer.util.AdapterScrollListener(adapter);
		listView.setOnScrollListener(InviteFriendsActivity.scrollListener);

		rootView.findViewById(R.id.invite_by_sms).setOnClickListener(this);
		rootView.findViewById(R.id.invite_by_email).setOnClickListener(this);

		handler.post(new InviteFriendsInitTask(this));

	}

	@Override
	  public final void onClick(View v) {

		Log.i("Button Pressed", "Button id: " + v.getId());
		((InviteFriendsActivity) this.getActivity()).selectedContacts = ((InviteContactsAdapter) listView.getAdapter())
				.getSelectedContacts();

		// The dialog shown depends on whether any contact is selected
		if (((InviteFriendsActivity) this.getActivity()).selectedContacts.size() == 0) {
			// With nothing selected the dialog ids are 103 for SMS and 104 for email; with a
			// selection they are 101 and 102.
			switch (v.getId()) {
			case R.id.invite_by_sms:
				// Removing the managed dialog first makes the activity build it again rather than
				// reuse a cached one, so it reflects the current selection.
				this.getActivity().removeDialog(103);
				this.getActivity().showDialog(103);
				break;

			case R.id.invite_by_email:
				this.getActivity().removeDialog(104);
				this.getActivity().showDialog(104);
				break;

			default:
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.invite_by_sms:
				this.getActivity().removeDialog(101);
				this.getActivity().showDialog(101);
				break;

			case R.id.invite_by_email:
				this.getActivity().removeDialog(102);
				this.getActivity().showDialog(102);
				break;

			default:
				break;
			}
		}
	}
}
