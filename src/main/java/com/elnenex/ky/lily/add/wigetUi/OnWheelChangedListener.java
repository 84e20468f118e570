/*
 * Callback contract for reporting a wheel's value change, from old to new.
 */
package com.elnenex.ky.lily.add.wigetUi;

public interface OnWheelChangedListener {

	//当数据改变后通知改变后的结果
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
