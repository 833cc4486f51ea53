package com.calvidor.teacher.event;

/**
 * 待处理订单数量改变，更新小红点
 * 通过EventBus实现
 */
public class UpdateRedPointEvent {

    private int count;

    public UpdateRedPointEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
