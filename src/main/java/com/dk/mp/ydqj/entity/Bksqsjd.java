/*
 * Value holder for one blocked period (name, start text and end text) with getters only; nothing
 * in the class sets the fields.
 */
package com.dk.mp.ydqj.entity;

/**
 * 不可申请请假的时间段：名称、开始和结束时间。
 */
public class Bksqsjd {
    private String mc;
    private String kssj;
    private String jssj;

    public String getMc() {
        return mc;
    }

    public String getKssj() {
        return kssj;
    }

    public String getJssj() {
        return jssj;
    }
}
