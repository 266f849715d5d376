/*
 * Shows the presence rows by name and number. The loader's cursor is swapped into a two-line
 * adapter when loading finishes and dropped on reset.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;

/**
 * The contacts the messaging service knows, by name and number, from the presence rows.
 */
public final class SubscribedFragment extends ListFragment implements LoaderManager.LoaderCallbacks
{
	private SimpleCursorAdapter adapter;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The columns "name" and "number" are those PresenceLoader puts in its cursor. They map to
		// the first and second line of each row.
		adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
				new String[] { "name", "number" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		setListAdapter(adapter);
		// The adapter must exist before this call, since initLoader can deliver cached data at
		// once.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args)
	{
		return new PresenceLoader(this, getActivity());
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data)
	{
		adapter.swapCursor((android.database.Cursor) data);
	}

	@Override
	public final void onLoaderReset(Loader loader)
	{
		// Releasing the cursor here keeps the list off a cursor the loader closes.
		adapter.swapCursor(null);
	}
}
