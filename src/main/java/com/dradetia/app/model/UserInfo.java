/*
 * Holds the user's id, name, mobile number and picture, all as strings with getters and no
 * setters.
 */
package com.dradetia.app.model;

/**
 * 登录用户信息
 */
public class UserInfo {

	private String user_id;
	private String user_name;
	private String mobile_phone;
	private String user_picture;

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public String getUser_picture() {
		return user_picture;
	}
}
