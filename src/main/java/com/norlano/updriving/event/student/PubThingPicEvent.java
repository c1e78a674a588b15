/*
 * Immutable event with the tapped cell; with two pictures, position 2 is the add cell.
 */
package com.norlano.updriving.event.student;

/**
 * 发布新鲜事：点击图片格子事件，带格子位置（等于图片数时是添加格）
 */
public class PubThingPicEvent {
	private int position;

	public PubThingPicEvent(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
