package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.util.AdapterScrollListener;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * Loads IMS Message history, implements Selection mode and Search
 *
 */
public final class HistoryFragment extends Fragment implements android.support.v4.app.LoaderManager.LoaderCallbacks, View.OnClickListener {
	 String query;
	 android.support.v4.widget.CursorAdapter historyAdapter;
	private ViewGroup rootView = null;
	private Handler handler = null;
	EditText searchText;
	 Bundle savedState = null;
	 /**
	  * firstVisiblePosition and topOffset are written by HistoryAdapter on every row bind. They
	  * are used to restore the scroll position when the next cursor is delivered.
	  */
	 int firstVisiblePosition = 0;
	private int page = 1;
	private final int pageSize = 50;
	int cursorCount = 0;
	private int previousCursorCount = 0;
	int topOffset = 0;
	/**
	 * Set when a delivered cursor has the same count as the previous one. While it is true,
	 * binding the last row requests no further load.
	 */
	boolean reachedEnd = false;
	/**
	 * Ids joined with commas by onClick for deletion. A new empty list is created each time the
	 * view is inflated, and the field is null before that.
	 */
	ArrayList selectedIds = null;
	CheckBox selectAllCheckBox;
	private AdapterScrollListener scrollListener;
	 ListView historyList;
	private boolean loading = false;
	private LinearLayout selectAllHeader;
	 Cursor cursor = null;
	 boolean selectionMode = false;
	/**
	 * Set on the groups page, which lists only group conversations.
	 */
	boolean groups = false;
	/**
	 * Group ids of the ticked group rows; selectedIds holds the numbers of the other ticked rows.
	 */
	ArrayList selectedGroupIds = null;
	/**
	 * Names and photos of the numbers, kept by HistoryCursorAdapter.
	 */
	Map contactNames, contactBitmaps;
	Context context;

	LayoutInflater getInflater(Context c) {
		return LayoutInflater.from(c);
	}

	/* 
	 * Leave selection mode and hide the Keyboard
	 */
	@Override
	public void onResume() {
		super.onResume();
		exitSelectionMode();
		hideKeyboard();
	}

