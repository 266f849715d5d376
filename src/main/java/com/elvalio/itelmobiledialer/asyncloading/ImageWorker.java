package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads bitmaps into image views off the main thread, through an ImageCache; subclasses make a
 * bitmap from its key. While work is paused the loads wait, and once stopped they give up.
 */
abstract class ImageWorker {

	final Context context;

	private ImageCache imageCache;

	private Bitmap loadingBitmap;

	private volatile boolean stopped;

	private boolean pauseWork;

	private final Object pauseLock = new Object();

	/**
	 * The key each view waits for, so a view reused for another key drops the older result.
	 */
	private final Map pendingKeys = new WeakHashMap();

	ImageWorker(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Makes the key's bitmap, on a worker thread; null when there is none.
	 */
	abstract Bitmap processBitmap(String key);

	/**
	 * Shown while a bitmap loads.
	 */
	public void setLoadingImage(Bitmap bitmap) {
		loadingBitmap = bitmap;
	}

	/**
	 * Uses the cache, or the one an earlier screen of the same activity left under the same
	 * name, so the bitmaps in memory outlive a configuration change.
	 */
	public void addImageCache(FragmentManager fragmentManager, ImageCache cache) {
		RetainFragment retained = (RetainFragment) fragmentManager.findFragmentByTag(cache.uniqueName);
		if (retained == null) {
			retained = new RetainFragment();
			retained.cache = cache;
			fragmentManager.beginTransaction().add(retained, cache.uniqueName).commitAllowingStateLoss();
		}
		imageCache = retained.cache;
	}

	/**
	 * Opens the cache.
	 */
	public void initialize() {
		imageCache.open();
	}

	/**
	 * Shows the key's bitmap in the view: from memory at once, else the loading image until it
	 * is loaded. With refresh the cached bitmap is dropped and made again.
	 */
	public void loadImage(String key, ImageView imageView, boolean refresh) {
		pendingKeys.put(imageView, key);
		Bitmap bitmap = refresh ? null : imageCache.getBitmapFromMemCache(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(loadingBitmap);
		new LoadTask(this, key, imageView, refresh).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Pausing holds the loads not yet started, e.g. while a list flings.
	 */
	public void setPauseWork(boolean pause) {
		synchronized (pauseLock) {
			pauseWork = pause;
			pauseLock.notifyAll();
		}
	}

	/**
	 * Stopped loads give up and set no bitmap, e.g. while the screen is paused.
	 */
	public void setStopped(boolean stop) {
		synchronized (pauseLock) {
			stopped = stop;
			pauseLock.notifyAll();
		}
	}

	public void flushCache() {
		imageCache.flush();
	}

	public void closeCache() {
		imageCache.close();
	}

	/**
	 * The key's bitmap from the disk cache or newly made, on a worker thread.
	 */
	Bitmap load(String key, boolean refresh) {
		synchronized (pauseLock) {
			while (pauseWork && !stopped) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					return null;
				}
			}
		}
		if (stopped) {
			return null;
		}
		Bitmap bitmap = null;
		if (refresh) {
			imageCache.remove(key);
		} else {
			bitmap = imageCache.getBitmapFromDiskCache(key);
		}
		if (bitmap == null) {
			bitmap = processBitmap(key);
			if (bitmap != null) {
				imageCache.addBitmapToCache(key, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * Sets the loaded bitmap, on the main thread, if the view still waits for this key.
	 */
	void show(String key, ImageView imageView, Bitmap bitmap) {
		if (bitmap != null && !stopped && key.equals(pendingKeys.get(imageView))) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
