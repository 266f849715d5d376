package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;

import com.elvalio.itelmobiledialer.database.ContactManager;

/**
 * Loads the newest loadedCount pages of 50 messages of the open chat, oldest first, and marks
 * the chat read. It loads again when the messages change.
 */
final class MessageCursorLoader extends android.support.v4.content.CursorLoader {

	final SendMessageActivity activity;
	private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
	private final int limit;

	MessageCursorLoader(SendMessageActivity activity, Context context) {
		super(context);
		this.activity = activity;
		limit = activity.loadedCount * 50;
	}

	@Override
	public Cursor loadInBackground() {
		ContactManager contactManager = ContactManager.getInstance(getContext());
		contactManager.markMessagesRead(activity.number, activity.groupId);
		Cursor cursor = contactManager.getMessages(activity.number, activity.groupId, limit);
		cursor.getCount();
		cursor.registerContentObserver(observer);
		return cursor;
	}

	/**
	 * The activity reads the rows this load adds in front of those shown as its position; it
	 * scrolls on every load after the first.
	 */
	@Override
	public void deliverResult(Cursor cursor) {
		if (cursor != null) {
			activity.position = cursor.getCount() - activity.mAdapter.getCount();
		}
		super.deliverResult(cursor);
		SendMessageActivity.setLoadFinished(activity);
	}
}
