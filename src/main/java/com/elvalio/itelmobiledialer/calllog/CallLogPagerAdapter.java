package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Gives the call-log pager its pages in order.
 */
final class CallLogPagerAdapter extends FragmentPagerAdapter {

	/** The pages. */
	private final Fragment[] pages;

	/**
	 * Instantiates a new call log pager adapter.
	 * 
	 * @param fragmentManager
	 *            the fragment manager
	 * @param pages
	 *            the pages
	 */
	CallLogPagerAdapter(final FragmentManager fragmentManager, final Fragment... pages) {
		super(fragmentManager);
		this.pages = pages;
	}

	@Override
	public final Fragment getItem(final int position) {
		return this.pages[position];
	}

	@Override
	public final int getCount() {
		return this.pages.length;
	}
}
