/*
 * Holds six string values, each behind a plain getter and setter. No method links or checks them,
 * so any consistency between id, time, name, kcname, rkls and skbj depends on the code that fills
 * the object.
 */
package com.dk.mp.sysyy.bean;

public class Sys {

    private String id;
    private String time;
    private String name;
    private String kcname;
    private String rkls;
    private String skbj;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getKcname() {
        return kcname;
    }

    public void setKcname(String kcname) {
        this.kcname = kcname;
    }

    public String getRkls() {
        return rkls;
    }

    public void setRkls(String rkls) {
        this.rkls = rkls;
    }

    public String getSkbj() {
        return skbj;
    }

    public void setSkbj(String skbj) {
        this.skbj = skbj;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
