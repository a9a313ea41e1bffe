/*
 * Attachment record with getters only; QingJiaMyFjAdapter shows its name and loads its url.
 */
package com.dk.mp.ydqj.entity;

/**
 * 附件：文件名和下载地址。
 */
public class Fj {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
