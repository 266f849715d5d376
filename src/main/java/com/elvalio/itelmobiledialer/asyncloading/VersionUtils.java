package com.elvalio.itelmobiledialer.asyncloading;

import android.os.Build;

/**
 * What the running Android version offers.
 */
public final class VersionUtils {

	private VersionUtils() {
	}

	/**
	 * Whether the shared public folders (Pictures and the like) exist, from Android 2.2 on.
	 */
	public static boolean supportsPublicDirectories() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}
}
