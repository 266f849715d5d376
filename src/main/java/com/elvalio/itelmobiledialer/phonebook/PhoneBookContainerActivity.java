/*
 * Hosts the phone book fragment and shows contact details either in a fixed details pane or by
 * swapping a details fragment into the main container. showDetails updates the pane when one
 * exists; otherwise it replaces the list with a new ShowDetailsFragment that is tagged
 * "showDetailsFragment" and put on the back stack. Back handling first closes a visible options
 * layout and re-enables clicks on the number list, then pops the back stack. onBackPressed hands
 * every other case to the parent RootActivity.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

public class PhoneBookContainerActivity extends FragmentActivity implements DetailsListener
{
	private PhoneBookFrargment phoneBookFragment;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_phone_book_container);
        // The list fragment is added only when the layout has a fragment_container. After a
        // recreation the fragment manager restores the fragment itself, so adding it again would
        // create a duplicate.
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState != null) {
                return;
            }
            phoneBookFragment = new PhoneBookFrargment();
            phoneBookFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, phoneBookFragment).commit();
        }
        else
        {
        	// Layouts without a fragment_container hide the title view.
        	findViewById(R.id.title).setVisibility(View.GONE);
        }
	}
	
	@Override
	public final void showDetails(Bundle bundle)
	{
		ShowDetailsFragment details = (ShowDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment);
		
		if(details != null)
		{
			details.updateContact(bundle);
		}
		else
		{
			details = new ShowDetailsFragment();
			details.setArguments(bundle);
			
			android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			
			// The tag lets the back handling find this fragment when it is not in the
			// showdetails_fragment slot, and the back stack entry lets super.onBackPressed return
			// to the list.
			transaction.replace(R.id.fragment_container, details, "showDetailsFragment");
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}
	
	public final void handleBack()
	{
		// Runs the same checks as onBackPressed, but does nothing when no details fragment is
		// shown or the options layout is absent, instead of passing the event to the parent.
		boolean detailFragmentShown = getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null
				|| getSupportFragmentManager().findFragmentByTag("showDetailsFragment") != null;
		
		if (detailFragmentShown)
		{
			View showDetailsOptionsLayout = findViewById(R.id.show_options_layout);
			ListView phoneNumberList = (ListView) findViewById(R.id.phoneno);
			
			if(showDetailsOptionsLayout != null)
			{
				if(showDetailsOptionsLayout.getVisibility() == View.VISIBLE)
				{
					showDetailsOptionsLayout.setVisibility(View.GONE);
					phoneNumberList.setClickable(true);
				}
				else
				{
					super.onBackPressed();
				}
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// When no details fragment exists or the options layout is missing, control falls through
		// to the parent activity, which must be a RootActivity.
		boolean detailFragmentShown = getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null
				|| getSupportFragmentManager().findFragmentByTag("showDetailsFragment") != null;
		
		if (detailFragmentShown)
		{
			View showDetailsOptionsLayout = findViewById(R.id.show_options_layout);
			ListView phoneNumberList = (ListView) findViewById(R.id.phoneno);
			
			if(showDetailsOptionsLayout != null)
			{
				if(showDetailsOptionsLayout.getVisibility() == View.VISIBLE)
				{
					showDetailsOptionsLayout.setVisibility(View.GONE);
					phoneNumberList.setClickable(true);
					return;
				}
				
				super.onBackPressed();
				return;
			}
		}
		
		((RootActivity) this.getParent()).handleBackPressed();
	}
}
