/*
 * Holds the name, presence, status and picture views of a member row, plus its call,
 * add-to-contacts and remove buttons.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one group member row
 */
final class MemberViewHolder {
	TextView nameText;
	ImageView presenceImage;
	TextView statusText;
	ImageView contactImage;
	ImageButton callButton;
	ImageButton addToContactButton;
	ImageButton removeButton;
}
