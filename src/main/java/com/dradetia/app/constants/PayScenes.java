/*
 * Payment scene constants with their integer codes; account recharge is code 1.
 */
package com.dradetia.app.constants;

/**
 * 支付场景，type是请求参数payScenes
 */
public enum PayScenes {
	/** 账户充值 */
	ACCOUNT_RECHARGE(1);

	PayScenes(int type) {
		this.type = type;
	}

	private int type;

	public int getType() {
		return type;
	}
}
