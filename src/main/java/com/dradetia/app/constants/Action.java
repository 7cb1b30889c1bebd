package com.dradetia.app.constants;

/**
 * 动作
 */
public class Action {

	/**微信支付动作*/
	public static final String WECHAT_PAY = "com.anqmh.aroundcar.WECHAT_PAY";
}
