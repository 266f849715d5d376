package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.database.ContactManager;

/**
 * Loads the newest loadCount * pageSize typed call-log rows (the missed calls), newest first, and loads
 * again when the log changes. The fragment's cursor and itemCount are set before the rows are delivered.
 */
final class TypedCursorLoader extends CursorLoader {

	/** The fragment. */
	final TypedCallLogFragment fragment;

	/** Reloads on a change of the log; made here, on the main thread. */
	private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

	/**
	 * Instantiates a new typed cursor loader.
	 * 
	 * @param fragment
	 *            the fragment
	 * @param context
	 *            the context
	 */
	TypedCursorLoader(final TypedCallLogFragment fragment, final Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public final Cursor loadInBackground() {
		final Cursor cursor = ContactManager.getInstance(this.getContext()).getCallLogs(true, this.fragment.loadCount * this.fragment.pageSize);
		cursor.getCount();
		cursor.registerContentObserver(this.observer);
		return cursor;
	}

	@Override
	public final void deliverResult(final Cursor cursor) {
		if (cursor != null && !this.isReset()) {
			this.fragment.cursor = cursor;
			this.fragment.itemCount = cursor.getCount();
		}
		super.deliverResult(cursor);
	}
}
