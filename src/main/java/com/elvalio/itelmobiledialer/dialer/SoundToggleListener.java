/*
 * Passes each check change of a compound button straight to the call screen activity, where the
 * checked state sets sound off.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

final class SoundToggleListener implements CompoundButton.OnCheckedChangeListener {

	final CallFrameGUIActivity activity;

	SoundToggleListener(CallFrameGUIActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		this.activity.setSoundOff(isChecked);
	}

}
