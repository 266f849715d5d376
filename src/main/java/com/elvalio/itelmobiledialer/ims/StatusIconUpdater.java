/*
 * Runnable that sets the background of the activity's registration_status image to the resource id
 * given at construction, so the change can be posted and applied later.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.ImageView;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

final class StatusIconUpdater implements Runnable {

	final SendMessageActivity activity;

	private final int backgroundRes;

	StatusIconUpdater(SendMessageActivity activity, final int backgroundResId) {
		this.activity = activity;

		backgroundRes = backgroundResId;
	}

	@Override
	public final void run() {
		((ImageView) this.activity.findViewById(R.id.registration_status))
				.setBackgroundResource(this.backgroundRes);
	}

}
