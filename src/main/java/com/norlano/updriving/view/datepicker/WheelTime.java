/*
 * Date-and-time picker over five wheels found in the given view. setPicker loads numeric adapters
 * for year, month, day, hour and minute, selects the given values, and shows either the three date
 * wheels or the two time wheels depending on Type. A listener on year and month rebuilds the day
 * wheel so its length matches the chosen month. getTime reads all five wheels, visible or not,
 * into the same pattern as dateFormat.
 */
package com.norlano.updriving.view.datepicker;

import android.view.View;

import com.norlano.updriving.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间滚轮：年、月、日、时、分五个 WheelView（布局 include_wheel_time），按 Type 显示其中几个
 */
public class WheelTime {
	/**
	 * The pattern matches the string getTime builds, so that string can be parsed back with this
	 * format.
	 */
	public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	/** YEAR_MONTH_DAY 只显示年月日，HOURS_MINS 只显示时分 */
	public enum Type {
		YEAR_MONTH_DAY, HOURS_MINS
	}

	/**
	 * These are static, so every instance shares them; the year wheel's index is offset by
	 * START_YEAR in setPicker, in the listener and in getTime, so change them only before
	 * setPicker.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;

	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private Type type;
	/** 屏幕高度，setPicker 时据此设定文字大小 */
	public int screenheight;

	public WheelTime(View view, Type type) {
		this.type = type;
		wv_year = (WheelView) view.findViewById(R.id.wheel_year);
		wv_month = (WheelView) view.findViewById(R.id.wheel_month);
		wv_day = (WheelView) view.findViewById(R.id.wheel_day);
		wv_hours = (WheelView) view.findViewById(R.id.wheel_hour);
		wv_mins = (WheelView) view.findViewById(R.id.wheel_min);
	}

	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	public static void setEND_YEAR(int eND_YEAR) {
		END_YEAR = eND_YEAR;
	}

	/**
	 * month 从 0 开始（与 Calendar.MONTH 相同）
	 */
	public void setPicker(int year, int month, int day, int h, int m) {
		if (screenheight > 0) {
			int textSize = (screenheight / 100) * 3;
			wv_year.TEXT_SIZE = textSize;
			wv_month.TEXT_SIZE = textSize;
			wv_day.TEXT_SIZE = textSize;
			wv_hours.TEXT_SIZE = textSize;
			wv_mins.TEXT_SIZE = textSize;
		}

		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setLabel("年");
		// A year outside START_YEAR..END_YEAR gives an out-of-range index, which a non-cyclic
		// wheel ignores, so it keeps its previous item.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setLabel("月");
		// month is 0-based and the adapter starts at 1, so index month shows month + 1.
		wv_month.setCurrentItem(month);

		wv_day.setAdapter(new NumericWheelAdapter(1, getDays(year, month)));
		wv_day.setLabel("日");
		// day is 1-based while the index is 0-based, hence the minus one.
		wv_day.setCurrentItem(day - 1);

		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(h);

		wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
		wv_mins.setLabel("分");
		wv_mins.setCurrentItem(m);

		// 年或月改变时，日的个数跟着改变
		OnWheelChangedListener dayRange = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads year and month after the change; for example, 31 March moving to February
				// 2023 rebuilds the wheel as 1..28, and setAdapter's clamp moves the day to index
				// 27.
				int days = getDays(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem());
				wv_day.setAdapter(new NumericWheelAdapter(1, days));
				if (wv_day.getCurrentItem() > days - 1) {
					wv_day.setCurrentItem(days - 1);
				}
			}
		};
		wv_year.addChangingListener(dayRange);
		wv_month.addChangingListener(dayRange);

		boolean showDate = type == Type.YEAR_MONTH_DAY;
		wv_year.setVisibility(showDate ? View.VISIBLE : View.GONE);
		wv_month.setVisibility(showDate ? View.VISIBLE : View.GONE);
		wv_day.setVisibility(showDate ? View.VISIBLE : View.GONE);
		wv_hours.setVisibility(showDate ? View.GONE : View.VISIBLE);
		wv_mins.setVisibility(showDate ? View.GONE : View.VISIBLE);
	}

	private int getDays(int year, int month) {
		// clear() drops the current time's fields so that only year, month and day 1 are set;
		// month 1 of 2024 gives 29.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public void setCyclic(boolean cyclic) {
		wv_year.setCyclic(cyclic);
		wv_month.setCyclic(cyclic);
		wv_day.setCyclic(cyclic);
		wv_hours.setCyclic(cyclic);
		wv_mins.setCyclic(cyclic);
	}

	/**
	 * 选中的日期时间，格式同 dateFormat
	 */
	public String getTime() {
		// Turns indexes back into values: the year adds START_YEAR and the month and day add 1,
		// giving for example "2024-03-05 08:07".
		return String.format(Locale.CHINA, "%d-%02d-%02d %02d:%02d", wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1,
				wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
	}

	/**
	 * 选中的时分，如 08:05
	 */
	public String getHourMinusTime() {
		return String.format(Locale.CHINA, "%02d:%02d", wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
	}
}
