package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.ArrayList;

/**
 * The emoticons the app knows, in pad order, and the rendering of their codes as icons.
 */
public final class EmoticonList {

	/**
	 * Emoticon objects in pad order: a position in the pad is an index here.
	 */
	public static final ArrayList emoticons = new ArrayList();

	static {
		emoticons.add(new Emoticon(":)", R.drawable.emo_smile));
		emoticons.add(new Emoticon(":(", R.drawable.emo_sad));
		emoticons.add(new Emoticon(";)", R.drawable.emo_wink));
		emoticons.add(new Emoticon(":D", R.drawable.emo_laugh));
		emoticons.add(new Emoticon(":P", R.drawable.emo_tongue));
	}

	private EmoticonList() {
	}

	/**
	 * Returns the text with every emoticon code shown as its icon. Null gives an empty text.
	 */
	public static CharSequence getSmiledText(Context context, String text) {
		if (text == null) {
			return "";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		for (int i = 0; i < text.length(); i++) {
			for (int e = 0; e < emoticons.size(); e++) {
				Emoticon emoticon = (Emoticon) emoticons.get(e);
				if (text.startsWith(emoticon.text, i)) {
					builder.setSpan(new ImageSpan(context, emoticon.iconResId), i, i + emoticon.text.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					i += emoticon.text.length() - 1;
					break;
				}
			}
		}
		return builder;
	}
}
