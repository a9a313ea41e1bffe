/*
 * Bean for one summary in the review lists, with a getter and setter for each field and no checks,
 * so each field is null until set.
 */
package com.dk.mp.sxxj.entity;

/**
 * 待审核 / 已审核列表中的一条实习小结。
 */
public class SxxjSh {
    private String id;
    /**
     * xm, xh, xjlx, xjyf, sxgw and shjg are all plain strings; months and results are neither
     * parsed nor checked here.
     */
    private String xm;
    private String xh;
    private String xjlx;
    private String xjyf;
    private String sxgw;
    private String shjg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getXjlx() {
        return xjlx;
    }

    public void setXjlx(String xjlx) {
        this.xjlx = xjlx;
    }

    public String getXjyf() {
        return xjyf;
    }

    public void setXjyf(String xjyf) {
        this.xjyf = xjyf;
    }

    public String getSxgw() {
        return sxgw;
    }

    public void setSxgw(String sxgw) {
        this.sxgw = sxgw;
    }

    public String getShjg() {
        return shjg;
    }

    public void setShjg(String shjg) {
        this.shjg = shjg;
    }
}
