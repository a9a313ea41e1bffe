package com.dk.mp.sysyy.bean;

/**
 * A use of the lab (Gson, from getSysYtList): name is its code, sent as yt; label is shown.
 */
public class SysYt {

    private String name;
    private String label;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }
}
