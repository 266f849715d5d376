package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the dialer's answer to a rate request: "rate_info" holds the text to show.
 */
final class RateInfoReceiver extends BroadcastReceiver {

	final RateActivity activity;

	RateInfoReceiver(RateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String info = intent.getStringExtra("rate_info");
		if (info != null) {
			activity.handler.post(new RateInfoUpdater(activity, info));
		}
	}

}
