package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * Calls the row's number back; in edit mode a tap ticks or unticks the row instead.
 */
final class TypedItemClickListener implements View.OnClickListener {

	/** The adapter. */
	final TypedCallLogAdapter adapter;

	/** The number. */
	private final String number;

	/** The holder. */
	private final CallLogViewHolder holder;

	/**
	 * Instantiates a new typed item click listener.
	 * 
	 * @param adapter
	 *            the adapter
	 * @param number
	 *            the number
	 * @param holder
	 *            the holder
	 */
	TypedItemClickListener(final TypedCallLogAdapter adapter, final String number, final CallLogViewHolder holder) {
		this.adapter = adapter;
		this.number = number;
		this.holder = holder;
	}

	@Override
	public final void onClick(final View v) {
		if (this.adapter.fragment.editMode) {
			this.holder.selectBox.toggle();
		} else {
			TypedCallLogFragment.callNumber(this.adapter.fragment, this.number);
		}
	}
}
