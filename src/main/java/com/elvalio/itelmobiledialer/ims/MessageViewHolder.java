/*
 * MessageAdapter.newView fills this holder once per inflated row and keeps it as the row's tag, so
 * bindView reuses the views without looking them up again.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one message row
 */
final class MessageViewHolder {
	LinearLayout rowLayout;
	LinearLayout bubbleLayout;
	TextView senderText;
	ImageView thumbnailImage;
	TextView messageText;
	TextView timeText;
	TextView statusText;
}
