package com.elvalio.itelmobiledialer.ims;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The pages of the messages tab: the two conversation lists and the status page
 */
final class ImsPagerAdapter extends FragmentPagerAdapter {

	final IMSFragmentActivity activity;

	ImsPagerAdapter(IMSFragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return activity.firstPageFragment;
		}
		return position == 1 ? activity.secondPageFragment : new StatusChangeFragment();
	}

	@Override
	public int getCount() {
		return 3;
	}
}
