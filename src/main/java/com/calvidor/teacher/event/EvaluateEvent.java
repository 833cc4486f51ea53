package com.calvidor.teacher.event;

/*
* 点击去评论后设置当前页state为评论页
* 通过EventBus实现
* */
public class EvaluateEvent {
}
