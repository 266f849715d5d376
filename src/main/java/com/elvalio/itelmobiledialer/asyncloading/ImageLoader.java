package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads the thumbnails of the message list: a key is a picture file's path, and the picture is
 * decoded down to no less than imageSize pixels a side.
 */
public class ImageLoader extends ImageWorker {

	private final int imageSize;

	public ImageLoader(Context context, int imageSize) {
		super(context);
		this.imageSize = imageSize;
	}

	@Override
	Bitmap processBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= imageSize
				&& options.outHeight / (options.inSampleSize * 2) >= imageSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
