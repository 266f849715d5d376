/*
 * Checks the registration icon and the rate lookup. The rate screen, opened once the root has
 * started and registered, shows the active icon and gives the rate of a dialled number and the
 * minutes the credit buys. The about screen shows inactive or active according to
 * SIPProvider.registered and reads the flag again when it resumes.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.*;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RateAboutActivityTest {

	/**
	 * Idles the main looper, then returns the resource id that the registration_status background
	 * was created from, so that tests can compare it with drawable ids.
	 */
	private static int statusIcon(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity.findViewById(R.id.registration_status).getBackground()).getCreatedFromResId();
	}

	@Test
	public void theDialerTellsTheRateOfTheNumberEntered() throws Exception {
		Launcher.setUpHost();
		// Starting the root registers with SIP, and the rate screen's active icon depends on that.
		Launcher.startRoot();
		RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
		assertEquals(R.drawable.active, statusIcon(rate));
		((EditText) rate.findViewById(R.id.rate_number)).setText("0044207946");
		rate.findViewById(R.id.rate_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The rate and the duration match what the dialer shows for a +44 number: 0.10 a minute
		// and 50:00 of credit.
		assertEquals("0044207946: 0.10/min, 50:00 with your credit", ((TextView) rate.findViewById(R.id.info)).getText().toString());
	}

	@Test
	public void theAboutIconShowsTheRegistrationEachTimeTheScreenShows() {
		// The flag is a plain static field, so the test sets it directly before it builds the
		// screen.
		SIPProvider.registered = false;
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		assertEquals(R.drawable.inactive, statusIcon(about.get()));
		SIPProvider.registered = true;
		// Pausing and resuming runs onResume again, and the icon has to follow the changed flag.
		about.pause().resume();
		assertEquals(R.drawable.active, statusIcon(about.get()));
	}
}
