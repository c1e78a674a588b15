/*
 * Caches a list of LearnCarLocation entries in a local table. saveAllData replaces the whole table
 * with a new list, and getLcList reads it back either unordered or sorted according to a flag.
 */
package com.norlano.updriving.db;

import android.content.Context;

import com.norlano.updriving.entity.student.LearnCarLocation;
import com.norlano.updriving.setting.DbSetting;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class StuLearnCarDB {
	public static StuLearnCarDB lcar = null;

	public static StuLearnCarDB getInstance() {
		if (null == lcar) {
			lcar = new StuLearnCarDB();
		}
		return lcar;
	}

	/**
	 * Leaves the table existing and empty either way, since rows are deleted if the table exists
	 * and otherwise the table is created.
	 */
	public void clearAllData(final Context context) throws DbException {
		if (DbSetting.getDB(context).tableIsExist(LearnCarLocation.class)) {
			DbSetting.getDB(context).deleteAll(LearnCarLocation.class);
		} else {
			DbSetting.getDB(context).createTableIfNotExist(LearnCarLocation.class);
		}
	}

	public void saveAllData(final Context context, List<LearnCarLocation> ldata) throws DbException {
		clearAllData(context);
		DbSetting.getDB(context).saveAll(ldata);
	}

	/**
	 * Flag "0" sorts by _distance ascending, "1" sorts by coachFee descending, and any other
	 * value, null included, sorts by coachScore descending. orderBy changes the selector in place,
	 * so its return value need not be kept.
	 */
	public List<LearnCarLocation> getLcList(final Context context, final String flag) throws DbException {
		Selector selector = Selector.from(LearnCarLocation.class);
		if ("0".equals(flag)) {
			selector.orderBy("_distance", false);
		} else if ("1".equals(flag)) {
			selector.orderBy("coachFee", true);
		} else {
			selector.orderBy("coachScore", true);
		}
		return DbSetting.getDB(context).findAll(selector);
	}

	public List<LearnCarLocation> getLcList(final Context context) throws DbException {
		return DbSetting.getDB(context).findAll(LearnCarLocation.class);
	}
}
