/*
 * Immutable event with the index of the picture to delete, fixed at construction.
 */
package com.norlano.updriving.event.caoch;

/**
 * 招生信息发布：删除一张场地图片，position 为图片序号
 */
public class RecruitInfoPicDeleteEvent {
	private int position;

	public RecruitInfoPicDeleteEvent(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
