package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Bitmaps of one image loader, kept in memory and in a folder of the app's cache folder named
 * by the cache's unique name. The memory part is made when the loader is initialized, so
 * memoryCacheSize may be set until then.
 */
public class ImageCache {

	private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

	/**
	 * Size of the memory part in KB; an eighth of the heap unless set.
	 */
	public int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);

	final String uniqueName;

	private final File directory;

	private LruCache memoryCache;

	private DiskLruCache diskCache;

	public ImageCache(Context context, String uniqueName) {
		this.uniqueName = uniqueName;
		this.directory = new File(context.getCacheDir(), uniqueName);
	}

	/**
	 * Makes the memory part if there is none yet and opens the disk part. Without a disk part
	 * the memory part works alone.
	 */
	synchronized void open() {
		if (memoryCache == null) {
			memoryCache = new LruCache(memoryCacheSize) {
				@Override
				protected int sizeOf(Object key, Object bitmap) {
					return Math.max(1, ((Bitmap) bitmap).getByteCount() / 1024);
				}
			};
		}
		if (diskCache == null) {
			try {
				diskCache = DiskLruCache.open(directory, 1, 1, DISK_CACHE_SIZE);
			} catch (IOException e) {
				Log.e("ImageCache", "Disk cache " + directory + " not opened: " + e);
			}
		}
	}

	Bitmap getBitmapFromMemCache(String key) {
		return memoryCache == null ? null : (Bitmap) memoryCache.get(key);
	}

	/**
	 * The bitmap stored on disk, also kept in memory from then on, or null.
	 */
	synchronized Bitmap getBitmapFromDiskCache(String key) {
		if (diskCache == null) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			DiskLruCache.Snapshot snapshot = diskCache.get(diskKey(key));
			if (snapshot != null) {
				bitmap = BitmapFactory.decodeStream(snapshot.getInputStream(0));
				snapshot.close();
			}
		} catch (IOException e) {
			Log.e("ImageCache", "Disk cache read failed: " + e);
		}
		if (bitmap != null && memoryCache != null) {
			memoryCache.put(key, bitmap);
		}
		return bitmap;
	}

	synchronized void addBitmapToCache(String key, Bitmap bitmap) {
		if (memoryCache != null) {
			memoryCache.put(key, bitmap);
		}
		if (diskCache == null) {
			return;
		}
		try {
			DiskLruCache.Editor editor = diskCache.edit(diskKey(key));
			if (editor != null) {
				OutputStream out = editor.newOutputStream(0);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				editor.commit();
			}
		} catch (IOException e) {
			Log.e("ImageCache", "Disk cache write failed: " + e);
		}
	}

	/**
	 * Forgets the key's bitmap, so that it is made again.
	 */
	synchronized void remove(String key) {
		if (memoryCache != null) {
			memoryCache.remove(key);
		}
		if (diskCache != null) {
			try {
				diskCache.remove(diskKey(key));
			} catch (IOException e) {
				Log.e("ImageCache", "Disk cache remove failed: " + e);
			}
		}
	}

	/**
	 * Writes the disk part's journal.
	 */
	synchronized void flush() {
		if (diskCache != null) {
			try {
				diskCache.flush();
			} catch (IOException e) {
				Log.e("ImageCache", "Disk cache flush failed: " + e);
			}
		}
	}

	/**
	 * Closes the disk part; the memory part stays until the cache is opened again.
	 */
	synchronized void close() {
		if (diskCache != null) {
			try {
				diskCache.close();
			} catch (IOException e) {
				Log.e("ImageCache", "Disk cache close failed: " + e);
			}
			diskCache = null;
		}
	}

	/**
	 * The disk part takes keys of [a-z0-9_-] only, so a key is stored under its MD5 in hex.
	 */
	private static String diskKey(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
