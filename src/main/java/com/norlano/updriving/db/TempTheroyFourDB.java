/*
 * Builds and reads a working copy of quiz questions. Each insert...CheckData method first empties
 * or creates the TempTheroyFour table through resetTempTable, then copies a chosen subset of
 * TheroyFour rows into it with one or two INSERT ... SELECT statements. The count, list and lookup
 * methods read only that copy, so they reflect whichever insert method ran last. The answer and
 * collect methods write to the copy and then copy the same fields onto the TheroyFour row with the
 * same id, so progress is kept in the source table too. Every database access goes through
 * DbSetting.getDB(context), and any DbException is passed on to the caller.
 */
package com.norlano.updriving.db;

import android.content.Context;

import com.norlano.updriving.db.entity.TempTheroyFour;
import com.norlano.updriving.db.entity.TheroyFour;
import com.norlano.updriving.setting.DbSetting;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TempTheroyFourDB {


	/**
	 * Shared instance handed out by getInstance; it stays null until the first call.
	 */
	public static TempTheroyFourDB tempFour = null;

	public static TempTheroyFourDB getInstance() {

		// Creates the instance on the first call only; later calls return the same object.
		if (tempFour == null) {
			tempFour = new TempTheroyFourDB();
		}

		return tempFour;

	}

	/**
	 *reset temp table
	 */
	public void resetTempTable(Context mContext) throws DbException {

		// If the table exists, its rows are deleted rather than the table being dropped, so the
		// table's columns stay as they are.
		if(DbSetting.getDB(mContext).tableIsExist(TempTheroyFour.class)){
			SqlInfo dropInfo = new SqlInfo("delete from TempTheroyFour;");
			DbSetting.getDB(mContext).execNonQuery(dropInfo);
			// Sets this table's counter in SQLite's sqlite_sequence table back to zero; if there
			// is no row for this table there, the update changes nothing.
			SqlInfo updateInfo = new SqlInfo("update sqlite_sequence SET seq = 0 where name ='TempTheroyFour';");
			DbSetting.getDB(mContext).execNonQuery(updateInfo);
		}
		else {
			// On first use the table is created empty, so no delete is needed.
			DbSetting.getDB(mContext).createTableIfNotExist(TempTheroyFour.class);
		}
	}

	/**
	 * 顺序查题
	 * @param mContext
	 * @throws DbException
	 */
	public void insertOrderCheckData(Context mContext) throws DbException {
		// The reset must come first; without it, rows from an earlier selection would remain
		// alongside the new copies with the same id values.
		this.resetTempTable(mContext);
		// Copies every source row, including its id, so each temp row keeps the id of its
		// TheroyFour row, which the update methods below rely on.
		SqlInfo insertInfo = new SqlInfo("insert into TempTheroyFour (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyFour;");
		DbSetting.getDB(mContext).execNonQuery(insertInfo);
	}

	public void insertRandomCheckData(Context mContext) throws DbException {
		this.resetTempTable(mContext);
		// Same full copy, but the rows are inserted in random order.
		SqlInfo insertInfo = new SqlInfo("insert into TempTheroyFour (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyFour order by RANDOM();");
		DbSetting.getDB(mContext).execNonQuery(insertInfo);
	}

	public void insertDrumCheckData(Context mContext) throws DbException {
		this.resetTempTable(mContext);
		// Takes at most 100 random rows; a source with fewer rows gives all of them.
		SqlInfo insertInfo = new SqlInfo("insert into TempTheroyFour (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyFour order by RANDOM() limit 100;");
		DbSetting.getDB(mContext).execNonQuery(insertInfo);
	}

	public void insertChapterCheckData(Context mContext,int chapterID) throws DbException {
		this.resetTempTable(mContext);
		// The int is joined straight into the SQL text; a chapter with no questions leaves the
		// table empty.
		SqlInfo insertInfo = new SqlInfo("insert into TempTheroyFour (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyFour where ChapterID = "+ chapterID + ";");
		DbSetting.getDB(mContext).execNonQuery(insertInfo);
	}

	public void insertEasyWrongCheckData(Context mContext) throws DbException {
		this.resetTempTable(mContext);
		// First pass takes up to 100 random rows marked 2, 0 or NULL in AnswerCorrect.
		SqlInfo insertInfo = new SqlInfo("insert into TempTheroyFour (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyFour where AnswerCorrect = 2 or AnswerCorrect = 0 or AnswerCorrect is NULL order by RANDOM() limit 100;");
		DbSetting.getDB(mContext).execNonQuery(insertInfo);
		// Because the table was just emptied, this count is the number of rows the first pass
		// found.
		int temCount = this.getTotalCout(mContext);
		if(temCount < 100){
			// Fills the gap with rows marked 1, which the first pass could not pick, so no id is
			// copied twice. Example: 70 found gives limit 30, for 100 rows in all. Rows with any
			// other AnswerCorrect value are never chosen.
			insertInfo = new SqlInfo("insert into TempTheroyFour (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyFour where AnswerCorrect = 1 order by RANDOM() limit " + (100-temCount) + ";");
			DbSetting.getDB(mContext).execNonQuery(insertInfo);
		}
	}

	public void insertUnCHeckCheckData(Context mContext) throws DbException {
		this.resetTempTable(mContext);
		// First pass takes up to 50 random rows whose AnswerCorrect is 0 or NULL.
		SqlInfo insertInfo = new SqlInfo("insert into TempTheroyFour (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyFour where AnswerCorrect = 0 or AnswerCorrect is NULL order by RANDOM() limit 50;");
		DbSetting.getDB(mContext).execNonQuery(insertInfo);
		int temCount = this.getTotalCout(mContext);
		if(temCount < 50){
			// Tops up with rows marked 1 or 2. Example: 45 found gives limit 5, for 50 rows in
			// all.
			insertInfo = new SqlInfo("insert into TempTheroyFour (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyFour where AnswerCorrect = 1 or  AnswerCorrect = 2 order by RANDOM() limit " + (50 - temCount) + ";");
			DbSetting.getDB(mContext).execNonQuery(insertInfo);
		}
	}

	public void insertTruelyCheckCheckData(Context mContext) throws DbException {
		this.resetTempTable(mContext);
		// Takes up to 50 random rows from the whole source, whatever their answer state.
		SqlInfo insertInfo = new SqlInfo("insert into TempTheroyFour (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyFour order by RANDOM() limit 50;");
		DbSetting.getDB(mContext).execNonQuery(insertInfo);
	}

	public void insertMyWrongCheckData(Context mContext) throws DbException {
		this.resetTempTable(mContext);
		// Copies every row marked 2 in AnswerCorrect, in source order and with no limit.
		SqlInfo insertInfo = new SqlInfo("insert into TempTheroyFour (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyFour where AnswerCorrect = 2;");
		DbSetting.getDB(mContext).execNonQuery(insertInfo);
	}

	public void insertMyConllectCheckData(Context mContext) throws DbException {
		this.resetTempTable(mContext);
		// Copies every row whose CollectTag is 1.
		SqlInfo insertInfo = new SqlInfo("insert into TempTheroyFour (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,AnswerType,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyFour where CollectTag = 1;");
		DbSetting.getDB(mContext).execNonQuery(insertInfo);
	}

	/**
	 * 取得正确题数
	 * @throws DbException 
	 */
	public int getRightAnswerCount(Context mContext) throws DbException {
		// Counts only within the current temp selection, not the whole question bank.
		return (int)DbSetting.getDB(mContext).count(Selector.from(TempTheroyFour.class).where("AnswerCorrect","=","1"));
	}

	/**
	 * 取得错误题数
	 * @throws DbException 
	 */
	public int getWrongAnswerCount(Context mContext) throws DbException {
		return (int)DbSetting.getDB(mContext).count(Selector.from(TempTheroyFour.class).where("AnswerCorrect","=","2"));
	}

	/**
	 * 考试错题
	 * @param mContext
	 * @return
	 * @throws DbException
	 */
	public List<TempTheroyFour> getExamWrongAnswerList(Context mContext) throws DbException {
		// Uses NowCorrect, which clearExamData resets to 0, rather than the stored AnswerCorrect
		// history.
		return DbSetting.getDB(mContext).findAll(Selector.from(TempTheroyFour.class).where("NowCorrect","=","2"));
	}

	/**
	 * 取得未答题数
	 * @throws DbException 
	 */
	public int getUnAnswerCount(Context mContext) throws DbException {
		// Counts rows with AnswerCorrect 0 or null, the same state the insert methods read as
		// unanswered.
		return (int)DbSetting.getDB(mContext).count(Selector.from(TempTheroyFour.class).where("AnswerCorrect","=","0").or("AnswerCorrect", "=", null));
	}

	/**
	 * 考试中的正确题数
	 * @param mContext
	 * @return
	 * @throws DbException
	 */
	public int getExamRightAnswerCount(Context mContext) throws DbException {
		// Reads NowCorrect, so it counts only answers given since clearExamData last ran.
		return (int)DbSetting.getDB(mContext).count(Selector.from(TempTheroyFour.class).where("NowCorrect","=","1"));
	}

	/**
	 * 考试中的错误题数
	 * @param mContext
	 * @return
	 * @throws DbException
	 */
	public int getExamWrongAnswerCount(Context mContext) throws DbException {
		return (int)DbSetting.getDB(mContext).count(Selector.from(TempTheroyFour.class).where("NowCorrect","=","2"));
	}

	/**
	 * 考试中的未答题数
	 * @param mContext
	 * @return
	 * @throws DbException
	 */
	public int getExamUnAnswerCount(Context mContext) throws DbException {
		// Counts NowCorrect 0 or null, which after clearExamData is every row.
		return (int)DbSetting.getDB(mContext).count(Selector.from(TempTheroyFour.class).where("NowCorrect","=","0").or("NowCorrect", "=", null));
	}

	/**
	 * 题目总数
	 * @throws DbException 
	 */
	public int getTotalCout(Context mContext) throws DbException {
		// Counts every row in the copy; insertEasyWrongCheckData and insertUnCHeckCheckData call
		// it after their first pass to size the second.
		return (int)DbSetting.getDB(mContext).count(TempTheroyFour.class);
	}
	
	public void clearExamData(Context mContext) throws DbException {
		// Blanks NowAnswer and sets NowCorrect to 0 on every temp row; OnceAnswer and
		// AnswerCorrect are left as they are, so earlier results stay.
		SqlInfo execInfo = new SqlInfo("update TempTheroyFour SET NowAnswer = '',NowCorrect = 0;");
		DbSetting.getDB(mContext).execNonQuery(execInfo);
	}

	/**
	 * 查询单实体
	 * @param mContext
	 * @return
	 * @throws DbException 
	 */
	public TempTheroyFour getQuestion(Context mContext, int qid) throws DbException{
		// Looks the row up by the entity's primary key.
		return DbSetting.getDB(mContext).findById(TempTheroyFour.class, qid);
	}

	/**
	 * 查询单实体
	 * @param mContext
	 * @param QID
	 * @return
	 * @throws DbException
	 */
	public TempTheroyFour getQuestionByQID(Context mContext,int QID) throws DbException{
		// Matches on the id column and returns the first row found.
		return DbSetting.getDB(mContext).findFirst(Selector.from(TempTheroyFour.class).where("id","=",QID));
	}

	/**
	 * 查询所有题目
	 * @param mContext
	 * @return
	 * @throws DbException 
	 */
	public List<TempTheroyFour> getTotalQuestion(Context mContext) throws DbException{
		return DbSetting.getDB(mContext).findAll(TempTheroyFour.class);
	}

	/**
	 * 更新用户答案
	 * @param mContext
	 * @param sFour
	 * @throws DbException 
	 */
	public void insertUserAnswer(Context mContext, TempTheroyFour sFour) throws DbException {
		// Writes only the four named columns of the temp row whose id matches sFour.
		DbSetting.getDB(mContext).update(sFour, WhereBuilder.b("id", "=", sFour.getId()), "OnceAnswer","AnswerCorrect","NowAnswer","NowCorrect");

		// A fresh TheroyFour carries only the id and the two fields to copy; the column list below
		// limits the update to those two, so the source row's other columns are not overwritten.
		// NowAnswer and NowCorrect are written only to the copy.
		TheroyFour oldOne = new TheroyFour();
		oldOne.setId(sFour.getId());
		oldOne.setAnswerCorrect(sFour.getAnswerCorrect());
		oldOne.setOnceAnswer(sFour.getOnceAnswer());
		DbSetting.getDB(mContext).update(oldOne, WhereBuilder.b("id", "=", oldOne.getId()), "OnceAnswer","AnswerCorrect");
	}

	/**
	 * 插入用户收藏
	 * @param mContext
	 * @param sFour
	 * @throws DbException 
	 */
	public void insertUserCollect(Context mContext, TempTheroyFour sFour) throws DbException {
		// Writes whatever CollectTag the caller set on sFour; this method and delectUserCollect
		// run the same steps and differ only in the value passed in.
		DbSetting.getDB(mContext).update(sFour, WhereBuilder.b("id", "=", sFour.getId()),"CollectTag");

		TheroyFour oldOne = new TheroyFour();
		oldOne.setId(sFour.getId());
		oldOne.setCollectTag(sFour.getCollectTag());
		// Copies the same CollectTag onto the source row, so insertMyConllectCheckData sees it in
		// later selections.
		DbSetting.getDB(mContext).update(oldOne, WhereBuilder.b("id", "=", oldOne.getId()), "CollectTag");
	}

	/**
	 * 删除用户收藏
	 * @param mContext
	 * @param sFour
	 * @throws DbException 
	 */
	public void delectUserCollect(Context mContext, TempTheroyFour sFour) throws DbException {
		// Identical to insertUserCollect; the caller sets the CollectTag value that clears the
		// mark before calling.
		DbSetting.getDB(mContext).update(sFour, WhereBuilder.b("id", "=", sFour.getId()), "CollectTag");

		TheroyFour oldOne = new TheroyFour();
		oldOne.setId(sFour.getId());
		oldOne.setCollectTag(sFour.getCollectTag());
		DbSetting.getDB(mContext).update(oldOne, WhereBuilder.b("id", "=", oldOne.getId()), "CollectTag");
	}
}
