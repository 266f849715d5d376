package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one conversation row of HistoryAdapter, and the row's group id
 */
final class HistoryViewHolder2 {
	TextView headerText;
	CheckBox selectBox;
	TextView nameText;
	ImageView typeImage;
	TextView numberText;
	TextView timeText;
	ImageView contactImage;
	TextView messageText;
	TextView notificationText;
	LinearLayout contentLayout;
	LinearLayout headerLayout;
	String groupId;
}
