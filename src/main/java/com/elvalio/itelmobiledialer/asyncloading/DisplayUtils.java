package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;

/**
 * Screen measures.
 */
public final class DisplayUtils {

	private DisplayUtils() {
	}

	/**
	 * Density-independent pixels to whole screen pixels: 150 dp at density 2 gives 300.
	 */
	public static int dpToPx(float dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
