package com.elvalio.itelmobiledialer.customview;

/**
 * Told by a {@link MultiDirectionSlidingDrawer} once it has finished opening.
 */
public interface OnPanelOpenListener {

	public void onPanelOpened();

}
