package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The phone book's side index: one label per section, top to bottom, each given the same share
 * of the height, so a touch at Y falls on section Y / (height / number of sections).
 */
public class CustomLinearLayout extends LinearLayout {

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Walks a cursor sorted on columnName and returns one Object[]{label, first row position} for
	 * each run of rows whose names start alike. The label is the upper-cased first letter, or "#"
	 * for a name that starts with anything else. E.g. "3 Stars", "adam", "Alan", "Bob" give
	 * {"#", 0}, {"A", 1}, {"B", 3}. The cursor is left where it was.
	 */
	public static ArrayList buildSectionList(Cursor cursor, String columnName) {
		ArrayList sections = new ArrayList();
		int column = cursor.getColumnIndex(columnName);
		int savedPosition = cursor.getPosition();
		String last = null;
		for (cursor.moveToPosition(-1); cursor.moveToNext();) {
			char first = Character.toUpperCase(cursor.getString(column).charAt(0));
			String label = Character.isLetter(first) ? String.valueOf(first) : "#";
			if (!label.equals(last)) {
				sections.add(new Object[] { label, cursor.getPosition() });
				last = label;
			}
		}
		cursor.moveToPosition(savedPosition);
		return sections;
	}

	/** Shows the labels of the sections that buildSectionList made, evenly spaced. */
	public void setSections(ArrayList sections) {
		removeAllViews();
		for (Object section : sections) {
			TextView label = new TextView(getContext());
			label.setText((String) ((Object[]) section)[0]);
			label.setGravity(Gravity.CENTER);
			addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}

}
