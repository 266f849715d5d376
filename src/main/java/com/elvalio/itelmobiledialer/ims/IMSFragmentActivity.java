package com.elvalio.itelmobiledialer.ims;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * The messages tab: three pages under three tabs. The first lists all conversations, the second
 * the group conversations, the third is the user's own status. The delete button switches the
 * selection mode of the list page shown.
 */
public final class IMSFragmentActivity extends FragmentActivity implements View.OnClickListener {

	TextView firstTab, secondTab, thirdTab;
	HistoryFragment firstPageFragment, secondPageFragment;
	private ViewPager pager;
	private View deleteButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ims_fragment_activity);
		firstTab = (TextView) findViewById(R.id.first_tab);
		secondTab = (TextView) findViewById(R.id.second_tab);
		thirdTab = (TextView) findViewById(R.id.third_tab);
		deleteButton = findViewById(R.id.delete_ims_log);
		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		thirdTab.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		firstPageFragment = new HistoryFragment();
		secondPageFragment = new HistoryFragment();
		Bundle groups = new Bundle();
		groups.putBoolean("groups", true);
		secondPageFragment.setArguments(groups);
		pager = (ViewPager) findViewById(R.id.ims_pager);
		pager.setAdapter(new ImsPagerAdapter(this));
		pager.setOnPageChangeListener(new TabPageChangeListener(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.first_tab:
				pager.setCurrentItem(0);
				break;
			case R.id.second_tab:
				pager.setCurrentItem(1);
				break;
			case R.id.third_tab:
				pager.setCurrentItem(2);
				break;
			case R.id.delete_ims_log:
				(pager.getCurrentItem() == 0 ? firstPageFragment : secondPageFragment).toggleSelectionMode();
				break;
		}
	}

	/**
	 * The list pages can delete conversations.
	 */
	void onListPageSelected() {
		deleteButton.setVisibility(View.VISIBLE);
	}

	/**
	 * The status page deletes nothing.
	 */
	void onLastPageSelected() {
		deleteButton.setVisibility(View.GONE);
	}

	/**
	 * Both list pages reload from the database by themselves after a delete.
	 */
	void onHistoryDeleted() {
	}
}
