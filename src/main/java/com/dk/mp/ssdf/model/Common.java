/*
 * Has getters but no setters or constructor, so its fields can only be filled by reflection; cws
 * is a string.
 */
package com.dk.mp.ssdf.model;

/**
 * 选择项（校区、宿舍区、宿舍楼、楼层、房间）：id、名称，房间另有床位数 cws。
 */
public class Common {
    private String id;
    private String name;
    private String cws;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCws() {
        return cws;
    }
}
