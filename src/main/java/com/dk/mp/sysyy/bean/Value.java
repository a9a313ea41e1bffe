package com.dk.mp.sysyy.bean;

/**
 * An id and a name (Gson): a piece of equipment from getSbList, or a class from getSkbjList.
 */
public class Value {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
