/*
 * Immutable event that pairs a list row with its slot state. Both values are fixed by the
 * constructor and have no range check.
 */
package com.norlano.updriving.event.student;

/**
 * 学员预约练车：position 为列表行号；state 0 可预约、1 已预约（取消）、2 已约满
 */
public class StuPcEvent {
	private int position;
	private int state;

	public StuPcEvent(int position, int state) {
		this.position = position;
		this.state = state;
	}

	public int getPosition() {
		return position;
	}

	public int getState() {
		return state;
	}
}
