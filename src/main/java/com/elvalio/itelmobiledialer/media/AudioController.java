package com.elvalio.itelmobiledialer.media;

import android.app.ActivityThread;
import android.content.Context;
import android.media.AudioManager;

/**
 * Switches the phone's audio for a VoIP call.
 */
public final class AudioController {

	private AudioController() {
	}

	/**
	 * Puts the audio in communication mode once the call is connected, so voice goes through
	 * the earpiece (or the speaker the user picks) with echo cancelling. Repeated calls change
	 * nothing.
	 */
	public static void onCallConnected() {
		setMode(AudioManager.MODE_IN_COMMUNICATION);
	}

	/** Puts the audio back in its normal mode once the call has ended. */
	public static void onCallEnded() {
		setMode(AudioManager.MODE_NORMAL);
	}

	private static void setMode(int mode) {
		AudioManager audioManager = (AudioManager) ActivityThread.currentApplication().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(mode);
		MediaSettings.mode = mode;
	}
}
