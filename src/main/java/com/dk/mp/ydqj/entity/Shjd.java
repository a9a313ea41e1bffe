/*
 * One review step of a request, read through getters only; nothing in the class sets its five text
 * fields.
 */
package com.dk.mp.ydqj.entity;

/**
 * 审核节点：节点名称、审核结果、审核人、审核时间、审核意见。
 */
public class Shjd {
    private String shjd;
    private String shjg;
    private String shr;
    private String shsj;
    private String shyj;

    public String getShjd() {
        return shjd;
    }

    public String getShjg() {
        return shjg;
    }

    public String getShr() {
        return shr;
    }

    public String getShsj() {
        return shsj;
    }

    public String getShyj() {
        return shyj;
    }
}
