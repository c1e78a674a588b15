/*
 * Mutable event with a zero-based position, so question 1 is 0. Unlike the other events, it has a
 * setter.
 */
package com.norlano.updriving.event.student.theroystage;

/**
 * 题号弹窗中选中的题目位置（从0起）
 */
public class QuestionSelectBase {
	private int position;

	public QuestionSelectBase(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
