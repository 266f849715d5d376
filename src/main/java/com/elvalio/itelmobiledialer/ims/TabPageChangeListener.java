/*
 * Restyles the three tab labels of the activity whenever the ViewPager selects a page. The
 * selected tab gets its selected background and white text, and the other two get plain
 * backgrounds and black text. Pages 0 and 1 then call onListPageSelected and page 2 calls
 * onLastPageSelected. Scroll-state changes end selection mode on one of the first two page
 * fragments.
 */
package com.elvalio.itelmobiledialer.ims;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * 
 * Page change listener for the ViewPager tabs
 *
 */
final class TabPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final IMSFragmentActivity activity;
	
	TabPageChangeListener(IMSFragmentActivity act) {
		activity = act;
	}
	
	@Override
	public void onPageSelected(int position) {
		// Only positions 0 to 2 are handled; any other position changes nothing.
		switch (position) {
			case 0:
				activity.firstTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
				activity.secondTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
				activity.thirdTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
				
				activity.firstTab.setTextColor(activity.getResources().getColor(android.R.color.white));
				activity.secondTab.setTextColor(activity.getResources().getColor(android.R.color.black));
				activity.thirdTab.setTextColor(activity.getResources().getColor(android.R.color.black));
				activity.onListPageSelected();
				break;
			case 1:
				activity.firstTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
				activity.secondTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
				activity.thirdTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
				
				activity.firstTab.setTextColor(activity.getResources().getColor(android.R.color.black));
				activity.secondTab.setTextColor(activity.getResources().getColor(android.R.color.white));
				activity.thirdTab.setTextColor(activity.getResources().getColor(android.R.color.black));
				activity.onListPageSelected();
				break;
			case 2:
				activity.firstTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
				activity.secondTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
				activity.thirdTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
				
				activity.firstTab.setTextColor(activity.getResources().getColor(android.R.color.black));
				activity.secondTab.setTextColor(activity.getResources().getColor(android.R.color.black));
				activity.thirdTab.setTextColor(activity.getResources().getColor(android.R.color.white));
				activity.onLastPageSelected();
				break;
		}
	}
	/**
	 * Intentionally empty; only selection and scroll-state changes matter here.
	 */
	@Override
	public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		// The value is a ViewPager scroll state despite its name. Idle (0) exits selection mode on
		// firstPageFragment and dragging (1) on secondPageFragment; settling (2) does nothing.
		switch (position) {
			case 0:
				activity.firstPageFragment.exitSelectionMode();
				break;
			case 1:
				activity.secondPageFragment.exitSelectionMode();
				break;
		}
	}
}
