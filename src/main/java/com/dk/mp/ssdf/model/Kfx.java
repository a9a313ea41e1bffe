/*
 * Holds one scoring item for a room, parsed by Http.parseFjxx from each entry of the "kfx" array;
 * every field is the server's text, or "" when the key is missing.
 */
package com.dk.mp.ssdf.model;

public class Kfx {
    private String kfxfz;
    private String kfxid;
    private String sfydf;
    private String kfxmc;
    private String syfs;

    public String getKfxfz() {
        return kfxfz;
    }

    public void setKfxfz(String kfxfz) {
        this.kfxfz = kfxfz;
    }

    public String getKfxid() {
        return kfxid;
    }

    public void setKfxid(String kfxid) {
        this.kfxid = kfxid;
    }

    public String getSfydf() {
        return sfydf;
    }

    public void setSfydf(String sfydf) {
        this.sfydf = sfydf;
    }

    public String getKfxmc() {
        return kfxmc;
    }

    public void setKfxmc(String kfxmc) {
        this.kfxmc = kfxmc;
    }

    public String getSyfs() {
        return syfs;
    }

    public void setSyfs(String syfs) {
        this.syfs = syfs;
    }
}
