/*
 * Recharge option constants with integer codes; the only one, coin recharge, is code 1.
 */
package com.dradetia.app.constants;

/**
 * 充值选项类型，type是请求参数typeOption
 */
public enum RechargeOptionType {
	/** 萌币充值 */
	RAINBOW_RECHARGE(1);

	RechargeOptionType(int type) {
		this.type = type;
	}

	private int type;

	public int getType() {
		return type;
	}
}
