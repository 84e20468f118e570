package com.elnenex.ky.lily.add.wigetUi;

/**
 * 滚轮单击事件接口
 */
public interface OnWheelClickedListener {

	/**
	 * 滚轮上的一个项目通过单击来触发此事件
	 */
	public void onItemClicked(WheelView wheel, int itemIndex);
}
