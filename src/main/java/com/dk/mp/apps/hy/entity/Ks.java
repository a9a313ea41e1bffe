/*
 * Holds one contact: user id, name, and phone numbers both as one "/"-joined string and as a list.
 * Each setter changes only its own field, so nothing here keeps tels and list in step.
 */
package com.dk.mp.apps.hy.entity;

import java.util.List;

/**
 * 黄页联系人：电话以 "/" 连起（tels），也逐个保存（list）。
 */
public class Ks {
    private String idUser;
    private String name;
    private String tels;
    private List<String> list;

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTels() {
        return tels;
    }

    public void setTels(String tels) {
        this.tels = tels;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
