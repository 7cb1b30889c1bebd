/*
 * Pairs the result code with the logged-in UserInfo.
 */
package com.dradetia.app.model;

/**
 * 登录
 */
public class LoginResult {

	private int result;
	private UserInfo info;

	public int getResult() {
		return result;
	}

	public UserInfo getInfo() {
		return info;
	}
}
