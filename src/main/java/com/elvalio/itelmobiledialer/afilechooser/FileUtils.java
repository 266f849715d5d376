package com.elvalio.itelmobiledialer.afilechooser;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uris that choosers, the gallery and the camera hand back into file system paths.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * A file Uri gives its path. A content Uri gives the file behind it: a document of the
	 * external storage or media providers (KitKat and later pickers) is first mapped to that file
	 * or media row, then a media row gives its data column. Null when nothing resolves.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String selection = null;
		String[] selectionArgs = null;
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			// e.g. "primary:DCIM/a.jpg" or "image:42"
			String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				return "primary".equalsIgnoreCase(split[0])
						? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				if ("image".equals(split[0])) {
					uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else {
					uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				selection = MediaStore.MediaColumns._ID + "=?";
				selectionArgs = new String[] { split[1] };
			}
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			// A provider without a data column
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** False for a web address, true for anything else, i.e. a path on this device. */
	public static boolean isLocal(String path) {
		return path != null && !path.startsWith("http://") && !path.startsWith("https://");
	}

}
