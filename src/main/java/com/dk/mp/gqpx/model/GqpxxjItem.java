/*
 * Bean for one row of the training summary list, with a getter and setter for each field and no
 * logic, so every field is null until set.
 */
package com.dk.mp.gqpx.model;

/**
 * 我的岗前培训小结列表中的一行：时间、培训名称、审核状态（shztid 为 "0" 是草稿）。
 */
public class GqpxxjItem {
    private String id;
    private String sj;
    private String gqpxmc;
    /**
     * shztid holds the status as a string, so compare it with equals and not with ==; shztmc is
     * only its display text.
     */
    private String shztid;
    private String shztmc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSj() {
        return sj;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public String getGqpxmc() {
        return gqpxmc;
    }

    public void setGqpxmc(String gqpxmc) {
        this.gqpxmc = gqpxmc;
    }

    public String getShztid() {
        return shztid;
    }

    public void setShztid(String shztid) {
        this.shztid = shztid;
    }

    public String getShztmc() {
        return shztmc;
    }

    public void setShztmc(String shztmc) {
        this.shztmc = shztmc;
    }
}
