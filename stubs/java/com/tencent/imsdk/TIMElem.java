/* Stand-in for the Tencent IM SDK (not rebuilt, see README): holds only what the app calls. */
package com.tencent.imsdk;

public class TIMElem {
    private final TIMElemType type;

    public TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }
}
