/*
 * Pairs the result code with an ArrayList of MessageItem announcements, exposed through getters.
 */
package com.dradetia.app.model;

import java.util.ArrayList;

/**
 * 公告列表
 */
public class MessageResult {

	private int result;
	private ArrayList<MessageItem> info;

	public int getResult() {
		return result;
	}

	public ArrayList<MessageItem> getInfo() {
		return info;
	}
}
