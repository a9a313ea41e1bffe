/*
 * Immutable login record. HttpUtil sends encpsw as the form field password, and sends uid and psw
 * as the web-page headers uid and pwd.
 */
package com.dk.mp.core.entity;

/**
 * 登录信息：用户名、密码及加密后的密码。
 */
public class LoginMsg {
    private String uid;
    private String psw;
    private String encpsw;

    public LoginMsg(String uid, String psw, String encpsw) {
        this.uid = uid;
        this.psw = psw;
        this.encpsw = encpsw;
    }

    public String getUid() {
        return uid;
    }

    public String getPsw() {
        return psw;
    }

    public String getEncpsw() {
        return encpsw;
    }
}
