/*
 * Builds a scratch question set in TempTheroyOne by copying rows from TheroyOne under one of
 * several selection rules, then serves counts, lookups and answer writes on that set. Each insert
 * method first calls resetTempTable, so the table holds only the latest set. Each copy keeps the
 * source id, so temp rows and TheroyOne rows match by id. AnswerCorrect holds practice results and
 * NowCorrect the current exam; the counts read 1 as right, 2 as wrong and 0 or NULL as unanswered.
 * Answer and collect writes update the temp row and mirror the lasting columns to TheroyOne by id.
 */
package com.norlano.updriving.db;

import android.content.Context;

import com.norlano.updriving.db.entity.TempTheroyOne;
import com.norlano.updriving.db.entity.TheroyOne;
import com.norlano.updriving.setting.DbSetting;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 临时试卷表操作
 */
public class TempTheroyOneDB {
	
	/**
	 * Shared instance created on the first getInstance call. It is the class's only field, so all
	 * working data lives in the database reached through DbSetting.getDB.
	 */
	public static TempTheroyOneDB  tempOne = null;
	
	/**
	 * Creates the instance lazily on the first call and returns that same one on every later call.
	 */
	public static TempTheroyOneDB getInstance(){
		if(tempOne == null){
			tempOne = new TempTheroyOneDB();
		}
		return tempOne;
	}
	
	/**
	 * 重置临时表，重置表
	 */
	public void resetTempTable(Context ctx) throws DbException{
		// If the table exists, its rows are wiped in place; otherwise it is created empty. Either
		// way callers end up with an empty TempTheroyOne.
		if(DbSetting.getDB(ctx).tableIsExist(TempTheroyOne.class) == true){
			SqlInfo sinfo = new SqlInfo("delete from TempTheroyOne;");
			DbSetting.getDB(ctx).execNonQuery(sinfo);
			// Setting the sqlite_sequence entry back to zero restarts the table's autoincrement
			// counter, so later generated ids do not continue from the old set. The copy
			// statements below supply their own ids anyway.
			sinfo = new SqlInfo("update sqlite_sequence SET seq = 0 where name ='TempTheroyOne';");
			DbSetting.getDB(ctx).execNonQuery(sinfo);
		}else{
			// First use: the table does not exist yet, so it is created from the entity class
			// instead of being cleared.
			DbSetting.getDB(ctx).createTableIfNotExist(TempTheroyOne.class);
		}
	}
	
	/**
	 * 根据顺序做题来生成数据
	 */
	public void insertOrderCheckData(Context ctx) throws DbException{
		// Resetting first makes the new set replace the previous one rather than add to it.
		resetTempTable(ctx);
		// Copies every TheroyOne row with its id and saved practice state (OnceAnswer,
		// AnswerCorrect, CollectTag). NowAnswer and NowCorrect are not in the column list, so no
		// exam state is copied from TheroyOne.
		SqlInfo sinfo = new SqlInfo("insert into TempTheroyOne (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyOne;"); 
		DbSetting.getDB(ctx).execNonQuery(sinfo);
	}
	
	/**
	 * 插入随机做题
	 */
	public void insertRandomCheckData(Context ctx) throws DbException{
		resetTempTable(ctx);
		// Same copy as the ordered set, but ORDER BY RANDOM() shuffles the order in which rows are
		// inserted.
		SqlInfo sinfo = new SqlInfo("insert into TempTheroyOne (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyOne order by RANDOM();"); 
		DbSetting.getDB(ctx).execNonQuery(sinfo);
	}
	
	/**
	 * 打鼓放锤考试，随机抽取100道
	 */
	public void insertDrumCheckData(Context ctx) throws DbException{
		resetTempTable(ctx);
		// At most 100 rows; when TheroyOne has fewer than 100, the set holds all of them in
		// shuffled order.
		SqlInfo sinfo = new SqlInfo("insert into TempTheroyOne (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyOne order by RANDOM() limit 100;"); 
		DbSetting.getDB(ctx).execNonQuery(sinfo);
	}
	
