/*
 * What an answer list shows for one question: the four options, the question type, the correct
 * answer and the user's choice, plus whether the choice is final. Multi-choice answers are digit
 * strings, so "134" means options 1, 3 and 4. answerCorrect is 1 or 2 once the question is done.
 */
package com.norlano.updriving.entity.student;

/**
 * 一道题的选项和作答状态，供答案列表显示
 */
public class AnswerItemEntity {

	/**
	 * For single, judgment and multi-choice these codes match AnswerType in the subject-four bank;
	 * video questions (3) have no code here.
	 */
	private int aType;// 0 单选，1 判断，2 多选
	private String answer1;
	private String answer2;
	private String answer3;
	private String answer4;
	private String realAnswer;// 正确答案，如"2"，多选如"134"
	private String nowAnswer;// 用户的选择
	private int answerCorrect;// 0 未做，1 答对，2 答错
	private boolean answerComplete;// 已作答，不能再选

	public int getaType() {
		return aType;
	}

	public void setaType(int aType) {
		this.aType = aType;
	}

	public String getAnswer1() {
		return answer1;
	}

	public void setAnswer1(String answer1) {
		this.answer1 = answer1;
	}

	public String getAnswer2() {
		return answer2;
	}

	public void setAnswer2(String answer2) {
		this.answer2 = answer2;
	}

	public String getAnswer3() {
		return answer3;
	}

	public void setAnswer3(String answer3) {
		this.answer3 = answer3;
	}

	public String getAnswer4() {
		return answer4;
	}

	public void setAnswer4(String answer4) {
		this.answer4 = answer4;
	}

	public String getRealAnswer() {
		return realAnswer;
	}

	public void setRealAnswer(String realAnswer) {
		this.realAnswer = realAnswer;
	}

	public String getNowAnswer() {
		return nowAnswer;
	}

	public void setNowAnswer(String nowAnswer) {
		this.nowAnswer = nowAnswer;
	}

	public int getAnswerCorrect() {
		return answerCorrect;
	}

	public void setAnswerCorrect(int answerCorrect) {
		this.answerCorrect = answerCorrect;
	}

	public boolean isAnswerComplete() {
		return answerComplete;
	}

	public void setAnswerComplete(boolean answerComplete) {
		this.answerComplete = answerComplete;
	}
}
