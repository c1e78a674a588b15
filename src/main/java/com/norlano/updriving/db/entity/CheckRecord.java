/*
 * Row for one mock exam, mapped by xUtils. Uid links it to the question rows saved for that exam,
 * and the row also holds the score and the submit time. Time used is stored twice, as milliseconds
 * and as text.
 */
package com.norlano.updriving.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 模拟考试记录，Type 0 为科目一，1 为科目四
 */
@Table(name = "CheckRecord")
public class CheckRecord {

	@Id(column = "id")
	private int id;
	@Column(column = "Uid")
	private String uid;// 本次考试的唯一标识，记录题目表用它关联
	@Column(column = "Type")
	private int type;
	@Column(column = "Point")
	private int point;// 得分
	@Column(column = "checkDate")
	private long checkDate;// 交卷时间，毫秒
	/**
	 * The setters never derive one form of the time used from the other, so callers must set both
	 * or the two will disagree.
	 */
	@Column(column = "TimeLongConsume")
	private long timeLongConsume;// 用时，毫秒
	@Column(column = "TimeStrConsume")
	private String timeStrConsume;// 用时，mm:ss

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public long getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(long checkDate) {
		this.checkDate = checkDate;
	}

	public long getTimeLongConsume() {
		return timeLongConsume;
	}

	public void setTimeLongConsume(long timeLongConsume) {
		this.timeLongConsume = timeLongConsume;
	}

	public String getTimeStrConsume() {
		return timeStrConsume;
	}

	public void setTimeStrConsume(String timeStrConsume) {
		this.timeStrConsume = timeStrConsume;
	}
}
