/* Part of the printer library replacement (see README and Pos): what a connection reports. */
package com.lvrenyang.io;

public interface IOCallBack {
    void OnOpen();

    void OnOpenFailed();

    void OnClose();
}
