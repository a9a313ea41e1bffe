/*
 * Plain id-and-name pair with getters and setters, used as a generic selectable option.
 */
package com.dk.mp.core.entity;

/**
 * 通用选项：id、名称。
 */
public class Common {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