	/**
	 * 按照章节考试
	 * @param chapterid
	 */
	public void insertChapterCheckData(Context ctx,int chapterid) throws DbException{
		resetTempTable(ctx);
		// The chapter number is joined into the SQL as an int, so the text is always a plain
		// number. A chapter with no rows gives an empty set.
		SqlInfo sinfo = new SqlInfo("insert into TempTheroyOne (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyOne where ChapterID = "+ chapterid +";"); 
		DbSetting.getDB(ctx).execNonQuery(sinfo);
	}
	
	/**
	 * 按照优先错题生成数据，100道
	 */
	public void insertEasyWrongCheckData(Context ctx) throws DbException{
		resetTempTable(ctx);
		// The count methods treat AnswerCorrect 2 as wrong and 0 or NULL as unanswered. This step
		// takes up to 100 rows that are 2, 0 or NULL, in random order.
		SqlInfo sinfo = new SqlInfo("insert into TempTheroyOne (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyOne where AnswerCorrect = 2 or AnswerCorrect = 0 or AnswerCorrect is NULL order by RANDOM() limit 100;"); 
		DbSetting.getDB(ctx).execNonQuery(sinfo);
		// The table was just reset, so this count is exactly the number of rows the first insert
		// added.
		int temCount = getTotalCout(ctx);
		if(temCount < 100){// 找对的补起来
			// Tops up to 100 with correctly answered rows. For example, 64 wrong or unanswered
			// rows leave 100 - 64 = 36 to fill; if fewer than 36 rows are right, the set stays
			// under 100. Rows holding any other AnswerCorrect value are never picked by either
			// step.
			sinfo = new SqlInfo("insert into TempTheroyOne (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyOne where AnswerCorrect = 1 order by RANDOM() limit "+ (100 - temCount) +";"); 
			DbSetting.getDB(ctx).execNonQuery(sinfo);
		}
	}
	
	/**
	 * 按照未做题生成数据，100道
	 */
	public void insertUnCHeckCheckData(Context ctx) throws DbException{
		resetTempTable(ctx);
		// Takes up to 100 unanswered rows (AnswerCorrect 0 or NULL) in random order.
		SqlInfo sinfo = new SqlInfo("insert into TempTheroyOne (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyOne where AnswerCorrect = 0 or AnswerCorrect is NULL order by RANDOM() limit 100;"); 
		DbSetting.getDB(ctx).execNonQuery(sinfo);
		// Counts the rows just inserted into the freshly reset table.
		int temCount = getTotalCout(ctx);
		if(temCount < 100){// 找做过的补起来
			// Fills the gap with answered rows, right or wrong, in random order. For example, 20
			// unanswered rows leave 80 to fill, while 100 unanswered rows skip this branch
			// entirely.
			sinfo = new SqlInfo("insert into TempTheroyOne (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyOne where AnswerCorrect = 1 or  AnswerCorrect = 2 order by RANDOM() limit "+ (100 - temCount) +";"); 
			DbSetting.getDB(ctx).execNonQuery(sinfo);
		}
	}
	
	/**
	 * 猜你没错练习，随机抽取100道
	 */
	public void insertTruelyCheckCheckData(Context ctx) throws DbException{
		resetTempTable(ctx);
		// Same selection as insertDrumCheckData: up to 100 random rows from the whole bank.
		SqlInfo sinfo = new SqlInfo("insert into TempTheroyOne (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyOne order by RANDOM() limit 100;"); 
		DbSetting.getDB(ctx).execNonQuery(sinfo);
	}
	
	/**
	 * 产生我的错题
	 * @param ctx
	 * @throws DbException
	 */
	public void insertMyWrongCheckData(Context ctx) throws DbException{
		resetTempTable(ctx);
		// Only rows marked wrong (AnswerCorrect 2). There is no limit, so the set can be empty or
		// hold more than 100 rows.
		SqlInfo sinfo = new SqlInfo("insert into TempTheroyOne (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyOne where AnswerCorrect = 2;"); 
		DbSetting.getDB(ctx).execNonQuery(sinfo);
	}
	
