/*
 * Holds one delivery address as strings with getters. check is the only field with a setter, so it
 * is the only value that can change after creation.
 */
package com.dradetia.app.model;

/**
 * 收货地址，check只在界面用
 */
public class AddrItem {

	private String address_id;
	private String consignee;
	private String province;
	private String city;
	private String district;
	private String address;
	private String mobile;
	/**
	 * False until setCheck is called.
	 */
	private boolean check;

	public String getAddress_id() {
		return address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

	public String getMobile() {
		return mobile;
	}

	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
