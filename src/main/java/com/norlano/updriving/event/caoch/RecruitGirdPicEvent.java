/*
 * Immutable event with the tapped cell; with three pictures, position 3 is the add cell.
 */
package com.norlano.updriving.event.caoch;

/**
 * 招生信息发布：点击图片格子事件，带格子位置（等于图片数时是添加格）
 */
public class RecruitGirdPicEvent {
	private int position;

	public RecruitGirdPicEvent(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
