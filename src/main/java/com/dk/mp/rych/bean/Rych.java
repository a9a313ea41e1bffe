/*
 * A plain bean holding one record's xnxq, rychName and rychJb strings; Gson fills it by matching
 * these field names to JSON keys.
 */
package com.dk.mp.rych.bean;

public class Rych {
	private String xnxq;
	private String rychName;
	private String rychJb;

	public String getXnxq() {
		return xnxq;
	}

	public void setXnxq(String xnxq) {
		this.xnxq = xnxq;
	}

	public String getRychName() {
		return rychName;
	}

	public void setRychName(String rychName) {
		this.rychName = rychName;
	}

	public String getRychJb() {
		return rychJb;
	}

	public void setRychJb(String rychJb) {
		this.rychJb = rychJb;
	}
}
