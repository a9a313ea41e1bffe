/*
 * Bean holding one deduction's detail; every setter stores its argument exactly as given, lists
 * included, without copying.
 */
package com.dk.mp.ssdf.model;

import java.util.List;

/**
 * Result of Http.parseKfxx: a deduction's remark, files, score and reasons.
 */
public class Kfxx {
    /**
     * code is kept as a string next to the content fields.
     */
    private String code;
    private String bz;
    private String downloadurl;
    private String kfz;
    /**
     * images, kfyys and xskfyys keep the caller's list objects, so later changes to those lists
     * show up here.
     */
    private List<String> images;
    private List<Kfyy> kfyys;
    private List<Xskfyy> xskfyys;

    public void setCode(String code) {
        this.code = code;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public void setKfz(String kfz) {
        this.kfz = kfz;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setKfyys(List<Kfyy> kfyys) {
        this.kfyys = kfyys;
    }

    public void setXskfyys(List<Xskfyy> xskfyys) {
        this.xskfyys = xskfyys;
    }
}
