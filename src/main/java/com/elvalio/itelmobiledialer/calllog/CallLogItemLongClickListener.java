package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * Opens the list's context menu for the long-pressed row, whose item eats the touch itself.
 */
final class CallLogItemLongClickListener implements View.OnLongClickListener {

	/** The adapter. */
	final CallLogAdapter adapter;

	/**
	 * Instantiates a new call log item long click listener.
	 * 
	 * @param adapter
	 *            the adapter
	 */
	CallLogItemLongClickListener(final CallLogAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onLongClick(final View v) {
		// The list builds the menu info (the row's _id) from the view's position.
		return this.adapter.fragment.listView.showContextMenuForChild(v);
	}
}
