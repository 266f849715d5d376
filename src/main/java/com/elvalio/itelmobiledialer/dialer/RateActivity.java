package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * Call rates: the dialer tells the rate of a call to the number entered, and the icon shows
 * whether the app is registered with the service.
 */
public class RateActivity extends Activity {

	final Handler handler = new Handler();

	private final BroadcastReceiver receiver = new RateInfoReceiver(this);

	private EditText numberField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate);
		numberField = (EditText) findViewById(R.id.rate_number);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(new RateStatusUpdater(this, SIPProvider.registered ? R.drawable.active : R.drawable.inactive));
	}

	// The rate button, wired by the layout. An empty number asks nothing.
	public void onClick(View v) {
		String number = numberField.getText().toString().trim();
		if (number.length() > 0) {
			Intent request = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
			request.putExtra("getrate", number);
			LocalBroadcastManager.getInstance(this).sendBroadcast(request);
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

}
