/*
 * Immutable event with the tapped day's index among the seven shown, set at construction.
 */
package com.norlano.updriving.event.caoch;

/**
 * 练车预约：日期栏点选某一天，position 为七天中的序号
 */
public class StuLCAppointmentEvent {
	private int position;

	public StuLCAppointmentEvent(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
