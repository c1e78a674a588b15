/*
 * Immutable event carrying one list position, set only by the constructor.
 */
package com.norlano.updriving.event.caoch;

/**
 * 预约学员：拨打学员电话，position 为列表行号
 */
public class PCStuEvent {
	private int position;

	public PCStuEvent(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
