/*
 * Holds only the list of image address strings, with no result code.
 */
package com.dradetia.app.model;

import java.util.ArrayList;

/**
 * 图片上传返回的图片地址
 */
public class UploadPicResult {

	private ArrayList<String> img;

	public ArrayList<String> getImg() {
		return img;
	}
}
