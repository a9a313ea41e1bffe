/*
 * Reply form for calls that return only code and msg.
 */
package com.dk.mp.core.entity;

/**
 * 回复 {code, msg}。
 */
public class ResultCode {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
