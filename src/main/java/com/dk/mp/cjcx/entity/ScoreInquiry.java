/*
 * Id-and-name row used both for classes and for students; it has getters only.
 */
package com.dk.mp.cjcx.entity;

/**
 * 成绩查询的一行：班级（班级号、班级名）或学生（学号、姓名）。
 */
public class ScoreInquiry {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
