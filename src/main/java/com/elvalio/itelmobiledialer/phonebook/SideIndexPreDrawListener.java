package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Before each draw of the contacts page, shows the side index only while the list has rows to
 * jump to (a search can leave it empty).
 */
final class SideIndexPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	final ContactListFragment fragment;

	SideIndexPreDrawListener(ContactListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onPreDraw()
	{
		int visibility = fragment.contactList.getCount() > 0 ? View.VISIBLE : View.INVISIBLE;
		if (fragment.sideIndex.getVisibility() != visibility)
		{
			fragment.sideIndex.setVisibility(visibility);
		}
		return true;
	}
}
