/*
 * Holds ten private String fields for one record, with no accessors or behavior.
 */
package com.dk.mp.ssdf.activity.sgdf.entity;

public class Sgck {

    private String bz;
    private String dfsj;
    private String fjids;
    private String fjmcs;
    private String ggqykfList;
    private String cwkfList;
    private String fjh;
    private String kczf;
    private String ssl;
    private String cws;


}
