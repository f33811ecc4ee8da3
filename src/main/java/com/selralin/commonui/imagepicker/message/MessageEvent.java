/*
 * Immutable pair of a message code and a payload, both fixed at construction; the receiver casts
 * the payload according to the code.
 */
package com.selralin.commonui.imagepicker.message;

/**
 * 预览页发给选择页的消息（EventBus）：1 选中，2 取消选中，3 是否原图
 */
public class MessageEvent {
    private final int msgWhat;
    private final Object msgObj;

    public MessageEvent(int msgWhat, Object msgObj) {
        this.msgWhat = msgWhat;
        this.msgObj = msgObj;
    }

    public int getMsgWhat() {
        return msgWhat;
    }

    public Object getMsgObj() {
        return msgObj;
    }
}
