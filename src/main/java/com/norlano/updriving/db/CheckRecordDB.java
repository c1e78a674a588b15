/*
 * Stores and reads CheckRecord rows through the database handle from DbSetting: records are saved
 * one at a time, listed by type, or looked up by id. A single lazily created instance serves every
 * caller.
 */
package com.norlano.updriving.db;

import android.content.Context;

import com.norlano.updriving.db.entity.CheckRecord;
import com.norlano.updriving.setting.DbSetting;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class CheckRecordDB {
	public static CheckRecordDB check = null;

	public static CheckRecordDB getInstance() {
		if (null == check) {
			check = new CheckRecordDB();
		}
		return check;
	}

	/**
	 * Lists the records whose Type equals type, with the newest checkDate first, because true asks
	 * xUtils for descending order.
	 */
	public List<CheckRecord> getRecordList(final Context context, final int type) throws DbException {
		Selector selector = Selector.from(CheckRecord.class).where("Type", "=", type).orderBy("checkDate", true);
		return DbSetting.getDB(context).findAll(selector);
	}
	
	public void insertRecord(final Context context, CheckRecord record) throws DbException {
		DbSetting.getDB(context).save(record);
	}
	
	public CheckRecord getRecord(final Context context, final int id) throws DbException {
		return DbSetting.getDB(context).findFirst(Selector.from(CheckRecord.class).where("id", "=", id));
	}
}
