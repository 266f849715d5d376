package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.ArrayList;

/**
 * The numbers of the contact shown, one row each. A tapped number goes out on the dialpad
 * broadcast, whose receiver in the details screen keeps it and opens the call/SMS/chat bar.
 */
final class PhoneNumberAdapter extends ArrayAdapter implements View.OnClickListener
{
	PhoneNumberAdapter(Context context, ArrayList numbers)
	{
		super(context, android.R.layout.simple_list_item_1, numbers);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView row = (TextView) super.getView(position, convertView, parent);
		// Dark on the details page's light background, as the name above.
		row.setTextColor(getContext().getResources().getColor(R.color.black));
		row.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
		intent.putExtra("number", ((TextView) v).getText().toString());
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
	}
}
