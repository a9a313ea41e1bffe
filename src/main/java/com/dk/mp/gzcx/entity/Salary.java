/*
 * Holds one salary entry's title, which has a getter but no setter.
 */
package com.dk.mp.gzcx.entity;

/**
 * 工资条目。
 */
public class Salary {
	private String title;

	public String getTitle() {
		return title;
	}
}
