package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Keeps a ticked row's group id in the fragment's selection
 */
final class HistoryCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	final HistoryAdapter adapter;

	HistoryCheckedChangeListener(HistoryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// The row's holder is the tag of the row view that holds the box.
		View row = button;
		while (!(row.getTag() instanceof HistoryViewHolder2)) {
			row = (View) row.getParent();
		}
		String groupId = ((HistoryViewHolder2) row.getTag()).groupId;
		if (!isChecked) {
			adapter.fragment.selectedIds.remove(groupId);
		} else if (!adapter.fragment.selectedIds.contains(groupId)) {
			adapter.fragment.selectedIds.add(groupId);
		}
	}
}
