package com.calvidor.teacher.event;

/*修改个人信息后刷新个人界面和一些个人信息相关的显示
*
* 通过EventBus实现
* */
public class UserInfoChangeEvent {
}
