/*
 * Wheel adapter over a list of strings; it keeps the list it is given, so later edits to that list
 * appear in the wheel.
 */
package com.norlano.updriving.view.datepicker;

import java.util.List;

/**
 * 文字列表滚轮适配器
 */
public class ArrayWheelAdapter implements WheelAdapter {
	private List<String> items;

	public ArrayWheelAdapter(List<String> items) {
		this.items = items;
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index gives null, and WheelView's onDraw skips null items.
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (String item : items) {
			// Counts twice the character length, so "ab" gives 4; every item must be non-null
			// here.
			max = Math.max(max, item.length() * 2);
		}
		return max;
	}
}
