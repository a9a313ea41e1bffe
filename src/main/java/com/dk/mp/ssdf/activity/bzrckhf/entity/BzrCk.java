/*
 * Holds one date's set of room deduction records; kfList starts as an empty list, so it is
 * non-null until a setter replaces it.
 */
package com.dk.mp.ssdf.activity.bzrckhf.entity;

import java.util.ArrayList;
import java.util.List;

public class BzrCk {
    private String rq;//日期
    private List<Fj> kfList = new ArrayList<Fj>();

    public String getRq() {
        return rq;
    }

    public void setRq(String rq) {
        this.rq = rq;
    }

    public List<Fj> getKfList() {
        return kfList;
    }

    public void setKfList(List<Fj> kfList) {
        this.kfList = kfList;
    }
}
