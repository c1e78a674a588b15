/*
 * Queries the City table through DbSetting's database, either in full or by a substring match on
 * pinyin or name, from one lazily created shared instance.
 */
package com.norlano.updriving.db;

import android.content.Context;

import com.norlano.updriving.db.entity.City;
import com.norlano.updriving.setting.DbSetting;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class CityDB {
	public static CityDB city = null;

	public static CityDB getInstance() {
		if (null == city) {
			city = new CityDB();
		}
		return city;
	}

	/**
	 * The input is wrapped as %likeStr% and matched against pinyin OR name. An empty string
	 * therefore matches every city, and any % or _ in the input act as wildcards.
	 */
	public List<City> getFuzzyCityList(final Context context, final String likeStr) throws DbException {
		Selector selector = Selector.from(City.class).where(WhereBuilder.b("pinyin", "LIKE", "%" + likeStr + "%")).or("name", "LIKE", "%" + likeStr + "%");
		return DbSetting.getDB(context).findAll(selector);
	}
	
	public List<City> getCityList(final Context context) throws DbException {
		Selector selector = Selector.from(City.class);
		return DbSetting.getDB(context).findAll(selector);
	}
}
