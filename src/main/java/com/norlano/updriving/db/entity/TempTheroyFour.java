/*
 * Subject-four working paper. Rows keep every question column and use the page number as the key.
 */
package com.norlano.updriving.db.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 科目四临时试卷表：tempId 是页码（从1起），id 是原题号。
 */
@Table(name = "TempTheroyFour")
public class TempTheroyFour extends TheroyFour {

	@Id(column = "tempId")
	private int tempId;

	public int getTempId() {
		return tempId;
	}
}
