/*
 * Holds one lost-and-found post as read from JSON, with getters only, so Gson in MainActivity
 * fills its fields by reflection.
 */
package com.altatra.mp.swzl.bean;

import java.util.ArrayList;

/**
 * 失物招领的一条：标题、联系方式、发布时间、内容、图片地址。
 */
public class Wp {
    private String name;
    private String lxfs;
    private String fbsj;
    private String nr;
    /**
     * Declared as ArrayList, the type that putStringArrayListExtra takes; it stays null when the
     * post's JSON has no images.
     */
    private ArrayList<String> images;

    public String getName() {
        return name;
    }

    public String getLxfs() {
        return lxfs;
    }

    public String getFbsj() {
        return fbsj;
    }

    public String getNr() {
        return nr;
    }

    public ArrayList<String> getImages() {
        return images;
    }
}
