/*
 * Immutable event carrying the exam record id string.
 */
package com.norlano.updriving.event.student.theroystage;

/**
 * 考试记录点击事件，带记录的 Uid
 */
public class CheckRecordEvent {
	private String rid;

	public CheckRecordEvent(String rid) {
		this.rid = rid;
	}

	public String getRid() {
		return rid;
	}
}
