/*
 * Carries a search key in one public, mutable field.
 */
package com.dk.mp.sxxj.event;

public class SearchEvent {

	public String searchKey;
}
