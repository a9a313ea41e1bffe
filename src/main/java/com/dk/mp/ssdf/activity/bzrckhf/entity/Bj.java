/*
 * Serializable bean for a class and its share of a deduction, so an instance can be written out
 * through Java serialization.
 */
package com.dk.mp.ssdf.activity.bzrckhf.entity;

import java.io.Serializable;

/**
 * 班级及其分得的扣分（未划分时为空）。
 */
public class Bj implements Serializable {
    private String classId;
    private String className;
    /**
     * kffz is a string, so it must be parsed before any arithmetic, and null or empty values must
     * be allowed for.
     */
    private String kffz;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getKffz() {
        return kffz;
    }

    public void setKffz(String kffz) {
        this.kffz = kffz;
    }
}
