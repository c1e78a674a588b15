/*
 * Turns a meter count given as text into a short distance label for display.
 */
package com.norlano.updriving.utils;

import java.text.DecimalFormat;

/**
 * 距离显示：米数不足 1000 显示为米，否则显示为公里（一位小数）
 */
public class DistanceUtils {

	/** 如 "653" 得 "653m"，"2467.0" 得 "2.5km"；不是数字时得 "" */
	public static String getFormatDistance(String distance) {
		double meters;
		try {
			meters = Double.parseDouble(distance);
		} catch (NumberFormatException e) {
			return "";
		}
		if (meters < 1000) {
			// The cast truncates, so 999.9 gives "999m". Negative values also take this branch.
			return (int) meters + "m";
		}
		return new DecimalFormat("0.0").format(meters / 1000) + "km";
	}
}
