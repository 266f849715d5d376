package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * A tap on a row ticks or unticks its box
 */
final class ContactRowClickListener implements View.OnClickListener {

	final ContactSelectionAdapter adapter;
	private final ContactViewHolder holder;

	ContactRowClickListener(ContactSelectionAdapter adapter, ContactViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		holder.selectCheck.toggle();
	}
}
