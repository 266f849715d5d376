/*
 * Passes each check change of a compound button straight to the call screen activity, where the
 * checked state sets the speaker.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

final class SpeakerToggleListener implements CompoundButton.OnCheckedChangeListener {

	final CallFrameGUIActivity activity;

	SpeakerToggleListener(CallFrameGUIActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		this.activity.setSpeaker(isChecked);
	}

}
