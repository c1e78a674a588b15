/*
 * Immutable event with the index of the photo to delete, set once in the constructor.
 */
package com.norlano.updriving.event.caoch;

/**
 * 教练-训练信息：删除一张照片，position 为照片序号
 */
public class TrainInfoPicDeleteEvent {
	private int position;

	public TrainInfoPicDeleteEvent(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
