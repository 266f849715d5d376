/*
 * Checks the dialer tab of the started app and a call placed from it. Each test first runs
 * Launcher.setUpHost, which stores the account "alice", and then Launcher.startRoot, which starts
 * every tab activity with the root as parent. The first test checks that the dialer becomes the
 * current tab, that SIP registers and that back finishes the root. The second dials a number and
 * checks the call screen's intent and the rate and duration shown.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ITelMobileDialerGUITest
{
    @Test
    public void startShowsTheDialerTabRegisteredAndBackLeaves() throws Exception
    {
        Launcher.setUpHost();
        RootActivity root = Launcher.startRoot();
        assertTrue(root.getCurrentActivity() instanceof ITelMobileDialerGUI);
        // startRoot sets the root as each tab's parent, so the dialer's parent is the root itself.
        assertSame(root, root.getCurrentActivity().getParent());
        assertTrue(SIPProvider.registered);
        // The name is the username that setUpHost wrote into the "MobileDialer" preferences.
        assertEquals("alice", ITelMobileDialerGUI.userName);
        // Back pressed on the dialer tab finishes the whole root, not just the tab.
        root.handleBackPressed();
        assertTrue(root.isFinishing());
    }

    @Test
    public void callingANumberOpensTheCallScreenAndShowsRateAndDuration() throws Exception
    {
        Launcher.setUpHost();
        ITelMobileDialerGUI dialer = (ITelMobileDialerGUI) Launcher.startRoot().getCurrentActivity();
        ((EditText) dialer.findViewById(R.id.number_input)).setText("+442079460000");
        dialer.findViewById(R.id.call_button).performClick();
        // Running the main looper delivers the work the click posted before the started intent and
        // the texts are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The call screen's intent is taken from the application's queue of started activities.
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallFrameGUIActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("outgoing", screen.getStringExtra("from_dialer"));
        assertEquals("+442079460000", screen.getStringExtra("number"));
        // International calls cost 0.10 a minute; the account's credit of 5.00 lasts 50 minutes.
        assertEquals("Rate: 0.10/min", dialer.rateText.getText().toString());
        assertEquals("Duration: 50:00", dialer.durationText.getText().toString());
    }
}
