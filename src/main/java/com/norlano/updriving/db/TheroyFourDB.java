/*
 * Reads questions straight from the TheroyFour bank table and returns lists of entities, with no
 * scratch table. Selection rules include all rows, shuffled, 100 random, one chapter, wrong first,
 * wrong, collected and unanswered. The two mixed selections run a first query and, when it returns
 * fewer than 100 rows, top it up with a second. A lazily created shared instance is handed out by
 * getInstance.
 */
package com.norlano.updriving.db;

import android.content.Context;

import com.norlano.updriving.db.entity.TheroyFour;
import com.norlano.updriving.setting.DbSetting;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * TheroyFour 题库表操作
 */
public class TheroyFourDB {
	
	public static TheroyFourDB  sone = null;
	
	public static TheroyFourDB getInstance(){
		if(sone == null){
			sone = new TheroyFourDB();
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
	public TheroyFour getQuestion(Context ctx,int qid) throws DbException{
		return DbSetting.getDB(ctx).findById(TheroyFour.class, qid);
	}
	
	/**
	 * 获取总题量
	 * @param ctx
	 * @return
	 */
	public int getTotalCout(Context ctx) throws DbException{
		// Loads every row and takes the list size, so this count costs a full read of the table.
		return DbSetting.getDB(ctx).findAll(TheroyFour.class).size();
	}
	
	/**
	 * 显示总表
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public List<TheroyFour> getTotalQuestion(Context ctx) throws DbException{
		return DbSetting.getDB(ctx).findAll(TheroyFour.class);
	}
	
	/**
	 * 随机显示总表
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public List<TheroyFour> getRandomTotalQuestion(Context ctx) throws DbException{
		// Passes RANDOM() as the order column, so SQLite shuffles the whole table on each call.
		return DbSetting.getDB(ctx).findAll(Selector.from(TheroyFour.class).orderBy("RANDOM()"));
	}
	
	/**
	 * 随机显示100个题
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public List<TheroyFour> getOneTundredQuestion(Context ctx) throws DbException{
		return DbSetting.getDB(ctx).findAll(Selector.from(TheroyFour.class).orderBy("RANDOM()").limit(100));
	}
	
	/**
	 * 按照章节显示
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public List<TheroyFour> getChapterQuestion(Context ctx,int chapter) throws DbException{
		// Filters on a column named chapter.
		return DbSetting.getDB(ctx).findAll(Selector.from(TheroyFour.class).where("chapter", "=", chapter));
	}
	
	/**
	 * 产生优先错题集，随机显示
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public List<TheroyFour> getEasyWrongQuestion(Context ctx) throws DbException{
		// Picks up to 100 rows whose AnswerCorrect is 2 or has no value. The result is sorted on
		// AnswerCorrect descending, so its order is fixed, not random.
		List<TheroyFour> lsone = DbSetting.getDB(ctx).findAll(Selector.from(TheroyFour.class).where("AnswerCorrect", "=", 2).or("AnswerCorrect", "=", null).orderBy("AnswerCorrect",true).limit(100));
		// Only a null result falls back to 100 random rows. An empty list is not null, so it takes
		// the top-up branch and asks for 100 - 0 = 100 right answers.
		if(lsone == null){
			lsone = DbSetting.getDB(ctx).findAll(Selector.from(TheroyFour.class).orderBy("RANDOM()").limit(100));
		}else if(lsone.size() < 100){
			// Fills the gap with random right answers: 70 rows found gives limit 30. The result
			// may still fall short of 100.
			List<TheroyFour> lcache = DbSetting.getDB(ctx).findAll(Selector.from(TheroyFour.class).where("AnswerCorrect", "=", 1).orderBy("RANDOM()").limit(100-lsone.size()));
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
	public List<TheroyFour> getWrongToalQuestion(Context ctx) throws DbException{
		return DbSetting.getDB(ctx).findAll(Selector.from(TheroyFour.class).where("AnswerCorrect", "=", 2));
	}
	
	/**
	 * 显示收藏
	 * @param ctx
	 * @return
	 * @throws DbException
	 */
	public List<TheroyFour> getCollectToalQuestion(Context ctx) throws DbException{
		return DbSetting.getDB(ctx).findAll(Selector.from(TheroyFour.class).where("CollectTag", "=", 1));
	}
	
	/**
	 * 显示未做题
	 */
	public List<TheroyFour> getUnCHeckTotalQuestion(Context ctx) throws DbException{
		// Takes up to 100 rows whose AnswerCorrect has no value, in table order; rows holding 0
		// are not picked by this query.
		List<TheroyFour> lsone = DbSetting.getDB(ctx).findAll(Selector.from(TheroyFour.class).where("AnswerCorrect", "=", null).limit(100));
		if(lsone == null){
			lsone = DbSetting.getDB(ctx).findAll(Selector.from(TheroyFour.class).orderBy("RANDOM()").limit(100));
		}else if(lsone.size() < 100){
			// Tops up with random rows that have any AnswerCorrect value; 40 unanswered rows leave
			// 60 to fetch.
			List<TheroyFour> lcache = DbSetting.getDB(ctx).findAll(Selector.from(TheroyFour.class).where("AnswerCorrect", "!=", null).orderBy("RANDOM()").limit(100-lsone.size()));
			if(lcache != null && lcache.size()>0){
				lsone.addAll(lcache);
			}
		}
		return lsone;
	}
	
	/**
	 * 设置收藏题
	 */
	public void insertUserCollect(Context ctx,TheroyFour sOne) throws DbException {
		// Updates only CollectTag on the row with sOne's id, using the value the caller set.
		DbSetting.getDB(ctx).update(sOne, WhereBuilder.b("id","=", sOne.getId()),"CollectTag");
	}

}
