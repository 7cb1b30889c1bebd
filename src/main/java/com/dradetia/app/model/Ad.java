/*
 * Holds one advertisement record as five string fields: id, name, code, type and link. Each has a
 * plain getter and setter, and nothing is parsed or checked, so values come back exactly as they
 * were set.
 */
package com.dradetia.app.model;

public class Ad extends BaseData{

	private String ad_id;
	private String ad_name;
	private String ad_code;
	private String ad_type;
	private String ad_link;

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}

	public String getAd_name() {
		return ad_name;
	}

	public void setAd_code(String ad_code) {
		this.ad_code = ad_code;
	}

	public String getAd_code() {
		return ad_code;
	}

	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}

	public String getAd_type() {
		return ad_type;
	}

	public void setAd_link(String ad_link) {
		this.ad_link = ad_link;
	}

	public String getAd_link() {
		return ad_link;
	}
}
