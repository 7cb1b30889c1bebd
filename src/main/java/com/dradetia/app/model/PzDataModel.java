/*
 * Groups a list of name items under a single first-pinyin string; the accessors use camelCase
 * names while the field keeps its underscored name.
 */
package com.dradetia.app.model;

import java.util.ArrayList;

public class PzDataModel extends BaseData {

	private String first_pinyin;
	private ArrayList<NameItemModel> pzs;
	
	public void setFirstPinyin(String first_pinyin) {
		this.first_pinyin = first_pinyin;
	}
	public String getFirstPinyin() {
		return first_pinyin;
	}
	public void setPzs(ArrayList<NameItemModel> pzs) {
		this.pzs = pzs;
	}
	public ArrayList<NameItemModel> getPzs() {
		return pzs;
	}
}
