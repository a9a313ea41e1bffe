/*
 * Current user as saved by CoreSharedPreferencesHelper; getters only, so Gson fills it from the
 * stored JSON.
 */
package com.dk.mp.core.entity;

/**
 * 当前用户：用户号、姓名、角色（student、4、bzr……）。
 */
public class User {
    private String userId;
    private String userName;
    private String role;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRole() {
        return role;
    }
}
