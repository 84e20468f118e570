/*
 * Callback pair that a wheel calls when scrolling starts and when it finishes.
 */
package com.elnenex.ky.lily.add.wigetUi;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
