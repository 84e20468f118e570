/*
 * Debounces clicks with one static timestamp shared by all callers. A tap accepted anywhere blocks
 * every other tap for 500 ms.
 */
package com.elnenex.ky.lily.utils;

import android.os.SystemClock;

public class Utils {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    /**
     * Starting at minus the delay lets the first call pass even when uptime is still under 500 ms.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /** 防止连续点击：距上次放行超过 500 毫秒才返回 true */
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
