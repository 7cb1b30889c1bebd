/*
 * Carries only the numeric result code, with no payload and no setter.
 */
package com.dradetia.app.model;

/**
 * 验证码：1成功
 */
public class AuthCodeResult {

	private int result;

	public int getResult() {
		return result;
	}
}
