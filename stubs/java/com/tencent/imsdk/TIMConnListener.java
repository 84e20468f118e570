/* Stand-in for the Tencent IM SDK (not rebuilt, see README): holds only what the app calls. */
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
