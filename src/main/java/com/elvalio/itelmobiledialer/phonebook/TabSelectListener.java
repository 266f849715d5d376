package com.elvalio.itelmobiledialer.phonebook;

/**
 * Implemented by the fragment hosting the contact pages. tab is 1 when a contact was tapped in the
 * all-contacts list and 2 when it was tapped in the favourites list.
 */
public interface TabSelectListener
{
	void onTabSelected(int tab);
}
