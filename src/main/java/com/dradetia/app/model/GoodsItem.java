/*
 * Holds one goods list entry: id, category id, name, price, thumbnail and large image URLs, two
 * int flags and two long timestamps. Accessors pass values through unchanged, except
 * getLast_update, which returns add_time while last_update is 0.
 */
package com.dradetia.app.model;

public class GoodsItem {

	private String goods_id;//商品id
	private String cat_id;//商品分类id
	private String goods_name;//商品名称
	private String shop_price;//商品价格
	private String goods_thumb;//商品缩略图  用于列表

	private String goods_img;//商品大图
	/**
	 * Kept as a raw int, and no boolean helper here says which values count as set.
	 */
	private int is_top;//商品是否推荐
	
	private int is_video;//是否存在视频
	
	private long add_time;
	private long last_update;

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_id() {

		return this.goods_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_id() {

		return this.cat_id;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_name() {

		return this.goods_name;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}

	public String getShop_price() {

		return this.shop_price;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public String getGoods_thumb() {

		return this.goods_thumb;
	}

	public int getIs_video() {
		return is_video;
	}

	public void setIs_video(int is_video) {
		this.is_video = is_video;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getGoods_img() {

		return this.goods_img;
	}

	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}

	public int getIs_top() {

		return this.is_top;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	/**
	 * Example: add_time 1200 and last_update 0 yields 1200, while last_update 1300 yields 1300.
	 */
	public long getLast_update() {
		return last_update==0?add_time:last_update;
	}

	public void setLast_update(long last_update) {
		this.last_update = last_update;
	}
}
