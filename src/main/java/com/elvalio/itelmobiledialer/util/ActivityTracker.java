package com.elvalio.itelmobiledialer.util;

/**
 * Tracks whether one of the app's screens is in front. A resumed screen sets it and the user
 * leaving the app (Home and the like) clears it; the last event wins.
 */
public final class ActivityTracker {

	private static volatile boolean inForeground;

	private ActivityTracker() {
	}

	/**
	 * Called from a screen's onResume.
	 */
	public static void activityResumed() {
		inForeground = true;
	}

	/**
	 * Called from a screen's onUserLeaveHint.
	 */
	public static void userLeftActivity() {
		inForeground = false;
	}
}
