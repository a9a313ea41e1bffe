/*
 * Holds one summary's full detail: the student and summary fields, plus a list of ShResult review
 * records and a list of FJ attachments. In SxxjSaveActivity, Manager.parseSxxjShDetail builds one
 * from the draft response, and xjyf, sxgw and xjnr are read back into the form. id, date and shjg
 * have setters but no getters.
 */
package com.dk.mp.sxxj.entity;

import java.util.List;

/**
 * 实习小结详情：学生、小结内容、审核记录（最新在前）和附件。
 */
public class SxxjShDetail {
    private String id;
    private String date;
    private String xm;
    private String bj;
    private String xjyf;
    private String sxgw;
    private String xh;
    private String xjlx;
    /**
     * shjg here is a field of the detail itself, separate from the shjg held in each ShResult.
     */
    private String shjg;
    /**
     * xjnr is the summary text that the save screen loads and edits.
     */
    private String xjnr;
    /**
     * shlist and fjList are null until set, and the setters store the lists they are given without
     * copying; check for null before iterating.
     */
    private List<ShResult> shlist;
    private List<FJ> fjList;

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getBj() {
        return bj;
    }

    public void setBj(String bj) {
        this.bj = bj;
    }

    public String getXjyf() {
        return xjyf;
    }

    public void setXjyf(String xjyf) {
        this.xjyf = xjyf;
    }

    public String getSxgw() {
        return sxgw;
    }

    public void setSxgw(String sxgw) {
        this.sxgw = sxgw;
    }

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getXjlx() {
        return xjlx;
    }

    public void setXjlx(String xjlx) {
        this.xjlx = xjlx;
    }

    public void setShjg(String shjg) {
        this.shjg = shjg;
    }

    public String getXjnr() {
        return xjnr;
    }

    public void setXjnr(String xjnr) {
        this.xjnr = xjnr;
    }

    public List<ShResult> getShlist() {
        return shlist;
    }

    public void setShlist(List<ShResult> shlist) {
        this.shlist = shlist;
    }

    public List<FJ> getFjList() {
        return fjList;
    }

    public void setFjList(List<FJ> fjList) {
        this.fjList = fjList;
    }

    /** 一条审核记录：结果、时间、意见。 */
    public static class ShResult {
        /**
         * All three are strings as received; shsj is not parsed as a date, so sorting on it
         * compares text.
         */
        private String shjg;
        private String shsj;
        private String shyj;

        public String getShjg() {
            return shjg;
        }

        public void setShjg(String shjg) {
            this.shjg = shjg;
        }

        public String getShsj() {
            return shsj;
        }

        public void setShsj(String shsj) {
            this.shsj = shsj;
        }

        public String getShyj() {
            return shyj;
        }

        public void setShyj(String shyj) {
            this.shyj = shyj;
        }
    }

    /** 附件：文件名和下载地址。 */
    public static class FJ {
        /**
         * url is stored as given; opening or downloading it is left to the caller.
         */
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
