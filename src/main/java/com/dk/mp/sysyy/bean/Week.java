/*
 * Holds one day for WeekAdapter. rq is compared with the selected value, zj is shown with 星期
 * shortened to 周, and num appears as a badge only above zero. sjdList carries Sjd entries.
 */
package com.dk.mp.sysyy.bean;

import java.util.List;

public class Week {

    private String rq;
    private String zj;
    private List<Sjd> sjdList;
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<Sjd> getSjdList() {
        return sjdList;
    }

    public void setSjdList(List<Sjd> sjdList) {
        this.sjdList = sjdList;
    }

    public String getRq() {
        return rq;
    }

    public void setRq(String rq) {
        this.rq = rq;
    }

    public String getZj() {
        return zj;
    }

    public void setZj(String zj) {
        this.zj = zj;
    }
}
