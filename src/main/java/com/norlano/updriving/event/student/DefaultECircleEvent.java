/*
 * Immutable event with the list position of the topic to report.
 */
package com.norlano.updriving.event.student;

/**
 * 驾考圈首页：举报话题事件，带列表位置
 */
public class DefaultECircleEvent {
	private int position;

	public DefaultECircleEvent(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
