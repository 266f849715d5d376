package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

final class MuteToggleListener implements CompoundButton.OnCheckedChangeListener {

	final CallFrameGUIActivity activity;

	MuteToggleListener(CallFrameGUIActivity thisactivity) {
		activity = thisactivity;
	}

	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		this.activity.setMute(isChecked);
	}

}
