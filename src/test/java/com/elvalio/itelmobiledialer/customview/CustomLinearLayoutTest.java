/*
 * Builds the letter index from a cursor of names and lays it out, checking the sections it makes
 * and where each label lands.
 */
package com.elvalio.itelmobiledialer.customview;

import static org.junit.Assert.*;

import android.database.MatrixCursor;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomLinearLayoutTest {

	@Test
	public void sectionsStartAtEachNewLetterAndShareTheHeight() {
		MatrixCursor cursor = new MatrixCursor(new String[] { "display_name" });
		for (String name : new String[] { "3 Stars", "adam", "Alan", "Bob" }) {
			cursor.addRow(new Object[] { name });
		}
		// The cursor is left on row 2 to show that building the sections puts it back there.
		cursor.moveToPosition(2);
		ArrayList sections = CustomLinearLayout.buildSectionList(cursor, "display_name");
		assertEquals(3, sections.size());
		assertArrayEquals(new Object[] { "#", 0 }, (Object[]) sections.get(0));
		assertArrayEquals(new Object[] { "A", 1 }, (Object[]) sections.get(1));
		// "3 Stars" starts with no letter and gets "#"; "adam" and "Alan" share one "A" section
		// from row 1 whatever their case; "Bob" opens "B" at row 3.
		assertArrayEquals(new Object[] { "B", 3 }, (Object[]) sections.get(2));
		assertEquals(2, cursor.getPosition());

		CustomLinearLayout index = new CustomLinearLayout(RuntimeEnvironment.getApplication(), null);
		index.setSections(sections);
		index.measure(MeasureSpec.makeMeasureSpec(30, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		index.layout(0, 0, 30, 300);
		// ContactListFragment picks section y / (height / count): y 150 is "A".
		TextView a = (TextView) index.getChildAt(1);
		assertEquals("A", a.getText().toString());
		// 300 px shared by three labels gives 100 px each, so the second label starts at 100.
		assertEquals(100, a.getTop());
	}
}
