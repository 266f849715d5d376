/*
 * Long-press listener built for each bound message with that row's id. On a long press it puts the
 * id in SendMessageActivity's static messageId and keeps the pressed view's screen rectangle as
 * anchorRect. It then shows the activity's options popup at a position worked out from that
 * rectangle.
 */
package com.elvalio.itelmobiledialer.ims;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

/**
 * Shows the message options for a long-pressed message, above the message, or below it when
 * there is no room above
 */
final class MessageLongClickListener implements View.OnLongClickListener {

	final MessageAdapter adapter;
	private final long messageId;

	MessageLongClickListener(MessageAdapter adapter, long messageId) {
		this.adapter = adapter;
		this.messageId = messageId;
	}

	@Override
	public final boolean onLongClick(View view) {
		SendMessageActivity activity = adapter.activity;
		SendMessageActivity.messageId = messageId;
		Rect anchor = SendMessageActivity.getScreenRect(view);
		activity.anchorRect = anchor;
		// The popup's x is the bubble's centre plus popupOffsetX, never less than popupMargin.
		int x = Math.max(activity.popupMargin, anchor.centerX() + activity.popupOffsetX);
		int y = anchor.top + activity.popupOffsetY;
		// When y falls inside the top margin, the popup goes below the bubble instead. For
		// example, with top 20, offset -100 and margin 10, y is -80, so bottom 120 gives 130,
		// capped at screenHeight plus the offset.
		if (y < activity.popupMargin) {
			y = Math.min(anchor.bottom + activity.popupMargin, activity.screenHeight + activity.popupOffsetY);
		}
		activity.options.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
		return true;
	}
}
