package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * A ScrollView whose header image scrolls at half the speed of the rest of its content.
 */
public class ParallaxScrollView extends ScrollView {

	private ImageView parallaxImage;

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the image that lags behind the scroll, in place of any earlier one. */
	public void setParallaxImage(ImageView image) {
		parallaxImage = image;
		parallaxImage.setTranslationY(getScrollY() / 2f);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (parallaxImage != null) {
			// Moving the image down by half the scroll makes it travel up at half the speed.
			parallaxImage.setTranslationY(t / 2f);
		}
	}

}
