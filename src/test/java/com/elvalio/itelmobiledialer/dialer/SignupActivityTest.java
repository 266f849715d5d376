/*
 * Covers sign-up for a user with no stored account. startAsNewUser clears the credentials that
 * setUpHost stores, so the root finishes and starts sign-up; the sign-up screen is then built from
 * the intent the root started. sms broadcasts an incoming SMS with PIN 1234 from a given sender.
 * The first test signs up and then registers through a new root. The second checks which sender's
 * SMS is accepted and the timed PIN checks that end in a retry.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.*;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.stubs.VoipService;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

	/** The app started without an account hands over to sign-up. */
	private static SignupActivity startAsNewUser() {
		Launcher.setUpHost();
		// Clearing the preferences removes the username and password that setUpHost wrote, and
		// that is what makes the root hand over to sign-up.
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().clear().commit();
		assertTrue(Robolectric.buildActivity(RootActivity.class).setup().get().isFinishing());
		// The intent that the root started is reused, so sign-up receives whatever extras the root
		// gave it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
	}

	private static void sms(Context context, String sender) {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// "pdus" is the extra that SMS_RECEIVED broadcasts carry; VoipService.smsPdu builds one
		// PDU from the sender and the body.
		sms.putExtra("pdus", new Object[] { VoipService.smsPdu(sender, "1234") });
		context.sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aNewUserSignsUpWithThePinSentBySms() throws Exception {
		SignupActivity signup = startAsNewUser();
		((EditText) signup.findViewById(R.id.signup_number)).setText("5550123");
		signup.findViewById(R.id.signup_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(signup.isFinishing());
		// The number entered becomes the username, and a four-digit PIN becomes the password.
		assertEquals("5550123", signup.preferences.getString("username", null));
		assertTrue(signup.preferences.getString("password", "").matches("\\d{4}"));
		assertEquals(RootActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// A new root started with the saved account registers, which completes sign-up.
		Launcher.startRoot();
		assertTrue(SIPProvider.registered);
	}

	@Test
	public void onlyTheSignupSendersSmsCountsAndAWrongPinGetsTheRetryAfterFourChecks() {
		SignupActivity signup = startAsNewUser();
		final ArrayList<String> checks = new ArrayList<>();
		// Records the requesttype of each local broadcast on the dialer GUI action, so the PIN
		// checks can be counted.
		LocalBroadcastManager.getInstance(signup).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				checks.add(intent.getStringExtra("requesttype"));
			}
		}, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		sms(signup, "5559999");
		// An SMS from any other sender leaves TEMP_PIN unset.
		assertNull(signup.preferences.getString("TEMP_PIN", null));
		// The sender named by signup_sms_token is the one accepted, and its PIN is stored as
		// TEMP_PIN.
		sms(signup, signup.getString(R.string.signup_sms_token));
		assertEquals("1234", signup.preferences.getString("TEMP_PIN", null));

		// Checks at 0, 2, 4 and 6 s; none is answered, so at 8 s the retry.
		Button button = (Button) signup.findViewById(R.id.signup_button);
		// At 7900 ms the check at 6 s has run but the 8 s retry has not, so there are four checks
		// and the button still reads "Sign up".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
		assertEquals("[pinverification, pinverification, pinverification, pinverification]", checks.toString());
		assertEquals("Sign up", button.getText().toString());
		// The last 100 ms reaches 8 s, the point where no check has been answered and the retry
		// starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("Retry", button.getText().toString());
		assertEquals("Wrong or missing PIN", ShadowToast.getTextOfLatestToast());
		// The button is enabled again so the user can retry.
		assertTrue(button.isEnabled());
	}
}
