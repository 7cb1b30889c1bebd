/*
 * Wraps a single image address string with a getter and setter.
 */
package com.dradetia.app.model;

public class PicItem {

	private String img_url;

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getImg_url() {
		return img_url;
	}
}
