/*
 * Formats timestamps and Dates with SimpleDateFormat, in the default locale and time zone, and
 * shifts Dates by whole days. The long-based methods treat a value with exactly 10 decimal
 * characters as seconds and multiply it by 1000; every other value is taken as milliseconds. The
 * patterns are public static fields, so any caller can pass them to getTimeByFormat.
 */
package com.dradetia.app.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	public static String DATE_FORMAT_YMD_HMS = "yyyy-MM-dd HH:mm:ss";
	public static String DATE_FORMAT_HMS = "HH:mm:ss";
	public static String DATE_FORMAT_MD_HM = "MM-dd HH:mm";
	/**
	 * "E" prints the weekday name in the default locale, so the output text changes with the
	 * device language.
	 */
	public static String DATE_FORMAT_MD_E = "MM月dd日 E";
	public static String DATE_FORMAT_MD = "MM月dd日";
	public static String DATE_FORMAT_YMD_HM = "yyyy-MM-dd HH:mm";
	public static String DATE_FORMAT_YMD_HM_ = "yyyy.MM.dd HH:mm";
	public static String DATE_FORMAT_YMD_HM_1 = "yyyy年MM月dd日 HH:mm";
	public static String DATE_FORMAT_YMD = "yyyy.MM.dd";
	public static String DATE_FORMAT_YMD_ = "yyyy-MM-dd";
	public static String DATE_FORMAT_YM_ = "yyyy-MM";
	public static String DATE_FORMAT_Y = "yyyy";

	public static final String convertLong2String(long time){
		SimpleDateFormat sdf=new SimpleDateFormat(DATE_FORMAT_YMD_HMS);
		// Example: 1500000000 has 10 digits and becomes 1500000000000 ms, while a 13-digit
		// millisecond value passes through unchanged.
		if(String.valueOf(time).length() == 10)
			time=time * 1000;
		Date date=new Date(time);
		String strTime = sdf.format(date);
		return strTime;
	}
	public static final String convertLong2Date(long time){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd");
		if(String.valueOf(time).length() == 10)
			time=time * 1000;
		Date date=new Date(time);
		String strTime = sdf.format(date);
		return strTime;
	}
	public static String getTimeByFormat(long time,String format){
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		if(String.valueOf(time).length() == 10)
			time=time * 1000;
		Date date=new Date(time);
		String strTime = sdf.format(date);
		return strTime;
	}
	public static String getTimeByFormat(Date date,String format){
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		String strTime = sdf.format(date);
		return strTime;
	}

	public static Date getDateBefore(Date d,int day){
		Calendar now =Calendar.getInstance();
		now.setTime(d);
		// Calendar is lenient by default, so going below day 1 rolls into the previous month:
		// March 2 minus 5 days gives February 25 in a non-leap year, and the time of day is kept.
		now.set(Calendar.DATE,now.get(Calendar.DATE)-day);
		return now.getTime();
	}

	public static Date getDateAfter(Date d,int day){
		Calendar now =Calendar.getInstance();
		now.setTime(d);
		// Leniency rolls past month end, so January 31 plus 1 day gives February 1.
		now.set(Calendar.DATE,now.get(Calendar.DATE)+day);
		return now.getTime();
	}
}
