/*
 * Groups deductions under one scoring target, identified by id and name.
 */
package com.dk.mp.ssdf.activity.sgdf.entity;

import java.util.List;

/**
 * 打分分组：公共区域或一个床位（学生），带扣分项。
 */
public class Cw {
    private String id;
    private String name;
    /**
     * kfList starts null, and setKfList stores the list it is given without copying it, so check
     * for null before iterating.
     */
    private List<Kf> kfList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Kf> getKfList() {
        return kfList;
    }

    public void setKfList(List<Kf> kfList) {
        this.kfList = kfList;
    }
}
