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

public final class InviteFriendsFragment extends android.support.v4.app.z implements
		android.support.v4.app.ad, OnClickListener {

	private Bundle savedState;

	private ViewGroup rootView = null;

	private ListView listView = null;

	EditText searchText = null;

	String searchQuery;

	private Handler handler = null;

	InviteContactsAdapter adapter;

	private String[] projection = new String[] { Contacts._ID,
	    Contacts.DISPLAY_NAME, Contacts.PHOTO_ID };

	@Override
	public final View a(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup)inflater.inflate(R.layout.invite_friends_layout, null);
		InviteFriendsActivity.appContext = inflater.getContext()
				.getApplicationContext();
		return rootView;
	}

	@Override
	public final void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
	}

	@Override
	public final void a(android.support.v4.content.f loader) {
		adapter.setCursor(null);
	}

	@Override
	public final void a(android.support.v4.content.f loader, Object data) {
	  Cursor searchCursor = (Cursor)data;
		adapter.setCursor(searchCursor);
	}

	@Override
	public final android.support.v4.content.f a_(int id) {
		Uri contentUri;

		if (searchText != null) { searchQuery = searchText.getText().toString(); }

		// Filter the contacts by the search text when one is entered
		if (searchQuery == null || searchQuery.equals("")) {
			contentUri = Contacts.CONTENT_URI;
		} else {
			Uri baseUri = Contacts.CONTENT_FILTER_URI;
			contentUri = Uri.withAppendedPath(baseUri, Uri.encode(searchQuery));
		}

		return new android.support.v4.content.c(this.i(), contentUri, projection,"((display_name NOTNULL) AND (has_phone_number=1) AND (display_name != '' ))", Contacts.DISPLAY_NAME+" COLLATE LOCALIZED ASC");

	}

	@Override
  public final void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);

		savedState = savedInstanceState;

		handler = new Handler();

		searchText = (EditText) rootView.findViewById(R.id.searchText);
		searchText.addTextChangedListener(new SearchTextWatcher(this));

		listView = (ListView) rootView.findViewById(android.R.id.list);

		adapter = new InviteContactsAdapter(Objects.requireNonNull((InviteFriendsActivity) this.i()));

		listView.setAdapter(adapter);

		InviteFriendsActivity.scrollListener = new com.elvalio.itelmobiledialer.util.AdapterScrollListener(adapter);
		listView.setOnScrollListener(InviteFriendsActivity.scrollListener);

		rootView.findViewById(R.id.invite_by_sms).setOnClickListener(this);
		rootView.findViewById(R.id.invite_by_email).setOnClickListener(this);

		handler.post(new InviteFriendsInitTask(this));

	}

	@Override
	  public final void onClick(View v) {

		Log.i("Button Pressed", "Button id: " + v.getId());
		((InviteFriendsActivity) this.i()).selectedContacts = ((InviteContactsAdapter) listView.getAdapter())
				.getSelectedContacts();

		// The dialog shown depends on whether any contact is selected
		if (((InviteFriendsActivity) this.i()).selectedContacts.size() == 0) {
			switch (v.getId()) {
			case R.id.invite_by_sms:
				((InviteFriendsActivity) this.i()).removeDialog(103);
				((InviteFriendsActivity) this.i()).showDialog(103);
				break;

			case R.id.invite_by_email:
				((InviteFriendsActivity) this.i()).removeDialog(104);
				((InviteFriendsActivity) this.i()).showDialog(104);
				break;

			default:
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.invite_by_sms:
				((InviteFriendsActivity) this.i()).removeDialog(101);
				((InviteFriendsActivity) this.i()).showDialog(101);
				break;

			case R.id.invite_by_email:
				((InviteFriendsActivity) this.i()).removeDialog(102);
				((InviteFriendsActivity) this.i()).showDialog(102);
				break;

			default:
				break;
			}
		}
	}
}
