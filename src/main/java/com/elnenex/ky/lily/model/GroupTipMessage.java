/*
 * Wraps a TIMMessage for group tip messages and only passes it to the base class.
 */
package com.elnenex.ky.lily.model;

import com.tencent.imsdk.TIMMessage;

/**
 * 群提示消息
 */
public class GroupTipMessage extends Message {

    public GroupTipMessage(TIMMessage message) {
        super(message);
    }
}
