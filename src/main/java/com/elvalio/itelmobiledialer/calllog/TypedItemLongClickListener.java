package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * Opens the list's context menu for the long-pressed row, whose item eats the touch itself.
 */
final class TypedItemLongClickListener implements View.OnLongClickListener {

	/** The adapter. */
	final TypedCallLogAdapter adapter;

	/**
	 * Instantiates a new typed item long click listener.
	 * 
	 * @param adapter
	 *            the adapter
	 */
	TypedItemLongClickListener(final TypedCallLogAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onLongClick(final View v) {
		// The list builds the menu info (the row's _id) from the view's position.
		return this.adapter.fragment.listView.showContextMenuForChild(v);
	}
}
