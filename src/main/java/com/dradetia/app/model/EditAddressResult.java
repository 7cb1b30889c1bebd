/*
 * Carries only the numeric result of an address edit.
 */
package com.dradetia.app.model;

/**
 * 地址修改：1成功
 */
public class EditAddressResult {

	private int result;

	public int getResult() {
		return result;
	}
}
