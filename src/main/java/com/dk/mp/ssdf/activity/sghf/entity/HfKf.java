/*
 * Serializable bean for one public-area deduction, so it can be written out through Java
 * serialization.
 */
package com.dk.mp.ssdf.activity.sghf.entity;

import java.io.Serializable;

/**
 * 公共区域的一项扣分：名称、类型、分值。
 */
public class HfKf implements Serializable {
    private String name;
    private String type;
    /**
     * kffz is a string, not a number: parse it before summing, and expect null when it was never
     * set.
     */
    private String kffz;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKffz() {
        return kffz;
    }

    public void setKffz(String kffz) {
        this.kffz = kffz;
    }
}
