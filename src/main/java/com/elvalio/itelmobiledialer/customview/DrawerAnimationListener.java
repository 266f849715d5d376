package com.elvalio.itelmobiledialer.customview;

import android.animation.ValueAnimator;

/**
 * Moves the drawer's children with each frame of its animation and lets it settle on the last.
 */
final class DrawerAnimationListener implements ValueAnimator.AnimatorUpdateListener {

	final MultiDirectionSlidingDrawer drawer;

	DrawerAnimationListener(MultiDirectionSlidingDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		drawer.moveTo((Integer) animation.getAnimatedValue());
		if (animation.getAnimatedFraction() == 1f) {
			drawer.settle();
		}
	}

}
