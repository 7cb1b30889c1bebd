/*
 * Builds display strings for the current time and for millisecond timestamps. getCurrentTime reads
 * the system 12/24-hour setting to decide whether to prefix 上午 or 下午. The getFormatTime* methods
 * each apply one fixed SimpleDateFormat pattern, in the default time zone, and take milliseconds
 * only, with no seconds detection.
 */
package com.dradetia.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {



    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTime(Context context ){
        // Stays empty when the system setting is "24", so only the HH:mm part is returned.
        String ampmValues="";
        //声明一个Formatter对象 
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
        String strTimeFormat = Settings.System.getString(context.getContentResolver(),
                Settings.System.TIME_12_24);
         // A null setting (never chosen) counts as 12-hour. The pattern is still HH, so 15:30 then
         // gives "下午15:30".
         if (strTimeFormat == null || !strTimeFormat.equals("24")) {
        // 如果24小时制没有打开，那么就看是上午还是下午   
            if (Calendar.getInstance().get(Calendar.AM_PM) == 0)
                ampmValues = "上午";
            else
                ampmValues = "下午";
        }

        return ampmValues+formatter.format(curDate);
    }

    /**  
     * 将时间戳转换为日期字符串  
     */      
    public static String getFormatTime(long times) {

        Date date = new Date(times);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(date);
        return dateString;
    }
    /**
     * Despite the name, the pattern gives month-day and hour:minute, with no seconds.
     */
    public static String getFormatTimeMMddHHSS(long times) {

        Date date = new Date(times);
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        String dateString = formatter.format(date);
        return dateString;
    }
    public static String getFormatTimeYYMMDDHHSS(long times) {

        Date date = new Date(times);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String dateString = formatter.format(date);
        return dateString;
    }
    public static String getFormatTimeYYMMDDHHMMSS(long times) {

        Date date = new Date(times);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(date);
        return dateString;
    }

}
