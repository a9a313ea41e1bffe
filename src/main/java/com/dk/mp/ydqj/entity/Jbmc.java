/*
 * Holds four separate lists of Value objects, each read and replaced only through its own getter
 * and setter, with no logic of its own, so a list stays null until its setter runs.
 */
package com.dk.mp.ydqj.entity;

import java.util.List;

public class Jbmc {
    /**
     * The fields are package-private, so classes in this package can also assign them directly
     * without the setters.
     */
    List<Value> jbmcList;
    List<Value> mqzkList;
    List<Value> ztList;
    List<Value> zyzzList;

    public List<Value> getJbmcList() {
        return jbmcList;
    }

    public void setJbmcList(List<Value> jbmcList) {
        this.jbmcList = jbmcList;
    }

    public List<Value> getMqzkList() {
        return mqzkList;
    }

    public void setMqzkList(List<Value> mqzkList) {
        this.mqzkList = mqzkList;
    }

    public List<Value> getZtList() {
        return ztList;
    }

    public void setZtList(List<Value> ztList) {
        this.ztList = ztList;
    }

    public List<Value> getZyzzList() {
        return zyzzList;
    }

    public void setZyzzList(List<Value> zyzzList) {
        this.zyzzList = zyzzList;
    }
}
