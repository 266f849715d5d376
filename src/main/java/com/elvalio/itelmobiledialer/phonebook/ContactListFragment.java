/*
 * Shows every contact that has a display name and a phone number, with a search box and an
 * alphabetic side index, and keeps presence data for those contacts. Loader 0 is a CursorLoader on
 * the Contacts provider, filtered by the search text. Its cursor feeds ContactListAdapter and
 * rebuilds the side index sections. Loader 1 is a PresenceLoader whose rows fill contactsById,
 * after which the adapter redraws. updateSideIndex maps the stored scrollStartY to a section and
 * jumps the list there. When the details fragment is present, the list is single-choice and its
 * checked row is saved and restored across recreation.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.contact.ContactPresence;
import com.elvalio.itelmobiledialer.customview.CustomLinearLayout;
import com.elvalio.itelmobiledialer.util.AdapterScrollListener;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ContactListFragment extends android.support.v4.app.ListFragment implements
		android.support.v4.app.LoaderManager.LoaderCallbacks {
	static Context appContext;
	private View rootView = null;
	ListView contactList = null;
	TextView scrollText = null;
	CustomLinearLayout sideIndex = null;
	private RelativeLayout mainWindow = null;
	private ViewTreeObserver treeObserver = null;
	EditText searchText = null;
	private ImageButton addContactButton = null;
	View placeholderView = null;
	private Handler handler = null;
	/**
	 * Static touch coordinates shared by all instances. updateSideIndex reads scrollStartY as a
	 * vertical offset inside the side index.
	 */
	static float scrollStartY;
	static float scrollStartX;
	static float touchY;
	static float touchX;
	private ArrayList sectionList = null;
	public static boolean ready = true;
	private boolean firstLoad = true;
	Bundle savedState;
	String searchQuery;
	/**
	 * Static, so it outlives a recreated fragment. setListVisible compares against it to skip
	 * calls that change nothing.
	 */
	private static boolean listShown = false;

	/**
	 * Maps Long contact id to ContactPresence. Keys are put as boxed long, so a lookup with an
	 * Integer key finds nothing.
	 */
	HashMap contactsById = null;

	private String[] projection;

	GestureDetector gestureDetector;

	AdapterScrollListener scrollListener;

	DetailsListener contactSelectedListener;
	TabSelectListener contactClickedListener;

	ContactListAdapter adapter;

	/**
	 * Needs searchText, so it only works once onActivityCreated has run; onResume and onPause rely
	 * on that.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
	}

	/**
	 * Cross-fades the placeholder and the list. The list becomes INVISIBLE rather than GONE, so it
	 * keeps its place in the layout.
	 */
	private void setListVisible(boolean isVisible, boolean animate) {
		if (listShown == isVisible)
			return;

		listShown = isVisible;
		if (isVisible) {
			if (animate) {
				placeholderView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
				contactList.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
			}
			placeholderView.setVisibility(View.GONE);
			contactList.setVisibility(View.VISIBLE);
		} else {
			if (animate) {
				placeholderView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
				contactList.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			}
			placeholderView.setVisibility(View.VISIBLE);
			contactList.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Static application context, later passed to the gesture detectors.
		appContext = inflater.getContext().getApplicationContext();
		rootView = inflater.inflate(R.layout.phonebook_contacts, container, false);

		return rootView;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		try {
			// Fails at attach time, with a readable message, if the host activity does not
			// implement DetailsListener.
			contactSelectedListener = (DetailsListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnContactSelectedListener");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		if (savedInstanceState != null) {
			// The key is spelled "fisrtLoad" here and in onSaveInstanceState, and both spellings must stay
			// identical.
			firstLoad = savedInstanceState.getBoolean("fisrtLoad");
		}

		// Loader ids: 0 is the contact cursor and 1 is presence. Callbacks arrive after
		// onActivityCreated has built the adapter and views they use.
		getLoaderManager().initLoader(0, null, this);

		// Created before loader 1 is initialised, because both callbacks for that loader use the
		// map.
		contactsById = new HashMap();

		getLoaderManager().initLoader(1, null, this); // presence-task

	}

	@Override
	public final void onLoaderReset(android.support.v4.content.Loader loader) {
		// Id 0 releases its cursor by swapping in null. Any other id is the presence loader, whose
		// cached entries are dropped.
		if (loader.getId() == 0) {
			adapter.swapCursor(null);
		} else {
			contactsById.clear();
		}
	}

	@Override
	public final void onLoadFinished(android.support.v4.content.Loader loader, Object result) {
	
		Cursor data = (Cursor) result;
		
		if (loader.getId() == 0) { 
			adapter.swapCursor(data);
			
			// The checked row is restored only when the details pane exists and the cursor is
			// unread. It is applied only if nothing is checked yet, using "selectedItem" from onSaveInstanceState.
			if (getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null && data.isBeforeFirst()) {
			
                // This is the only place firstLoad is cleared. Its value is saved in
                // onSaveInstanceState.
                if (firstLoad) {
					firstLoad = false;
                }

                if (contactList.getCheckedItemPosition() == ListView.INVALID_POSITION && savedState != null) {
                    contactList.setItemChecked(savedState.getInt("selectedItem"), true);
                }

            }
			
			ready = true;
			
			if(data != null) {
				// Each section entry is an Object[] whose element 0 is the label and element 1 is
				// the first list position, as updateSideIndex reads them.
				sectionList = CustomLinearLayout.buildSectionList(data, Contacts.DISPLAY_NAME);

				sideIndex.setSections(sectionList);
				scrollText.setVisibility(View.GONE);
			}
		} else if (data != null && data.moveToFirst()) { // presence-task
			do {
				ContactPresence cp = new ContactPresence();
				cp.id = data.getInt(data.getColumnIndex(Contacts._ID));
				cp.number = data.getString(data.getColumnIndex("number"));
				cp.presenceState = data.getInt(data
						.getColumnIndex("presencestate"));
				cp.presenceNote = data.getString(data
						.getColumnIndex("presencenote"));
				// Puts are made under the map's own lock, so other code that locks the map sees
				// whole updates.
				synchronized (contactsById) {
					contactsById.put((long) cp.id, cp);
				}
			} while (data.moveToNext());
			// Rows already drawn show the new presence.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final android.support.v4.content.Loader onCreateLoader(int loaderId, Bundle args) {
		if (loaderId == 0) {
			projection = new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY, Contacts.PHOTO_ID };
			if (searchText != null) {

				// The query is read from the box each time loader 0 is created, so restarting it
				// picks up new text. On the first load, run from onCreate, the box is still null
				// and the previous searchQuery is used.
				searchQuery = searchText.getText().toString();

			}
			Uri baseUri;

			// A null or empty query lists all contacts. Otherwise the encoded text is appended to
			// the filter URI; for example, "Ann" queries CONTENT_FILTER_URI/Ann.
			if (searchQuery != null && !searchQuery.equals("")) {
				baseUri = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(searchQuery));
			} else {
				baseUri = Contacts.CONTENT_URI;
			}

			// Keeps only contacts whose display name is non-null and non-empty and that have at
			// least one phone number.
			String select = "((" + Contacts.DISPLAY_NAME + " NOTNULL) AND (" + Contacts.HAS_PHONE_NUMBER + "=1) AND (" + Contacts.DISPLAY_NAME + " != '' ))";

			// Localized collation sorts the names in the order the section list is built from.
			String order = Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

			return new android.support.v4.content.CursorLoader(getActivity(), baseUri,
					projection, select, null, order);
		} else {
			// Any id other than 0 builds the presence loader.
			return new PresenceLoader(this, getActivity());
		}
	}

	@Override
	public final void setListShownNoAnimation(boolean shown) {
		setListVisible(true, false);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		savedState = savedInstanceState;
		adapter = new ContactListAdapter(this);
		setListAdapter(adapter);
		ready = true;
		handler = new Handler();
		mainWindow = (RelativeLayout) rootView.findViewById(R.id.main_window);

		searchText = (EditText) rootView.findViewById(R.id.searchText);
		searchText.addTextChangedListener(new SearchTextWatcher(this));

		addContactButton = (ImageButton) rootView
				.findViewById(R.id.add_contact);
		// Focus goes to the button so the search box does not start out focused.
		addContactButton.requestFocus();
		addContactButton.setOnClickListener(new AddContactClickListener(this));

		scrollText = (TextView) rootView.findViewById(R.id.scroll_text);
		scrollText.setVisibility(View.INVISIBLE);
		treeObserver = mainWindow.getViewTreeObserver();
		// The pre-draw listener on the main window is added each time onActivityCreated runs.
		treeObserver.addOnPreDrawListener(new SideIndexPreDrawListener(this));

		contactList = (ListView) rootView.findViewById(android.R.id.list);
		// The scroll listener wraps the adapter and is what reports the list's scroll state.
		scrollListener = new AdapterScrollListener(adapter);
		contactList.setOnScrollListener(scrollListener);

		sideIndex = (CustomLinearLayout) rootView.findViewById(R.id.side_index);

		gestureDetector = new GestureDetector(appContext,
				new SideIndexGestureListener(this));

		sideIndex.setOnTouchListener(new SideIndexTouchListener(this));

		@SuppressWarnings("unused")
		GestureDetector longPress = new GestureDetector(appContext,
				new SideIndexLongPressListener(this));
	}

	@Override
	public final void setListShown(boolean shown) {
		
		setListVisible(shown, true);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// The same misspelled key that onCreate reads back.
		outState.putBoolean("fisrtLoad", firstLoad);

		// The checked row is saved only while the details pane exists, the same condition
		// onLoadFinished checks before restoring it. If the key is absent at restore time, getInt
		// returns 0 and the first row is checked.
		if (getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null) {
			outState.putInt("selectedItem", contactList.getCheckedItemPosition());
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Rows can be checked only when the details pane is shown beside the list.
		if (getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null) {

			contactList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		}
		try {
			// Casting null never throws, so with no parent fragment the listener is simply null.
			contactClickedListener = (TabSelectListener) getParentFragment();
		} catch (ClassCastException e) {
			throw new ClassCastException(getParentFragment().toString() + " must implement OnContactClickedListener");
		}
	}

	/**
	 * Splits the side index height evenly between sections and picks the one under scrollStartY.
	 * For example, height 260 with 26 sections gives 10 per section, and y 57 gives index 5. The
	 * index is clamped to 0 through size-1. The label is posted to scrollText, and the list jumps
	 * to the section's first row, never below 0.
	 */
	public final void updateSideIndex() {
		if (sectionList != null && sectionList.size() > 0) {
			double heightPerPart = sideIndex.getHeight()
					/ (double) sectionList.size();
			int itemPosition = (int) (scrollStartY / heightPerPart);

			if (itemPosition >= sectionList.size()) {
				itemPosition = sectionList.size() - 1;
				Log.d("itemPosition converted", String.valueOf(itemPosition));
			} else if (itemPosition < 0) {
				itemPosition = 0;
				Log.d("itemPosition converted", String.valueOf(itemPosition));
			}

			Log.d("Index Item Position", String.valueOf(itemPosition));

			Object[] sectionItem = (Object[]) sectionList.get(itemPosition);

			String selectedSection = (String) sectionItem[0];
			scrollText.setVisibility(View.VISIBLE);
			handler.post(new ScrollTextRunnable(this, selectedSection));

			// Parsed through toString, so element 1 may hold an Integer or a numeric String.
			int position = Integer.parseInt(sectionItem[1].toString());

			if (position < 0) {
				position = 0;
			}

			getListView()
					.setSelection(position);
		}

	}

	@Override
	public final void onResume() {
		super.onResume();
		ready = true;
		// Focus goes to the main window, and the scroll label and keyboard are hidden, each time
		// the fragment resumes.
		mainWindow.requestFocus();
		scrollText.setVisibility(View.INVISIBLE);
		hideKeyboard();

	}

	@Override
	public final void onPause() {
		super.onPause();
		scrollText.setVisibility(View.INVISIBLE);
		hideKeyboard();
	}

	public final void clearSelection() {
		// Unchecks whichever row is checked. The choice mode is unchanged, so a later tap can
		// check a row again.
		contactList.setItemChecked(contactList.getCheckedItemPosition(), false);
	}

	/**
	 * A contact was picked in the favourites list, so the row checked here before is unchecked.
	 */
	public final void refreshContacts() {
		clearSelection();
	}

}
