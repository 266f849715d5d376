package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * Pages of the phone book. The pages are children of the owning fragment, so each list finds it
 * as its parent fragment.
 */
final class PhoneBookPagerAdapter extends FragmentPagerAdapter
{
	final PhoneBookFrargment owner;
	private final ArrayList<Fragment> fragments;

	PhoneBookPagerAdapter(PhoneBookFrargment owner, ArrayList<Fragment> fragments)
	{
		super(owner.getChildFragmentManager());
		this.owner = owner;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}

	@Override
	public int getCount()
	{
		return fragments.size();
	}

	/**
	 * The page fragment the pager shows at position. After a recreation the pager keeps the
	 * restored fragments, found under the tag FragmentPagerAdapter gave them.
	 */
	final Fragment getFragment(ViewPager pager, int position)
	{
		Fragment page = owner.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
		return page != null ? page : fragments.get(position);
	}
}
