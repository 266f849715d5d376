/*
 * Stand-in for the SIP/VoIP service and the phone's call and media engine, which cannot be had
 * here. It runs in the app's process: it takes the app's commands from the local broadcast
 * "com.elvalio.itelmobiledialer.dialerguiintent" (one extra, whose key is the command) and answers
 * as the app's receivers expect: the call screen, "com.elvalio.dialer.broadcastfromdialer",
 * SIPProvider.registered, rows written through ContactManager. The far end of a call answers an
 * outgoing call after it has rung; receiveCall is a call arriving from the network. Each command
 * is one case of onReceive.
 */
package com.elvalio.itelmobiledialer.stubs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.media.PacketStatistics;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.Locale;

public final class VoipService extends BroadcastReceiver implements Runnable
{
    private static VoipService running;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AudioManager audioManager;

    /** Credit of the account on the service, charged per started minute of an outgoing call. */
    private double credit = 5.0;

    // The call in progress: the far end's number (null without a call), its call-log type, the
    // seconds it may last, whether the far end rings and whether it is connected, and for how long.
    private String callNumber;
    private int callType, maxSeconds, seconds;
    private double rate;
    private boolean ringing, connected;

    private VoipService(Context context)
    {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Starts the service for the application of the given context, once, and registers with the
     * account kept in the "MobileDialer" preferences.
     */
    public static void start(Context context)
    {
        Context application = context.getApplicationContext();
        // One service per application; a new application (a new run) gets a new one.
        if (running == null || running.context != application)
        {
            if (running != null)
            {
                LocalBroadcastManager.getInstance(application).unregisterReceiver(running);
            }
            running = new VoipService(application);
            LocalBroadcastManager.getInstance(application).registerReceiver(running, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
        }
        running.register();
    }

    /** A call from the number arrives from the network. */
    public static void receiveCall(String number)
    {
        running.ring(number);
    }

    private void register()
    {
        SharedPreferences settings = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        String username = settings.getString("username", "");
        SIPProvider.registered = username.length() > 0 && settings.getString("password", "").length() > 0;
        ITelMobileDialerGUI.userName = SIPProvider.registered ? username : null;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String command = intent.getExtras().keySet().iterator().next();
        String value = intent.getStringExtra(command);
        switch (command)
        {
            case "startcall":
                call(value);
                break;
            case "from_call":
                fromCall(value);
                break;
            case "send_dtmf":
                Log.i("VoipService", "DTMF " + value + " sent to " + callNumber);
                break;
        }
    }

    /** Per-minute price of a call to the number: international (+ or 00) or national. */
    static double rate(String number)
    {
        return number.startsWith("+") || number.startsWith("00") ? 0.10 : 0.02;
    }

    private void call(String number)
    {
        callNumber = number;
        callType = 0;
        rate = rate(number);
        maxSeconds = (int) (credit / rate * 60);
        seconds = 0;
        connected = false;
        ringing = false;
        Intent answer = new Intent("com.elvalio.dialer.broadcastfromdialer");
        answer.putExtra("display_rate", new String[] { String.format(Locale.US, "%.2f/min", rate), clock(maxSeconds) });
        send(answer);
        showCallScreen("outgoing");
        handler.postDelayed(this, 1000);
    }

    private void ring(String number)
    {
        callNumber = number;
        callType = 2;
        rate = 0;
        maxSeconds = Integer.MAX_VALUE;
        seconds = 0;
        connected = false;
        showCallScreen("incoming");
    }

    private void showCallScreen(String direction)
    {
        Intent screen = new Intent(context, CallFrameGUIActivity.class);
        screen.putExtra("from_dialer", direction);
        screen.putExtra("number", callNumber);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(screen);
    }

    /** The call's clock: an outgoing call rings, then the far end answers; connected, it counts. */
    @Override
    public void run()
    {
        if (connected)
        {
            seconds++;
            // One voice packet every 20 ms arrives from the far end.
            PacketStatistics.addReceivedCount(50);
            Intent tick = new Intent("com.elvalio.dialer.broadcastfromdialer");
            tick.putExtra("display_duration", clock(seconds));
            send(tick);
            if (seconds >= maxSeconds)
            {
                end();
                return;
            }
            handler.postDelayed(this, 1000);
        }
        else if (!ringing)
        {
            ringing = true;
            status(R.string.call_progressing);
            handler.postDelayed(this, 2000);
        }
        else
        {
            connect();
        }
    }

    private void connect()
    {
        connected = true;
        status(R.string.connected);
        handler.postDelayed(this, 1000);
    }

    /** Ends the call: the screen is told, the credit charged and the call logged. */
    private void end()
    {
        handler.removeCallbacks(this);
        status(R.string.call_end);
        credit -= rate * ((seconds + 59) / 60);
        ContactManager.getInstance(context).addCallLog(callNumber, connected ? seconds : 0, callType, System.currentTimeMillis());
        callNumber = null;
        connected = false;
    }

    private void fromCall(String action)
    {
        switch (action)
        {
            case "accept":
                if (callNumber != null && !connected)
                {
                    callType = 1;
                    connect();
                }
                break;
            case "reject":
                if (callNumber != null)
                {
                    end();
                }
                break;
            case "start_mute":
            case "stop_mute":
                audioManager.setMicrophoneMute(action.startsWith("start"));
                break;
            case "start_speaker":
            case "stop_speaker":
                audioManager.setSpeakerphoneOn(action.startsWith("start"));
                break;
            case "start_bluetooth":
                audioManager.setBluetoothScoOn(true);
                audioManager.startBluetoothSco();
                break;
            case "stop_bluetooth":
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
                break;
            case "start_sound":
            case "stop_sound":
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, action.startsWith("start") ? AudioManager.ADJUST_UNMUTE : AudioManager.ADJUST_MUTE, 0);
                break;
        }
    }

    private void status(int text)
    {
        Intent status = new Intent("com.elvalio.dialer.broadcastfromdialer");
        status.putExtra("display_status", context.getString(text));
        send(status);
    }

    private void send(Intent intent)
    {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** mm:ss, as the call screen shows a duration. */
    private static String clock(int seconds)
    {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
