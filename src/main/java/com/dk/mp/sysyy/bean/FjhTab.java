/*
 * Groups one tab read from the server. bmid and name come from the entry and fjhList from its
 * "list" array. FjhDialog orders the tabs by name.
 */
package com.dk.mp.sysyy.bean;

import java.util.List;

public class FjhTab {

    private String name;
    private String bmid;
    private List<Fjh> fjhList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBmid() {
        return bmid;
    }

    public void setBmid(String bmid) {
        this.bmid = bmid;
    }

    public List<Fjh> getFjhList() {
        return fjhList;
    }

    public void setFjhList(List<Fjh> fjhList) {
        this.fjhList = fjhList;
    }
}
