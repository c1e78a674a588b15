/*
 * Immutable event with a one-based chapter id, so the first chapter is 1.
 */
package com.norlano.updriving.event.student.theroystage;

/**
 * 专项（章节）选择事件，章节从1起
 */
public class StageTheroyChapterEvent {
	private int chapterId;

	public StageTheroyChapterEvent(int chapterId) {
		this.chapterId = chapterId;
	}

	public int getChapterId() {
		return chapterId;
	}
}
