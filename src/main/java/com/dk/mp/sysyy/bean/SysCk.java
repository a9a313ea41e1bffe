package com.dk.mp.sysyy.bean;

/**
 * One row of the lab use list (Gson, from getSysCkList): room, date, slot labels, booker and class.
 */
public class SysCk {

    private String name;
    private String date;
    private String times;
    private String yyr;
    private String skbj;

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getTimes() {
        return times;
    }

    public String getYyr() {
        return yyr;
    }

    public String getSkbj() {
        return skbj;
    }
}
