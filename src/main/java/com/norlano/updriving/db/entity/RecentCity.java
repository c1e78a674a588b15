/*
 * Row of a recently chosen city. The caller sets the name and the millisecond time of the choice
 * before saving, and only the name can be read back.
 */
package com.norlano.updriving.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 最近选择的城市，date 为选择时的毫秒时间
 */
@Table(name = "RecentCity")
public class RecentCity {
	@Id(column = "id")
	private int id;
	@Column(column = "name")
	private String name;
	@Column(column = "date")
	private long date;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
