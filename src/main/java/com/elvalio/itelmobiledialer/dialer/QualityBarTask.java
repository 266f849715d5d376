package com.elvalio.itelmobiledialer.dialer;

/**
 * Closes the call screen once the call has ended. Posted by hideQualityBar, which runs on every
 * end of the call.
 */
final class QualityBarTask implements Runnable {

	final CallFrameGUIActivity activity;

	QualityBarTask(CallFrameGUIActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		if (!this.activity.isFinishing()) {
			this.activity.finish();
		}
	}

}
