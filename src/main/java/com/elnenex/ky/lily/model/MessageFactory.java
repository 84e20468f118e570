/*
 * Turns an IM SDK TIMMessage into the app's matching Message subclass, choosing the subclass by
 * the type of the message's first element.
 */
package com.elnenex.ky.lily.model;

import com.tencent.imsdk.TIMMessage;

/**
 * 消息建造者
 */
public class MessageFactory {
    /**
     * The constructor is private, so instances are never created and getMessage is called on the
     * class itself.
     */
    private MessageFactory() {
    }

    /**
     * 根据消息类型构造其对应的消息对象
     * @param message    IM内部消息封装类
     * @return 对应的消息对象，未知类型时返回null
     */
    public static Message getMessage(TIMMessage message){
        Message result;
        // Only element 0 decides the type, so a message whose first element is text and whose
        // second is an image becomes a TextMessage.
        switch (message.getElement(0).getType()){
            // Text and Face fall through to the same case, so both become a TextMessage.
            case Text:
            case Face:
                result = new TextMessage(message);
                break;
            case Image:
                result = new ImageMessage(message);
                break;
            case Sound:
                result = new VoiceMessage(message);
                break;
            case Video:
                result = new VideoMessage(message);
                break;
            case GroupTips:
                result = new GroupTipMessage(message);
                break;
            case File:
                result = new FileMessage(message);
                break;
            case Custom:
                result = new CustomMessage(message);
                break;
            case UGC:
                result = new UGCMessage(message);
                break;
            default:
                result = null;
        }

        return result;
    }
}
