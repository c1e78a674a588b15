/*
 * Formats a timestamp string as a relative age for display, with a date fallback for older times.
 */
package com.norlano.updriving.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示工具
 */
public class TimeUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 距今多久：刚刚、N分钟前、N小时前、N天前，一周以上显示日期
	 *
	 * @param time "yyyy-MM-dd HH:mm"（可带秒）；不是这个格式时原样返回
	 */
	public static String getInterval(String time) {
		if (time == null) {
			return null;
		}
		Date date;
		try {
			// parse stops after the minutes, so trailing seconds are ignored. The time is read in
			// the device's default time zone.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return time;
		}
		// A future time gives a negative interval and so "刚刚". For example, 90 minutes ago gives
		// "1小时前", and 6 days 23 hours gives "6天前".
		long interval = System.currentTimeMillis() - date.getTime();
		if (interval < MINUTE) {
			return "刚刚";
		} else if (interval < HOUR) {
			return interval / MINUTE + "分钟前";
		} else if (interval < DAY) {
			return interval / HOUR + "小时前";
		} else if (interval < 7 * DAY) {
			return interval / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
