package com.elvalio.itelmobiledialer.util;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the local tone of a dial pad key. Keys are ToneGenerator's DTMF tones: 0 to 9 the
 * digits, 10 the star and 11 the pound key.
 */
public class DtmfTonePlayer {

	private static final int TONE_LENGTH_MS = 150;

	private static final int TONE_VOLUME = 80;

	private ToneGenerator toneGenerator;

	/**
	 * Plays the key's tone. Nothing is played when the device gives no tone generator.
	 */
	public void play(int key) {
		if (toneGenerator == null) {
			try {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, TONE_VOLUME);
			} catch (RuntimeException e) {
				return;
			}
		}
		toneGenerator.startTone(key, TONE_LENGTH_MS);
	}
}
