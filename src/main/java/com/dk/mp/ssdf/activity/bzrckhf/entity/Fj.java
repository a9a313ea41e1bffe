/*
 * Holds one room's deduction data: the room number and its id, a public-area total kept as text,
 * the public-area deduction items, and a flag string. It also has two lists of Bj entries, and a
 * separate group that holds a string plus the second Bj list. Nothing here computes or checks
 * values, so callers must keep the total consistent with the items.
 */
package com.dk.mp.ssdf.activity.bzrckhf.entity;

import com.dk.mp.ssdf.activity.sghf.entity.HfKf;

import java.util.ArrayList;
import java.util.List;

public class Fj {
    private String fjh;//房间号
    private String fjhId;//房间号id
    private String ggqykfzf;//公共区域总扣分
    /**
     * Unlike the two Bj lists, this list is not initialised and stays null until setGgqykfList is
     * called.
     */
    private List<HfKf> ggqykfList;//公共区域扣分
    private String sfhf;//是否最后评分
    /**
     * Starts as an empty list, so callers can add to it without a null check unless a setter
     * passes null.
     */
    private List<Bj> classList = new ArrayList<Bj>();

    /**
     * 分级查看扣分
     */
    private String  ssl; //寝室联
    /**
     * The second Bj list, also empty by default and fully independent of classList.
     */
    private List<Bj> classHfList  = new ArrayList<Bj>();

    public List<Bj> getClassHfList() {
        return classHfList;
    }

    public void setClassHfList(List<Bj> classHfList) {
        this.classHfList = classHfList;
    }

    public String getSsl() {
        return ssl;
    }

    public void setSsl(String ssl) {
        this.ssl = ssl;
    }

    public String getFjh() {
        return fjh;
    }

    public void setFjh(String fjh) {
        this.fjh = fjh;
    }

    public String getFjhId() {
        return fjhId;
    }

    public void setFjhId(String fjhId) {
        this.fjhId = fjhId;
    }

    public String getGgqykfzf() {
        return ggqykfzf;
    }

    public void setGgqykfzf(String ggqykfzf) {
        this.ggqykfzf = ggqykfzf;
    }

    public List<HfKf> getGgqykfList() {
        return ggqykfList;
    }

    public void setGgqykfList(List<HfKf> ggqykfList) {
        this.ggqykfList = ggqykfList;
    }

    public String getSfhf() {
        return sfhf;
    }

    public void setSfhf(String sfhf) {
        this.sfhf = sfhf;
    }

    public List<Bj> getClassList() {
        return classList;
    }

    public void setClassList(List<Bj> classList) {
        this.classList = classList;
    }
}
