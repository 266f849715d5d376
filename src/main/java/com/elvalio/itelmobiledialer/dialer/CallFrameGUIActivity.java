/*
 * Runs the in-call screen for one call. It shows the caller, offers accept, reject and end, sends
 * keypad tones, toggles mute, speaker, Bluetooth and sound, and reports link quality. No user
 * action touches the call directly: each becomes a local broadcast with a from_call or send_dtmf
 * extra that the dialer side acts on. A CallFrameReceiver, registered in onCreate, takes in the
 * dialer's own broadcasts. onCreate resets shared static audio state, picks the incoming or
 * outgoing layout from the launching intent, and takes a wake lock and the proximity sensor.
 * onDestroy undoes these and sends a stop action for each speaker, mute or Bluetooth toggle still
 * checked.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer;
import com.elvalio.itelmobiledialer.media.AudioController;
import com.elvalio.itelmobiledialer.media.MediaCounters;
import com.elvalio.itelmobiledialer.media.MediaSettings;
import com.elvalio.itelmobiledialer.media.PacketStatistics;
import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.DtmfTonePlayer;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

public class CallFrameGUIActivity extends Activity implements SensorEventListener
{
    private LinearLayout endCallButtonSpace, acceptDeclineButtonSpace;
    /**
     * Static and volatile, so it is shared by all instances and visible across threads. onCreate
     * clears it, so every new call screen starts with it false until setSpeaker runs.
     */
    public static volatile boolean speakerOn;
    private ImageView soundControlIcon;

    private ViewGroup soundControlPanel;
    private MultiDirectionSlidingDrawer dialpadDrawer;
    ImageView handleImage;
    private ImageView contactImage;
    private TextView nameText, numberText, enterNumberText;
    TextView statusText, timerText;

    LinearLayout qualityBar;
    TextView linkQualityText;
    ImageView linkQualityImage;

    private int callStateCode = 1;
    private final boolean unusedFlag = false;
    private SeekBar inControlBar, outControlBar;
    /**
     * Holds the stream the volume keys controlled before this screen changed it. It is captured in
     * onCreate before any setVolumeControlStream call, and onDestroy restores it.
     */
    private int savedVolumeStream;

    private ToggleButton muteButton;
    ToggleButton bluetoothButton;
    private ToggleButton speakerButton, soundButton;
    private LinearLayout muteButtonBack, bluetoothButtonBack, speakerButtonBack, soundButtonBack;

    DtmfTonePlayer dtmfTonePlayer;
    private Handler handler;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    /**
     * A screen-dim lock that also wakes the device. It stays null if creating it throws in
     * onCreate. It is acquired at the end of onCreate and released in onDestroy only while still
     * held.
     */
    PowerManager.WakeLock wakeLock;

    BluetoothHeadset bluetoothHeadset;
    BluetoothAdapter bluetoothAdapter = null;
    /**
     * Set only through requestBluetoothReconnect. onResume reads it and then clears it in every
     * case, so one request leads to at most one reconnect attempt.
     */
    boolean bluetoothReconnectPending = false;
    int connectedHeadsetCount = 0, unusedStateR;
    int pendingCounterS;

    private BluetoothDevice bluetoothDevice = null;
    /**
     * Holds whichever listener was last handed to getProfileProxy. It is replaced on each request,
     * whether from setBluetoothEnabled or from onResume.
     */
    private BluetoothProfile.ServiceListener bluetoothServiceListener;

    /**
     * Starts false, so the first click on the gain icon or close button shows the panel rather
     * than hiding it.
     */
    private boolean soundPanelVisible = false;

    /**
     * Resource entry names of the level label now highlighted on each bar, in the form
     * in_control_N or out_control_N. Both start at level 1 and are resolved by name at run time,
     * not through R.
     */
    String inControlId = "in_control_1", outControlId = "out_control_1";
    int dtmfCount = 0;
    private final int callKeyCode = KeyEvent.KEYCODE_CALL;

    /**
     * Tells AudioController the call has ended, hides the quality bar at once, and posts a
     * QualityBarTask to run 200 ms later on the UI handler. The handler is created in onCreate, so
     * this only works after that.
     */
    final void hideQualityBar()
    {
        AudioController.onCallEnded();
        qualityBar.setVisibility(View.INVISIBLE);
        handler.postDelayed(new QualityBarTask(this), 200);
    }

    // Turns the label of the previously selected level of the given bar back to white.
    void resetControlLabel(SeekBar bar)
    {
        String labelId;
        // The label is looked up by name through getIdentifier. The layout therefore needs an id
        // for every name that can be stored in inControlId or outControlId.
        if (bar.getId() == R.id.in_control)
        {
            labelId = inControlId;
        }
        else
        {
            labelId = outControlId;
        }
        // Both names start non-null. If one is ever set to null, this check skips the recolour and
        // leaves the labels untouched.
        if (labelId != null)
        {
            ((TextView) findViewById(getResources().getIdentifier(labelId, "id", getPackageName())))
                    .setTextColor(Color.WHITE);
        }
    }

    // Marks the label of the selected level of the given bar in green.
    void highlightControlLabel(SeekBar bar, int level)
    {
        String labelId;
        if (bar.getId() == R.id.in_control)
        {
            // For example, level 3 on the in bar gives in_control_3. That name is also stored, so
            // the next resetControlLabel on this bar turns the same label white again.
            labelId = "in_control_" + level;
            inControlId = labelId;
        }
        else
        {
            labelId = "out_control_" + level;
            outControlId = labelId;
        }
        ((TextView) findViewById(getResources().getIdentifier(labelId, "id", getPackageName())))
                .setTextColor(Color.GREEN);
    }

    /**
     * The choice is broadcast to the dialer first and then recorded in the static speakerOn. Other
     * code reading speakerOn sees the new value only after the broadcast has gone out.
     */
    void setSpeaker(boolean on)
    {
        if (on)
        {
            sendDialerAction("from_call", "start_speaker");
            speakerOn = true;
        }
        else
        {
            sendDialerAction("from_call", "stop_speaker");
            speakerOn = false;
        }
    }

    /**
     * Every user action leaves through here as one local broadcast on the dialer GUI action,
     * carrying a single string extra, such as key from_call with value accept.
     * LocalBroadcastManager delivers it only inside this app's process.
     */
    final void sendDialerAction(String key, String value)
    {
        Intent broadcastToDialer = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        broadcastToDialer.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastToDialer);
    }

    /**
     * Enabling takes one of three paths. If the adapter is off, the user is asked to turn it on
     * under request code 100, and onActivityResult calls back here. On API 11 and above with the
     * adapter on, a headset profile proxy is requested and BluetoothServiceListener handles the
     * result. Below API 11, the screen only shows a toast and tells the dialer to start Bluetooth.
     * Disabling always shows a toast and sends stop_bluetooth.
     */
    final void setBluetoothEnabled(boolean enable)
    {
        if (enable)
        {
            if (!bluetoothAdapter.isEnabled())
            {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, 100);
            }
            else
            {
                if (Build.VERSION.SDK_INT >= 11)
                {
                    bluetoothServiceListener = new BluetoothServiceListener(this);
                    // The headset proxy arrives asynchronously through the listener. Nothing
                    // further happens in this method after the request.
                    bluetoothAdapter.getProfileProxy(CallFrameGUIActivity.this, bluetoothServiceListener, BluetoothProfile.HEADSET);
                }
                else
                {
                    Toast.makeText(this, this.getString(R.string.bluetooth_on), 3000).show();
                    sendDialerAction("from_call", "start_bluetooth");
                }
            }
        }
        else
        {
            Toast.makeText(CallFrameGUIActivity.this, this.getString(R.string.bluetooth_off), Toast.LENGTH_SHORT).show();
            sendDialerAction("from_call", "stop_bluetooth");
        }

    }

    /**
     * Built with this activity when the activity object is constructed. It is registered for the
     * dialer's broadcast action in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver callReceiver = new CallFrameReceiver(this);

    private void acceptCall()
    {
        sendDialerAction("from_call", "accept");
    }

    void setMute(boolean on)
    {
        if (on)
        {
            sendDialerAction("from_call", "start_mute");
        }
        else
        {
            sendDialerAction("from_call", "stop_mute");
        }
    }

    /**
     * The decline button, the end-call button and the end-call key all come here. After sending
     * reject, it also hides the quality bar through hideQualityBar, which in turn notifies
     * AudioController.
     */
    private void rejectCall()
    {
        sendDialerAction("from_call", "reject");
        hideQualityBar();
    }

    // Shows the link quality from the received and missing packet counts.
    void updateLinkQuality()
    {
        // When no packets were received, both counters are left as they are and the network-error
        // text and busy icon are shown.
        if (PacketStatistics.getReceivedCount() == 0)
        {
            linkQualityText.setText(getString(R.string.quality_network_error));
            linkQualityImage.setBackgroundResource(android.R.drawable.presence_busy);
        }
        else
        {
            // Uses integer division by 5, so 120 missing packets give 24 and 4 give 0. Both
            // counters are then reset, so the next refresh counts only packets seen since this
            // one.
            int missingPercent = PacketStatistics.getMissingCount() / 5;
            PacketStatistics.resetMissingCount();
            PacketStatistics.resetReceivedCount();
            Log.i("jdoe", "missing % is " + missingPercent);
            // The bands are inclusive: 0 to 20 shows good, 21 to 40 shows medium, and anything
            // above 40 shows poor with the busy icon.
            if (missingPercent <= 20)
            {
                linkQualityText.setText(getString(R.string.quality_good));
                linkQualityImage.setBackgroundResource(android.R.drawable.presence_online);
            }
            else if (missingPercent <= 40)
            {
                linkQualityText.setText(getString(R.string.quality_medium));
                linkQualityImage.setBackgroundResource(android.R.drawable.presence_away);
            }
            else
            {
                linkQualityText.setText(getString(R.string.quality_poor));
                linkQualityImage.setBackgroundResource(android.R.drawable.presence_busy);
            }
        }
    }

    /**
     * Points the volume keys at the voice-call stream and swaps the accept/decline row for the
     * end-call row. onCreate calls it for outgoing calls, and other classes in the package can
     * call it as the call proceeds.
     */
    final void showOutgoingLayout()
    {
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        findViewById(R.id.accept_decline_button_space).setVisibility(View.INVISIBLE);
        findViewById(R.id.endcall_button_space).setVisibility(View.VISIBLE);
    }

    /**
     * The flag is inverted relative to the action name: true sends stop_sound and false sends
     * start_sound.
     */
    void setSoundOff(boolean off)
    {
        if (off)
        {
            sendDialerAction("from_call", "stop_sound");
        }
        else
        {
            sendDialerAction("from_call", "start_sound");
        }
    }

    void requestBluetoothReconnect()
    {
        bluetoothReconnectPending = true;
    }

    // Every 5th duration update: shows the link quality measured over those ticks.
    static void refreshLinkQuality(CallFrameGUIActivity activity)
    {
        activity.updateLinkQuality();
    }

    // Applies the speaker choice again once the call is progressing or connected.
    static void updateCallState(CallFrameGUIActivity activity, boolean on)
    {
        activity.setSpeaker(on);
    }

    // Marks a reconnect as pending; the Bluetooth settings open next, onResume checks on return.
    static void markBluetoothReconnect(CallFrameGUIActivity activity)
    {
        activity.requestBluetoothReconnect();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    /**
     * Handles only the Bluetooth enable request started with code 100. On success,
     * setBluetoothEnabled(true) runs again and now finds the adapter on. Otherwise the toggle is
     * unchecked, and if it was checked this fires its BluetoothToggleListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 100)
        {
            if (resultCode == RESULT_OK)
            {
                setBluetoothEnabled(true);
            }
            else
            {
                bluetoothButton.setChecked(false);
            }
        }
    }

    /**
     * Dispatches clicks by view id. Ids not listed fall to the default case and do nothing.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.accept_button:
            {
                acceptCall();
                break;
            }
            case R.id.decline_button:
            {
                rejectCall();
                break;
            }
            case R.id.endcall_button:
            {
                rejectCall();
                break;
            }
            // Close and the gain icon share one branch, so either one toggles the panel between
            // visible and gone and swaps the icon to match. The flag flips only after the views
            // are updated.
            case R.id.close_button:
            case R.id.sound_control_button:
            {
                if (soundPanelVisible == false)
                {
                    soundControlIcon.setImageResource(R.drawable.gain_on);
                    soundControlPanel.setVisibility(View.VISIBLE);
                }
                else
                {
                    soundControlIcon.setImageResource(R.drawable.gain_off);
                    soundControlPanel.setVisibility(View.GONE);
                }
                soundPanelVisible = (soundPanelVisible == false);
                break;
            }

            // Each keypad key does three things in order: it sends the character to the dialer as
            // send_dtmf, appends it to the entered-number text, and plays its local tone.
            case R.id.cp_one:
            {
                sendDialerAction("send_dtmf", "1");
                enterNumberText.setText(enterNumberText.getText().toString() + "1");
                dtmfTonePlayer.play(1);
                break;
            }
            case R.id.cp_two:
            {
                sendDialerAction("send_dtmf", "2");
                enterNumberText.setText(enterNumberText.getText().toString() + "2");
                dtmfTonePlayer.play(2);
                break;
            }
            case R.id.cp_three:
            {
                sendDialerAction("send_dtmf", "3");
                enterNumberText.setText(enterNumberText.getText().toString() + "3");
                dtmfTonePlayer.play(3);
                break;
            }
            case R.id.cp_four:
            {
                sendDialerAction("send_dtmf", "4");
                enterNumberText.setText(enterNumberText.getText().toString() + "4");
                dtmfTonePlayer.play(4);
                break;
            }
            case R.id.cp_five:
            {
                sendDialerAction("send_dtmf", "5");
                enterNumberText.setText(enterNumberText.getText().toString() + "5");
                dtmfTonePlayer.play(5);
                break;
            }
            case R.id.cp_six:
            {
                sendDialerAction("send_dtmf", "6");
                enterNumberText.setText(enterNumberText.getText().toString() + "6");
                dtmfTonePlayer.play(6);
                break;
            }
            case R.id.cp_seven:
            {
                sendDialerAction("send_dtmf", "7");
                enterNumberText.setText(enterNumberText.getText().toString() + "7");
                dtmfTonePlayer.play(7);
                break;
            }
            case R.id.cp_eight:
            {
                sendDialerAction("send_dtmf", "8");
                enterNumberText.setText(enterNumberText.getText().toString() + "8");
                dtmfTonePlayer.play(8);
                break;
            }
            case R.id.cp_nine:
            {
                sendDialerAction("send_dtmf", "9");
                enterNumberText.setText(enterNumberText.getText().toString() + "9");
                dtmfTonePlayer.play(9);
                break;
            }
            case R.id.cp_zero:
            {
                sendDialerAction("send_dtmf", "0");
                enterNumberText.setText(enterNumberText.getText().toString() + "0");
                dtmfTonePlayer.play(0);
                break;
            }
            case R.id.cp_star:
            {
                sendDialerAction("send_dtmf", "*");
                enterNumberText.setText(enterNumberText.getText().toString() + "*");
                // The tone player is given 0 to 9 for the digits, then 10 for star and 11 for
                // hash.
                dtmfTonePlayer.play(10);
                break;
            }
            case R.id.cp_hash:
            {
                sendDialerAction("send_dtmf", "#");
                enterNumberText.setText(enterNumberText.getText().toString() + "#");
                dtmfTonePlayer.play(11);
                break;
            }
            default:
            {
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Static state shared with the media classes is reset before anything else. This way a new
        // call does not inherit the previous call's speaker flag, counter or audio mode.
        speakerOn = false;
        dtmfCount = 0;
        MediaCounters.count = 0;
        MediaSettings.mode = AudioManager.MODE_NORMAL;

        // Read before setContentView and before any volume stream change below, so onDestroy can
        // put back exactly what was in effect.
        savedVolumeStream = getVolumeControlStream();

        setContentView(R.layout.callframe);

        handler = new Handler();
        qualityBar = (LinearLayout) findViewById(R.id.quality_bar);
        qualityBar.setVisibility(View.INVISIBLE);
        linkQualityText = (TextView) findViewById(R.id.link_quality);
        linkQualityImage = (ImageView) findViewById(R.id.link_quality_image);
        soundControlIcon = (ImageView) findViewById(R.id.sound_control_button);
        soundControlPanel = (LinearLayout) findViewById(R.id.sound_control_panel);
        dialpadDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.dialpad_drawer);
        handleImage = (ImageView) findViewById(R.id.handle);

        dialpadDrawer.setOnDrawerOpenListener(new DtmfPadCloseListener(this));
        dialpadDrawer.setOnDrawerCloseListener(new DtmfPadOpenListener(this));
        endCallButtonSpace = (LinearLayout) findViewById(R.id.endcall_button_space);
        acceptDeclineButtonSpace = (LinearLayout) findViewById(R.id.accept_decline_button_space);
        statusText = (TextView) findViewById(R.id.statustview);
        timerText = (TextView) findViewById(R.id.timertview);
        numberText = (TextView) findViewById(R.id.numtview);
        nameText = (TextView) findViewById(R.id.nametview);
        enterNumberText = (TextView) findViewById(R.id.enternumber);
        contactImage = (ImageView) findViewById(R.id.contact_image);

        muteButton = (ToggleButton) findViewById(R.id.mute_button);
        muteButton.setOnCheckedChangeListener(new MuteToggleListener(this));
        bluetoothButton = (ToggleButton) findViewById(R.id.bluetooth_button);
        bluetoothButton.setOnCheckedChangeListener(new BluetoothToggleListener(this));
        speakerButton = (ToggleButton) findViewById(R.id.speaker_button);
        speakerButton.setOnCheckedChangeListener(new SpeakerToggleListener(this));
        soundButton = (ToggleButton) findViewById(R.id.sound_button);
        soundButton.setOnCheckedChangeListener(new SoundToggleListener(this));

        muteButtonBack = (LinearLayout) findViewById(R.id.mute_button_back);
        bluetoothButtonBack = (LinearLayout) findViewById(R.id.bluetooth_button_back);
        speakerButtonBack = (LinearLayout) findViewById(R.id.speaker_button_back);
        soundButtonBack = (LinearLayout) findViewById(R.id.sound_button_back);

        inControlBar = (SeekBar) findViewById(R.id.in_control);
        inControlBar.setOnSeekBarChangeListener(new InControlSeekListener(this));
        outControlBar = (SeekBar) findViewById(R.id.out_control);
        outControlBar.setOnSeekBarChangeListener(new OutControlSeekListener(this));

        // The set of toggles depends on API level. Below 9 the screen shows mute and sound; on 9
        // and 10, mute and Bluetooth; on 11 and above, mute, speaker and Bluetooth. Each button is
        // shown or hidden together with its background container.
        if (Build.VERSION.SDK_INT < 9)
        {
            muteButtonBack.setVisibility(View.VISIBLE);
            soundButtonBack.setVisibility(View.VISIBLE);
            speakerButtonBack.setVisibility(View.GONE);
            bluetoothButtonBack.setVisibility(View.GONE);
            muteButton.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.GONE);
            bluetoothButton.setVisibility(View.GONE);
        }
        else if (Build.VERSION.SDK_INT >= 9 && Build.VERSION.SDK_INT < 11)
        {
            muteButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.GONE);
            bluetoothButton.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.GONE);
            muteButtonBack.setVisibility(View.VISIBLE);
            speakerButtonBack.setVisibility(View.GONE);
            bluetoothButtonBack.setVisibility(View.VISIBLE);
            soundButtonBack.setVisibility(View.GONE);
        }
        else
        {
            muteButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.VISIBLE);
            bluetoothButton.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.GONE);
            muteButtonBack.setVisibility(View.VISIBLE);
            speakerButtonBack.setVisibility(View.VISIBLE);
            bluetoothButtonBack.setVisibility(View.VISIBLE);
            soundButtonBack.setVisibility(View.GONE);
        }

        dtmfTonePlayer = new DtmfTonePlayer();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Starts with the accept/decline row. The from_dialer extra below may switch this to the
        // end-call row.
        acceptDeclineButtonSpace.setVisibility(View.VISIBLE);
        endCallButtonSpace.setVisibility(View.GONE);

        LocalBroadcastManager.getInstance(this).registerReceiver(callReceiver, new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));

        // from_dialer chooses the layout. incoming points volume keys at the ring stream and keeps
        // accept/decline. outgoing shows calling and the end-call row. Any other value, or no
        // extra at all, keeps the defaults and leaves the status text unset.
        String dialerMessage = getIntent().getStringExtra("from_dialer");
        if (dialerMessage != null)
        {
            if (dialerMessage.compareTo("incoming") == 0)
            {
                statusText.setText(getString(R.string.incoming_call));
                setVolumeControlStream(AudioManager.STREAM_RING);
                findViewById(R.id.endcall_button_space).setVisibility(View.INVISIBLE);
                findViewById(R.id.accept_decline_button_space).setVisibility(View.VISIBLE);
            }
            else if (dialerMessage.compareTo("outgoing") == 0)
            {
                statusText.setText(getString(R.string.calling));
                showOutgoingLayout();
            }
        }

        String num = getIntent().getStringExtra("number");
        numberText.setText(num);

        // With no matching contact, the name falls back to the unknown string. The photo tries a
        // bitmap first and then a photo URI, and keeps the layout's default image if both are
        // null.
        String nameString = ContactUtils.getContactName(this, num);
        if (nameString == null)
        {
            nameString = getString(R.string.unknown);
        }
        nameText.setText(nameString);

        Bitmap contactPicture = ContactUtils.getContactPhoto(this, num);
        if (contactPicture == null)
        {
            Uri imageUri = ContactUtils.getContactPhotoUri(this, num);
            if (imageUri != null)
            {
                contactImage.setImageURI(imageUri);
            }
        }
        else
        {
            contactImage.setImageBitmap(contactPicture);
        }

        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

        // If creating the wake lock throws, the exception is dropped and wakeLock stays null, so
        // the acquire below and the release in onDestroy are skipped.
        try
        {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MobileDialer");
        }
        catch (Exception ex)
        {
            ;
        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // Launched with fromDialogue true, the call is accepted at once, before the sensor
        // listener and wake lock are set up.
        boolean isFromNotification = getIntent().getBooleanExtra("fromDialogue", false);
        if (isFromNotification)
        {
            acceptCall();
        }

        // Events are delivered through handler, which was created on the UI thread in this method.
        // onSensorChanged can therefore change views directly.
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL, handler);

        if (wakeLock != null)
        {
            wakeLock.acquire();
        }

        // Together these let the call screen show over the lock screen, dismiss the keyguard, turn
        // the screen on, and keep it on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Reports user activity at the current uptime, which restarts the screen timeout when the
        // call screen opens.
        powerManager.userActivity(SystemClock.uptimeMillis(), true);
    }

    @Override
    protected void onDestroy()
    {
        // Teardown runs in order. First the volume stream is restored and the receiver removed.
        // Then a stop action is sent for each of speaker, mute and Bluetooth still checked, so
        // those modes are switched off on the dialer side. Finally the sensor and any held wake
        // lock are released.
        setVolumeControlStream(savedVolumeStream);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callReceiver);

        if (speakerButton.isChecked())
        {
            sendDialerAction("from_call", "stop_speaker");
        }
        if (muteButton.isChecked())
        {
            sendDialerAction("from_call", "stop_mute");
        }
        if (bluetoothButton.isChecked())
        {
            sendDialerAction("from_call", "stop_bluetooth");
        }
        sensorManager.unregisterListener(this);
        if (wakeLock != null && wakeLock.isHeld())
        {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event)
    {
        // The key goes through the device's key map, so any key that yields a digit, star or hash
        // counts, not only the numeric keycodes.
        KeyCharacterMap keyCharMap = KeyCharacterMap.load(event.getDeviceId());
        char pressedKey = keyCharMap.getNumber(keycode);
        // Keypad characters and delete from a hardware keyboard are consumed and ignored: true is
        // returned with no action.
        if ((pressedKey >= '0' && pressedKey <= '9') || pressedKey == '#' || pressedKey == '*'
                || keycode == KeyEvent.KEYCODE_DEL)
        {
            return true;
        }
        // The call key accepts the call and the end-call key rejects it. Every other key, such as
        // volume, returns false so the system handles it as usual.
        if (keycode == callKeyCode)
        {
            acceptCall();
            return true;
        }
        if (keycode != KeyEvent.KEYCODE_ENDCALL)
        {
            return false;
        }
        rejectCall();
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ActivityTracker.activityResumed();
        // A pending reconnect is finished here. On API 11 and above with the adapter now on, a new
        // headset proxy is requested through BluetoothConnectListener. If the adapter is still
        // off, the toggle is unchecked. On API below 11 with the adapter on, neither branch runs.
        if (bluetoothReconnectPending && Build.VERSION.SDK_INT >= 11 && bluetoothAdapter.isEnabled())
        {
            bluetoothServiceListener = new BluetoothConnectListener(this);
            bluetoothAdapter.getProfileProxy(CallFrameGUIActivity.this, bluetoothServiceListener, BluetoothProfile.HEADSET);
        }
        else if (bluetoothReconnectPending && !bluetoothAdapter.isEnabled())
        {
            bluetoothButton.setChecked(false);
        }

        // Cleared on every resume, whichever branch ran, so a stale request is never retried.
        bluetoothReconnectPending = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Acts on the first child of the content frame, which is the root of the callframe layout
        // set in onCreate.
        final Window mWindow = getWindow();
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        final Window content = mWindow;
        final ViewGroup mainView = (ViewGroup) content.getDecorView().findViewById(android.R.id.content);
        final View mRoot = mainView.getChildAt(0);
        // Only values[0] is read. A reading above 0 counts as far: the layout is shown and
        // fullscreen is dropped. A reading of 0 counts as near: the layout is hidden and the
        // window goes fullscreen.
        if (event.values[0] > 0.0)
        {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mRoot.setVisibility(View.VISIBLE);
        }
        else
        {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mRoot.setVisibility(View.INVISIBLE);
        }
        // The flag change made on the copied attributes takes effect only once they are set back
        // on the window.
        mWindow.setAttributes(params);
    }
}
