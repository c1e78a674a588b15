/*
 * Converts dip and sp values to whole pixels, rounding to the nearest pixel.
 */
package com.norlano.updriving.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before the cast rounds rather than truncates: 7dip at density 1.5 is 10.5,
		// which gives 11.
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