	/* 
	 * Hide the Keyboard
	 */
	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard();
	}

	/**
	 * Hide the Keyboard
	 */
	private void hideKeyboard() {
		((InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				searchText.getWindowToken(), 0);
	}

	/* 
	 * Create the UI elements
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root element's layout_* attributes are not applied.
		rootView = (ViewGroup) inflater.inflate(
				R.layout.ims_history_layout, null);
		searchText = (EditText) rootView.findViewById(R.id.searchText);
		searchText.addTextChangedListener(new SearchTextWatcher(this));
		android.widget.ImageButton createGroupButton = (android.widget.ImageButton) rootView.findViewById(R.id.create_group_button);
		createGroupButton.setOnClickListener(new CreateGroupClickListener(this));
		android.widget.Button actionButton = (android.widget.Button) rootView.findViewById(R.id.take_action);
		actionButton.setOnClickListener(this);
		selectAllHeader = (LinearLayout) rootView.findViewById(R.id.select_all_header);
		selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.edit_option_select_all);
		selectedIds = new ArrayList();
		selectedGroupIds = new ArrayList();
		context = getActivity();
		return rootView;
	}

	/**
	 * Enter selection mode if not in one (and the list is not empty) or exit
	 * selection mode if already in one
	 */
	public void toggleSelectionMode() {
		if (!selectionMode) {
			// cursor must be non-null here. An empty list never enters selection mode.
			if (cursor.getCount() != 0) {
				selectionMode = true;
				selectAllHeader.setVisibility(View.VISIBLE);
				// Select-all always starts unchecked, so onClick deletes only the listed ids
				// unless the user checks it.
				selectAllCheckBox.setChecked(false);
				View delButton = getActivity().findViewById(R.id.delete_ims_log);
				delButton.setBackgroundResource(android.R.drawable.ic_delete);
				// Rebinding makes every row show or hide its checkbox according to selectionMode.
				historyAdapter.notifyDataSetChanged();
			}
		} else {
			exitSelectionMode();
		}
	}

	/**
	 * If numbers were selected for a new group, start the SendMessageActivity
	 * to create the group
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1001 is handled. With RESULT_OK, data and its "selectednumbers" list
		// must be non-null.
		if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> selectedNumbers = data.getStringArrayListExtra("selectednumbers"); 
				String groupName = data.getStringExtra("groupname");
				Log.d("MobileDialer", "Selected numbers " + selectedNumbers);
				Intent smsIntent = new Intent(getActivity(), SendMessageActivity.class);
				// Passed on as a String array under the same key, not as a list.
				smsIntent.putExtra("selectednumbers", selectedNumbers.toArray(new String[selectedNumbers.size()]));
				smsIntent.putExtra("groupname", groupName);
				smsIntent.putExtra("create_group", true);
				startActivity(smsIntent);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(getActivity(), "Selection Canceled", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedState = savedInstanceState;
		groups = getArguments() != null && getArguments().getBoolean("groups");
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * Swap cursor to null after the loader is reset
	 */
	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		historyAdapter.swapCursor(null);	
	}

	/**
	 * Set the cursor and restore scroll position
	 */
	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		Cursor newCursor = (Cursor) data;
		historyAdapter.swapCursor(newCursor);
		
		// An unchanged count means the last delivery added no rows, so paging stops. Otherwise the
		// scroll position captured during binding is restored and page advances. Example: counts
		// 50, 100, 100 take page from 1 to 2 to 3, and the third delivery sets reachedEnd.
		if (cursorCount != previousCursorCount) {
			historyList.setSelectionFromTop(firstVisiblePosition, topOffset);
			previousCursorCount = cursorCount;
			page++;
			reachedEnd = false;
		} else {
			reachedEnd = true;
		}
	}

	/**
	 * Load the history
	 */
	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		return new HistoryLoader(this, getActivity());
	}

	/**
	 * Exit selection mode if in one
	 */
	public void exitSelectionMode() {
		// Does nothing unless in selection mode, so repeated calls restore the icon only once.
		if (selectionMode) {
			selectionMode = false;

			selectAllHeader.setVisibility(View.GONE);
			
			// delete_ims_log is found through getActivity(), not rootView. Its icon goes back from ic_delete
			// to ic_menu_delete.
			View delButton = getActivity().findViewById(R.id.delete_ims_log);
			delButton.setBackgroundResource(android.R.drawable.ic_menu_delete);
			historyAdapter.notifyDataSetChanged();
		}
	}

	/* 
	 * Create the Adapter and attach it to a ListView
	 * Attach a ScrollListener to the ListView
	 * Assign listeners to UI elements
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		handler = new Handler();
		// historyList and historyAdapter are only created here. The loader callbacks,
		// toggleSelectionMode and exitSelectionMode all dereference them.
		historyList = (ListView) rootView
				.findViewById(R.id.ims_history);
		historyAdapter = new HistoryCursorAdapter(this);
		scrollListener = new AdapterScrollListener(
				historyAdapter);
		historyList.setOnScrollListener(scrollListener);
		historyList.setAdapter(historyAdapter);
		selectAllCheckBox.setOnClickListener(new SelectAllClickListener(this));
	}

	/**
	 * 
	 * Delete the selected (or all) conversations and exit selection mode
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.take_action:
				// Joins the ids with commas, the ticked numbers and then the ticked group ids. For
				// example, 3, 7 and 9 give "3,7,9". With nothing selected the string stays empty.
				selectedIds.addAll(selectedGroupIds);
				String ids = "";
				for (int i = 0; i < selectedIds.size(); i++) {
					if (ids.length() == 0) {
						ids = ids+ selectedIds.get(i);
					} else {
						ids = ids+ "," + selectedIds.get(i);
					}
				}
				// With select-all checked on the page of all conversations, every message is
				// deleted and the joined ids are ignored.
				if (selectAllCheckBox.isChecked() && !groups) {
					ContactManager.getInstance(getActivity()).deleteAllMessages();
				} else {
					ContactManager.getInstance(getActivity()).deleteMessages(ids);
				}
				selectedIds.clear();
				selectedGroupIds.clear();
				// getActivity() must be an IMSFragmentActivity or the cast throws. The activity is notified
				// before selection mode is left.
				IMSFragmentActivity tabActivity = (IMSFragmentActivity) getActivity();
				tabActivity.onHistoryDeleted();
				exitSelectionMode();
				break;
		}
	}
}
