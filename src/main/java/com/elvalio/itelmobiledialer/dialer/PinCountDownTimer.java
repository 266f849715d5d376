/*
 * Polls for PIN verification by sending a pinverification request on each 2-second tick of an
 * 8-second countdown. If the activity is still unverified when time runs out, it shows an error,
 * offers a retry and resets the form.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

final class PinCountDownTimer extends CountDownTimer {

	final PinVerificationStarter owner;

	PinCountDownTimer(PinVerificationStarter starter) {

		super(8000, 2000);

		owner = starter;

	}

	public final void onFinish() {

		if (!this.owner.activity.verified) {
			Toast.makeText(this.owner.activity, R.string.invalid_password,
					Toast.LENGTH_LONG).show();
			this.owner.activity.showRetry();
			this.owner.activity.resetForm();
			this.owner.activity.verified = false;
		}

	}

	public final void onTick(long millisUntilFinished) {
		this.owner.activity.sendRequest("requesttype", "pinverification");
	}

}
