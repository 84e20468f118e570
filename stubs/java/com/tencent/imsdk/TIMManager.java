/* Stand-in for the Tencent IM SDK (not rebuilt, see README): holds only what the app calls. */
package com.tencent.imsdk;

import android.content.Context;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** No IM service is reachable here: nothing is started. */
    public boolean init(Context context, TIMSdkConfig config) {
        return false;
    }

    /** Without the service the configuration has nothing to act on. */
    public void setUserConfig(TIMUserConfig config) {
    }
}
