package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * Ticks every loaded row when "select all" is checked and clears the selection when it is not.
 */
final class SelectAllListener implements View.OnClickListener {

	/** The fragment. */
	final CallLogFragment fragment;

	/**
	 * Instantiates a new select all listener.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	SelectAllListener(final CallLogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		this.fragment.selectedIds.clear();
		if (this.fragment.selectAllBox.isChecked() && this.fragment.cursor.moveToFirst()) {
			do {
				this.fragment.selectedIds.add(this.fragment.cursor.getLong(this.fragment.cursor.getColumnIndex("_id")));
			} while (this.fragment.cursor.moveToNext());
		}
		this.fragment.adapter.notifyDataSetChanged();
	}
}
