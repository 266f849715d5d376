package com.elvalio.itelmobiledialer.phonebook;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the side index jumps to its section at once; drags go on through the gesture
 * detector. Lifting the finger hides the section label.
 */
final class SideIndexTouchListener implements View.OnTouchListener
{
	final ContactListFragment fragment;

	SideIndexTouchListener(ContactListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		ContactListFragment.touchX = event.getX();
		ContactListFragment.touchY = event.getY();

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			ContactListFragment.scrollStartX = event.getX();
			ContactListFragment.scrollStartY = event.getY();
			fragment.updateSideIndex();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			fragment.scrollText.setVisibility(View.INVISIBLE);
			break;
		}
		fragment.gestureDetector.onTouchEvent(event);
		return true;
	}
}
