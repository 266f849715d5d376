/*
 * Stand-in for the SIP/VoIP service and the phone's call and media engine, which cannot be had
 * here. It runs in the app's process: it takes the app's commands from the local broadcast
 * "com.elvalio.itelmobiledialer.dialerguiintent" (one extra, whose key is the command) and answers
 * as the app's receivers expect: the call screen, "com.elvalio.dialer.broadcastfromdialer",
 * SIPProvider.registered, rows written through ContactManager. The far end of a call answers an
 * outgoing call after it has rung; receiveCall is a call arriving from the network, answered busy
 * during a call. Without credit no call is placed. Each command is one case of onReceive; the call
 * screen's gains are applied to the voice-call volume and the microphone. Messages, files and
 * groups are kept through ContactManager; a message or file is delivered when the far end can take
 * it (a number, a group this user is still in, a readable file); receiveMessage is a message
 * arriving from the network. The user's presence, kept in the MobileDialer preferences, is
 * published on registering and on changestatus; receivePresence is a contact's presence arriving
 * from the network. It also stands for the sign-in service, which sends a new user's PIN by SMS
 * and checks the PIN the app read, and for the rate server; receiveVideo is the far end of the
 * call turning its video on, whose screen hands it the encoded frames of the user's camera to send
 * (counted in MediaCounters).
 */
