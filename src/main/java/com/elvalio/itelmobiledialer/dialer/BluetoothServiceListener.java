/*
 * Receives the headset profile proxy that CallFrameGUIActivity asked for, and stores it on the
 * activity. It records how many headsets are connected, then releases the proxy. It then chooses
 * between starting Bluetooth for the call and sending the user to the system settings. The stored
 * proxy is cleared again when the headset profile disconnects.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.List;

final class BluetoothServiceListener implements BluetoothProfile.ServiceListener {

	final CallFrameGUIActivity activity;

	BluetoothServiceListener(CallFrameGUIActivity activity) {

		this.activity = activity;

	}

	@Override
	public final void onServiceConnected(int profile, BluetoothProfile proxy) {

		if (profile == BluetoothProfile.HEADSET) {

			this.activity.bluetoothHeadset = (BluetoothHeadset) proxy;

			Log.d("Mkhan", "Enters in is checked");

			// The connected device list is read before the proxy is closed, so the count below is
			// taken while the proxy is still usable.
			List deviceList = this.activity.bluetoothHeadset
					.getConnectedDevices();

			this.activity.bluetoothAdapter.closeProfileProxy(
					BluetoothProfile.HEADSET, this.activity.bluetoothHeadset);

			Log.d("Mkhan", "Connected headset count : " + deviceList.size());

			// The activity keeps the count so other code can use it after the proxy is released.
			this.activity.connectedHeadsetCount = deviceList.size();
			Log.d("Mkhan",
					"Connected headset count var: "
							+ this.activity.connectedHeadsetCount);

			// With exactly one headset connected, route the call to it; otherwise open the Bluetooth settings
			if (deviceList.size() == 1) {

				Toast.makeText(this.activity,
						this.activity.getString(R.string.bluetooth_on),
						Toast.LENGTH_SHORT).show();

				this.activity.sendDialerAction("from_call", "start_bluetooth");
			} else {
				// Both zero and several headsets reach this branch, for example a count of 0 or 2.
				CallFrameGUIActivity.markBluetoothReconnect(this.activity);

				Intent secIntent = new Intent();

				secIntent = new Intent();
				secIntent.setAction("android.settings.BLUETOOTH_SETTINGS");

				this.activity.startActivity(secIntent);
			}

		}

	}

	@Override
	public final void onServiceDisconnected(int profile) {

		// Other profiles are ignored, so only the headset disconnection clears the field.
		if (profile == BluetoothProfile.HEADSET)
			this.activity.bluetoothHeadset = null;

	}

}
