/*
 * A plain holder with package-private fields; ContactRowClickListener toggles its selectCheck box
 * when the row is tapped.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one people selection row
 */
final class ContactViewHolder {
	TextView nameText;
	ImageView presenceIcon;
	TextView statusText;
	TextView unreadCountText;
	ImageView contactImage;
	CheckBox selectCheck;
}