package com.elvalio.itelmobiledialer.stubs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.ims.StatusChangeFragment;
import com.elvalio.itelmobiledialer.media.MediaCounters;
import com.elvalio.itelmobiledialer.media.PacketStatistics;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.video.VideoCallFrameActivity;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.io.File;
import java.util.Locale;
import java.util.Random;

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

    /** Groups created so far, which makes each group id unique. */
    private int groups;

    /** The user's published presence and note. */
    private String presence, presenceNote;

    /** The PIN sent to the user who signs up, until it is verified. */
    private String signupPin;

    /** The engine's microphone gain, the level 1 to 5 the call screen chose. */
    private int microphoneGain = 1;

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

    /** The microphone gain the engine applies. */
    public static int microphoneGain()
    {
        return running.microphoneGain;
    }

    private void register()
    {
        SharedPreferences settings = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        String username = settings.getString("username", "");
        SIPProvider.registered = username.length() > 0 && settings.getString("password", "").length() > 0;
        ITelMobileDialerGUI.userName = SIPProvider.registered ? username : null;
        StatusChangeFragment.presenceStatus = settings.getString("presence_status", "");
        StatusChangeFragment.presenceNote = settings.getString("presence_note", "");
        if (SIPProvider.registered)
        {
            publishPresence();
        }
    }

    /**
     * Publishes the presence ("available", "busy", "away" or "closed") and note the user set to
     * the user's contacts; the app's screens are told.
     */
    private void publishPresence()
    {
        SharedPreferences settings = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        presence = settings.getString("presence_status", "");
        presenceNote = settings.getString("presence_note", "");
        Log.i("VoipService", "Presence of " + ITelMobileDialerGUI.userName + ": " + presence + " " + presenceNote);
        presenceNews();
    }

    /** A contact's presence (1 online, 2 busy, 3 away, 4 offline) arrives from the network. */
    public static void receivePresence(String number, int state, String note)
    {
        ContactManager.getInstance(running.context).setPresence(number, state, note);
        running.presenceNews();
    }

    /** Tells the app's screens that a presence changed. */
    private void presenceNews()
    {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("changestatus", true);
        send(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String command = intent.getExtras().keySet().iterator().next();
        Object extra = intent.getExtras().get(command);
        String value = extra instanceof String ? (String) extra : null;
        String[] args = extra instanceof String[] ? (String[]) extra : null;
        switch (command)
        {
            case "startcall":
                call(value);
                break;
            case "from_call":
                fromCall(value);
                break;
            case "signup":
                signUp(value);
                break;
            case "requesttype":
                if (value.equals("pinverification"))
                {
                    verifyPin();
                }
                break;
            case "getrate":
                Intent rateInfo = new Intent("com.elvalio.dialer.broadcastfromdialer");
                rateInfo.putExtra("rate_info", String.format(Locale.US, "%s: %.2f/min, %s with your credit", value, rate(value), clock((int) (credit / rate(value) * 60))));
                send(rateInfo);
                break;
            case "in_gain":
                microphoneGain = Integer.parseInt(value);
                break;
            case "out_gain":
                // The earpiece gain sets the call's volume, level 5 its maximum.
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, Integer.parseInt(value) * audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) / 5, 0);
                break;
            case "video_frame":
                // An encoded frame of the user's camera, sent to the far end of the call.
                if (callNumber != null)
                {
                    MediaCounters.count++;
                }
                break;
            case "send_dtmf":
                Log.i("VoipService", "DTMF " + value + " sent to " + callNumber);
                break;
            case "startsms":
                composeSms(value);
                break;
            case "startims":
                openChat(value);
                break;
            case "outgoingmessage":
                sendMessage(args[0], null, args[1]);
                break;
            case "outgoinggroupmessage":
                sendMessage(null, args[0], args[1]);
                break;
            case "outgoingfile":
                sendMessage(args[0], null, "[file]:" + args[1]);
                break;
            case "outgoinggroupfile":
                sendMessage(null, args[0], "[file]:" + args[1]);
                break;
            case "creategroup":
                createGroup(TextUtils.split(args[0], ";"), args[1]);
                break;
            case "changegroupname":
                ContactManager.getInstance(context).setGroupName(args[0], args[1]);
                groupNews("groupupdated", args[0]);
                break;
            case "addgroupmember":
                ContactManager.getInstance(context).addGroupMembers(args[0], TextUtils.split(args[1], ";"));
                groupNews("groupupdated", args[0]);
                break;
            case "removegroupmember":
                ContactManager.getInstance(context).removeGroupMembers(args[0], TextUtils.split(args[1], ";"));
                groupNews("groupupdated", args[0]);
                break;
            case "changestatus":
                publishPresence();
                break;
            case "leavegroup":
                ContactManager.getInstance(context).setGroupStatus(value, 0);
                groupNews("groupupdated", value);
                break;
        }
    }

    /** A message from the number arrives from the network, in the group when groupId is set. */
    public static void receiveMessage(String number, String groupId, String text)
    {
        ContactManager.getInstance(running.context).addMessage(number, text, 1, System.currentTimeMillis(), groupId, 200);
    }

    /** Opens the chat with the number. */
    private void openChat(String number)
    {
        Intent chat = new Intent(context, SendMessageActivity.class);
        chat.putExtra("number", number);
        chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chat);
    }

    /**
     * Stores a message sent to the number, or to the group when groupId is set, as sending; a
     * second later it is delivered (200) when the far end can take it, else failed (404).
     */
    private void sendMessage(String number, String groupId, String content)
    {
        final ContactManager contacts = ContactManager.getInstance(context);
        final long id = contacts.addMessage(groupId == null ? number : ITelMobileDialerGUI.userName, content, 0, System.currentTimeMillis(), groupId, 0);
        boolean reachable = groupId == null ? number != null && number.length() > 0 : contacts.getGroupStatus(groupId) == 1;
        boolean readable = !content.startsWith("[file]:") || new File(content.substring("[file]:".length())).canRead();
        final int status = reachable && readable ? 200 : 404;
        handler.postDelayed(() -> contacts.setDeliveryStatus(id, status), 1000);
    }

    /** Creates a group of the members with this user as its manager, and tells the chat its id. */
    private void createGroup(String[] members, String name)
    {
        String groupId = "g" + System.currentTimeMillis() + "-" + (++groups);
        ContactManager.getInstance(context).addGroup(groupId, name, members);
        groupNews("groupcreated", groupId);
    }

    /** Tells the open chat that a group was created or changed. */
    private void groupNews(String news, String groupId)
    {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra(news, groupId);
        send(intent);
    }

    /** Per-minute price of a call to the number: national (a single leading 0) or international. */
    static double rate(String number)
    {
        return number.startsWith("0") && !number.startsWith("00") ? 0.02 : 0.10;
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
        // During a call the network answers the caller busy: the new call is logged as missed.
        if (callNumber != null)
        {
            ContactManager.getInstance(context).addCallLog(number, 0, 2, System.currentTimeMillis());
            return;
        }
        callNumber = number;
        callType = 2;
        rate = 0;
        maxSeconds = Integer.MAX_VALUE;
        seconds = 0;
        connected = false;
        showCallScreen("incoming");
    }

    /** The far end of the call turns its video on: the call goes on on the video screen. */
    public static void receiveVideo()
    {
        Intent screen = new Intent(running.context, VideoCallFrameActivity.class);
        screen.putExtra("number", running.callNumber);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        running.context.startActivity(screen);
    }

    /**
     * The sign-in service sends a new PIN to the number: it acknowledges the request and the
     * PIN comes by SMS from the service's sender.
     */
    private void signUp(String number)
    {
        signupPin = String.format(Locale.US, "%04d", new Random().nextInt(10000));
        Intent ack = new Intent("com.elvalio.itelmobiledialer.signupintent");
        ack.putExtra("requesttype", "sms_ack");
        send(ack);
        Log.i("VoipService", "PIN SMS sent to " + number);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] { smsPdu(context.getString(R.string.signup_sms_token), signupPin) });
        sms.putExtra("format", SmsMessage.FORMAT_3GPP);
        context.sendBroadcast(sms);
    }

    /** An SMS as the phone receives it (GSM SMS-DELIVER, no service centre address). */
    public static byte[] smsPdu(String sender, String text)
    {
        byte[] message = com.android.internal.telephony.gsm.SmsMessage.getDeliverPdu(null, sender, text, System.currentTimeMillis()).encodedMessage;
        byte[] pdu = new byte[message.length + 1];
        System.arraycopy(message, 0, pdu, 1, message.length);
        return pdu;
    }

    /** The PIN the app read from the SMS: the right one completes the sign-up, others get no answer. */
    private void verifyPin()
    {
        String pin = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getString("TEMP_PIN", null);
        if (signupPin != null && signupPin.equals(pin))
        {
            signupPin = null;
            Intent success = new Intent("com.elvalio.itelmobiledialer.signupintent");
            success.putExtra("requesttype", "success");
            send(success);
        }
    }

    private void showCallScreen(String direction)
    {
        Intent screen = new Intent(context, CallFrameGUIActivity.class);
        screen.putExtra("from_dialer", direction);
        screen.putExtra("number", callNumber);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(screen);
    }

    /** The phone's SMS composer, addressed to the number. */
    private void composeSms(String number)
    {
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        sms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(sms);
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
        else if (maxSeconds == 0)
        {
            // No credit left: the call is not placed.
            end();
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

    /** Ends the call: the screen is told, the credit charged (at most all of it) and the call logged. */
    private void end()
    {
        handler.removeCallbacks(this);
        status(R.string.call_end);
        credit -= Math.min(credit, rate * ((seconds + 59) / 60));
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
