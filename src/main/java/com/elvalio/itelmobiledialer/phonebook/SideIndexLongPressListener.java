package com.elvalio.itelmobiledialer.phonebook;

import android.view.GestureDetector;

/**
 * Gesture listener of the side index's long-press detector, which the list does not use.
 */
final class SideIndexLongPressListener extends GestureDetector.SimpleOnGestureListener
{
	final ContactListFragment fragment;

	SideIndexLongPressListener(ContactListFragment fragment)
	{
		this.fragment = fragment;
	}
}
