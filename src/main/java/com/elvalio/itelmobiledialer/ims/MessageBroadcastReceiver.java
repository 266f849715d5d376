package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the dialer's news for the open chat. Each extra key is one kind of news: groupcreated
 * (the id of a group just created), groupupdated (a group's name or members changed) and
 * changestatus (presence changed). Stored messages need no news: the message loader reloads when
 * the database changes.
 */
final class MessageBroadcastReceiver extends BroadcastReceiver {

	final SendMessageActivity activity;

	MessageBroadcastReceiver(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A group chat still waiting for its id takes the id of the group just created.
		if (intent.hasExtra("groupcreated") && activity.isGroup && activity.groupId == null) {
			activity.groupId = intent.getStringExtra("groupcreated");
			activity.messageInput.setEnabled(true);
			activity.messageInput.setHint(null);
			activity.getSupportLoaderManager().restartLoader(0, null, activity);
		}
		if (intent.hasExtra("groupupdated") && activity.isGroup
				&& intent.getStringExtra("groupupdated").equals(activity.groupId)) {
			activity.participants = activity.contactManager.getGroupMembers(activity.groupId);
			activity.updateParticipants();
			activity.groupName = activity.contactManager.getGroupName(activity.groupId);
			activity.name.setText(activity.groupName);
			if (activity.contactManager.getSendAuthority(activity.groupId) == 1) {
				SendMessageActivity.showMessageSendingLayout(activity);
			}
		}
		if (intent.hasExtra("changestatus") && !activity.isGroup) {
			int presence = activity.contactManager.getPresence(activity.number);
			if (presence == 1) {
				activity.stateIcon.setImageResource(android.R.drawable.presence_online);
			} else if (presence == 2) {
				activity.stateIcon.setImageResource(android.R.drawable.presence_busy);
			} else if (presence == 3) {
				activity.stateIcon.setImageResource(android.R.drawable.presence_away);
			} else {
				activity.stateIcon.setImageResource(android.R.drawable.presence_offline);
			}
		}
	}
}
