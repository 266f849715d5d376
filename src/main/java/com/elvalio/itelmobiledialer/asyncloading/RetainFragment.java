package com.elvalio.itelmobiledialer.asyncloading;

import android.support.v4.app.Fragment;

/**
 * A fragment without a view that keeps an image cache while its activity is made anew.
 */
public final class RetainFragment extends Fragment {

	ImageCache cache;

	public RetainFragment() {
		setRetainInstance(true);
	}
}
