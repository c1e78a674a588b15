/*
 * Subject-four question bank row. The working paper and the record tables reuse its columns by
 * subclassing. Question text, options, answer and image have only getters. Answer state has
 * setters, so a screen can mark the object and then save it back: OnceAnswer and AnswerCorrect
 * hold the practice result, NowAnswer and NowCorrect hold the current exam, and CollectTag marks
 * favourites. A setter changes only this object until it is saved.
 */
package com.norlano.updriving.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 科目四题库表。列与科目一相同，另有 AnswerType：1 判断，0 单选，2 多选，3 视频题。
 */
@Table(name = "TheroyFour")
public class TheroyFour {

	@Id(column = "id")
	private int id;
	@Column(column = "ChapterID")
	private int chapterID;// 章节，1-7
	@Column(column = "Subject")
	private String subject;
	@Column(column = "Answer1")
	private String answer1;
	@Column(column = "Answer2")
	private String answer2;
	@Column(column = "Answer3")
	private String answer3;
	@Column(column = "Answer4")
	private String answer4;
	@Column(column = "RealAnswer")
	private String realAnswer;// 多选题以逗号分隔，如"1,3"
	/**
	 * AnswerType decides how the options are shown and whether RealAnswer can hold several
	 * options.
	 */
	@Column(column = "AnswerType")
	private int answerType;
	@Column(column = "Image")
	private String image;// 图片在 assets/theroyfour 下；视频题为 res/raw 中的名字
	@Column(column = "AnswerLink")
	private String answerLink;
	@Column(column = "Analysis")
	private String analysis;
	@Column(column = "OnceAnswer")
	private String onceAnswer;
	/**
	 * Uses the same codes as the subject-one table: not done, right or wrong.
	 */
	@Column(column = "AnswerCorrect")
	private int answerCorrect;
	@Column(column = "CollectTag")
	private int collectTag;
	@Column(column = "NowAnswer")
	private String nowAnswer;
	/**
	 * Kept apart from AnswerCorrect, so an exam doesn't overwrite the practice result.
	 */
	@Column(column = "NowCorrect")
	private int nowCorrect;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public String getAnswer1() {
		return answer1;
	}

	public String getAnswer2() {
		return answer2;
	}

	public String getAnswer3() {
		return answer3;
	}

	public String getAnswer4() {
		return answer4;
	}

	public String getRealAnswer() {
		return realAnswer;
	}

	public int getAnswerType() {
		return answerType;
	}

	public String getImage() {
		return image;
	}

	public String getAnalysis() {
		return analysis;
	}

	public String getOnceAnswer() {
		return onceAnswer;
	}

	public void setOnceAnswer(String onceAnswer) {
		this.onceAnswer = onceAnswer;
	}

	public int getAnswerCorrect() {
		return answerCorrect;
	}

	public void setAnswerCorrect(int answerCorrect) {
		this.answerCorrect = answerCorrect;
	}

	public int getCollectTag() {
		return collectTag;
	}

	public void setCollectTag(int collectTag) {
		this.collectTag = collectTag;
	}

	public String getNowAnswer() {
		return nowAnswer;
	}

	public void setNowAnswer(String nowAnswer) {
		this.nowAnswer = nowAnswer;
	}

	public int getNowCorrect() {
		return nowCorrect;
	}

	public void setNowCorrect(int nowCorrect) {
		this.nowCorrect = nowCorrect;
	}
}
