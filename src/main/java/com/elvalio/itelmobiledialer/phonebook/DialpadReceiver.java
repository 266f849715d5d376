package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Keeps the number picked in the details activity and opens its option bar.
 */
final class DialpadReceiver extends BroadcastReceiver
{
	final ShowDetailsActivity activity;

	DialpadReceiver(ShowDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		activity.phoneNumber = intent.getStringExtra("number");
		activity.optionsLayout.setVisibility(View.VISIBLE);
		// Back makes the list clickable again when it closes the bar.
		activity.phoneNumberList.setClickable(false);
	}
}
