/*
 * Forwards each checked-state change of the mute toggle, ticked or unticked, to the call screen's
 * setMute.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

final class MuteToggleListener implements CompoundButton.OnCheckedChangeListener {

	final CallFrameGUIActivity activity;

	MuteToggleListener(CallFrameGUIActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		this.activity.setMute(isChecked);
	}

}
