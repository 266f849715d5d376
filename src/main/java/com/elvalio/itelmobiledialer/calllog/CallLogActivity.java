package com.elvalio.itelmobiledialer.calllog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * The call-log tab of RootActivity: a pager with the typed log, all calls and a third page, three
 * tabs over it and the delete button, which turns edit mode on or off for the page shown. It opens
 * on all calls, whose tab the layout shows selected.
 */
public class CallLogActivity extends FragmentActivity {

	/** The view pager. */
	private ViewPager viewPager;

	/** The left tab. */
	TextView leftTab;

	/** The middle tab. */
	TextView middleTab;

	/** The right tab. */
	TextView rightTab;

	/** The typed log, page 0. */
	TypedCallLogFragment typedFragment;

	/** All calls, page 1. */
	CallLogFragment callLogFragment;

	/** The third page, a second typed log. */
	TypedCallLogFragment thirdFragment;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.calllog_container);
		this.leftTab = (TextView) this.findViewById(R.id.left_tab);
		this.middleTab = (TextView) this.findViewById(R.id.middle_tab);
		this.rightTab = (TextView) this.findViewById(R.id.right_tab);
		this.typedFragment = new TypedCallLogFragment();
		this.callLogFragment = new CallLogFragment();
		this.thirdFragment = new TypedCallLogFragment();
		this.viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		this.viewPager.setAdapter(new CallLogPagerAdapter(this.getSupportFragmentManager(), this.typedFragment, this.callLogFragment, this.thirdFragment));
		this.viewPager.setCurrentItem(1);
		this.viewPager.setOnPageChangeListener(new CallLogPageListener(this));
	}

	/**
	 * Handles the tabs and the delete button (wired by the layout).
	 * 
	 * @param v
	 *            the view
	 */
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.left_tab:
				this.viewPager.setCurrentItem(0);
				break;
			case R.id.middle_tab:
				this.viewPager.setCurrentItem(1);
				break;
			case R.id.right_tab:
				this.viewPager.setCurrentItem(2);
				break;
			case R.id.delete_call_log:
				if (this.viewPager.getCurrentItem() == 0) {
					this.typedFragment.toggleEditMode();
				} else if (this.viewPager.getCurrentItem() == 1) {
					this.callLogFragment.toggleEditMode();
				} else {
					this.thirdFragment.toggleEditMode();
				}
				break;
		}
	}
}
