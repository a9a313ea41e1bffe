package com.dk.mp.ssdf.model;

import java.util.List;

/**
 * Result of Http.parseFjxx. Fields hold text as received, and a missing key becomes "". code is
 * emptied when the inner data fails to parse. kfx is empty when the array is absent, but null if
 * parsing failed before it was set.
 */
public class Fjxx {
    private String code;
    private String fjid;
    private String fjh;
    private String sslid;
    private String cws;
    private String lc;
    private String sslmc;
    private List<Kfx> kfx;
    private String zsyfs;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFjid() {
        return fjid;
    }

    public void setFjid(String fjid) {
        this.fjid = fjid;
    }

    public String getCws() {
        return cws;
    }

    public void setCws(String cws) {
        this.cws = cws;
    }

    public String getSslid() {
        return sslid;
    }

    public void setSslid(String sslid) {
        this.sslid = sslid;
    }

    public String getFjh() {
        return fjh;
    }

    public void setFjh(String fjh) {
        this.fjh = fjh;
    }

    public String getLc() {
        return lc;
    }

    public void setLc(String lc) {
        this.lc = lc;
    }

    public String getSslmc() {
        return sslmc;
    }

    public void setSslmc(String sslmc) {
        this.sslmc = sslmc;
    }

    public List<Kfx> getKfx() {
        return kfx;
    }

    public void setKfx(List<Kfx> kfx) {
        this.kfx = kfx;
    }

    public String getZsyfs() {
        return zsyfs;
    }

    public void setZsyfs(String zsyfs) {
        this.zsyfs = zsyfs;
    }
}
