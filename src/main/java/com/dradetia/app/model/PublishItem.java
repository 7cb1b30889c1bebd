/*
 * Represents one listed goods entry with id, name, price, timestamps, status, first image, top
 * flag and stock count, plus a public check flag that holds selection state. The two annotated
 * fields take their values from snake_case JSON keys under camelCase field names. The check flag
 * has no annotation and stays false unless set through the two-argument constructor, its setter or
 * direct field access.
 */
package com.dradetia.app.model;

import com.google.gson.annotations.SerializedName;

public class PublishItem {

	private String goods_id;
	private String goods_name;
	private String shop_price;
	private String add_time;
	private String last_update;
	private String status;
	private String img_1;
    /**
     * Gson fills this from the is_top key; it stays a string, so callers compare it by text.
     */
    @SerializedName("is_top")
    private String isTop;
	/**
	 * 是否选中
	 */
	public boolean is_check; 
    /**
     * Gson fills this int from goods_number; if the key is absent it stays 0.
     */
    @SerializedName("goods_number")
    private int goodsNumber;
	
	public void setImg_1(String img_1) {
		this.img_1 = img_1;
	}
	public String getImg_1() {
		return img_1;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}
	public String getShop_price() {
		return shop_price;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}
	public String getLast_update() {
		return last_update;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}
	public boolean getIs_check() {
		return is_check;
	}
	public void setIs_check(boolean is_check) {
		this.is_check = is_check;
	}
	/**
	 * Reports only the id and check flag, e.g. Good [id=5, is_check=true]; the other fields are
	 * left out.
	 */
	@Override
	public String toString() {
		return "Good [id=" + goods_id + ", is_check=" + is_check + "]";
	}
	/**
	 * Builds an item with just an id and selection state; every other field stays null or 0.
	 */
	public PublishItem(String id, boolean ischeck) {
		this.goods_id = id;
		this.is_check = ischeck;
	}
    /**
     * Declaring the two-argument constructor removes the default one, so this no-argument form is
     * kept explicitly and is the one Gson uses when present.
     */
    public PublishItem(){
	
	}
    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }
}
