/*
 * Shows a short toast in the fragment's activity telling whether a profile picture upload
 * succeeded, read from the boolean "success" extra that ProfilePictureHelper puts on its
 * "uploadComplete" broadcast.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * Tells the user whether the profile picture upload succeeded
 */
final class ProfilePictureReceiver extends BroadcastReceiver {

	final StatusChangeFragment fragment;

	ProfilePictureReceiver(StatusChangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// An intent without the extra counts as a failed upload.
		Toast.makeText(fragment.getActivity(), intent.getBooleanExtra("success", false) ? R.string.picture_uploaded
				: R.string.picture_upload_failed, Toast.LENGTH_SHORT).show();
	}
}
