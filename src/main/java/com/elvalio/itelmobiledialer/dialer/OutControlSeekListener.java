package com.elvalio.itelmobiledialer.dialer;

import android.widget.SeekBar;

/**
 * Moves the green mark of the out gain bar to the chosen level. Progress 0 is level 1.
 */
final class OutControlSeekListener implements SeekBar.OnSeekBarChangeListener {

	final CallFrameGUIActivity activity;

	OutControlSeekListener(CallFrameGUIActivity thisactivity) {
		activity = thisactivity;
	}

	public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		this.activity.resetControlLabel(bar);
		this.activity.highlightControlLabel(bar, progress + 1);
	}

	public final void onStartTrackingTouch(SeekBar bar) {
	}

	public final void onStopTrackingTouch(SeekBar bar) {
	}

}
