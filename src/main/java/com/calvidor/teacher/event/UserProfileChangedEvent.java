package com.calvidor.teacher.event;

/**
 * 用户信息改变Event
 */
public class UserProfileChangedEvent {
}
