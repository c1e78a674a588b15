/*
 * Two-level picker over a pair of wheels found in the given view. Level one lists options1Items,
 * and level two shows the list in options2Items at the level-one index. With linkage on, a change
 * listener on the first wheel swaps the second wheel's adapter. There is no third level, so the
 * third slot is ignored on input and always 0 on output.
 */
package com.norlano.updriving.view.datepicker;

import android.view.View;

import com.norlano.updriving.R;

import java.util.ArrayList;

/**
 * 联动选项滚轮：一级、二级两个 WheelView（布局 include_wheel_options），没有三级
 */
public class WheelOptions {
	private WheelView wv_option1;
	private WheelView wv_option2;
	private ArrayList<ArrayList<String>> mOptions2Items;
	/** 屏幕高度，setPicker 时据此设定文字大小 */
	public int screenheight;

	public WheelOptions(View view) {
		wv_option1 = (WheelView) view.findViewById(R.id.wheel_options1);
		wv_option2 = (WheelView) view.findViewById(R.id.wheel_options2);
	}

	/**
	 * linkage 为 true 时，一级改变后二级换成对应的列表并回到第一项
	 */
	public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items, boolean linkage) {
		this.mOptions2Items = options2Items;
		if (screenheight > 0) {
			// The integer division happens first; for example, a height of 1920 gives 19 * 3 = 57
			// pixels.
			int textSize = (screenheight / 100) * 3;
			wv_option1.TEXT_SIZE = textSize;
			wv_option2.TEXT_SIZE = textSize;
		}
		wv_option1.setAdapter(new ArrayWheelAdapter(options1Items));
		wv_option1.setCurrentItem(0);
		// options2Items needs at least one entry, and entry i must match item i of options1Items.
		wv_option2.setAdapter(new ArrayWheelAdapter(options2Items.get(0)));
		wv_option2.setCurrentItem(0);
		if (linkage) {
			// Each call adds one more listener; the second wheel goes back to its first item
			// whenever the first wheel moves.
			wv_option1.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					wv_option2.setAdapter(new ArrayWheelAdapter(mOptions2Items.get(newValue)));
					wv_option2.setCurrentItem(0);
				}
			});
		}
	}

	/**
	 * 设定选中项；没有三级，option3 不起作用
	 */
	public void setCurrentItems(int option1, int option2, int option3) {
		wv_option1.setCurrentItem(option1);
		// Set after option1 because, with linkage, the first wheel's listener resets the second
		// wheel to index 0.
		wv_option2.setCurrentItem(option2);
	}

	/**
	 * 选中项的序号：一级、二级、三级（无三级时为 0）
	 */
	public int[] getCurrentItems() {
		return new int[]{wv_option1.getCurrentItem(), wv_option2.getCurrentItem(), 0};
	}
}
