/*
 * Holds one record as plain fields with getters and setters and no logic of its own. Every value
 * is a String except kfList, which carries XsckKf entries. Nothing is initialised, so each getter
 * returns null until its setter has been called.
 */
package com.dk.mp.ssdf.activity.bzrckkf.entity;

import com.dk.mp.ssdf.activity.xsckkf.entity.XsckKf;

import java.util.List;

/**
 * 功能：各楼栋的房间实体类
 */
public class LsCkFjh {

	private String id;

	private String name;

	private String ggqykf;

	private String xskfhj;

	private String isHh;

	private String bysyfz;

	/**
	 * The setter stores the given list reference as is, so the caller and this object share the
	 * same list.
	 */
	private List<XsckKf> kfList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGgqykf() {
		return ggqykf;
	}

	public void setGgqykf(String ggqykf) {
		this.ggqykf = ggqykf;
	}

	public String getXskfhj() {
		return xskfhj;
	}

	public void setXskfhj(String xskfhj) {
		this.xskfhj = xskfhj;
	}

	public String getIsHh() {
		return isHh;
	}

	public void setIsHh(String isHh) {
		this.isHh = isHh;
	}

	public String getBysyfz() {
		return bysyfz;
	}

	public void setBysyfz(String bysyfz) {
		this.bysyfz = bysyfz;
	}

	public List<XsckKf> getKfList() {
		return kfList;
	}

	public void setKfList(List<XsckKf> kfList) {
		this.kfList = kfList;
	}
}
