/*
 * Subject-one question bank row, mapped by xUtils. The working paper and the record tables extend
 * it, so every change to a column here also changes those tables. Question text, options, answer,
 * image and analysis are read only. The state fields have setters: practice choice and result,
 * exam choice and result, and the favourite tag. A screen sets them on the loaded object and saves
 * it back; nothing is written until it is saved.
 */
package com.norlano.updriving.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 科目一题库表，随题库 updriving.db 一起发布。
 * 临时试卷表和考试记录表有同样的题目列，只多出各自的主键（和记录的 Uid）。
 * AnswerCorrect / NowCorrect：空或0 未做，1 答对，2 答错；CollectTag 1 为已收藏。
 */
@Table(name = "TheroyOne")
public class TheroyOne {

	@Id(column = "id")
	private int id;// 题号
	@Column(column = "ChapterID")
	private int chapterID;// 章节，1-4
	@Column(column = "Subject")
	private String subject;// 题目
	@Column(column = "Answer1")
	private String answer1;
	@Column(column = "Answer2")
	private String answer2;
	@Column(column = "Answer3")
	private String answer3;// 判断题为空
	@Column(column = "Answer4")
	private String answer4;
	/**
	 * Compared as text with the chosen option, for example "2" against "2".
	 */
	@Column(column = "RealAnswer")
	private String realAnswer;// 正确选项，"1"-"4"
	@Column(column = "Image")
	private String image;// assets/theroyone 下的图片，以"/"开头
	@Column(column = "AnswerLink")
	private String answerLink;
	@Column(column = "Analysis")
	private String analysis;// 解析
	/**
	 * Practice and exam state live in separate columns, so taking an exam leaves the practice
	 * progress as it was.
	 */
	@Column(column = "OnceAnswer")
	private String onceAnswer;// 练习时的选择
	@Column(column = "AnswerCorrect")
	private int answerCorrect;// 练习结果
	@Column(column = "CollectTag")
	private int collectTag;
	@Column(column = "NowAnswer")
	private String nowAnswer;// 本次（考试）的选择
	@Column(column = "NowCorrect")
	private int nowCorrect;// 本次（考试）结果

	public int getId() {
		return id;
	}

	/**
	 * Lets a row copied into another table keep its original question number.
	 */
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
