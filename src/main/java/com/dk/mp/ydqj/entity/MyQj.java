/*
 * Carries ten string fields for one record, each with a plain getter and setter and no logic, so
 * every value is stored and returned exactly as it was set.
 */
package com.dk.mp.ydqj.entity;

public class MyQj {
    /**
     * All fields start as null, and no setter checks, trims or converts its input. Callers must
     * therefore handle null values and whatever string format the values arrive in.
     */
    private String id;
    private String qjlx;
    private String qjsd;
    private String qjts;
    private String dqzt;
    private String qjsj;
    private String xjzt;
    private String xjsj;
    private String sqr;
    private String sqsj;

    /**
     * Getters and setters appear in no fixed order relative to the fields, and each one touches
     * only its own field, so reordering them changes nothing.
     */
    public String getXjsj() {
        return xjsj;
    }

    public void setXjsj(String xjsj) {
        this.xjsj = xjsj;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQjlx() {
        return qjlx;
    }

    public void setQjlx(String qjlx) {
        this.qjlx = qjlx;
    }

    public String getDqzt() {
        return dqzt;
    }

    public void setDqzt(String dqzt) {
        this.dqzt = dqzt;
    }

    public String getQjsj() {
        return qjsj;
    }

    public void setQjsj(String qjsj) {
        this.qjsj = qjsj;
    }

    public String getXjzt() {
        return xjzt;
    }

    public void setXjzt(String xjzt) {
        this.xjzt = xjzt;
    }

    public String getSqr() {
        return sqr;
    }

    public void setSqr(String sqr) {
        this.sqr = sqr;
    }

    public String getSqsj() {
        return sqsj;
    }

    public void setSqsj(String sqsj) {
        this.sqsj = sqsj;
    }

    public String getQjsd() {
        return qjsd;
    }

    public void setQjsd(String qjsd) {
        this.qjsd = qjsd;
    }

    public String getQjts() {
        return qjts;
    }

    public void setQjts(String qjts) {
        this.qjts = qjts;
    }
}
