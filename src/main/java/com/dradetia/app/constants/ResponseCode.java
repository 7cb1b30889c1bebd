/*
 * Maps server result codes to Chinese messages, with 0 meaning success. The other codes are
 * grouped by range: 1000x for signing and timestamps, 200xx for users and live rooms, 201xx for
 * orders and 202xx for gifts.
 */
package com.dradetia.app.constants;

/**
 * 错误码
 *
 */
public enum ResponseCode {
	SUCCESS("成功", 0),
	ERROR_10001("缺少签名参数", 10001),
	ERROR_10002("timestamp参数错误", 10002),
	ERROR_10003("签名错误", 10003),
	ERROR_10004("有效期超时", 10004),
	ERROR_20001("用户不存在", 20001),
	ERROR_20002("实名认证未完成", 20002),
	ERROR_20003("该用户未申请直播", 20003),
	ERROR_20004("直播申请审核中", 20004),
	ERROR_20005("直播申请未通过", 20005),
	ERROR_20006("该直播被下架", 20006),
	ERROR_20007("该直播不存在", 20007),
	ERROR_20008("用户不在房间内", 20008),
	ERROR_20009("彩虹币不足", 20009),
	ERROR_20010("直播已创建", 20010),
	ERROR_20011("进入房间需要密码", 20011),
	ERROR_20012("房间密码错误", 20012),
	ERROR_20013("进入房间等级不够", 20013),
	ERROR_20101("订单不存在", 20101),
	ERROR_20102("支付金额与订单金额不符", 20102),
	ERROR_20103("该订单已支付", 20103),
	ERROR_20201("用户不拥有此礼物", 20201),
	ERROR_20202("礼物数量不够", 20202);

	ResponseCode(String name, int value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * The setters change these fields on the single shared constant, which also changes what
	 * getNameByValue returns afterwards.
	 */
	String name;
	int value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Scans the constants in declaration order and returns the first name whose value matches. For
	 * example, 20009 gives the coin-shortage message, while an unknown code such as 99999 gives
	 * null, so callers need a fallback.
	 */
	public static String getNameByValue(int value) {
		for (ResponseCode responseCode : ResponseCode.values()) {
			if (responseCode.getValue() == value) {
				return responseCode.getName();
			}
		}
		return null;
	}
}