	/**
	 * 清除模拟内容
	 * @param ctx
	 * @throws DbException
	 */
	public void clearExamData(Context ctx) throws DbException{
		// Clears only the exam columns on the current set, leaving the rows, their order and the
		// practice columns as they are. The same set can then be taken again from a blank state
		// without rebuilding it.
		SqlInfo sinfo = new SqlInfo("update TempTheroyOne SET NowAnswer = '',NowCorrect = 0;"); 
		DbSetting.getDB(ctx).execNonQuery(sinfo);
	}
	
	/**
	 * 生成我的收藏
	 * @param ctx
	 * @throws DbException
	 */
	public void insertMyConllectCheckData(Context ctx) throws DbException{
		resetTempTable(ctx);
		// Collected rows are those with CollectTag 1, copied with no limit and no shuffle.
		SqlInfo sinfo = new SqlInfo("insert into TempTheroyOne (id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag) select id,ChapterID,Subject,Answer1,Answer2,Answer3,Answer4,RealAnswer,Image,AnswerLink,Analysis,OnceAnswer,AnswerCorrect,CollectTag from TheroyOne where CollectTag = 1;"); 
		DbSetting.getDB(ctx).execNonQuery(sinfo);
	}
	
	/**
	 * 练习时候统计数据
	 * @param ctx
	 * @throws DbException
	 */
	public int getRightAnswerCount(Context ctx) throws DbException{
		// Practice counts read AnswerCorrect on the current set only, not on TheroyOne. The
		// library returns a long, which is cast to int.
		return (int) DbSetting.getDB(ctx).count(Selector.from(TempTheroyOne.class).where("AnswerCorrect", "=", "1"));
	}
	
	/**
	 * 练习错题数量
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public int getWrongAnswerCount(Context ctx) throws DbException{
		// Wrong answers are stored as AnswerCorrect 2.
		return (int) DbSetting.getDB(ctx).count(Selector.from(TempTheroyOne.class).where("AnswerCorrect", "=", "2"));
	}
	
	/**
	 * 未做题
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public int getUnAnswerCount(Context ctx) throws DbException{
		// Unanswered means AnswerCorrect is 0 or null, so right (1) and wrong (2) rows are
		// excluded. When no other value is stored, the three practice counts add up to
		// getTotalCout.
		return (int) DbSetting.getDB(ctx).count(Selector.from(TempTheroyOne.class).where("AnswerCorrect", "=", "0").or("AnswerCorrect", "=", null));
	}
	
	/**
	 * 考试部分
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public int getExamRightAnswerCount(Context ctx) throws DbException{
		// Exam counts read NowCorrect instead of AnswerCorrect. clearExamData sets NowCorrect to
		// 0, and insertUserAnswer writes it.
		return (int) DbSetting.getDB(ctx).count(Selector.from(TempTheroyOne.class).where("NowCorrect", "=", "1"));
	}
	
	public int getExamWrongAnswerCount(Context ctx) throws DbException{
		return (int) DbSetting.getDB(ctx).count(Selector.from(TempTheroyOne.class).where("NowCorrect", "=", "2"));
	}
	
	public List<TempTheroyOne> getExamWrongAnswerList(Context ctx) throws DbException{
		// Returns the full rows behind getExamWrongAnswerCount, using the same NowCorrect 2
		// filter.
		return DbSetting.getDB(ctx).findAll(Selector.from(TempTheroyOne.class).where("NowCorrect", "=", "2"));
	}
	
	public int getExamUnAnswerCount(Context ctx) throws DbException{
		// As with practice, 0 and null both count as an unanswered exam question.
		return (int) DbSetting.getDB(ctx).count(Selector.from(TempTheroyOne.class).where("NowCorrect", "=", "0").or("NowCorrect", "=", null));
	}
	
	/**
	 * 获取总题量
	 * @param ctx
	 * @return
	 */
	public int getTotalCout(Context ctx) throws DbException{
		// Counts every row in the current set, whatever its state.
		return (int) DbSetting.getDB(ctx).count(TempTheroyOne.class);
	}
	
