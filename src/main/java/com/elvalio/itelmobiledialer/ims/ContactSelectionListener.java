package com.elvalio.itelmobiledialer.ims;

import android.widget.CompoundButton;

/**
 * Keeps the row's number in the adapter's selection while its box is ticked
 */
final class ContactSelectionListener implements CompoundButton.OnCheckedChangeListener {

	final ContactSelectionAdapter adapter;
	private final String number;

	ContactSelectionListener(ContactSelectionAdapter adapter, String number) {
		this.adapter = adapter;
		this.number = number;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (!isChecked) {
			adapter.selected.remove(number);
		} else if (!adapter.selected.contains(number)) {
			adapter.selected.add(number);
		}
	}
}
