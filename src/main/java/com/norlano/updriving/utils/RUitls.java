/*
 * Looks up drawable and raw resource ids by name in the app's own package. getIdentifier returns 0
 * when no resource matches.
 */
package com.norlano.updriving.utils;

import android.content.Context;

/**
 * 按名字取资源 id
 */
public class RUitls {

	public static int getDrawable(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getRaw(Context context, String name) {
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}
}
