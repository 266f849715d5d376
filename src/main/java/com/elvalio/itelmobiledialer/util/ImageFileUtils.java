package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Small helpers of the call log and the chat: durations, joined lists, the message limit and
 * files for camera pictures.
 */
public final class ImageFileUtils {

	/** Message length used when the settings give none. */
	private static final int DEFAULT_MESSAGE_LIMIT = 1000;

	private ImageFileUtils() {
	}

	/**
	 * A call's duration in seconds as "MM:SS", or "H:MM:SS" from one hour on.
	 */
	public static String formatDuration(long seconds) {
		return DateUtils.formatElapsedTime(seconds);
	}

	/**
	 * A call-through call's duration in seconds; it is timed and shown as other calls are.
	 */
	public static String formatCallThroughDuration(long seconds) {
		return formatDuration(seconds);
	}

	/**
	 * The parts with the separator between them: join(";", {"a", "b"}) gives "a;b".
	 */
	public static String join(String separator, String[] parts) {
		return TextUtils.join(separator, parts);
	}

	/**
	 * The longest message, in characters, from the "message_limit" setting.
	 */
	public static int getMessageLimit(Context context) {
		return context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getInt("message_limit",
				DEFAULT_MESSAGE_LIMIT);
	}

	/**
	 * Creates a new empty picture file, "JPEG_yyyyMMdd_HHmmss_....jpg" (GMT), in the shared
	 * Pictures folder, for the camera to write to.
	 */
	public static File createImageFile() throws IOException {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		return File.createTempFile("JPEG_" + format.format(new Date()) + "_", ".jpg", dir);
	}
}
