/*
 * Shows favourite contacts in a ListView through ContactCursorAdapter, fed by a single
 * FavoriteLoader. onCreateView builds the list, adapter and scroll listener, and onCreate starts
 * the loader. Each finished cursor is swapped into the adapter, and a reset swaps in null. The
 * list is single-choice only while the details fragment is present. In that case the checked
 * position is saved under "selectedItem" and checked again on a load that finds nothing checked.
 * The host activity must implement DetailsListener, and the parent fragment is cast to
 * TabSelectListener at every start.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.util.AdapterScrollListener;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

public final class FavoriteListFragment extends Fragment implements
		android.support.v4.app.LoaderManager.LoaderCallbacks {
	private ViewGroup rootView = null;
	/**
	 * Read by ContactCursorAdapter to get a layout inflater, and by onLoadFinished to restore the
	 * checked row.
	 */
	Bundle savedState = null;
	private ContactCursorAdapter adapter = null;
	ListView favoriteList = null;
	/**
	 * Static application context that ContactCursorAdapter uses to reach the contact manager.
	 */
	static Context appContext = null;
	/**
	 * ContactCursorAdapter reads its scroll state to skip drawing photos while the list flings.
	 */
	AdapterScrollListener scrollListener;

	DetailsListener contactSelectedListener;
	TabSelectListener contactClickedListener;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		appContext = inflater.getContext().getApplicationContext();
		rootView = (ViewGroup) inflater.inflate(R.layout.phonebook_show_favorite, container, false);
		
		favoriteList = (ListView) rootView.findViewById(R.id.favorite);
		// The adapter is built before the scroll listener, which wraps it. Its constructor calls
		// getActivity(), which is already set by onCreateView.
		adapter = new ContactCursorAdapter(this);
		scrollListener = new AdapterScrollListener(adapter);
		favoriteList.setOnScrollListener(scrollListener);
		favoriteList.setAdapter(adapter);

		return rootView;
	}

	public final void clearSelection() {
		// Unchecks whichever favourite row is checked, leaving the choice mode as it is.
		favoriteList.setItemChecked(favoriteList.getCheckedItemPosition(), false);
	}

	/**
	 * A contact was picked in the all-contacts list, so the favourite row checked before is
	 * unchecked.
	 */
	public final void refreshFavourites() {
		clearSelection();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onAttach(Activity activity) {
    
		super.onAttach(activity);
		try {
			contactSelectedListener = (DetailsListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnContactSelectedListener");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		
		Log.d("ShowFavoriteFragment", "In method onCreate");
		
		// A single loader with id 0. onCreateLoader ignores the id.
		getLoaderManager().initLoader(0, null, this);
	}
	

	@Override
	public final void onLoaderReset(android.support.v4.content.Loader loader) {
		
		// Releases the old cursor so the adapter holds no reset data.
		adapter.swapCursor(null);
	}

	@Override
	public final void onLoadFinished(android.support.v4.content.Loader loader, Object result) {
		Cursor data = (Cursor) result;
		adapter.swapCursor(data);
		
		// The checked row is restored only when the details pane exists and the cursor is unread,
		// and only if nothing is checked. It uses "selectedItem" from onSaveInstanceState.
		if (getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null
				&& data.isBeforeFirst()) {

			if (favoriteList.getCheckedItemPosition() == ListView.INVALID_POSITION && savedState != null) {
				favoriteList.setItemChecked(savedState.getInt("selectedItem"), true);
			}
			Log.d("Jdoe", "Favourite fragment "+ favoriteList.getCheckedItemPosition());
		}

	}

	@Override
	public final android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {

		// Every id yields a FavoriteLoader bound to this fragment.
		return new FavoriteLoader(this, getActivity());
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// Saved only under the same details-pane condition that onLoadFinished checks before
		// restoring.
		if (getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null) {
			outState.putInt("selectedItem", favoriteList
					.getCheckedItemPosition());
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		if (getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null) {

			// Rows can be checked only with the details pane present.
			favoriteList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		}
		try {
			// A null parent casts without error, leaving the listener null.
			contactClickedListener = (TabSelectListener) getParentFragment();
		} catch (ClassCastException e) {
			throw new ClassCastException(getParentFragment().toString()
					+ " must implement OnContactClickedListener");
		}

	}

	@Override
	public final void onResume() {
		super.onResume();
		
		Log.d("ShowFavoriteFragment", "In method onResume");
		
	}

	@Override
	public final void onPause() {
		super.onPause();
		
		Log.d("ShowFavoriteFragment", "In method onPause");
	}
}
