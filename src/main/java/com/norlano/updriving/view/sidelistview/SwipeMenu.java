/*
 * Holds the ordered items that a SwipeMenuCreator adds. The list is handed as is to the list view,
 * which builds one button per item.
 */
package com.norlano.updriving.view.sidelistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表行左滑后露出的菜单：SwipeMenuCreator 往里加菜单项
 */
public class SwipeMenu {
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
