package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.widget.CompoundButton;

import java.util.List;

/**
 * Keeps a ticked row's conversation in the fragment's selection: a group row by its group id,
 * another row by its number
 */
final class HistorySelectionListener implements CompoundButton.OnCheckedChangeListener {

	final HistoryCursorAdapter adapter;
	private final String groupId;

	HistorySelectionListener(HistoryCursorAdapter adapter, String groupId) {
		this.adapter = adapter;
		this.groupId = groupId;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		List selection;
		String key;
		if (groupId != null) {
			selection = adapter.owner.selectedGroupIds;
			key = groupId;
		} else {
			selection = adapter.owner.selectedIds;
			// The row's holder is the tag of the row view that holds the box.
			View row = button;
			while (!(row.getTag() instanceof HistoryViewHolder)) {
				row = (View) row.getParent();
			}
			key = ((HistoryViewHolder) row.getTag()).number;
		}
		if (!isChecked) {
			selection.remove(key);
		} else if (!selection.contains(key)) {
			selection.add(key);
		}
	}
}
