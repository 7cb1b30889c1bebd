/*
 * Holds one area entry: its first pinyin, its name and a list of city items. The city setter
 * stores the list reference it is given, so later changes to that list show through getCity.
 */
package com.dradetia.app.model;

import java.util.ArrayList;

public class AreaDataModel extends BaseData {

	private String first_pinyin;
	
	private String name;
	
	private ArrayList<NameItemModel> city;
	
	public void setFirstPinyin(String firstPinyin)
	{
		first_pinyin = firstPinyin;
	}
	
	public String getFirstPinyin()
	{
		return first_pinyin;
	}
	
	public void setName(String areaName)
	{
		name = areaName;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setCity(ArrayList<NameItemModel> cities)
	{
		city = cities;
	}
	
	public ArrayList<NameItemModel> getCity()
	{
		return city;
	}
}
