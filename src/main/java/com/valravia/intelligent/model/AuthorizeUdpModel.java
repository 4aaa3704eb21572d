/*
 * Serializable record of a host found over UDP: ip, mac, desc and id strings, an int result code
 * and an already-set flag. The static constants name the result codes. compareTo makes the records
 * sortable by desc length alone, which Collections.sort or an ordered collection can use directly.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;

public class AuthorizeUdpModel implements Serializable,Comparable {
    
    /**
     * Result codes stored in result: 0 is RESULT_SUCCESS, the negative values are failure kinds,
     * and 1 to 3 are other outcomes. A new instance's result is already 0, equal to
     * RESULT_SUCCESS, until setResult is called.
     */
    public static final int ILLEGAL_REQUEST = 1;
    public static final int CANCEL = 2;
    public static final int RESULT_SUCCESS = 0;
    public static final int FAIL = -1;
    public static final int CONNECT_FAIL = -2;
    public static final int IO_FAIL = -3;
    public static final int NO_RESPONSE = 3;

    private String ip;
    private String mac;
    private String desc;
    private String id;
    private int result;
    private boolean isAlreadySet;
    
    public void setAlreadySet(boolean isAlreadySet) {
        this.isAlreadySet = isAlreadySet;
    }
    
    public boolean isAlreadySet() {
        return isAlreadySet;
    }
    
    public void setResult(int result) {
        this.result = result;
    }
    
    public int getResult() {
        return result;
    }
    
    public String getMac() {
        return mac;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Example: desc "ab" against another's desc "abcd" gives 4 > 2, returns -1, so this sorts
     * first. Equal lengths, or a null desc on either side, return 0, and a stable sort then keeps
     * those in their input order. Any other argument type throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        if (!(another instanceof AuthorizeUdpModel)) {
            throw new ClassCastException();
        }
        try {
            // 使名称短的主机排在前面
            String anotherName = ((AuthorizeUdpModel) another).getDesc();
            if (anotherName == null || getDesc() == null) {
                return 0;
            }
            if (anotherName.length() < getDesc().length()) {
                return 1;
            } else if (anotherName.length() > getDesc().length()) {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
