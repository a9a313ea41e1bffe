/*
 * Plain holder for a department's id and name, with getters and setters and no other logic.
 */
package com.dk.mp.apps.hy.entity;

/**
 * 黄页部门。
 */
public class Bm {
    private String idDepart;
    private String nameDepart;

    public String getIdDepart() {
        return idDepart;
    }

    public void setIdDepart(String idDepart) {
        this.idDepart = idDepart;
    }

    public String getNameDepart() {
        return nameDepart;
    }

    public void setNameDepart(String nameDepart) {
        this.nameDepart = nameDepart;
    }
}
