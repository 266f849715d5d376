package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.view.View;

/**
 * Opens the details of a tapped favourite and tells the pages a favourite was picked.
 */
final class ContactRowClickListener implements View.OnClickListener
{
	final ContactCursorAdapter adapter;
	private final String displayName;
	private final long contactId;
	private final int position;

	ContactRowClickListener(ContactCursorAdapter adapter, String displayName, long contactId, int position)
	{
		this.adapter = adapter;
		this.displayName = displayName;
		this.contactId = contactId;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		FavoriteListFragment owner = adapter.owner;
		// Checks the row only in single-choice mode, that is with a details pane.
		owner.favoriteList.setItemChecked(position, true);

		Bundle bundle = new Bundle();
		bundle.putString("name", displayName);
		bundle.putLong("_id", contactId);
		owner.contactSelectedListener.showDetails(bundle);
		owner.contactClickedListener.onTabSelected(2);
	}
}
