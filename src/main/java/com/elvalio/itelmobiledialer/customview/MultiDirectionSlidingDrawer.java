package com.elvalio.itelmobiledialer.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * A drawer whose content slides in from one edge, pulled by a handle. The layout names the handle
 * and content children by id (attributes handle and content) and the way the drawer opens
 * (direction: topToBottom, bottomToTop, leftToRight or rightToLeft; bottomToTop if not given).
 * Closed, only the handle shows, at the edge the drawer opens from. A tap on the handle opens or
 * closes the drawer; a drag moves the content with the finger, and on release the drawer settles
 * open when more than half of the content shows, closed otherwise. The listeners are told once
 * the drawer has settled in a new state.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	private final int handleId;
	private final int contentId;
	/** Opens along the vertical axis. */
	private final boolean vertical;
	/** Closed, the handle sits at the top or left edge instead of the bottom or right one. */
	private final boolean startEdge;
	private final int touchSlop;

	private View handle;
	private View content;
	private OnPanelOpenListener openListener;
	private OnPanelCloseListener closeListener;

	private boolean expanded = false;
	/** How many pixels of the content show, from 0 (closed) to the content length (open). */
	private int shown = 0;
	private boolean tracking = false;
	private boolean moved = false;
	private float downPos;
	private int downShown;
	private ValueAnimator animator;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		contentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		// 0 topToBottom, 1 bottomToTop, 2 leftToRight, 3 rightToLeft
		int direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, 1);
		a.recycle();
		vertical = direction < 2;
		startEdge = direction % 2 == 0;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnDrawerOpenListener(OnPanelOpenListener listener) {
		openListener = listener;
	}

	public void setOnDrawerCloseListener(OnPanelCloseListener listener) {
		closeListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		// The content fills what the handle leaves along the axis.
		if (vertical) {
			height -= handle.getMeasuredHeight();
		} else {
			width -= handle.getMeasuredWidth();
		}
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (animator == null && !tracking) {
			shown = expanded ? contentLength() : 0;
		}
		placeChildren();
	}

	private int contentLength() {
		return vertical ? content.getMeasuredHeight() : content.getMeasuredWidth();
	}

	/** Lays the handle and the content out for the current shown length. */
	private void placeChildren() {
		int length = contentLength();
		int handleLength = vertical ? handle.getMeasuredHeight() : handle.getMeasuredWidth();
		int handlePos = startEdge ? shown : length - shown;
		int contentPos = startEdge ? shown - length : handlePos + handleLength;
		if (vertical) {
			int left = (getWidth() - handle.getMeasuredWidth()) / 2;
			handle.layout(left, handlePos, left + handle.getMeasuredWidth(), handlePos + handleLength);
			content.layout(0, contentPos, content.getMeasuredWidth(), contentPos + length);
		} else {
			int top = (getHeight() - handle.getMeasuredHeight()) / 2;
			handle.layout(handlePos, top, handlePos + handleLength, top + handle.getMeasuredHeight());
			content.layout(contentPos, 0, contentPos + length, content.getMeasuredHeight());
		}
	}

	final void moveTo(int position) {
		shown = Math.max(0, Math.min(position, contentLength()));
		placeChildren();
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
			return tracking;
		}
		Rect frame = new Rect();
		handle.getHitRect(frame);
		// Touches while the drawer settles, or away from the handle, go on to the children.
		if (animator != null || !frame.contains((int) event.getX(), (int) event.getY())) {
			return false;
		}
		tracking = true;
		moved = false;
		downPos = vertical ? event.getY() : event.getX();
		downShown = shown;
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!tracking) {
			return false;
		}
		float pos = vertical ? event.getY() : event.getX();
		int delta = (int) (startEdge ? pos - downPos : downPos - pos);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			moved = moved || Math.abs(delta) > touchSlop;
			if (moved) {
				moveTo(downShown + delta);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			tracking = false;
			boolean open;
			if (moved) {
				open = shown > contentLength() / 2;
			} else {
				// A tap toggles; a cancelled tap leaves the drawer as it was.
				open = expanded != (action == MotionEvent.ACTION_UP);
			}
			animator = ValueAnimator.ofInt(shown, open ? contentLength() : 0);
			animator.setDuration(250);
			animator.addUpdateListener(new DrawerAnimationListener(this));
			animator.start();
		}
		return true;
	}

	/** Called when the animation has brought the drawer fully open or closed. */
	final void settle() {
		animator = null;
		boolean open = shown > 0;
		if (open == expanded) {
			return;
		}
		expanded = open;
		if (open && openListener != null) {
			openListener.onPanelOpened();
		} else if (!open && closeListener != null) {
			closeListener.onPanelClosed();
		}
	}

}
