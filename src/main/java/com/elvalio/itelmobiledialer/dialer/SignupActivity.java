package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * Sign-up of a new user by phone number. The sign-up service sends a PIN by SMS; the PIN is
 * verified and, once the service confirms it, the number and the PIN are the account.
 */
public class SignupActivity extends Activity {

	SharedPreferences preferences;

	/** Set once the sign-up service has confirmed the PIN. */
	boolean verified = false;

	private final SignupReceiver receiver = new SignupReceiver(this);

	private EditText numberField;

	private Button signupButton;

	private View progress;

	private TextView statusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		preferences = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		numberField = (EditText) findViewById(R.id.signup_number);
		signupButton = (Button) findViewById(R.id.signup_button);
		progress = findViewById(R.id.signup_progress);
		statusText = (TextView) findViewById(R.id.signup_status);

		// The PIN comes by SMS from the system, the service's answers as local broadcasts.
		registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter("com.elvalio.itelmobiledialer.signupintent"));
	}

	// The sign-up button, wired by the layout. An empty number sends nothing.
	public void onClick(View v) {
		String number = numberField.getText().toString().trim();
		if (number.length() > 0) {
			numberField.setEnabled(false);
			signupButton.setEnabled(false);
			progress.setVisibility(View.VISIBLE);
			sendRequest("signup", number);
		}
	}

	/** One request to the sign-up service: the key is the request, the value its data. */
	void sendRequest(String key, String value) {
		Intent request = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		request.putExtra(key, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(request);
	}

	void hideProgress() {
		progress.setVisibility(View.GONE);
	}

	void showSmsSent() {
		statusText.setText(R.string.signup_sms_sent);
	}

	void showRetry() {
		signupButton.setText(R.string.retry);
	}

	/** The form can be sent again. */
	void resetForm() {
		numberField.setEnabled(true);
		signupButton.setEnabled(true);
		statusText.setText("");
	}

	/** Stores the account, the number with the verified PIN as password, and opens the app. */
	void onSignupSuccess() {
		preferences.edit().putString("username", numberField.getText().toString().trim())
				.putString("password", preferences.getString("TEMP_PIN", "")).remove("TEMP_PIN").commit();
		startActivity(new Intent(this, RootActivity.class));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

}
