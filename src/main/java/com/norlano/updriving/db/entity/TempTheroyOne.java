/*
 * Subject-one working paper. Rows keep every question column and use the page number as the key.
 */
package com.norlano.updriving.db.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 科目一临时试卷表：当前练习或考试抽出的题目。
 * tempId 是页码（从1起，每次重置表后重新计数），id 是原题号。
 */
@Table(name = "TempTheroyOne")
public class TempTheroyOne extends TheroyOne {

	@Id(column = "tempId")
	private int tempId;

	public int getTempId() {
		return tempId;
	}
}
