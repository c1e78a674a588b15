/*
 * Immutable event holding the index of the picture to remove.
 */
package com.norlano.updriving.event.student;

/**
 * 发布新鲜事：删除图片事件，带图片位置
 */
public class PubThingPicDeleteEvent {
	private int position;

	public PubThingPicDeleteEvent(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
