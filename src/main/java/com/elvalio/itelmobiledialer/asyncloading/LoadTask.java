package com.elvalio.itelmobiledialer.asyncloading;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * One load of an ImageWorker: the bitmap is made in the background and shown on the main
 * thread.
 */
final class LoadTask extends AsyncTask {

	private final ImageWorker worker;

	private final String key;

	private final ImageView imageView;

	private final boolean refresh;

	LoadTask(ImageWorker worker, String key, ImageView imageView, boolean refresh) {
		this.worker = worker;
		this.key = key;
		this.imageView = imageView;
		this.refresh = refresh;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return worker.load(key, refresh);
	}

	@Override
	protected void onPostExecute(Object bitmap) {
		worker.show(key, imageView, (Bitmap) bitmap);
	}
}
