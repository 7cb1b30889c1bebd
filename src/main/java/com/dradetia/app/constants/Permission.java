/*
 * Room access modes, each pairing a Chinese display label with an integer code from 0 for public
 * to 3 for level.
 */
package com.dradetia.app.constants;

/**
 * 直播间权限，value是开播和进房间时的encryptionType
 */
public enum Permission {
	PUBLIC("公开", 0),
	PASSWORD("密码", 1),
	TICKET("门票", 2),
	LEVEL("等级", 3);

	Permission(String name, int value) {
		this.name = name;
		this.value = value;
	}

	private String name;
	private int value;

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}
}
