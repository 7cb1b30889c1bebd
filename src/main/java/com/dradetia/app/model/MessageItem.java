/*
 * Holds an announcement's title, time string and content. title and add_time have setters, while
 * content is read-only.
 */
package com.dradetia.app.model;

/**
 * 公告
 */
public class MessageItem {

	private String title;
	private String add_time;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getContent() {
		return content;
	}
}
