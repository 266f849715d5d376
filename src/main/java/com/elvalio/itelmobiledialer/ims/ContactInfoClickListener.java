package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Shows the people of the chat: the participants of a group, or the one number of a
 * one-to-one chat
 */
final class ContactInfoClickListener implements View.OnClickListener {

	final SendMessageActivity activity;

	ContactInfoClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.isGroup) {
			SendMessageActivity.showParticipantsDialog(activity, activity.participants);
		} else {
			SendMessageActivity.showParticipantsDialog(activity, new String[] { activity.number });
		}
	}
}
