/*
 * Opens a chat through the static openConversation of HistoryItemClickListener, reaching the
 * context through the HistoryAdapter's fragment.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Opens the conversation of a HistoryAdapter row in the chat screen
 */
final class HistoryItemClickListener2 implements View.OnClickListener {

	final HistoryAdapter adapter;
	private final String groupId;
	private final String number;

	HistoryItemClickListener2(HistoryAdapter adapter, long historyId, String groupId, String number) {
		this.adapter = adapter;
		this.groupId = groupId;
		this.number = number;
	}

	@Override
	public final void onClick(View view) {
		// The activity is read at tap time from the fragment the adapter holds, not when the
		// listener is made.
		HistoryItemClickListener.openConversation(adapter.fragment.getActivity(), groupId, number);
	}
}
