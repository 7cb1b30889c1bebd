/*
 * Holds the days, hours and minutes left as strings rather than numbers, with getters only.
 */
package com.dradetia.app.model;

/**
 * 距自动收货的剩余时间，没有的部分为""
 */
public class AutoDeliverTime {

	private String day;
	private String hour;
	private String min;

	public String getDay() {
		return day;
	}

	public String getHour() {
		return hour;
	}

	public String getMin() {
		return min;
	}
}
