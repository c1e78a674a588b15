/*
 * Keeps a short recent-cities list in the RecentCity table. Inserting a name replaces any earlier
 * row for it with one stamped with the current time, and reading returns the latest three.
 */
package com.norlano.updriving.db;

import android.content.Context;

import com.norlano.updriving.db.entity.RecentCity;
import com.norlano.updriving.setting.DbSetting;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class RecentCityDB {
	public static RecentCityDB rcity = null;

	public static RecentCityDB getInstance() {
		if (null == rcity) {
			rcity = new RecentCityDB();
		}
		return rcity;
	}

	/**
	 * Descending date order plus limit 3 returns at most the three most recently inserted cities.
	 */
	public List<RecentCity> getCityList(final Context context) throws DbException {
		return DbSetting.getDB(context).findAll(Selector.from(RecentCity.class).limit(3).offset(0).orderBy("date", true));
	}
	
	/**
	 * Deleting the old row first keeps each name to one row. For example, inserting A, then B,
	 * then A again leaves B and a newer A, so getCityList returns A then B.
	 */
	public void insertCity(final Context context, final String cityName) throws DbException {
		List<RecentCity> rList = DbSetting.getDB(context).findAll(Selector.from(RecentCity.class).where("name", "=", cityName));
		if (null != rList && rList.size() > 0) {
			DbSetting.getDB(context).delete(RecentCity.class, WhereBuilder.b("name", "=", cityName));
		}
		RecentCity rCity = new RecentCity();
		rCity.setName(cityName);
		rCity.setDate(System.currentTimeMillis());
		DbSetting.getDB(context).save(rCity);
	}
}
