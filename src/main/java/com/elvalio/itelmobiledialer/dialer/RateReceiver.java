/*
 * Takes the dialer's local broadcasts and posts the rate and remaining duration to the dialer
 * tab's handler, where RateDurationUpdater shows them.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the dialer's answer to a call: "display_rate" holds {rate, remaining duration}.
 */
final class RateReceiver extends BroadcastReceiver {

	final ITelMobileDialerGUI gui;

	RateReceiver(ITelMobileDialerGUI gui) {
		this.gui = gui;
	}

	public final void onReceive(Context context, Intent intent) {
		String[] rateDuration = intent.getStringArrayExtra("display_rate");
		// Broadcasts without display_rate are ignored, and the array must hold at least two
		// entries.
		if (rateDuration != null) {
			this.gui.handler.post(new RateDurationUpdater(this.gui, rateDuration[0], rateDuration[1]));
		}
	}

}
