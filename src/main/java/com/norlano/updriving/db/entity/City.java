/*
 * Row of the bundled city list. Only name has an accessor; id and pinyin are mapped to columns but
 * not exposed.
 */
package com.norlano.updriving.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 城市：随应用附带的城市列表（updriving.db 的 City 表）
 */
@Table(name = "City")
public class City {
	@Id(column = "id")
	private int id;
	@Column(column = "name")
	private String name;
	@Column(column = "pinyin")
	private String pinyin;

	public String getName() {
		return name;
	}
}
