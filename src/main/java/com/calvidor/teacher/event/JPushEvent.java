package com.calvidor.teacher.event;

import com.calvidor.teacher.model.JPushMessage;

/*
* 收到推送消息
* 通过EventBus实现
* */
public class JPushEvent {

    private JPushMessage jPushMessage;

    public JPushEvent(JPushMessage jPushMessage) {
        this.jPushMessage = jPushMessage;
    }

    public JPushMessage getjPushMessage() {
        return jPushMessage;
    }
}
