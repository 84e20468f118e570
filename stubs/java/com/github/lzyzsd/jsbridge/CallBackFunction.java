/* Part of the small working JsBridge replacement (see README and BridgeWebView). */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
