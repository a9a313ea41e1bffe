/*
 * Holds one entry of the "xskfyy" array parsed by Http.parseKfxx, linking an xsid and xsxm to a
 * kfyyid and kfyymc; unlike Kfyy, these values come from lower-case keys.
 */
package com.dk.mp.ssdf.model;

public class Xskfyy {
    private String xsid;
    private String xsxm;
    private String kfyyid;
    private String kfyymc;

    public String getXsid() {
        return xsid;
    }

    public void setXsid(String xsid) {
        this.xsid = xsid;
    }

    public String getXsxm() {
        return xsxm;
    }

    public void setXsxm(String xsxm) {
        this.xsxm = xsxm;
    }

    public String getKfyyid() {
        return kfyyid;
    }

    public void setKfyyid(String kfyyid) {
        this.kfyyid = kfyyid;
    }

    public String getKfyymc() {
        return kfyymc;
    }

    public void setKfyymc(String kfyymc) {
        this.kfyymc = kfyymc;
    }
}
