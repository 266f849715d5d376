package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one More page cell and the screen its icon opens.
 */
final class MorePageViewHolder {

	TextView text;

	ImageView icon;

	Intent action;

}
