package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * Keeps the number picked in the details fragment and opens its option bar.
 */
final class ContactScrollListener extends BroadcastReceiver
{
	final ShowDetailsFragment fragment;

	ContactScrollListener(ShowDetailsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		fragment.phoneNumber = intent.getStringExtra("number");
		View view = fragment.getView();
		view.findViewById(R.id.show_options_layout).setVisibility(View.VISIBLE);
		// Back makes the list clickable again when it closes the bar.
		view.findViewById(R.id.phoneno).setClickable(false);
	}
}
