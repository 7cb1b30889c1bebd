/*
 * Carries only the numeric result of a submission, with no payload.
 */
package com.dradetia.app.model;

/**
 * 实名认证提交：1成功
 */
public class AuthResult {

	private int result;

	public int getResult() {
		return result;
	}
}
