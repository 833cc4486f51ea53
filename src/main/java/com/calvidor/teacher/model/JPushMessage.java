package com.calvidor.teacher.model;

/**
 * JPushMessage data model: the JSON extra of a push.
 */
public class JPushMessage {

    private String type;
    private String msg;
    private int order_id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }
}
