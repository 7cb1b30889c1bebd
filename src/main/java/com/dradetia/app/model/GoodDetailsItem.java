/*
 * Holds the full detail record of one goods listing: ids, name, price, description, contact
 * fields, odd-named string attributes, a gallery list of strings and two long timestamps. Every
 * accessor stores or returns its field unchanged, except getLast_update, which falls back to
 * add_time while last_update is still 0.
 */
package com.dradetia.app.model;

import java.util.ArrayList;

public class GoodDetailsItem {

	private String goods_id;
	private String cat_id;
	private String goods_name;
	/**
	 * Kept as a string, so no numeric parsing or currency formatting happens in this class.
	 */
	private String shop_price;
	/**
	 * city and city_ids are separate fields, and this class keeps no link between them; pz and
	 * pz_id are likewise independent.
	 */
	private String city;
	private String goods_desc;
	private String pz;
	private String xb;
	private String qq;
	private String weixin;
	private String year;
	private String ym;
	private String address;
	private String contact;
	private String mobile;
	private String video;
	/**
	 * Stored as a string rather than a number, so callers must parse it before doing any
	 * arithmetic.
	 */
	private String click_count;
	private String pinming;
	private String pinpai;
	private String weight;
	private String sccj_name;
	private String sccj_address;
	private String sydx;
	/**
	 * Null until set, since no initializer exists; the setter keeps the list reference it
	 * receives, so edits made through getGoods_gallery change this object's list.
	 */
	private ArrayList<String> goods_gallery;
	/**
	 * Defaults to 0 until set; it also serves as the fallback value returned by getLast_update.
	 */
	private long add_time;
	/**
	 * A value of 0 is treated as not set, so reads go through getLast_update's fallback instead.
	 */
	private long last_update;
	private String shop_name;
	private String city_ids;
	private String pz_id;
	
	public void setCity(String city)
	{
		this.city=city;
	}
	
	public String getCity()
	{
		return city;
	}
	public void setCat_id(String cat_id)
	{
		this.cat_id=cat_id;
	}
	
	public String getCat_id()
	{
		return this.cat_id;
	}
	
	public void setGoods_id(String goods_id)
	{
		this.goods_id=goods_id;
	}
	
	public String getGoods_id()
	{
		return this.goods_id;
	}
	
	public void setGoods_name(String goods_name)
	{
		this.goods_name=goods_name;
	}
	
	public String getGoods_name()
	{
		return this.goods_name;
	}
	
	
	public void setShop_price(String shop_price)
	{
		this.shop_price=shop_price;
	}
	
	public String getShop_price()
	{
		return this.shop_price;
	}
	
	public void setGoods_desc(String goods_desc)
	{
	    this.goods_desc=goods_desc;
	}
	
	public String getGoods_desc()
	{
		return this.goods_desc;
	}
	
	public void setGoods_gallery(ArrayList<String> goods_gallery)
	{
		this.goods_gallery=goods_gallery;
	}
	
	public ArrayList<String> getGoods_gallery()
	{
		return this.goods_gallery;
	}
	
	public void setPz(String pz)
	{
		this.pz=pz;
	}
	
	public String getPz()
	{
		return this.pz;
	}
	
	public void setXb(String xb)
	{
		this.xb=xb;
	}
	
	public String getXb()
	{
		return this.xb;
	}
	
	public void setYm(String ym)
	{
		this.ym=ym;
	}
	
	public String getYm()
	{
		return this.ym;
	}
	
	public void setQq(String qq)
	{
		this.qq=qq;
	}
	
	public String getQq()
	{
		return this.qq;
	}
	
	public void setWeixin(String weixin)
	{
		this.weixin=weixin;
	}
	
	public String getWeixin()
	{
		return this.weixin;
	}
	
	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}

	public void setContact (String contact)
	{
		this.contact = contact;
	}
	
	public String getContact ()
	{
		return this.contact;
	}
	
	public void setMobile(String mobile)
	{
		this.mobile=mobile;
	}
	
	public String getMobile()
	{
		return this.mobile;
	}
	
	public void setVideo(String video)
	{
		this.video=video;
	}
	
	public String getVideo()
	{
		return this.video;
	}
	
	public void setClick_count(String click_count)
	{
		this.click_count=click_count;
	}
	
	public String getClick_count()
	{
		return this.click_count;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	/**
	 * Example: with add_time 1500 and last_update 0, this returns 1500; once last_update is 1600,
	 * it returns 1600. If both are 0, it returns 0, and a real timestamp of exactly 0 is
	 * indistinguishable from one that was never set.
	 */
	public long getLast_update() {
		return last_update==0?add_time:last_update;
	}

	public void setLast_update(long last_update) {
		this.last_update = last_update;
	}

	public String getPinming() {
		return pinming;
	}

	public void setPinming(String pinming) {
		this.pinming = pinming;
	}

	public String getPinpai() {
		return pinpai;
	}

	public void setPinpai(String pinpai) {
		this.pinpai = pinpai;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getSccj_name() {
		return sccj_name;
	}

	public void setSccj_name(String sccj_name) {
		this.sccj_name = sccj_name;
	}

	public String getSccj_address() {
		return sccj_address;
	}

	public void setSccj_address(String sccj_address) {
		this.sccj_address = sccj_address;
	}

	public String getSydx() {
		return sydx;
	}

	public void setSydx(String sydx) {
		this.sydx = sydx;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getCity_ids() {
		return city_ids;
	}

	public void setCity_ids(String city_ids) {
		this.city_ids = city_ids;
	}

	public String getPz_id() {
		return pz_id;
	}

	public void setPz_id(String pz_id) {
		this.pz_id = pz_id;
	}
}
