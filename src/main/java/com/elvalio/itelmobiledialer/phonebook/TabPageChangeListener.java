package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * Highlights the tab of the page shown. Without IM the subscribed tab is gone and favourites are
 * the second page.
 */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
	final PhoneBookFrargment owner;

	TabPageChangeListener(PhoneBookFrargment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onPageSelected(int position)
	{
		boolean withSubscribed = owner.subscribedNumbersTab.getVisibility() != View.GONE;
		// The last page is always favourites.
		int favouritesPosition = withSubscribed ? 2 : 1;

		setTab(owner.allTab, position == 0, R.drawable.viewpager_tab_background_left, R.drawable.viewpager_tab_background_left_selected);
		setTab(owner.subscribedNumbersTab, withSubscribed && position == 1, R.drawable.viewpager_tab_background_middle, R.drawable.viewpager_tab_background_middle_selected);
		setTab(owner.favouritesTab, position == favouritesPosition, R.drawable.viewpager_tab_background_right, R.drawable.viewpager_tab_background_right_selected);
	}

	/**
	 * The selected tab gets its selected background and white text, the others black text.
	 */
	private void setTab(TextView tab, boolean selected, int background, int selectedBackground)
	{
		tab.setBackgroundResource(selected ? selectedBackground : background);
		tab.setTextColor(owner.getResources().getColor(selected ? R.color.white : R.color.black));
	}

	@Override
	public void onPageScrolled(int position, float offset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
}
