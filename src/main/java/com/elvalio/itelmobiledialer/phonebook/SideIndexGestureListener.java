/*
 * Moves the shared touch point by each scroll step and redraws the side index for the new
 * position.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Follows a drag along the side index, section by section.
 */
final class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final ContactListFragment fragment;

	SideIndexGestureListener(ContactListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY)
	{
		// The distances are old minus new position, so subtracting moves the point to the finger.
		// The fields are static and shared by every contacts fragment.
		ContactListFragment.scrollStartX -= distanceX;
		ContactListFragment.scrollStartY -= distanceY;
		fragment.updateSideIndex();
		return true;
	}
}
