package com.garvono.shicui.entity.base;

/**
 * Envelope of every API answer: code 200 is success, msg is shown to the user.
 */
public class BaseEntity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
