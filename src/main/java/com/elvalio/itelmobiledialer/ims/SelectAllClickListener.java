/*
 * Click listener for the select-all box. It clears both selections, then, only when the box is
 * ticked, walks every row of the fragment's cursor, adding each group id or, when a row has none,
 * its number. Finally it redraws the list.
 */
package com.elvalio.itelmobiledialer.ims;

import android.database.Cursor;
import android.view.View;

/**
 * Ticks every listed conversation when select-all is ticked, and none when it is unticked
 */
final class SelectAllClickListener implements View.OnClickListener {

	final HistoryFragment fragment;

	SelectAllClickListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.selectedIds.clear();
		fragment.selectedGroupIds.clear();
		Cursor cursor = fragment.cursor;
		// When the box is unticked or the cursor has no rows, both sets stay empty.
		if (fragment.selectAllCheckBox.isChecked() && cursor.moveToFirst()) {
			do {
				String groupId = cursor.getString(cursor.getColumnIndex("groupid"));
				// A row with a non-null groupid goes only into selectedGroupIds, so no row is
				// counted in both sets.
				if (groupId != null) {
					fragment.selectedGroupIds.add(groupId);
				} else {
					fragment.selectedIds.add(cursor.getString(cursor.getColumnIndex("number")));
				}
			} while (cursor.moveToNext());
		}
		fragment.historyAdapter.notifyDataSetChanged();
	}
}
