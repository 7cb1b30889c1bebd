/*
 * Describes the result of an Android version check: the version sent in the request, the latest
 * version and its download address, a flag, lists of update and repair notes, whether a newer
 * build exists, and the upgrade size as text. All fields are set and read directly with no
 * validation, so the two note lists stay null if never set.
 */
package com.dradetia.app.model;

import java.util.ArrayList;

public class VersionInfo {

	private String requestVerison;
	private String recentAndroidVerionUrl;
	private String recentAndroidVerion;
	/**
	 * A bare int whose values this class never interprets.
	 */
	private int androidFlag;
	private ArrayList<String> androidUpdateStr;
	private ArrayList<String> androidRepairStr;
	private boolean androidNew;
	private String androidUpgradeSize;

	public void setRequestVerison(String requestVerison) {
		this.requestVerison = requestVerison;
	}

	public String getRequestVerison() {
		return requestVerison;
	}

	public void setRecentAndroidVerion(String recentAndroidVerion) {
		this.recentAndroidVerion = recentAndroidVerion;
	}

	public String getRecentAndroidVerion() {
		return recentAndroidVerion;
	}

	public void setRecentAndroidVerionUrl(String recentAndroidVerionUrl) {
		this.recentAndroidVerionUrl = recentAndroidVerionUrl;
	}

	public String getRecentAndroidVerionUrl() {
		return recentAndroidVerionUrl;
	}

	public void setAndroidFlag(int androidFlag) {
		this.androidFlag = androidFlag;
	}

	public int getAndroidFlag() {
		return androidFlag;
	}

	public void setAndroidUpdateStr(ArrayList<String> androidUpdateStr) {
		this.androidUpdateStr = androidUpdateStr;
	}

	/**
	 * Returns the stored list itself, so changing the returned list changes this object's
	 * contents; the same holds for the repair notes.
	 */
	public ArrayList<String> getAndroidUpdateStr() {
		return androidUpdateStr;
	}

	public void setAndroidRepairStr(ArrayList<String> androidRepairStr) {
		this.androidRepairStr = androidRepairStr;
	}

	public ArrayList<String> getAndroidRepairStr() {
		return androidRepairStr;
	}

	public void setAndroidNew(boolean androidNew) {
		this.androidNew = androidNew;
	}

	public boolean getAndroidNew() {
		return androidNew;
	}

	public void setAndroidUpgradeSize(String androidUpgradeSize) {
		this.androidUpgradeSize = androidUpgradeSize;
	}

	public String getAndroidUpgradeSize() {
		return androidUpgradeSize;
	}
}
