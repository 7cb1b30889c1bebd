/*
 * Holds a numeric result flag and the list of Ad entries, exposed through getters only.
 */
package com.dradetia.app.model;

import java.util.List;

/**
 * 广告列表
 */
public class AdResult {

	private int result;
	private List<Ad> info;

	public int getResult() {
		return result;
	}

	public List<Ad> getInfo() {
		return info;
	}
}
