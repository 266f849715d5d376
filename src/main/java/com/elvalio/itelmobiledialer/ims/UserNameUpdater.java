/*
 * Runnable that writes the name given at construction into the activity's user_name text view when
 * run, so the update can be posted and applied later.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.TextView;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

final class UserNameUpdater implements Runnable {

	final SendMessageActivity activity;

	private final String userName;

	UserNameUpdater(SendMessageActivity activity, final String userName) {
		this.activity = activity;

		this.userName = userName;
	}

	@Override
	public final void run() {
		((TextView) this.activity.findViewById(R.id.user_name)).setText(this.userName);
	}

}
