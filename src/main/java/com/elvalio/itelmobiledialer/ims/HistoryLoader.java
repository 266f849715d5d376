package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;

import com.elvalio.itelmobiledialer.database.ContactManager;

/**
 * Loads the fragment's conversations, newest first: the rows it has plus one page of 50, those
 * matching its search text, only groups on the groups page. It loads again when the database
 * changes, and gives the fragment the cursor and its row count.
 */
final class HistoryLoader extends android.support.v4.content.CursorLoader {

	final HistoryFragment fragment;
	private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
	private final String query;
	private final boolean groups;
	private final int limit;

	HistoryLoader(HistoryFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
		query = fragment.query;
		groups = fragment.groups;
		limit = fragment.cursorCount + 50;
	}

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = ContactManager.getInstance(getContext()).getHistory(query, groups, limit);
		cursor.getCount();
		cursor.registerContentObserver(observer);
		return cursor;
	}

	@Override
	public void deliverResult(Cursor cursor) {
		fragment.cursor = cursor;
		fragment.cursorCount = cursor == null ? 0 : cursor.getCount();
		super.deliverResult(cursor);
	}
}
