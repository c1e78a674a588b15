/*
 * Immutable event with the list position of the topic to report on the category page.
 */
package com.norlano.updriving.event.student.theroystage;

/**
 * 驾考圈分类页：举报话题事件，带列表位置
 */
public class CateECircleEvent {
	private int position;

	public CateECircleEvent(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
