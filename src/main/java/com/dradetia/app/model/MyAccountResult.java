/*
 * Plain holder for account data: a head picture, a user name, the zhifubao and weixin strings and
 * a result code, each with a matching getter and setter and no logic.
 */
package com.dradetia.app.model;

public class MyAccountResult {

	private String head_pic;

	// 用户名
	private String user_name;

	// 支付宝
	private String zhifubao;

	// 微信
	private String weixin;

	/**
	 * An int code that is 0 until set. This class gives no meaning to its values.
	 */
	private int result;

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getHead_pic() {
		return this.head_pic;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_name() {
		return this.user_name;
	}

	public void setZhifubao(String zhifubao) {
		this.zhifubao = zhifubao;
	}

	public String getZhifubao() {
		return this.zhifubao;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getWeixin() {
		return this.weixin;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getResult() {
		return this.result;
	}

}
