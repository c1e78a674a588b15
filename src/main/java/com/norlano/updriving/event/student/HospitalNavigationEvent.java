/*
 * Immutable event with the hospital's list position, fixed by the constructor.
 */
package com.norlano.updriving.event.student;

/**
 * 体检医院列表：点击导航事件，带医院在列表中的位置
 */
public class HospitalNavigationEvent {
	private int position;

	public HospitalNavigationEvent(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
