package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.database.ContactManager;

/**
 * Opens the conversation of a history row in the chat screen
 */
final class HistoryItemClickListener implements View.OnClickListener {

	final HistoryCursorAdapter adapter;
	private final String groupId;
	private final String number;

	HistoryItemClickListener(HistoryCursorAdapter adapter, long historyId, String groupId, String number) {
		this.adapter = adapter;
		this.groupId = groupId;
		this.number = number;
	}

	@Override
	public final void onClick(View view) {
		openConversation(adapter.owner.getActivity(), groupId, number);
	}

	/**
	 * A group chat opens with its id, name and members, a one-to-one chat with its number.
	 */
	static void openConversation(Context context, String groupId, String number) {
		Intent intent = new Intent(context, SendMessageActivity.class);
		if (groupId != null) {
			ContactManager contactManager = ContactManager.getInstance(context);
			intent.putExtra("groupid", groupId);
			intent.putExtra("groupname", contactManager.getGroupName(groupId));
			intent.putExtra("selectednumbers", contactManager.getGroupMembers(groupId));
		} else {
			intent.putExtra("number", number);
		}
		context.startActivity(intent);
	}
}
