/*
 * One practice slot. The places left are capacity minus consumeCount, so a capacity of 4 with 3
 * booked leaves 1. When consumeCount reaches capacity the slot is full.
 */
package com.norlano.updriving.entity.coach;

import java.io.Serializable;

/**
 * 练车时段：教练发布、学员预约的一条练车信息（url_practicequery 等返回的列表项）。
 * subjectType 1 科目二、2 科目三、3 考前训练；consumeCount 已预约人数，capacity 可预约人数；
 * applied 为 1 表示当前学员已预约。
 */
public class StuLearnCar implements Serializable {
	private String id;
	/**
	 * A String even though its codes are numbers, so compare it with "1" and not with 1.
	 */
	private String subjectType;
	/**
	 * Begin and end times are kept as text as sent, and nothing here parses them.
	 */
	private String beginTime;
	private String endTime;
	private int consumeCount;
	private int capacity;
	/**
	 * An int flag: 1 means the current student has booked, any other value means not.
	 */
	private int applied;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getConsumeCount() {
		return consumeCount;
	}

	public void setConsumeCount(int consumeCount) {
		this.consumeCount = consumeCount;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getApplied() {
		return applied;
	}

	public void setApplied(int applied) {
		this.applied = applied;
	}
}
