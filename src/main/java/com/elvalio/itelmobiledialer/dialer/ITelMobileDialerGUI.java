package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * The dialer tab of RootActivity. The user enters a number and calls it; the dialer answers with
 * the rate and the remaining duration for that number, shown through RateDurationUpdater.
 */
public class ITelMobileDialerGUI extends Activity
{
    /** Name of the registered user, set by the dialer when it registers. */
    public static String userName;

    TextView rateText, durationText;
    private EditText numberInput;
    final Handler handler = new Handler();
    private final BroadcastReceiver rateReceiver = new RateReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer);
        numberInput = (EditText) findViewById(R.id.number_input);
        rateText = (TextView) findViewById(R.id.rate_text);
        durationText = (TextView) findViewById(R.id.duration_text);
        LocalBroadcastManager.getInstance(this).registerReceiver(rateReceiver, new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
    }

    // The call button, wired by the layout. An empty number places no call.
    public void onClick(View v)
    {
        String number = numberInput.getText().toString().trim();
        if (number.length() > 0)
        {
            ((RootActivity) getParent()).callNumber(number);
        }
    }

    @Override
    protected void onDestroy()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rateReceiver);
        super.onDestroy();
    }
}
