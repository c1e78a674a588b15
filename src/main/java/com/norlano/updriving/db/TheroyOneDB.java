/*
 * Reads and writes the TheroyOne question bank directly. It offers single lookups, counts of
 * right, wrong and unanswered practice results, lists chosen by shuffled, chapter, wrong-first,
 * wrong, collected and unanswered rules, and writes of answers and collect marks. Practice state
 * lives in AnswerCorrect (1 right, 2 wrong, 0 or NULL unanswered, as the counts read it). Exam
 * state lives in NowAnswer and NowCorrect, which resetAllNowRecord clears across the whole table.
 * A lazily created shared instance is handed out by getInstance.
 */
package com.norlano.updriving.db;

import android.content.Context;

import com.norlano.updriving.db.entity.TheroyOne;
import com.norlano.updriving.setting.DbSetting;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 技术一表操作
 */
public class TheroyOneDB {
	
	public static TheroyOneDB  sone = null;
	
	public static TheroyOneDB getInstance(){
		if(sone == null){
			sone = new TheroyOneDB();
		}
		return sone;
	}
	
	/**
	 * 获取题目
	 * @param ctx
	 * @param qid
	 * @return
	 * @throws DbException
	 */
	public TheroyOne getQuestion(Context ctx,int qid) throws DbException{
		// Looks up the row by the entity's id.
		return DbSetting.getDB(ctx).findById(TheroyOne.class, qid);
	}
	
	/**
	 * 重置所有NOWANSWER
	 * @param ctx
	 * @throws DbException
	 */
	public void resetAllNowRecord(Context ctx) throws DbException{
		SqlInfo sinfo = new SqlInfo();
		// Blanks NowAnswer and sets NowCorrect to 0 on every row, leaving practice results and
		// collect marks unchanged.
		sinfo.setSql("UPDATE TheroyOne SET NowAnswer = '',NowCorrect = 0;"); 
		DbSetting.getDB(ctx).execNonQuery(sinfo);
	}
	
	/**
	 * 练习时候统计数据
	 * @param ctx
	 * @throws DbException
	 */
	public int getRightAnswerCount(Context ctx) throws DbException{
		// Counts right practice answers (AnswerCorrect 1) over the whole bank. The library's long
		// result is cast to int.
		return (int) DbSetting.getDB(ctx).count(Selector.from(TheroyOne.class).where("AnswerCorrect", "=", "1"));
	}
	
	/**
	 * 练习错题数量
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public int getWrongAnswerCount(Context ctx) throws DbException{
		return (int) DbSetting.getDB(ctx).count(Selector.from(TheroyOne.class).where("AnswerCorrect", "=", "2"));
	}
	
	/**
	 * 未做题
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public int getUnAnswerCount(Context ctx) throws DbException{
		// Both 0 and a missing value count as unanswered.
		return (int) DbSetting.getDB(ctx).count(Selector.from(TheroyOne.class).where("AnswerCorrect", "=", "0").or("AnswerCorrect", "=", null));
	}
	
	/**
	 * 获取总题量
	 * @param ctx
	 * @return
	 */
	public int getTotalCout(Context ctx) throws DbException{
		// Asks the database for a count rather than loading every row.
		return (int) DbSetting.getDB(ctx).count(TheroyOne.class);
	}
	
