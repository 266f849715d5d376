package com.elvalio.itelmobiledialer.ims;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one emoticon cell
 */
final class EmoticonViewHolder {
	TextView shortcutText;
	ImageView iconImage;
}
