/*
 * Static logger that filters by level, removes package names from messages, tags output with an
 * app tag and prefixes each line with the caller's file initials and line number. setContext loads
 * the level from shared preferences and derives the tag from the package name. Until setContext
 * runs, the built-in level and tag are used and the package name is not removed. Long messages are
 * split into numbered chunks of 128 characters.
 */
package com.sec.android.widgetapp.ap.hero.kweather.slog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class SLog {

	// **********************************************************************
	// <#> Set default debuging logging Level below
	// 0. LOW : All messages are shown
	// 1. MID : Only error and debug messages are shown
	// 2. HIGH: No messages are shown
	// **********************************************************************
	public static final int LOG_LEVEL_LOW = 0;
	public static final int LOG_LEVEL_MID = 1;
	public static final int LOG_LEVEL_HIGH = 2;
	/**
	 * Mutable default; setContext replaces it with the stored preference value.
	 */
	public static int log_on = LOG_LEVEL_MID;
	// **********************************************************************
	// No need to change codes from here
	// **********************************************************************

	public static final String SLOG_ON = "slog_on";

	// To force to print out Log, TRUE : apply tag to filtering
	// FALSE : Primitive Android Log printing
	static final boolean bForceTag = true;

	public static final String PREFS_SLOG = "prefs_slog";

	static final int BUF_MAXLENGTH = 128;

	static final String BUF_HEADER = "[Kweather J]>>> ";

	static final String TAG = "comvendorlog";

	/**
	 * The tag actually used for output, because bForceTag is true and the tag arguments are
	 * ignored.
	 */
	static String TAG_APP = "com.vendor.app";

	public static Context appContext;

	public static int d(String tag, String msg) {
		return println(Log.DEBUG, tag, msg, false);
	}

	public static int d(boolean withDot, String tag, String msg) {
		return println(Log.DEBUG, tag, msg, withDot);
	}

	public static int e(String tag, String msg) {
		return println(Log.ERROR, tag, msg, false);
	}

	public static int i(String tag, String msg) {
		return println(Log.INFO, tag, msg, false);
	}

	public static int v(String tag, String msg) {
		return println(Log.VERBOSE, tag, msg, false);
	}

	public static int w(String tag, String msg) {
		return println(Log.WARN, tag, msg, false);
	}

	public static void setContext(Context context) {
		appContext = context;
		SharedPreferences setting = appContext.getSharedPreferences(
				PREFS_SLOG, 0);
		// Keeps the current level when no value is stored under SLOG_ON.
		log_on = setting.getInt(SLOG_ON, log_on);

		// ==========================================================================
		final PackageManager pm = appContext.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(appContext.getPackageName(), 0);
			Log.d(TAG,
					BUF_HEADER
					+ "==============================================================================================");
			Log.d(TAG, BUF_HEADER
					+ pi.packageName.replace("com.sec.android", "").replace(".", "") 
					+ " [Version : " + pi.versionName.replace(".", "") + "] [ " + pi.versionCode + " ] ");

			// The last dot-separated package segment becomes the tag; for example "x.y.app" gives
			// "app".
			String[] str = pi.packageName.split("[.]");
			TAG_APP = str[str.length - 1];

			Log.d(TAG, BUF_HEADER + "Header set to : ===> \"" + TAG_APP
					+ "\" <===");
			Log.d(TAG,
					BUF_HEADER
					+ "==============================================================================================");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// ==========================================================================

	}

	public static int println(int priority, String msg) {
		return println(priority, null, msg, false);
	}

	public static int println(int priority, String tag, String msg, boolean withDot) {
		// HIGH suppresses everything, MID passes only ERROR and DEBUG, and LOW passes all levels;
		// suppressed calls return 0.
		if (log_on == LOG_LEVEL_HIGH
				|| (log_on == LOG_LEVEL_MID && priority != Log.ERROR && priority != Log.DEBUG)) {
			return 0;
		}

		if (appContext != null)
			msg = msg.replace(appContext.getPackageName(), "");

		// With withDot false, every dot is also removed, so "v1.2" becomes "v12".
		if(withDot){
			msg = msg.replace("com.sec.android", "");
		} else {
			msg = msg.replace("com.sec.android", "").replace(".", "");
		}

		int length = msg.length();
		int curLength = 0;
		int buf_len = BUF_MAXLENGTH;
		String tag_temp = TAG;
		if (bForceTag) {
			tag_temp = TAG_APP;
		} else if (tag != null) {
			tag_temp = tag;
		}

		// Index 0 of the trace is this method and index 1 is the wrapper that called it, so index
		// 2 is the original caller. If the four-argument overload is called directly, index 2 is
		// the caller's caller.
		Exception e = new Exception();
		StackTraceElement[] ste = e.getStackTrace();

		// Caller's file name abbreviated to its upper-case letters
		String filename = ste[2].getFileName() != null ? ste[2].getFileName() : "";
		// For example, "KBCService.java" reduces to "KBCS".
		StringBuilder subFilename = new StringBuilder();
		for (int i = 0; i < filename.length(); i++) {
			if (Character.isUpperCase(filename.charAt(i))) {
				subFilename.append(filename.charAt(i));
			}
		}

		String header_temp = BUF_HEADER + subFilename.toString() + ":" + ste[2].getLineNumber();

		// A 300-character message prints as three lines tagged [0:0], [1:128] and [2:256]; the
		// last line holds 44 characters.
		while (length > curLength) {
			Log.println(priority, tag_temp,
					header_temp + " [" + (curLength/BUF_MAXLENGTH) + ":" + curLength + "] " +
							msg.substring(curLength, curLength + Math.min( length - curLength, buf_len)));

			curLength += buf_len;
		}

		// Returns the length after the package names and dots are removed, not the number of
		// characters written with the headers.
		return msg.length();
	}
}
