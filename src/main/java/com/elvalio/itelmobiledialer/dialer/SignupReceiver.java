/*
 * Drives the signup screen from two broadcasts. An incoming SMS from the sender named by
 * signup_sms_token has its body saved as TEMP_PIN and starts PIN verification. The app's signup
 * intent reports success, an SMS acknowledgement or a received PIN through its requesttype extra.
 * Success resets the form, marks the activity verified, calls onSignupSuccess and finishes the
 * activity.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

final class SignupReceiver extends BroadcastReceiver {

	final SignupActivity activity;

	SignupReceiver(SignupActivity activity) {
		this.activity = activity;

	}

	public final void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {

			Bundle bundle = intent.getExtras();

			String matchKeyword = null, sender = null, smsBody = null;
			if (bundle != null) {
				Object[] pdus = (Object[]) bundle.get("pdus");

				// Only the first PDU is read, so a message split into several parts yields only
				// the body of its first part.
				SmsMessage msg = SmsMessage
						.createFromPdu((byte[]) pdus[0]);
				smsBody = msg.getMessageBody();
				sender = msg.getOriginatingAddress();

				// Only an SMS from the signup sender carries the PIN
				matchKeyword = this.activity.getString(R.string.signup_sms_token);
				if (sender.equalsIgnoreCase(matchKeyword)) {

					Toast.makeText(this.activity, sender + ":" + smsBody,
							2000).show();

					// commit writes synchronously, so the PIN is stored before the verification
					// task is posted.
					this.activity.preferences.edit()
							.putString("TEMP_PIN", smsBody).commit();
					// A Handler created here posts to this thread's queue, so verification starts
					// after onReceive returns.
					new Handler().post(new PinVerificationStarter(this.activity));

					this.activity.hideProgress();
				}
			}

		} else if (intent.getAction() == "com.elvalio.itelmobiledialer.signupintent") {

			Bundle extras = intent.getExtras();
			if (extras != null) {
				String requesttype = extras.getString("requesttype");
				if (requesttype.equalsIgnoreCase("success")) {
					this.activity.hideProgress();

					this.activity.resetForm();

					Toast.makeText(this.activity,
							R.string.signup_success, Toast.LENGTH_LONG).show();
					// Setting verified stops the onFinish of PinCountDownTimer from reporting an
					// invalid password.
					this.activity.verified = true;
					this.activity.onSignupSuccess();
					this.activity.finish();

				} else if (requesttype.equalsIgnoreCase("sms_ack")) {
					this.activity.showSmsSent();
				} else if (requesttype.equalsIgnoreCase("pin_received")) {
					// Starts verification the same way as the SMS path, but stores no TEMP_PIN
					// here.
					new Handler().post(new PinVerificationStarter(this.activity));
					this.activity.hideProgress();
				}
			}

		}

	}

}
