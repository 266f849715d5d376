/*
 * Sets the background of the rate screen's registration status image to the resource captured at
 * construction, the same update AboutStatusUpdater makes on the about screen.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.ImageView;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

final class RateStatusUpdater implements Runnable {

	final RateActivity activity;

	private final int backgroundRes;

	RateStatusUpdater(final RateActivity activity, final int backgroundResId) {
		this.activity = activity;

		backgroundRes = backgroundResId;
	}

	@Override
	public final void run() {
		((ImageView) this.activity.findViewById(R.id.registration_status))
				.setBackgroundResource(this.backgroundRes);
	}

}
