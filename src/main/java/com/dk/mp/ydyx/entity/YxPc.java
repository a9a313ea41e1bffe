package com.dk.mp.ydyx.entity;

/**
 * 迎新批次：名称 mc，统计页面地址 url（由 apps/yingxin/hqpc 给出）。
 */
public class YxPc {
    private String mc;
    private String url;

    public String getMc() {
        return mc;
    }

    public String getUrl() {
        return url;
    }
}
