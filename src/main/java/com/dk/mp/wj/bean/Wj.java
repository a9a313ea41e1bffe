/*
 * Getter-only record of one disciplinary case; with no setters or constructor, its fields can only
 * be filled by reflection, and all of them, dates included, stay strings.
 */
package com.dk.mp.wj.bean;

/**
 * 违纪记录：学年学期、违纪日期、处分类型、处分日期、处分文号、处分状态、违纪情况。
 */
public class Wj {
    private String xnxq;
    private String wjrq;
    private String cflx;
    private String cfrq;
    private String cfwh;
    private String cfzt;
    private String wjqk;

    public String getXnxq() {
        return xnxq;
    }

    public String getWjrq() {
        return wjrq;
    }

    public String getCflx() {
        return cflx;
    }

    public String getCfrq() {
        return cfrq;
    }

    public String getCfwh() {
        return cfwh;
    }

    public String getCfzt() {
        return cfzt;
    }

    public String getWjqk() {
        return wjqk;
    }
}
