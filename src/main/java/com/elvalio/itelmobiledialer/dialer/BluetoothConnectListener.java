package com.elvalio.itelmobiledialer.dialer;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.widget.Toast;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.List;

/**
 * Second headset check, after the user comes back from the Bluetooth settings. Unlike
 * BluetoothServiceListener it does not open the settings again: without a headset the toggle is
 * unticked.
 */
final class BluetoothConnectListener implements BluetoothProfile.ServiceListener {

	final CallFrameGUIActivity activity;

	BluetoothConnectListener(CallFrameGUIActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(int profile, BluetoothProfile proxy) {
		if (profile == BluetoothProfile.HEADSET) {
			this.activity.bluetoothHeadset = (BluetoothHeadset) proxy;
			List deviceList = this.activity.bluetoothHeadset.getConnectedDevices();
			this.activity.bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET,
					this.activity.bluetoothHeadset);

			if (deviceList.size() == 1) {
				Toast.makeText(this.activity, this.activity.getString(R.string.bluetooth_on),
						Toast.LENGTH_SHORT).show();
				this.activity.sendDialerAction("from_call", "start_bluetooth");
			} else {
				this.activity.bluetoothButton.setChecked(false);
			}
		}
	}

	@Override
	public final void onServiceDisconnected(int profile) {
		if (profile == BluetoothProfile.HEADSET)
			this.activity.bluetoothHeadset = null;
	}

}
