/*
 * Checks that a connected call moves both the system AudioManager and MediaSettings.mode into
 * MODE_IN_COMMUNICATION, and that a second onCallConnected leaves them there.
 */
package com.elvalio.itelmobiledialer.media;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioControllerTest {

	@Test
	public void connectedCallSwitchesAudioToCommunication() {
		AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// MediaSettings.mode is static, so it is reset first, or a value left by another test
		// could pass the final check alone.
		MediaSettings.mode = AudioManager.MODE_NORMAL;

		AudioController.onCallConnected();
		AudioController.onCallConnected();

		assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
		assertEquals(AudioManager.MODE_IN_COMMUNICATION, MediaSettings.mode);
	}
}
