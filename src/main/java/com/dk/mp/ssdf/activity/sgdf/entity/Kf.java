/*
 * Bean for one deduction item whose score is held as a double.
 */
package com.dk.mp.ssdf.activity.sgdf.entity;

/**
 * 扣分项：id、名称、类型（公共区域、违纪、普通）和扣的分数（未扣为 0）。
 */
public class Kf {
    private String id;
    private String name;
    /**
     * type is a free string; nothing here limits it to a fixed set of kinds.
     */
    private String type;
    /**
     * fenshu is a primitive double, so a new item starts at 0.0 and can never be null, unlike the
     * String fields beside it.
     */
    private double fenshu;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getFenshu() {
        return fenshu;
    }

    public void setFenshu(double fenshu) {
        this.fenshu = fenshu;
    }
}
