package com.elvalio.itelmobiledialer.util;

/**
 * One emoticon of the emoticon pad: the code typed into a message and the icon shown for it.
 */
public final class Emoticon {

	/** The code inserted into a message and replaced by the icon when shown, e.g. ":)". */
	public final String text;

	/** The label under the icon in the pad: the code, so the user learns to type it. */
	public final String shortcut;

	/** Drawable of the icon. */
	public final int iconResId;

	Emoticon(String text, int iconResId) {
		this.text = text;
		this.shortcut = text;
		this.iconResId = iconResId;
	}
}
