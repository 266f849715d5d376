package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.stubs.VoipService;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest
{
    /** The app started without an account: the root screen hands over to sign-up. */
    private static SignupActivity startAsNewUser()
    {
        Launcher.setUpHost();
        RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(Robolectric.buildActivity(RootActivity.class).setup().get().isFinishing());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
    }

    private static void sms(Context context, String sender, String text)
    {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] { VoipService.smsPdu(sender, text) });
        context.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewUserSignsUpWithThePinSentBySmsAndIsRegistered() throws Exception
    {
        SignupActivity signup = startAsNewUser();
        ((EditText) signup.findViewById(R.id.signup_number)).setText("5550123");
        signup.findViewById(R.id.signup_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(signup.isFinishing());
        assertEquals("5550123", signup.preferences.getString("username", null));
        assertTrue(signup.preferences.getString("password", "").matches("\\d{4}"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
        Launcher.startRoot();
        assertTrue(SIPProvider.registered);
    }

    @Test
    public void onlyTheSignupSendersSmsIsThePinAndAWrongOneShowsTheRetryAfterFourChecks() throws Exception
    {
        SignupActivity signup = startAsNewUser();
        final List<String> requests = new ArrayList<>();
        LocalBroadcastManager.getInstance(signup).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                requests.add(intent.getStringExtra("requesttype"));
            }
        }, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));

        sms(signup, "5559999", "1234");
        assertNull(signup.preferences.getString("TEMP_PIN", null));
        sms(signup, signup.getString(R.string.signup_sms_token), "1234");
        assertEquals("1234", signup.preferences.getString("TEMP_PIN", null));

        // Checks at 0, 2, 4 and 6 s; no answer, so at 8 s the retry.
        Button button = (Button) signup.findViewById(R.id.signup_button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertEquals(4, requests.size());
        assertEquals("pinverification", requests.get(3));
        assertEquals(signup.getString(R.string.signup), button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(signup.getString(R.string.retry), button.getText().toString());
        assertEquals(signup.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());
        assertFalse(signup.isFinishing());
    }
}
