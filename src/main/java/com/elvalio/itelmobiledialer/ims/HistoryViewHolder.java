package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one conversation row of HistoryCursorAdapter, and the row's keys
 */
final class HistoryViewHolder {
	TextView headerText;
	CheckBox selectCheck;
	TextView nameText;
	ImageView typeIcon;
	TextView numberText;
	TextView timeText;
	ImageView contactImage;
	TextView statusText;
	TextView unreadCountText;
	LinearLayout contentLayout;
	LinearLayout headerLayout;
	String number;
	String groupId;
}
