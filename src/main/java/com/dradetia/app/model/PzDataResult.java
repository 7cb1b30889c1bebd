/*
 * Wraps a result code and a list of first-pinyin groups, each holding its own list of name items.
 */
package com.dradetia.app.model;

import java.util.ArrayList;

public class PzDataResult extends BaseData {

	private int result;
	private ArrayList<PzDataModel> datas;
	
	public void setResult(int result) {
		this.result = result;
	}
	public int getResult() {
		return result;
	}
	public void setDatas(ArrayList<PzDataModel> datas) {
		this.datas = datas;
	}
	public ArrayList<PzDataModel> getDatas() {
		return datas;
	}
}
