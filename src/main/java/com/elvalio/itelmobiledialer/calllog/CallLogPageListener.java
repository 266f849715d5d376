/*
 * Keeps the three tabs of a CallLogActivity in step with its ViewPager. When a page is selected,
 * that page's tab gets the selected background and white text, and the other two get plain
 * backgrounds and black text. When the scroll state changes, exitEditMode is called on one of the
 * activity's fragments. The activity's tab and fragment fields must be set before the pager
 * reports events.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.view.ViewPager;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * Updates the tabs and edit modes of a CallLogActivity when its pages change.
 */
final class CallLogPageListener implements ViewPager.OnPageChangeListener {

	/** The activity. */
	final CallLogActivity activity;

	/**
	 * Instantiates a new call log page listener.
	 * 
	 * @param activity
	 *            the activity
	 */
	CallLogPageListener(final CallLogActivity activity) {
		this.activity = activity;
	}

	/*
	 * Method overriding onPageScrolled(int, float, int)
	 * 
	 * @see
	 * android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
	 */
	@Override
	public final void onPageScrolled(final int position, final float offset, final int positionOffsetPixels) {

	}

	/*
	 * Method overriding onPageSelected(int)
	 * 
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
	 */
	@Override
	public final void onPageSelected(final int position) {
		// Positions 0, 1 and 2 map to the left, middle and right tabs; any other position leaves
		// the tabs as they are.
		switch (position) {
			case 0:

				this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
				this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
				this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);

				this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.white));
				this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.black));
				this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.black));

				break;
			case 1:

				this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
				this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
				this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);

				this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.black));
				this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.white));
				this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.black));

				break;
			case 2:

				this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
				this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
				this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);

				this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.black));
				this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.black));
				this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.white));

				break;
		}

	}

	/*
	 * Method overriding onPageScrollStateChanged(int)
	 * 
	 * @see
	 * android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
	 */
	@Override
	public final void onPageScrollStateChanged(final int state) {
		// The switch is on scroll state, where 0, 1 and 2 are ViewPager's idle, dragging and
		// settling states, not page positions. Each state picks the fragment whose edit mode is
		// ended.
		switch (state) {
			case 0:
				// When typedFragment is null, the idle state falls back to callLogFragment.
				if (this.activity.typedFragment != null) {
					this.activity.typedFragment.exitEditMode();
				} else {
					this.activity.callLogFragment.exitEditMode();
				}
				break;
			case 1:

				// callLogFragment is used with no null check, so it must be set before any drag
				// starts.
				this.activity.callLogFragment.exitEditMode();
				break;
			case 2:

				// thirdFragment is used with no null check here either.
				this.activity.thirdFragment.exitEditMode();

				break;
		}
	}

}
