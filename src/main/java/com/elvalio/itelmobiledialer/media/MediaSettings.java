package com.elvalio.itelmobiledialer.media;

/**
 * The audio mode of the current call: 0 (AudioManager.MODE_NORMAL) until the call connects,
 * then the mode AudioController switched the phone to.
 */
public final class MediaSettings {

	public static volatile int mode;

	private MediaSettings() {
	}
}
