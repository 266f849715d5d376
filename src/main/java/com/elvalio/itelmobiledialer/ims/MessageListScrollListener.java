package com.elvalio.itelmobiledialer.ims;

import android.widget.AbsListView;

/**
 * Loads the next page of older messages when the list reaches its top, and pauses thumbnail
 * loading during a fling
 */
final class MessageListScrollListener implements AbsListView.OnScrollListener {

	final SendMessageActivity activity;

	MessageListScrollListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.imageLoader.setPauseWork(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a full last load (50 rows per page) can have older messages behind it. The count
		// stays short of the next page until that page is delivered, so one top reach asks once.
		if (activity.loadFinished && firstVisibleItem == 0 && totalItemCount > 0
				&& totalItemCount == activity.loadedCount * 50) {
			activity.loadedCount++;
			activity.getSupportLoaderManager().restartLoader(0, null, activity);
		}
	}
}
