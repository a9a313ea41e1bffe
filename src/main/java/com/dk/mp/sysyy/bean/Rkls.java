package com.dk.mp.sysyy.bean;

/**
 * A teacher (Gson, from getRklsList): gh is the staff number.
 */
public class Rkls {

    private String gh;
    private String name;

    public String getGh() {
        return gh;
    }

    public String getName() {
        return name;
    }
}
