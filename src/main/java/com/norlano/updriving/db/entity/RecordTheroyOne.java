/*
 * Subject-one question saved with an exam. It inherits every question column and adds its own key
 * plus the Uid of its CheckRecord.
 */
package com.norlano.updriving.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 科目一考试记录的题目：交卷时从临时试卷表复制，Uid 为所属 CheckRecord 的 Uid。
 */
@Table(name = "RecordTheroyOne")
public class RecordTheroyOne extends TheroyOne {

	/**
	 * A separate key lets the same question number appear in several exam records.
	 */
	@Id(column = "recordId")
	private int recordId;
	@Column(column = "Uid")
	private String uid;

	public String getUid() {
		return uid;
	}
}
