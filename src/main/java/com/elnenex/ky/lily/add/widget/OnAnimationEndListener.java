/*
 * Declares one package-private callback, onAnimationEnd, that takes no arguments.
 */
package com.elnenex.ky.lily.add.widget;

interface OnAnimationEndListener {
	void onAnimationEnd();
}
