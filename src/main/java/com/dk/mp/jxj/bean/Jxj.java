/*
 * Plain record that Gson fills from each element of the "data" array, so the field names must
 * match the JSON keys; the amount is kept as a string and shown unchanged.
 */
package com.dk.mp.jxj.bean;

public class Jxj {
    private String xnxq;
    private String jxjName;
    private String jxjMoney;

    public String getXnxq() {
        return xnxq;
    }

    public void setXnxq(String xnxq) {
        this.xnxq = xnxq;
    }

    public String getJxjName() {
        return jxjName;
    }

    public void setJxjName(String jxjName) {
        this.jxjName = jxjName;
    }

    public String getJxjMoney() {
        return jxjMoney;
    }

    public void setJxjMoney(String jxjMoney) {
        this.jxjMoney = jxjMoney;
    }
}
