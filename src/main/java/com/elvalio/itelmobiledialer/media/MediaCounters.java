package com.elvalio.itelmobiledialer.media;

/**
 * Media frames handled in the current call, written by the media engine; the call screen sets
 * it back to 0 for each call.
 */
public final class MediaCounters {

	public static volatile int count;

	private MediaCounters() {
	}
}
