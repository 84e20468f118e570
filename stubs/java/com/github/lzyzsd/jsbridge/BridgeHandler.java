/* Part of the small working JsBridge replacement (see README and BridgeWebView). */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
