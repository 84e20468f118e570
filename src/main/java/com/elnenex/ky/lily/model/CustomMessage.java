/*
 * Wraps a TIMMessage for custom messages and only passes it to the base class.
 */
package com.elnenex.ky.lily.model;

import com.tencent.imsdk.TIMMessage;

/**
 * 自定义消息
 */
public class CustomMessage extends Message {

    public CustomMessage(TIMMessage message) {
        super(message);
    }
}
