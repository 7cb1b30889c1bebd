/*
 * A text list that can find the first row starting with a given letter, for use with a letter
 * index bar.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dradetia.app.utils.CharacterParser;

import java.util.ArrayList;

/**
 * 品种下拉列表，配合右侧字母索引条使用。
 */
public class SelectAdapter1 extends SelectAdapter {

    public SelectAdapter1(Context context, ArrayList<String> objects) {
        super(context, objects);
    }

    /**
     * 第一个拼音首字母为section的行的位置，没有返回-1。
     */
    public int getPositionForSection(int section) {
        CharacterParser parser = CharacterParser.getInstance();
        // A linear scan that converts every item to pinyin on each call; for example, section 'B'
        // (66) matches the first item whose pinyin starts with b or B.
        for (int i = 0; i < getCount(); i++) {
            String pinyin = parser.getSelling(getItem(i));
            // Empty pinyin is skipped, so charAt is never called on an empty string.
            if (!TextUtils.isEmpty(pinyin) && Character.toUpperCase(pinyin.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }
}
