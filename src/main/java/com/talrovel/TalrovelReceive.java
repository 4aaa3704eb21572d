package com.talrovel;

/**
 * 设备对控制指令的应答（Gson），例如 {"rval":0}。rval 为 0 表示成功。
 */
public class TalrovelReceive {
    private int rval;

    public int getRval() {
        return rval;
    }
}
