/*
 * Typed form of a reply whose data is a list; only code and data have getters.
 */
package com.dk.mp.core.entity;

import java.util.List;

/**
 * 整个回复 {code, msg, data}，data 为列表。
 */
public class GsonData<T> {
    private int code;
    private String msg;
    private List<T> data;

    public int getCode() {
        return code;
    }

    public List<T> getData() {
        return data;
    }
}
