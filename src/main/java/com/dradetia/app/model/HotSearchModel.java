/*
 * Holds a single search word string with a getter and setter.
 */
package com.dradetia.app.model;

/**
 * 热门搜索词
 */
public class HotSearchModel {

	private String word;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
