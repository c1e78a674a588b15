/*
 * Manages each user's copy of a question set in RecordTheroyFour and mirrors some changes into the
 * shared TheroyFour table. insertCheckRecord fills the copy from TempTheroyFour and tags it with
 * the uid, and it must run before the other methods can find that user's rows. Collect and answer
 * updates first write the user's row, matched by id and Uid, and then the TheroyFour row with the
 * same id. The remaining methods count or fetch the user's rows and split them by NowCorrect.
 */
package com.norlano.updriving.db;

import android.content.Context;

import com.norlano.updriving.db.entity.RecordTheroyFour;
import com.norlano.updriving.db.entity.TheroyFour;
import com.norlano.updriving.setting.DbSetting;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class RecordTheroyFourDB {
	public static RecordTheroyFourDB record = null;

	public static RecordTheroyFourDB getInstance() {
		if (null == record) {
			record = new RecordTheroyFourDB();
		}
		return record;
	}

	/**
	 * The copy lists its columns without Uid, so the inserted rows get a null Uid, and the
	 * following update then stamps uid on them. That update must come second, and it also claims
	 * any older rows still holding a null Uid.
	 */
	public void insertCheckRecord(final Context context, final String uid) throws DbException {
		DbSetting.getDB(context).createTableIfNotExist(RecordTheroyFour.class);
		SqlInfo sqlInfo = new SqlInfo(
				"insert into RecordTheroyFour (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag,NowAnswer,NowCorrect) "
						+ "select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag,NowAnswer,NowCorrect from TempTheroyFour;");
		DbSetting.getDB(context).execNonQuery(sqlInfo);
		SqlInfo sqlInfo2 = new SqlInfo("update RecordTheroyFour SET Uid = ? where Uid is null;", uid);
		DbSetting.getDB(context).execNonQuery(sqlInfo2);
	}

	/**
	 * Counts this user's rows and narrows the long returned by count to int.
	 */
	public int getTotalCout(final Context context, final String uid) throws DbException {
		Selector selector = Selector.from(RecordTheroyFour.class).where("Uid", "=", uid);
		return (int) DbSetting.getDB(context).count(selector);
	}

	/**
	 * Returns the user's row at zero-based position count, using offset together with findFirst,
	 * so count 0 gives the first row.
	 */
	public RecordTheroyFour getQuestion(final Context context, final String uid, final int count) throws DbException {
		Selector selector = Selector.from(RecordTheroyFour.class).where("Uid", "=", uid).offset(count);
		return DbSetting.getDB(context).findFirst(selector);
	}

	public void insertUserCollect(final Context context, final RecordTheroyFour sFour) throws DbException {
		// Writes only CollectTag on this user's row, matched by id and Uid. It then copies the
		// value to the shared TheroyFour row with the same id, matched by id alone.
		DbSetting.getDB(context).update(sFour, WhereBuilder.b("id", "=", sFour.getId()).and("Uid", "=", sFour.getUid()), "CollectTag");
		TheroyFour oldOne = new TheroyFour();
		oldOne.setId(sFour.getId());
		oldOne.setCollectTag(sFour.getCollectTag());
		DbSetting.getDB(context).update(oldOne, WhereBuilder.b("id", "=", oldOne.getId()), "CollectTag");
	}
	
	/**
	 * Performs the same two updates as insertUserCollect. Whatever CollectTag the caller set on
	 * sFour is written to both rows, so clearing the tag is up to the caller.
	 */
	public void delectUserCollect(final Context context, final RecordTheroyFour sFour) throws DbException {
		DbSetting.getDB(context).update(sFour, WhereBuilder.b("id", "=", sFour.getId()).and("Uid", "=", sFour.getUid()), "CollectTag");
		TheroyFour oldOne = new TheroyFour();
		oldOne.setId(sFour.getId());
		oldOne.setCollectTag(sFour.getCollectTag());
		DbSetting.getDB(context).update(oldOne, WhereBuilder.b("id", "=", oldOne.getId()), "CollectTag");
	}
	
	public void insertUserAnswer(final Context context, final RecordTheroyFour sFour) throws DbException {
		// Only the four answer columns are written for this user's row. The TheroyFour row with the
		// same id receives only OnceAnswer and AnswerCorrect.
		DbSetting.getDB(context).update(sFour, WhereBuilder.b("id", "=", sFour.getId()).and("Uid", "=", sFour.getUid()), "OnceAnswer", "AnswerCorrect", "NowAnswer", "NowCorrect");
		TheroyFour oldOne = new TheroyFour();
		oldOne.setId(sFour.getId());
		oldOne.setAnswerCorrect(sFour.getAnswerCorrect());
		oldOne.setOnceAnswer(sFour.getOnceAnswer());
		DbSetting.getDB(context).update(oldOne, WhereBuilder.b("id", "=", oldOne.getId()), "OnceAnswer", "AnswerCorrect");
	}
	
	/**
	 * Counts the user's rows with NowCorrect 1. The wrong and unanswered counts use 2 and
	 * 0-or-null, so when rows hold only those values the three results add up to getTotalCout.
	 */
	public int getExamRightAnswerCount(final Context context, final String uid) throws DbException {
		Selector selector = Selector.from(RecordTheroyFour.class).where("NowCorrect", "=", "1").and("Uid", "=", uid);
		return (int) DbSetting.getDB(context).count(selector);
	}
	
	public int getExamWrongAnswerCount(final Context context, final String uid) throws DbException {
		Selector selector = Selector.from(RecordTheroyFour.class).where("NowCorrect", "=", "2").and("Uid", "=", uid);
		return (int) DbSetting.getDB(context).count(selector);
	}
	
	/**
	 * xUtils writes the null test as IS NULL, so never-answered rows are counted together with
	 * rows set to 0. For example, NowCorrect values 1, 2, 0 and null give 1 right, 1 wrong and 2
	 * unanswered.
	 */
	public int getExamUnAnswerCount(final Context context, final String uid) throws DbException {
		// Group the OR so the Uid filter applies to both conditions
		Selector selector = Selector.from(RecordTheroyFour.class).where("Uid", "=", uid).and(WhereBuilder.b("NowCorrect", "=", "0").or("NowCorrect", "=", null));
		return (int) DbSetting.getDB(context).count(selector);
	}
	
	/**
	 * Loads every row for this user in one query, unlike getQuestion, which reads one row per
	 * call.
	 */
	public List<RecordTheroyFour> getTotalQuestion(final Context context, final String uid) throws DbException {
		Selector selector = Selector.from(RecordTheroyFour.class).where("Uid", "=", uid);
		return DbSetting.getDB(context).findAll(selector);
	}
}
