package com.elvalio.itelmobiledialer.calllog;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one call-log row and the id of the entry it shows; kept as the row's tag.
 */
final class CallLogViewHolder {

	/** The select box, shown in edit mode. */
	CheckBox selectBox;

	/** The item layout that is tapped and long-pressed. */
	LinearLayout logItem;

	/** Whether the row starts a new day. */
	boolean showHeader;

	/** The date header text. */
	TextView dateHeader;

	/** The name view. */
	TextView nameView;

	/** The call type icon. */
	ImageView typeIcon;

	/** The number view. */
	TextView numberView;

	/** The time view. */
	TextView timeView;

	/** The photo view. */
	ImageView photoView;

	/** The header layout. */
	LinearLayout headerLayout;

	/** The duration view. */
	TextView durationView;

	/** The _id of the entry shown. */
	long itemId;
}
