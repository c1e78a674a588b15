/*
 * Immutable event with the position of the tapped key-point or tip item.
 */
package com.norlano.updriving.event.student.theroystage;

/**
 * 考试要点、答题技巧列表点击事件
 */
public class TextFocusListEvent {
	private int position;

	public TextFocusListEvent(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
