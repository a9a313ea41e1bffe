/*
 * Holds one id and name pair that Http.parseKfxx reads from the "kfyy" array's KFYYID and KFYYMC
 * keys.
 */
package com.dk.mp.ssdf.model;

public class Kfyy {
    private String kfyyid;
    private String kfyymc;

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
