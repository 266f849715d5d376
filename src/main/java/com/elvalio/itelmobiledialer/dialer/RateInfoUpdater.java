/*
 * Sets the rate screen's info text view to the text captured at construction, looking the view up
 * again on every run.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.TextView;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

final class RateInfoUpdater implements Runnable {

	final RateActivity activity;

	private final CharSequence text;

	RateInfoUpdater(RateActivity activity, CharSequence text) {

		this.activity = activity;

		this.text = text;

	}

	@Override
	public final void run() {

		((TextView) this.activity.findViewById(R.id.info)).setText(this.text);

	}
}
