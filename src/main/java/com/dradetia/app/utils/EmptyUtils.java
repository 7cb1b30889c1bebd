/*
 * Null-or-empty checks for lists and strings, plus a whole-string pattern check for mobile
 * numbers.
 */
package com.dradetia.app.utils;

import android.text.TextUtils;

import java.util.List;

public class EmptyUtils {

    public static <T> boolean emptyList(List<T> list) {
        return list == null || list.isEmpty();
    }


    /**
     * Unlike isStrEmpty, this also treats the literal four-letter text "null" as empty.
     */
    public static  boolean isEmpty(String str){
        ///判断是否为Null，或空字符串，或员数为null
        return TextUtils.isEmpty(str) || str.equals("null");
    }

    public static  boolean isStrEmpty(String str){
        ///判断是否为Null，或空字符串
        return str==null || "".equals(str);
    }

    public static  boolean isMobileNO(String mobiles) {
        String telRegex = "[1][3458]\\d{9}";// "[1]"代表第1位为数字1，"[3458]"代表第二位可以为3、4、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // matches() needs the entire string to fit, so spaces or a prefix fail; null or empty
        // gives false.
        return TextUtils.isEmpty(mobiles) ? false : mobiles.matches(telRegex);
    }

}
