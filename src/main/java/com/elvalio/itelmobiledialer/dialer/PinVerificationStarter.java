package com.elvalio.itelmobiledialer.dialer;

/**
 * Starts the PIN verification once the PIN has arrived: the timer asks the sign-up service to
 * verify it every 2 s for 8 s.
 */
final class PinVerificationStarter implements Runnable {

	final SignupActivity activity;

	PinVerificationStarter(SignupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		new PinCountDownTimer(this).start();
	}

}
