/*
 * Reads the default display's height in pixels once, at construction; the stored value does not
 * follow later display changes.
 */
package com.norlano.updriving.view.datepicker;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸，滚轮按屏幕高度定文字大小
 */
public class ScreenInfo {
	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
