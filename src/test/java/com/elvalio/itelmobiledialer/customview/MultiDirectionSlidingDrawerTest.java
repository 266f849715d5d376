/*
 * Builds a sliding drawer by hand, with a 40 px handle and a full-size content view, then taps the
 * handle to open it and drags it down to close it, checking the positions after each move and the
 * order in which the open and close listeners fire.
 */
package com.elvalio.itelmobiledialer.customview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiDirectionSlidingDrawerTest {

	/**
	 * Listener calls, in the order they fire.
	 */
	final ArrayList<String> events = new ArrayList<String>();
	MultiDirectionSlidingDrawer drawer;
	View handle;

	void touch(int action, int y) {
		// Each event is at x 100 with only y varying, sent through the drawer's own touch
		// dispatch.
		drawer.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0));
	}

	@Test
	public void tapOpensDragClosesAndListenersFire() {
		drawer = new MultiDirectionSlidingDrawer(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.handle, "@android:id/icon").addAttribute(R.attr.content, "@android:id/content").build());
		handle = new View(drawer.getContext());
		handle.setId(android.R.id.icon);
		View content = new View(drawer.getContext());
		content.setId(android.R.id.content);
		drawer.addView(handle, new ViewGroup.LayoutParams(40, 40));
		drawer.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Called directly because the drawer is not inflated from a layout; the children carrying
		// the ids named in the attribute set are added first.
		drawer.onFinishInflate();
		drawer.setOnDrawerOpenListener(() -> events.add("opened"));
		drawer.setOnDrawerCloseListener(() -> events.add("closed"));
		drawer.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		drawer.layout(0, 0, 200, 400);
		// Closed, the handle sits at the bottom: 400 − 40 = 360.
		assertEquals(360, handle.getTop());

		touch(MotionEvent.ACTION_DOWN, 380);
		// A down and up in place on the handle count as a tap, which opens the drawer once a
		// second of idling lets it settle.
		touch(MotionEvent.ACTION_UP, 380);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("[opened]", events.toString());
		assertEquals(0, handle.getTop());
		// Open, the handle is at the top and the content starts right under its 40 px.
		assertEquals(40, content.getTop());

		// Dragged down to 280: 80 of 360 px still show, under half, so it closes.
		touch(MotionEvent.ACTION_DOWN, 20);
		touch(MotionEvent.ACTION_MOVE, 300);
		touch(MotionEvent.ACTION_UP, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("[opened, closed]", events.toString());
		assertEquals(360, handle.getTop());
	}
}
