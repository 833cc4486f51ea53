package com.calvidor.teacher.event;

/**
 * 完成订单后设置当前页state为去完成页
 * 通过EventBus实现
 */
public class FinishOrderEvent {
}
