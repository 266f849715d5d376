package com.elvalio.itelmobiledialer.util;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Keeps a list's scroll state for its adapter, which skips photos while the list flings. When
 * a fling ends the rows are bound again, so the visible ones get their photos.
 */
public class AdapterScrollListener implements AbsListView.OnScrollListener {

	private final BaseAdapter adapter;

	private int scrollState = SCROLL_STATE_IDLE;

	public AdapterScrollListener(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The last state the list reported, one of the SCROLL_STATE_ constants.
	 */
	public int getScrollState() {
		return scrollState;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		boolean flung = scrollState == SCROLL_STATE_FLING;
		scrollState = state;
		if (flung && state != SCROLL_STATE_FLING) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
