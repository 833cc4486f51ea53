package com.calvidor.teacher.event;

/*
* 网络连接改变
* */
public class NetWorldConnectEvent {
}