	/**
	 * 获取题目
	 * @param ctx
	 * @param qid
	 * @return
	 * @throws DbException
	 */
	public TempTheroyOne getQuestion(Context ctx,int qid) throws DbException{
		// Looks up by the entity's id. Because the copies keep the TheroyOne id, qid is the
		// question's bank id, not its position in the set.
		return DbSetting.getDB(ctx).findById(TempTheroyOne.class, qid);
	}
	
	/**
	 * 根据题ID获取题目
	 * @param ctx
	 * @param qid
	 * @return
	 * @throws DbException
	 */
	public TempTheroyOne getQuestionByQID(Context ctx,int qid) throws DbException{
		// Same id match written as a where clause, returning the first matching row.
		return  DbSetting.getDB(ctx).findFirst(Selector.from(TempTheroyOne.class).where("id", "=", qid));
	}
	
	/**
	 * 获取题目列表
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public List<TempTheroyOne> getTotalQuestion(Context ctx) throws DbException{
		// Loads the whole current set as entities.
		return DbSetting.getDB(ctx).findAll(TempTheroyOne.class);
	}
	
	/**
	 * 设置用户做题记录，同时同步到原题表
	 */
	public void insertUserAnswer(Context ctx,TempTheroyOne sOne) throws DbException {
		// Writes only the four listed columns of sOne to the temp row with its id; other fields on
		// sOne are not written.
		DbSetting.getDB(ctx).update(sOne, WhereBuilder.b("id","=", sOne.getId()),
				"OnceAnswer","AnswerCorrect", "NowAnswer","NowCorrect");
		// A fresh TheroyOne carries just the id and the two lasting answer fields, so only
		// OnceAnswer and AnswerCorrect reach the bank table. NowAnswer and NowCorrect stay in the
		// temp set.
		TheroyOne oldOne = new TheroyOne();
		oldOne.setId(sOne.getId());
		oldOne.setAnswerCorrect(sOne.getAnswerCorrect());
		oldOne.setOnceAnswer(sOne.getOnceAnswer());
		DbSetting.getDB(ctx).update(oldOne, WhereBuilder.b("id","=", oldOne.getId()),
				"OnceAnswer","AnswerCorrect");
		
	}
	
	/**
	 * 设置收藏题
	 */
	public void insertUserCollect(Context ctx,TempTheroyOne sOne) throws DbException {
		// Writes the caller-set CollectTag to the temp row, then the same value to the TheroyOne
		// row with that id. The bank therefore keeps the collect state after the temp set is
		// rebuilt.
		DbSetting.getDB(ctx).update(sOne, WhereBuilder.b("id","=", sOne.getId()),"CollectTag");
		TheroyOne oldOne = new TheroyOne();
		oldOne.setId(sOne.getId());
		oldOne.setCollectTag(sOne.getCollectTag());
		DbSetting.getDB(ctx).update(oldOne, WhereBuilder.b("id","=", oldOne.getId()),
				"CollectTag");
	}
	
	/**
	 * 取消收藏题
	 * @throws DbException 
	 */
	public void delectUserCollect(Context ctx,TempTheroyOne sOne) throws DbException{
		// Same two writes as insertUserCollect. The caller decides the new CollectTag on sOne
		// before calling.
		DbSetting.getDB(ctx).update(sOne, WhereBuilder.b("id","=", sOne.getId()),"CollectTag");
		TheroyOne oldOne = new TheroyOne();
		oldOne.setId(sOne.getId());
		oldOne.setCollectTag(sOne.getCollectTag());
		DbSetting.getDB(ctx).update(oldOne, WhereBuilder.b("id","=", oldOne.getId()),
				"CollectTag");
	}

}
