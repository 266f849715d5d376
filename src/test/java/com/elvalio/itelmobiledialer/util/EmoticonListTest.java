/*
 * Tests EmoticonList.getSmiledText, which keeps the text and places an ImageSpan over each
 * emoticon code it finds.
 */
package com.elvalio.itelmobiledialer.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ImageSpan;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class EmoticonListTest {

	/**
	 * Start of each icon, with its end and drawable.
	 */
	private static String icons(String text) {
		Spanned smiled = (Spanned) EmoticonList.getSmiledText(RuntimeEnvironment.getApplication(), text);
		assertEquals(text, smiled.toString());
		TreeMap found = new TreeMap();
		for (ImageSpan span : smiled.getSpans(0, smiled.length(), ImageSpan.class)) {
			found.put(smiled.getSpanStart(span),
					smiled.getSpanEnd(span) + "=" + shadowOf(span.getDrawable()).getCreatedFromResId());
		}
		return found.toString();
	}

	@Test
	public void codesAreShownAsTheirIcons() {
		// In "hi :) ok;):D:", the codes at 3-5, 8-10 and 10-12 become icons, and the trailing lone
		// ":" stays text. Adjacent codes are matched separately.
		assertEquals("{3=5=" + R.drawable.emo_smile + ", 8=10=" + R.drawable.emo_wink + ", 10=12="
				+ R.drawable.emo_laugh + "}", icons("hi :) ok;):D:"));
		// Each listed emoticon, placed after one leading letter, must span from 1 to 1 plus its
		// code length with its own icon.
		for (Object each : EmoticonList.emoticons) {
			Emoticon emoticon = (Emoticon) each;
			assertEquals("{1=" + (1 + emoticon.text.length()) + "=" + emoticon.iconResId + "}", icons("a" + emoticon.text));
		}
		assertEquals("", EmoticonList.getSmiledText(RuntimeEnvironment.getApplication(), null).toString());
	}
}
