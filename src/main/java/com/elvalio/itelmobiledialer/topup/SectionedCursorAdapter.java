package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Lists the rows of a date-ordered cursor under a header for each day, taken from the section
 * column (milliseconds). A row of day "05, Mar 2024" after rows of another day gets a header
 * "05, Mar 2024" above it, so list positions count rows and headers. View type 0 is a row, 1 a
 * header; subclasses make the views.
 */
public abstract class SectionedCursorAdapter extends BaseAdapter {

	protected final Cursor cursor;
	/** For each row's list position, how many headers are above it: the row is cursor row position - offset. */
	protected final HashMap<Integer, Integer> sectionOffsets = new HashMap<Integer, Integer>();
	/** Each header's label, by its list position. */
	protected final HashMap<Integer, String> headers = new HashMap<Integer, String>();

	public SectionedCursorAdapter(Cursor cursor, String sectionColumn) {
		this.cursor = cursor;
		SimpleDateFormat format = new SimpleDateFormat("dd, MMM yyyy");
		int column = cursor.getColumnIndex(sectionColumn);
		String lastDay = null;
		for (cursor.moveToPosition(-1); cursor.moveToNext();) {
			String day = format.format(new Date(cursor.getLong(column)));
			if (!day.equals(lastDay)) {
				headers.put(cursor.getPosition() + headers.size(), day);
				lastDay = day;
			}
			sectionOffsets.put(cursor.getPosition() + headers.size(), headers.size());
		}
	}

	@Override
	public int getCount() {
		return cursor.getCount() + headers.size();
	}

	@Override
	public int getItemViewType(int position) {
		return headers.containsKey(position) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !headers.containsKey(position);
	}

	/** A header's label, or the cursor moved to the row. */
	@Override
	public Object getItem(int position) {
		if (headers.containsKey(position)) {
			return headers.get(position);
		}
		cursor.moveToPosition(position - sectionOffsets.get(position));
		return cursor;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
