package com.elvalio.itelmobiledialer.signalling;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * The state and settings of the SIP service the app talks to. The feature switches and the
 * profile-picture server come from the app's settings (default shared preferences, with the
 * defaults in res/values), read once when the class is first used.
 */
public final class SIPProvider {

	/**
	 * The features of the service that the settings turn on.
	 */
	public static final class Config {

		/** File and voice-note transfer in chats. */
		public boolean FILE_TRANSFER;
	}

	/** True while registered with the SIP server; the VoIP service sets it. */
	public static volatile boolean registered = false;

	/** Free calls ("aani") to contacts who use the service. */
	public static boolean aaniEnabled;

	private static final Config config = new Config();

	private static final SIPProvider instance = new SIPProvider(ActivityThread.currentApplication());

	/** Instant messaging: chats, groups and presence. */
	public boolean IM;

	/** Base URL of the profile-picture server; empty when there is none. */
	public String profilePictureBaseUrl;

	private SIPProvider(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		IM = prefs.getBoolean("im_enabled", context.getResources().getBoolean(R.bool.im_enabled));
		aaniEnabled = prefs.getBoolean("aani_enabled", context.getResources().getBoolean(R.bool.aani_enabled));
		config.FILE_TRANSFER = prefs.getBoolean("file_transfer", context.getResources().getBoolean(R.bool.file_transfer));
		profilePictureBaseUrl = prefs.getString("profile_picture_base_url", context.getString(R.string.profile_picture_base_url));
	}

	public static SIPProvider getInstance() {
		return instance;
	}

	public static Config getConfig() {
		return config;
	}
}
