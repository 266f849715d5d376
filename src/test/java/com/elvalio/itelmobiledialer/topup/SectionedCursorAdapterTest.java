/*
 * Checks that SectionedCursorAdapter adds a header row before each day's rows, newest day first,
 * using three timestamps: two on one day and one on the day before. getView is overridden to
 * return its view unchanged, so the test covers only the counting, the header map and the position
 * mapping.
 */
package com.elvalio.itelmobiledialer.topup;

import static org.junit.Assert.*;

import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SectionedCursorAdapterTest {

	@Test
	public void headsEachDayAndMapsRowsPastTheHeaders() {
		MatrixCursor cursor = new MatrixCursor(new String[] { "date" });
		for (int[] dayHour : new int[][] { { 5, 10 }, { 5, 9 }, { 4, 20 } }) {
			cursor.addRow(new Object[] { new GregorianCalendar(2024, Calendar.MARCH, dayHour[0], dayHour[1], 0).getTimeInMillis() });
		}
		SectionedCursorAdapter adapter = new SectionedCursorAdapter(cursor, "date") {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				return view;
			}
		};
		// 05 Mar header, row 0, row 1, 04 Mar header, row 2
		assertEquals(5, adapter.getCount());
		assertEquals("05, Mar 2024", adapter.headers.get(0));
		assertEquals("04, Mar 2024", adapter.headers.get(3));
		// The header at position 3 has view type 1 and is disabled, while the data row after it
		// has type 0.
		assertEquals(1, adapter.getItemViewType(3));
		assertFalse(adapter.isEnabled(3));
		assertEquals(0, adapter.getItemViewType(4));
		// Position 4 minus its offset of 2 gives cursor row 2, the only row of the earlier day.
		assertEquals(2, 4 - adapter.sectionOffsets.get(4));
	}
}
