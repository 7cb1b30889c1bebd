/*
 * Holds the return reason and up to six image strings in separate fields img1 to img6, each with
 * its own getter, with no collection and no setters.
 */
package com.dradetia.app.model;

/**
 * 退货详情：原因和图片
 */
public class ApplyReturnDetail {

	private String reason;
	private String img1;
	private String img2;
	private String img3;
	private String img4;
	private String img5;
	private String img6;

	public String getReason() {
		return reason;
	}

	public String getImg1() {
		return img1;
	}

	public String getImg2() {
		return img2;
	}

	public String getImg3() {
		return img3;
	}

	public String getImg4() {
		return img4;
	}

	public String getImg5() {
		return img5;
	}

	public String getImg6() {
		return img6;
	}
}
