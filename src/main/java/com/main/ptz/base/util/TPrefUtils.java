/*
 * Static helpers read and write int, boolean and string values in one private preferences file.
 * Each read returns the given default when the key is absent.
 */
package com.main.ptz.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置读写工具类: every key lives in one SharedPreferences file.
 */
public class TPrefUtils {
	private static final String PREF_NAME = "ptz_music_prefs";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}

	public static void writeInt(Context context, String key, int value) {
		// commit() writes to disk before it returns, unlike apply(). The value is on disk as soon
		// as the write method returns, and every write method here uses it.
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static void writeBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static void writeString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}
}
