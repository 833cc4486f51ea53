package com.calvidor.teacher.event;

/**
 * 去处理（确认上课时间）后设置当前页state为等待处理
 * 通过EventBus实现
 */
public class ToDealEvent {
}
