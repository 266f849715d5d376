package com.elvalio.itelmobiledialer.calllog;

import android.widget.CompoundButton;

/**
 * Keeps the fragment's selectedIds in step with a row's select box. The row's holder, kept as the
 * tag of the box's parent, gives the id, so calls made while a row is rebound stay consistent.
 * Unticking a selected row also unticks "select all".
 */
final class TypedCheckListener implements CompoundButton.OnCheckedChangeListener {

	/** The adapter. */
	final TypedCallLogAdapter adapter;

	/**
	 * Instantiates a new typed check listener.
	 * 
	 * @param adapter
	 *            the adapter
	 */
	TypedCheckListener(final TypedCallLogAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		final Long id = ((CallLogViewHolder) ((android.view.View) buttonView.getParent()).getTag()).itemId;
		if (!isChecked) {
			if (this.adapter.fragment.selectedIds.remove(id)) {
				this.adapter.fragment.selectAllBox.setChecked(false);
			}
		} else if (!this.adapter.fragment.selectedIds.contains(id)) {
			this.adapter.fragment.selectedIds.add(id);
		}
	}
}
