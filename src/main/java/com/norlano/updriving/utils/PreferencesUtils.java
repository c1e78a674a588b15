/*
 * Typed get and put helpers over one private SharedPreferences file named by PREFERENCE_NAME. Each
 * call looks the file up again through the Context.
 */
package com.norlano.updriving.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置读写
 */
public class PreferencesUtils {
	public static final String PREFERENCE_NAME = "updriving";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean putString(Context context, String key, String value) {
		// commit writes synchronously and returns whether it succeeded, so each put blocks the
		// calling thread on disk I/O.
		return sp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defaultValue) {
		// The default is returned when the key is absent. Reading a key stored with another type
		// throws ClassCastException.
		return sp(context).getString(key, defaultValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return sp(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return sp(context).getInt(key, defaultValue);
	}

	public static boolean putLong(Context context, String key, long value) {
		return sp(context).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return sp(context).getLong(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return sp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return sp(context).getBoolean(key, defaultValue);
	}
}
