/*
 * Passes every checked-state change of the Bluetooth toggle to the call screen's
 * setBluetoothEnabled.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

final class BluetoothToggleListener implements CompoundButton.OnCheckedChangeListener {

	final CallFrameGUIActivity activity;

	BluetoothToggleListener(CallFrameGUIActivity activity) {
		this.activity = activity;
	}

	/**
	 * This also runs when code unticks the toggle, as BluetoothConnectListener does when no
	 * headset is found.
	 */
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		this.activity.setBluetoothEnabled(isChecked);
	}

}
