/*
 * Wraps a TIMMessage for image messages and only passes it to the base class.
 */
package com.elnenex.ky.lily.model;

import com.tencent.imsdk.TIMMessage;

/**
 * 图片消息
 */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        super(message);
    }
}
