package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * About the app, with an icon that shows whether the app is registered with the service.
 */
public class AboutActivity extends Activity {

	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(new AboutStatusUpdater(this, SIPProvider.registered ? R.drawable.active : R.drawable.inactive));
	}

}
