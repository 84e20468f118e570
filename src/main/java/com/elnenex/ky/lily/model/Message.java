/*
 * Abstract base that keeps the wrapped TIMMessage in a package-private field. Only code in this
 * package can construct it or read the field.
 */
package com.elnenex.ky.lily.model;

import com.tencent.imsdk.TIMMessage;

/**
 * 消息数据基类
 */
public abstract class Message {
    TIMMessage message;

    Message(TIMMessage message) {
        this.message = message;
    }
}
