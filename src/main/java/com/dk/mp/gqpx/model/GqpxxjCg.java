/*
 * Plain bean for one training summary draft, with a getter and setter for each field apart from
 * sxgw and xjyf, which can only be set. No field is checked or given a default, so each one starts
 * null until it is set.
 */
package com.dk.mp.gqpx.model;

/**
 * 岗前培训小结草稿：培训、内容、附件（fjId、fjName 以逗号分隔）及附件的下载地址。
 */
public class GqpxxjCg {
    /**
     * typeId identifies the training and typeName is its display text; they are set separately, so
     * nothing keeps the two in step.
     */
    private String typeId;
    private String typeName;
    private String nr;
    /**
     * fjId and fjName are each kept as one string; splitting them on commas is left to whoever
     * reads them.
     */
    private String fjId;
    private String fjName;
    /**
     * downloadUrl and downloadType are stored exactly as given, with no link to fjId kept here.
     */
    private String downloadUrl;
    private String downloadType;
    private String sxgw;
    private String xjyf;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public String getFjId() {
        return fjId;
    }

    public void setFjId(String fjId) {
        this.fjId = fjId;
    }

    public String getFjName() {
        return fjName;
    }

    public void setFjName(String fjName) {
        this.fjName = fjName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }

    public void setSxgw(String sxgw) {
        this.sxgw = sxgw;
    }

    public void setXjyf(String xjyf) {
        this.xjyf = xjyf;
    }
}