	/**
	 * 显示总表
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public List<TheroyOne> getTotalQuestion(Context ctx) throws DbException{
		return DbSetting.getDB(ctx).findAll(TheroyOne.class);
	}
	
	/**
	 * 随机显示总表
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public List<TheroyOne> getRandomTotalQuestion(Context ctx) throws DbException{
		return DbSetting.getDB(ctx).findAll(Selector.from(TheroyOne.class).orderBy("RANDOM()"));
	}
	
	/**
	 * 随机显示100个题
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public List<TheroyOne> getOneTundredQuestion(Context ctx) throws DbException{
		return DbSetting.getDB(ctx).findAll(Selector.from(TheroyOne.class).orderBy("RANDOM()").limit(100));
	}
	
	/**
	 * 按照章节显示
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public List<TheroyOne> getChapterQuestion(Context ctx,int chapter) throws DbException{
		// Filters on a column named chapter.
		return DbSetting.getDB(ctx).findAll(Selector.from(TheroyOne.class).where("chapter", "=", chapter));
	}
	
	/**
	 * 产生优先错题集，随机显示
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public List<TheroyOne> getEasyWrongQuestion(Context ctx) throws DbException{
		// Picks up to 100 rows whose AnswerCorrect is 2 or has no value, sorted descending on
		// AnswerCorrect rather than shuffled.
		List<TheroyOne> lsone = DbSetting.getDB(ctx).findAll(Selector.from(TheroyOne.class).where("AnswerCorrect", "=", 2).or("AnswerCorrect", "=", null).orderBy("AnswerCorrect",true).limit(100));
		// A null result falls back to 100 random rows; an empty list goes to the top-up branch
		// instead.
		if(lsone == null){
			lsone = DbSetting.getDB(ctx).findAll(Selector.from(TheroyOne.class).orderBy("RANDOM()").limit(100));
		}else if(lsone.size() < 100){
			// Adds random right answers to reach 100: 55 found gives limit 45. Fewer right rows
			// leave the list short.
			List<TheroyOne> lcache = DbSetting.getDB(ctx).findAll(Selector.from(TheroyOne.class).where("AnswerCorrect", "=", 1).orderBy("RANDOM()").limit(100-lsone.size()));
			if(lcache != null && lcache.size()>0){
				lsone.addAll(lcache);
			}
		}
		return lsone;
	}
	
	/**
	 * 显示错题
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public List<TheroyOne> getWrongToalQuestion(Context ctx) throws DbException{
		return DbSetting.getDB(ctx).findAll(Selector.from(TheroyOne.class).where("AnswerCorrect", "=", 2));
	}
	
	/**
	 * 显示收藏
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public List<TheroyOne> getCollectToalQuestion(Context ctx) throws DbException{
		return DbSetting.getDB(ctx).findAll(Selector.from(TheroyOne.class).where("CollectTag", "=", 1));
	}
	
	/**
	 * 显示未做题
	 */
	public List<TheroyOne> getUnCHeckTotalQuestion(Context ctx) throws DbException{
		// Takes up to 100 rows with no AnswerCorrect value. Rows holding 0, which getUnAnswerCount
		// counts, are not picked here.
		List<TheroyOne> lsone = DbSetting.getDB(ctx).findAll(Selector.from(TheroyOne.class).where("AnswerCorrect", "=", null).limit(100));
		if(lsone == null){
			lsone = DbSetting.getDB(ctx).findAll(Selector.from(TheroyOne.class).orderBy("RANDOM()").limit(100));
		}else if(lsone.size() < 100){
			// Tops up with random rows that have any AnswerCorrect value, up to 100 minus the rows
			// already found.
			List<TheroyOne> lcache = DbSetting.getDB(ctx).findAll(Selector.from(TheroyOne.class).where("AnswerCorrect", "!=", null).orderBy("RANDOM()").limit(100-lsone.size()));
			if(lcache != null && lcache.size()>0){
				lsone.addAll(lcache);
			}
		}
		return lsone;
	}
	
	/**
	 * 设置用户做题记录
	 */
	public void insertUserAnswer(Context ctx,TheroyOne sOne) throws DbException {
		// Writes practice and exam columns together for sOne's row. Other fields on sOne are not
		// written.
		DbSetting.getDB(ctx).update(sOne, WhereBuilder.b("id","=", sOne.getId()),
				"OnceAnswer","AnswerCorrect", "NowAnswer","NowCorrect");
	}
	
	/**
	 * 设置收藏题
	 */
	public void insertUserCollect(Context ctx,TheroyOne sOne) throws DbException {
		// Writes the CollectTag the caller set on sOne to the row with its id.
		DbSetting.getDB(ctx).update(sOne, WhereBuilder.b("id","=", sOne.getId()),"CollectTag");
	}
	
	/**
	 * 取消收藏题
	 * @throws DbException 
	 */
	public void delectUserCollect(Context ctx,TheroyOne sOne) throws DbException{
		// Runs the same statement as insertUserCollect; whether this marks or clears depends on
		// the CollectTag set before the call.
		DbSetting.getDB(ctx).update(sOne, WhereBuilder.b("id","=", sOne.getId()),"CollectTag");
	}

}
