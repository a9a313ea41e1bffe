/*
 * Getter-only bean whose fields are filled by name from the list JSON; any key missing from the
 * response leaves its field null.
 */
package com.dk.mp.sxxj.entity;

/**
 * 实习小结列表中的一行（本人的或他人的），由 Gson 按字段名填充。
 */
public class SxxjList {
    private String id;
    private String name;
    private String bj;
    private String date;
    private String type;
    private String status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBj() {
        return bj;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }
}
