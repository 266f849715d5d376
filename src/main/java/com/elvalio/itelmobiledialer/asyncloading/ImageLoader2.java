package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;
import android.graphics.Bitmap;

import com.elvalio.itelmobiledialer.util.ContactUtils;

/**
 * Loads the photos of the member lists: a key is a phone number, and the picture is the photo
 * of the contact holding it.
 */
public class ImageLoader2 extends ImageWorker {

	public ImageLoader2(Context context) {
		super(context);
	}

	@Override
	Bitmap processBitmap(String number) {
		return ContactUtils.getContactPhoto(context, number);
	}
}
