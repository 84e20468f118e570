/*
 * Holds one static check that reports whether any network known to ConnectivityManager is
 * connected; the class has no fragment behaviour.
 */
package com.elnenex.ky.lily.add.showfragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 装车相关的公用方法
 */
public class Fragment_zc {

    /** 是否有已连接的网络 */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the check returns false.
        if (connectivity == null) {
            return false;
        }
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
            // Returns true at the first network in the CONNECTED state; a null or empty array, or
            // no connected entry, ends in false.
            for (NetworkInfo networkInfo : info) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
