package com.norlano.updriving.view.datepicker;

/**
 * 滚轮适配器接口
 */
public interface WheelAdapter {
	
	/**
	 * 获得指定的项
	 * @param index 项索引
	 * @return 相应的项
	 */
	public String getItem(int index);

	/**
	 * 获取适配器中的项数
	 * @return 此适配器中的项数
	 */
	public int getItemsCount();
	
	/**
	 * 获得项的最大长度
	 * @return 字符串项的最大值
	 */
	public int getMaximumLength();
}
