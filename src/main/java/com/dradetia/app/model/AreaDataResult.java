/*
 * Pairs an int result code with a list of area entries; both are stored and returned unchanged,
 * and the list is kept by reference.
 */
package com.dradetia.app.model;

import java.util.ArrayList;

public class AreaDataResult extends BaseData {

	private int result;
	
	private ArrayList<AreaDataModel> datas;
	
	public void setResult(int resultCode)
	{
		result = resultCode;
	}
	
	public int getResult()
	{
		return result;
	}
	
	public void setDatas(ArrayList<AreaDataModel> items)
	{
		datas = items;
	}
	
	public ArrayList<AreaDataModel> getDatas()
	{
		return datas;
	}
}
