package com.elvalio.itelmobiledialer.phonebook;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one contact row, kept as the row's tag.
 */
final class ViewHolder
{
	TextView nameText;
	ImageView callFreeIcon;
	ImageView contactImage;
	ImageView presenceIcon;
	TextView header;
}
