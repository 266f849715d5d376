/*
 * Scroll listener for the group members list that pauses the fragment's image loader during a
 * fling.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.AbsListView;

/**
 * Pauses picture loading while the member list flings
 */
final class MembersScrollListener implements AbsListView.OnScrollListener {

	final GroupMembersDialogFragment fragment;

	MembersScrollListener(GroupMembersDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle and touch scrolling both pass false, so picture loading resumes as soon as the
		// fling ends.
		fragment.imageLoader.setPauseWork(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
