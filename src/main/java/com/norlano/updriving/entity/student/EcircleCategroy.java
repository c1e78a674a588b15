/*
 * Serializable bean for one topic category: an int number, a display name and an icon string. The
 * number defaults to 0 until setNumber is called.
 */
package com.norlano.updriving.entity.student;

import java.io.Serializable;

/**
 * 驾考圈话题分类：编号、名称、图标
 */
public class EcircleCategroy implements Serializable {
	private int number;
	private String name;
	private String icon;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
