/*
 * Immutable result of a mock exam: all three fields are set once in the constructor and there are
 * no setters, so the results page cannot change an instance it receives.
 */
package com.norlano.updriving.entity.student;

import java.io.Serializable;

/**
 * 模拟考试交卷结果，传给成绩页面
 */
public class ExamResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private int point;// 得分
	private String time;// 用时，mm:ss
	private int stageTheroy;// 1 科目一，4 科目四

	public ExamResult(int point, String time, int stageTheroy) {
		this.point = point;
		this.time = time;
		this.stageTheroy = stageTheroy;
	}

	public int getPoint() {
		return point;
	}

	public String getTime() {
		return time;
	}

	public int getStageTheroy() {
		return stageTheroy;
	}
}
