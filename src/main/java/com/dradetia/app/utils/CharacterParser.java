/*
 * Converts Chinese text to plain ASCII pinyin through one lazily created shared instance that
 * holds an ICU transliterator.
 */
package com.dradetia.app.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（系统ICU的Han-Latin转换，去掉声调和空格）。
 */
public class CharacterParser {

	private static CharacterParser instance;

	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** 例如"金毛"返回"jinmao" */
	public String getSelling(String chs) {
		// Removes the spaces the transliterator puts between syllables.
		return transliterator.transliterate(chs).replace(" ", "");
	}
}
