package com.elvalio.itelmobiledialer.phonebook;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reloads the contacts when the search text changes. The contacts loader reads the text itself.
 */
final class SearchTextWatcher implements TextWatcher
{
	final ContactListFragment fragment;

	SearchTextWatcher(ContactListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		fragment.getLoaderManager().restartLoader(0, null, fragment);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
