/* Stand-in for the presentation module of the Tencent IM demo (not rebuilt, see README). */
package com.tencent.qcloud.presentation.business;

import com.tencent.imsdk.TIMCallBack;

public class LoginBusiness {
    private LoginBusiness() {
    }

    /** No IM service is reachable here: the login always fails. */
    public static void loginIm(String identify, String userSig, TIMCallBack callBack) {
        callBack.onError(6200, "IM service not available");
    }
}
