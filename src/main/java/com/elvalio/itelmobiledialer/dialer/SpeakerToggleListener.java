package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

final class SpeakerToggleListener implements CompoundButton.OnCheckedChangeListener {

	final CallFrameGUIActivity activity;

	SpeakerToggleListener(CallFrameGUIActivity thisactivity) {
		activity = thisactivity;
	}

	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		this.activity.setSpeaker(isChecked);
	}

}
