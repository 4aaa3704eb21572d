/*
 * A data holder for one message, made of an integer id, an untyped parameter and a stamp string.
 * Nothing here parses or checks the values.
 */
package com.talrovel;

/**
 * 数据模型类
 */
public class TalrovelMsg {
    private int msg_id;
    private Object param;
    private String stamp;

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }
}
