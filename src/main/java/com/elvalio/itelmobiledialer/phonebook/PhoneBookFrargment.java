/*
 * Shows the phone book as swipeable pages: all contacts, subscribed numbers (only when
 * SIPProvider's IM flag is set) and favourites, with a text tab above each page. A tab click moves
 * the pager to a fixed page index, and page changes go to a TabPageChangeListener. onTabSelected
 * refreshes the favourites page or the contacts page, but only while a details fragment sits in
 * the showdetails_fragment slot.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.ArrayList;

public class PhoneBookFrargment extends Fragment implements View.OnClickListener, TabSelectListener
{
	private ViewPager viewPager;
	private PhoneBookPagerAdapter pagerAdapter;
	TextView allTab;
	TextView subscribedNumbersTab;
	TextView favouritesTab;
	View rootView;
    
	private FavoriteListFragment favouritesFragment;
	private SubscribedFragment subscribedFragment;
	private ContactListFragment allContactsFragment;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.phonebook_main, container, false);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
	
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        
        allContactsFragment = new ContactListFragment();
        favouritesFragment = new FavoriteListFragment();
        
        allTab = (TextView) rootView.findViewById(R.id.all_tab);
        subscribedNumbersTab = (TextView) rootView.findViewById(R.id.subscribed_numbers_tab);
        favouritesTab = (TextView) rootView.findViewById(R.id.favourites_tab);
        
        // All contacts is always the first page and favourites always the last. The subscribed
        // page sits between them only when IM is set, so the pager holds two or three pages.
        fragments.add(allContactsFragment);
        
        if (SIPProvider.getInstance().IM)
		{
        	subscribedFragment = new SubscribedFragment();
        	 fragments.add(subscribedFragment);
		}
        else
        {
        	// The tab is hidden because no subscribed page is created.
        	subscribedNumbersTab.setVisibility(View.GONE);
        }
        
        fragments.add(favouritesFragment);
        
        pagerAdapter = new PhoneBookPagerAdapter(this, fragments);
        
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        
        allTab.setOnClickListener(this);
        subscribedNumbersTab.setOnClickListener(this);
        favouritesTab.setOnClickListener(this);
        
        // A limit of 2 keeps every page alive from any position, since there are at most three
        // pages.
        viewPager.setOffscreenPageLimit(2);
        
        // Marks the all tab as selected, to match page 0 set above.
        allTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
        allTab.setTextColor(getResources().getColor(R.color.white));
        
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

		return rootView;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onTabSelected(int tab)
	{
		ShowDetailsFragment showDetailsFragment = (ShowDetailsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment);
		// Without a ShowDetailsFragment in that slot, nothing is refreshed.
		if(showDetailsFragment != null)
		{
			if(tab == 1)
			{
				// Favourites is found at getCount() - 1 because it is always the last page,
				// whether or not the subscribed page exists.
				Log.d("Jdoe", "From Contact View");
				((FavoriteListFragment) pagerAdapter.getFragment(viewPager, pagerAdapter.getCount() - 1)).refreshFavourites();
			}
			else if(tab == 2)
			{
				// Contacts are always page 0.
				Log.d("Jdoe", "From Show Fav");
				((ContactListFragment) pagerAdapter.getFragment(viewPager, 0)).refreshContacts();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		Log.v("Tab id", ""+v.getId());
		// Maps each tab view to page 0, 1 or 2, as written.
		switch (v.getId())
		{
		case(R.id.all_tab):
			viewPager.setCurrentItem(0);
			break;
		case R.id.subscribed_numbers_tab:
			viewPager.setCurrentItem(1);
			break;
		case R.id.favourites_tab:
			viewPager.setCurrentItem(2);
			break;
		}
	}
}
