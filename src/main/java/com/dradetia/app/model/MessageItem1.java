/*
 * Holds one article's title, time string and content along with its own result code, all
 * read-only.
 */
package com.dradetia.app.model;

/**
 * 一条头条文章
 */
public class MessageItem1 {

	private int result;
	private String title;
	private String add_time;
	private String content;

	public int getResult() {
		return result;
	}

	public String getTitle() {
		return title;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getContent() {
		return content;
	}
}
