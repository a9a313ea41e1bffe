/*
 * Serializable record for one deduction entry; every field is a String with no validation or
 * conversion, so a score stays as text. XsckKfAdapter shows four of these fields per row.
 */
package com.dk.mp.ssdf.activity.xsckkf.entity;

import java.io.Serializable;

/**
 * Serializable works here because every field is a String, which is itself serializable.
 */
public class XsckKf implements Serializable {
	private String rq;					// 日期
	private String kflx;				// 扣分类型
	private String kfyy;				// 扣分原因
	private String kffz; 				// 扣分分值
	private String fjids;				// 多个可以
	private String fjmcs;				// 多个可以
	private String bz;					// 备注
	
	public String getRq() {
		return rq;
	}
	public void setRq(String rq) {
		this.rq = rq;
	}
	public String getKflx() {
		return kflx;
	}
	public void setKflx(String kflx) {
		this.kflx = kflx;
	}
	public String getKfyy() {
		return kfyy;
	}
	public void setKfyy(String kfyy) {
		this.kfyy = kfyy;
	}
	public String getKffz() {
		return kffz;
	}
	public void setKffz(String kffz) {
		this.kffz = kffz;
	}
	
	public String getFjids() {
		return fjids;
	}
	public void setFjids(String fjids) {
		this.fjids = fjids;
	}
	public String getFjmcs() {
		return fjmcs;
	}
	public void setFjmcs(String fjmcs) {
		this.fjmcs = fjmcs;
	}
	public String getBz() {
		return bz;
	}
	public void setBz(String bz) {
		this.bz = bz;
	}

}
