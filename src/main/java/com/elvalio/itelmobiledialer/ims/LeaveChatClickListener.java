package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Tells the dialer to leave the group, then closes the chat
 */
final class LeaveChatClickListener implements View.OnClickListener {

	final SendMessageActivity activity;

	LeaveChatClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		SendMessageActivity.sendDialerExtra(activity, "leavegroup", activity.groupId);
		activity.finish();
	}
}
