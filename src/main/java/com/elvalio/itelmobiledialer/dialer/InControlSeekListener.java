package com.elvalio.itelmobiledialer.dialer;

import android.widget.SeekBar;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * Moves the green mark of a gain bar to the chosen level and gives the level to the dialer; the
 * labels follow the bar. Progress 0 is level 1.
 */
class InControlSeekListener implements SeekBar.OnSeekBarChangeListener {

	final CallFrameGUIActivity activity;

	InControlSeekListener(CallFrameGUIActivity activity) {
		this.activity = activity;
	}

	public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		this.activity.resetControlLabel(bar);
		this.activity.highlightControlLabel(bar, progress + 1);
		this.activity.sendDialerAction(bar.getId() == R.id.in_control ? "in_gain" : "out_gain", String.valueOf(progress + 1));
	}

	public final void onStartTrackingTouch(SeekBar bar) {
	}

	public final void onStopTrackingTouch(SeekBar bar) {
	}

}
