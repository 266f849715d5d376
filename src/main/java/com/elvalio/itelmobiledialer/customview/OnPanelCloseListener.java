package com.elvalio.itelmobiledialer.customview;

/**
 * Told by a {@link MultiDirectionSlidingDrawer} once it has finished closing.
 */
public interface OnPanelCloseListener {

	public void onPanelClosed();

}
