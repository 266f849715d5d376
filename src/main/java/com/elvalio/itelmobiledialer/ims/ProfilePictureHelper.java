package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.util.ContactUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Profile pictures: the user's own, uploaded to the profile-picture server and kept in the app's
 * files, and the pictures shown for contacts.
 */
public final class ProfilePictureHelper implements Runnable {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String baseUrl, username, password, filePath;
	private ImageView target;
	private boolean uploaded;

	public ProfilePictureHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The file of a picture kept by the app; a null number is the user's own picture.
	 */
	static File getProfilePictureFile(Context context, String number) {
		return new File(context.getFilesDir(), "profile_" + (number == null ? "own" : number) + ".jpg");
	}

	/**
	 * Decodes the picture, scaled down by powers of two while it stays at least reqHeight by
	 * reqWidth; 0 keeps the full size. Null when the file cannot be decoded.
	 */
	static Bitmap decodeBitmap(String path, int reqHeight, int reqWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (reqHeight > 0 && reqWidth > 0 && options.outHeight / (options.inSampleSize * 2) >= reqHeight
				&& options.outWidth / (options.inSampleSize * 2) >= reqWidth) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The contact's photo for the number, width by height, or null.
	 */
	static Bitmap loadContactImage(Context context, String number, int width, int height) {
		Bitmap photo = ContactUtils.getContactPhoto(context, number);
		return photo == null ? null : Bitmap.createScaledBitmap(photo, width, height, true);
	}

	/**
	 * Uploads the picture in the background to the server under the user's name. When the server
	 * took it, it becomes the user's own picture and the target shows it. Either way the local
	 * broadcast "uploadComplete" tells whether it succeeded.
	 */
	public void uploadProfilePicture(String baseUrl, ImageView target, String username, String password, String filePath) {
		this.baseUrl = baseUrl;
		this.target = target;
		this.username = username;
		this.password = password;
		this.filePath = filePath;
		new Thread(this).start();
	}

	/**
	 * Runs twice: on the upload thread it uploads and posts itself to the main thread, which shows
	 * the result.
	 */
	@Override
	public void run() {
		if (handler.getLooper().getThread() != Thread.currentThread()) {
			uploaded = upload();
			handler.post(this);
			return;
		}
		File own = getProfilePictureFile(context, null);
		if (uploaded) {
			target.setImageBitmap(decodeBitmap(own.getAbsolutePath(), target.getHeight(), target.getWidth()));
		}
		Intent intent = new Intent("uploadComplete");
		intent.putExtra("success", uploaded);
		android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * PUTs the file to baseUrl + username with the user's credentials and, on success, keeps a
	 * copy as the own picture.
	 */
	private boolean upload() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + username).openConnection();
			connection.setRequestMethod("PUT");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "image/jpeg");
			connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((username + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
			OutputStream out = connection.getOutputStream();
			copy(new FileInputStream(filePath), out);
			if (connection.getResponseCode() / 100 != 2) {
				return false;
			}
			copy(new FileInputStream(filePath), new FileOutputStream(getProfilePictureFile(context, null)));
			return true;
		} catch (IOException e) {
			Log.e("MobileDialer", "Profile picture upload failed " + e);
			return false;
		}
	}

	/**
	 * Copies in to out and closes both.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
