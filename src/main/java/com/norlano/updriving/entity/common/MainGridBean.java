/*
 * Home grid cell holding an int resource id for the icon and a title. Both are set once in the
 * constructor and have no setters, so a cell cannot change after it is created.
 */
package com.norlano.updriving.entity.common;

/**
 * 首页九宫格的一项：图标和标题
 */
public class MainGridBean {
	private int icon;
	private String title;

	public MainGridBean(int icon, String title) {
		this.icon = icon;
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}
}
