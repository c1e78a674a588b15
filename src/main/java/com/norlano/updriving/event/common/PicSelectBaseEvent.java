/*
 * Mutable tag holder; a tag that was never set reads 0, which means camera.
 */
package com.norlano.updriving.event.common;

/**
 * 照片来源选择事件的基类：tag 为 0 表示拍照，1 表示相册
 */
public class PicSelectBaseEvent {
	private int tag;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
