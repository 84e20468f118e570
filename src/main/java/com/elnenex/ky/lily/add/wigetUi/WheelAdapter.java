/*
 * Supplies a wheel's items: how many there are, the text at each index, and the longest text
 * length.
 */
package com.elnenex.ky.lily.add.wigetUi;

public interface WheelAdapter {
	/**
	 * 获取items的个数
	 */
	public int getItemsCount();

	/**
	 * 返回对应某个index的item文本
	 */
	public String getItem(int index);

	/**
	 * 获取最大长度的text对应的长度
	 */
	public int getMaximumLength();
}
