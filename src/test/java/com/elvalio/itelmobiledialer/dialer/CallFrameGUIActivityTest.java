/*
 * Drives the in-call screen both from the started app and on its own. Outgoing and incoming calls
 * go through the app's dialer and VoipService, with the main looper's clock advanced to play out
 * ringing, connecting and the timer; for status, DTMF, toggles, gain and the proximity sensor the
 * screen is built directly from an intent. Commands the screen sends to the dialer are recorded
 * from their local broadcast, status and duration updates reach it as the dialer's broadcasts, and
 * the call-log rows it leaves are read back from the database.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.media.PacketStatistics;
import com.elvalio.itelmobiledialer.stubs.VoipService;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallFrameGUIActivityTest
{
    private final Context app = RuntimeEnvironment.getApplication();
    /** The commands the screen sent to the dialer, as "key=value ". */
    private String commands = "";

    @Before
    public void setUp()
    {
        Launcher.setUpHost();
        // Zero received packets at the start, so the link quality's first reading is a network
        // error.
        PacketStatistics.resetReceivedCount();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Only the first extra of each command is kept, which the expected strings below
                // assume.
                String key = intent.getExtras().keySet().iterator().next();
                commands += key + "=" + intent.getStringExtra(key) + " ";
            }
        }, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
    }

    /** The call screen the dialer asked for, as the platform starts it. */
    private static CallFrameGUIActivity startedScreen()
    {
        // Robolectric only records the intent the app started; the screen is then built from that
        // intent here.
        return screen(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
    }

    private static ActivityController<CallFrameGUIActivity> screen(Intent intent)
    {
        // setup takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(CallFrameGUIActivity.class, intent).setup();
    }

    private static Intent call(String direction)
    {
        // The direction is "incoming" or "outgoing", as the tests below pass it.
        return new Intent().putExtra("from_dialer", direction).putExtra("number", "5550100");
    }

    private static void idle(int ms)
    {
        // Advances the main looper's clock, running every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity a, int id)
    {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id)
    {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void fromDialer(String key, String value)
    {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.elvalio.dialer.broadcastfromdialer").putExtra(key, value));
        // idle(0) runs the work the broadcast posted, so the screen has reacted before the next
        // line.
        idle(0);
    }

    /** The call log as type:seconds of each row, oldest first. */
    private String callLog()
    {
        return DatabaseUtils.stringForQuery(ContactManager.getInstance(app).getReadableDatabase(),
                "SELECT group_concat(type || ':' || duration) FROM calllog", null);
    }

    @Test
    public void outgoingCallConnectsCountsAndClosesOnHangUp() throws Exception
    {
        Launcher.startRoot().callNumber("5550100");
        idle(0);
        CallFrameGUIActivity screen = startedScreen();
        assertEquals("Calling…", text(screen, R.id.statustview));
        idle(1000);
        assertEquals("Ringing…", text(screen, R.id.statustview));
        // Connected comes 3 s after the call was placed, together with the end-call bar and the
        // quality bar.
        idle(2000);
        assertEquals("Connected", text(screen, R.id.statustview));
        assertTrue(shown(screen, R.id.endcall_button_space) && shown(screen, R.id.quality_bar));
        idle(6000);
        // The timer counts from the connection: six idle seconds show as 00:06.
        assertEquals("00:06", text(screen, R.id.timertview));
        assertEquals("Good connection", text(screen, R.id.link_quality));

        screen.findViewById(R.id.endcall_button).performClick();
        // The screen finishes within 300 ms of the end-call tap.
        idle(300);
        assertTrue(screen.isFinishing());
        // One outgoing row (type 0) of 6 s, and the audio mode is back to normal after the call.
        assertEquals("0:6", callLog());
        assertEquals(AudioManager.MODE_NORMAL, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getMode());
    }

    @Test
    public void withTheCreditUsedUpNoCallIsPlacedAndNoNegativeDurationShows() throws Exception
    {
        RootActivity root = Launcher.startRoot();
        ITelMobileDialerGUI dialer = (ITelMobileDialerGUI) root.getCurrentActivity();
        // A national call's started minute at 0.02 leaves 4.98 of the credit of 5.00; at 0.10/min an
        // international call is then cut off after 49:48, in a minute that would cost more than is left.
        root.callNumber("0201234567");
        // 33 s minus the 3 s of connecting logs the national call at 30 s.
        idle(33000);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("from_call", "reject"));
        root.callNumber("+442079460000");
        // 50 minutes of idling, but the call is cut at 49:48, logged as 49 × 60 + 48 = 2988 s.
        idle(3000000);
        root.callNumber("+442079460000");
        idle(0);
        // With no credit left the dialer shows a zero duration, not a negative one, for the
        // refused call.
        assertEquals("Duration: 00:00", dialer.durationText.getText().toString());
        CallFrameGUIActivity screen = startedScreen();
        idle(1000);
        assertEquals("Call ended", text(screen, R.id.statustview));
        idle(3000);
        assertTrue(screen.isFinishing());
        // National 30 s, international 2988 s and the refused call 0 s, all outgoing.
        assertEquals("0:30,0:2988,0:0", callLog());
    }

    @Test
    public void incomingCallsAreAnsweredOrDeclinedAndDuringACallAnsweredBusy() throws Exception
    {
        Launcher.startRoot();
        VoipService.receiveCall("5550111");
        CallFrameGUIActivity screen = startedScreen();
        assertEquals("Incoming call", text(screen, R.id.statustview));
        screen.findViewById(R.id.accept_button).performClick();
        idle(3000);
        assertTrue(shown(screen, R.id.endcall_button_space));
        // An answered call's timer runs from the accept tap with no connecting delay: 3 s gives
        // 00:03.
        assertEquals("00:03", text(screen, R.id.timertview));
        // A call arriving now gets no screen and leaves this one going.
        VoipService.receiveCall("5550199");
        idle(1000);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The first call's timer runs on: 00:04 after one more second.
        assertEquals("00:04", text(screen, R.id.timertview));
        screen.findViewById(R.id.endcall_button).performClick();
        idle(300);
        assertTrue(screen.isFinishing());

        VoipService.receiveCall("5550122");
        screen = startedScreen();
        // Declining closes the screen as ending a call does.
        screen.findViewById(R.id.decline_button).performClick();
        idle(300);
        assertTrue(screen.isFinishing());
        // Missed while busy, answered (incoming, 4 s), then declined (missed).
        assertEquals("2:0,1:4,2:0", callLog());
    }

    @Test
    public void statusSwitchesTheLayoutAndEveryFifthTickUpdatesTheLinkQuality()
    {
        // Built straight from an intent, so only the broadcasts sent below drive it.
        CallFrameGUIActivity screen = screen(call("incoming")).get();
        fromDialer("display_status", "Connected");
        assertTrue(shown(screen, R.id.endcall_button_space) && shown(screen, R.id.quality_bar));
        // Connected swaps the accept and decline buttons for the end-call bar and shows the
        // quality bar.
        assertFalse(shown(screen, R.id.accept_decline_button_space));

        // The first update comes with the 6th new duration, then with every 5th; a repeat counts not.
        for (int s = 1; s <= 5; s++)
        {
            fromDialer("display_duration", "00:0" + s);
        }
        // 00:05 again is a repeat, so after five new durations there is still no reading.
        fromDialer("display_duration", "00:05");
        assertEquals("", text(screen, R.id.link_quality));
        fromDialer("display_duration", "00:06");
        // The sixth new duration brings the first reading; with no packets received it is a
        // network error.
        assertEquals("Network error", text(screen, R.id.link_quality));
        // 250 packets are counted before the next reading.
        PacketStatistics.addReceivedCount(250);
        for (int s = 7; s <= 10; s++)
        {
            fromDialer("display_duration", "00:" + s);
        }
        assertEquals("Network error", text(screen, R.id.link_quality));
        fromDialer("display_duration", "00:11");
        // The durations sent for 7 to 10 are four new values and 00:11 the fifth, which brings a
        // good reading from the packets now counted.
        assertEquals("Good connection", text(screen, R.id.link_quality));

        fromDialer("display_status", "Call ended");
        // Call ended hides the quality bar, and the screen finishes within 200 ms.
        assertFalse(shown(screen, R.id.quality_bar));
        idle(200);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dtmfKeysSendShowAndPlayTheirDigitsAndThePadHandleSwapsItsIcon()
    {
        // Clears tones recorded by earlier tests.
        ShadowToneGenerator.reset();
        CallFrameGUIActivity screen = screen(call("outgoing")).get();
        for (int key : new int[] { R.id.cp_five, R.id.cp_star, R.id.cp_hash })
        {
            screen.findViewById(key).performClick();
        }
        idle(0);
        assertEquals("5*#", text(screen, R.id.enternumber));
        // Each key is sent to the dialer, added to the shown digits and played; the third tone is
        // the pound tone, for #.
        assertEquals("send_dtmf=5 send_dtmf=* send_dtmf=# ", commands);
        assertEquals(3, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(ToneGenerator.TONE_DTMF_P, ShadowToneGenerator.getPlayedTones().get(2).type());

        ImageView handle = (ImageView) screen.findViewById(R.id.handle);
        tap(screen, handle);
        // A tap on the handle opens the pad and shows the close icon; a second tap brings back the
        // open icon.
        assertEquals(R.drawable.ic_callframe_dtmfpad_close, shadowOf(handle.getDrawable()).getCreatedFromResId());
        tap(screen, handle);
        assertEquals(R.drawable.ic_callframe_dtmfpad_open, shadowOf(handle.getDrawable()).getCreatedFromResId());
    }

    private static void tap(Activity screen, View handle)
    {
        ViewGroup drawer = (ViewGroup) screen.findViewById(R.id.dialpad_drawer);
        // The centre of the handle in the drawer's coordinates; the touch goes through the drawer
        // so it treats it as a tap on its handle.
        float x = handle.getLeft() + handle.getWidth() / 2f, y = handle.getTop() + handle.getHeight() / 2f;
        drawer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second lets the drawer's open or close play out.
        idle(500);
    }

    @Test
    public void togglesSendTheirCommandsAndAreUndoneOnDestroy()
    {
        ActivityController<CallFrameGUIActivity> controller = screen(call("outgoing"));
        for (int toggle : new int[] { R.id.mute_button, R.id.speaker_button, R.id.bluetooth_button })
        {
            controller.get().findViewById(toggle).performClick();
        }
        // Destroying the screen undoes each toggle left on.
        controller.destroy();
        idle(0);
        // The stops come as speaker, mute, bluetooth, not in the order the toggles were pressed.
        assertEquals("from_call=start_mute from_call=start_speaker from_call=start_bluetooth "
                + "from_call=stop_speaker from_call=stop_mute from_call=stop_bluetooth ", commands);
    }

    @Test
    public void gainPanelMarksAndAppliesTheChosenLevelsScrollsAndNearProximityBlanksTheScreen()
    {
        VoipService.start(app);
        CallFrameGUIActivity screen = screen(call("outgoing")).get();
        screen.findViewById(R.id.sound_control_button).performClick();
        assertTrue(shown(screen, R.id.sound_control_panel));
        ((SeekBar) screen.findViewById(R.id.in_control)).setProgress(3);
        ((SeekBar) screen.findViewById(R.id.out_control)).setProgress(4);
        idle(0);
        assertEquals(Color.GREEN, ((TextView) screen.findViewById(R.id.in_control_4)).getCurrentTextColor());
        // Label 4 marks progress 3, so the labels count from 1; the others stay white.
        assertEquals(Color.WHITE, ((TextView) screen.findViewById(R.id.in_control_1)).getCurrentTextColor());
        assertEquals(4, VoipService.microphoneGain());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Out level 4 reaches the service's microphone gain, and in level 3 sets the voice-call
        // stream to its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        // The whole panel can be scrolled into view, Close at its end.
        View close = screen.findViewById(R.id.close_button);
        ((ScrollView) screen.findViewById(R.id.sound_control_panel).getParent().getParent()).fullScroll(View.FOCUS_DOWN);
        idle(0);
        Rect visible = new Rect();
        // Close must lie wholly inside its visible rect and have a height, so the panel scrolls
        // all the way to its end.
        assertTrue(close.getGlobalVisibleRect(visible) && visible.height() == close.getHeight() && close.getHeight() > 0);
        close.performClick();
        assertFalse(shown(screen, R.id.sound_control_panel));

        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY)).setValues(new float[] { 0 }).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        // A near reading of 0 hides the whole content view; a far reading of 5 shows it again.
        assertEquals(View.INVISIBLE, content.getVisibility());
        // The same event is sent again with only its value changed.
        event.values[0] = 5;
        shadowOf(sensors).sendSensorEventToListeners(event);
        assertEquals(View.VISIBLE, content.getVisibility());
    }
}
