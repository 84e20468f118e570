/*
 * Wraps a TIMMessage for short video messages and only passes it to the base class.
 */
package com.elnenex.ky.lily.model;

import com.tencent.imsdk.TIMMessage;

/**
 * UGC短视频消息
 */
public class UGCMessage extends Message {

    public UGCMessage(TIMMessage message) {
        super(message);
    }
}
