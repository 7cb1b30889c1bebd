/*
 * Holds one order as shown in an order list: ids, a fee, status strings, goods id, name and
 * thumbnail, an int status code, an automatic delivery time and two 0/1 flags. Unlike
 * OrderDetailsInfo, it has single goods fields instead of a goods list and keeps add_time as a
 * String. The boolean helpers turn the int flags into true only for the value 1.
 */
package com.dradetia.app.model;

public class OrderItem {
    // 订单id
    private String order_id;

    // 订单编号
    private String order_sn;

    // 手续费
    private String total_hand_price;

    // 提交时间
    private String add_time;

    // 订单状态
    private String order_status;

    // 发货状态
    private String shipping_status;

    // 支付状态
    private String pay_status;

    // 商品id
    private String goods_id;

    // 商品标题
    private String goods_name;

    // 商品缩略图片
    private String goods_thumb;

    // 状态值
    // 1.等待支付，2.等待发货，3.待收货，4.已完成，5.订单过期，6退款中，7退款订单，-1已拒绝
    private int status;

    // 自动确认收货时间
    private AutoDeliverTime zd_time;

    // 订单是否延迟了 ： 0 没有延迟  1 延迟了
    private int is_delay;

    /**
     * The flag read by isBack. Only the value 1 counts as set, so the default 0 does not.
     */
    private int is_back;

    // 退换货状态
    private String return_stat;

    public boolean isBack() {
        return is_back == 1;
    }

    /**
     * True only when is_delay is 1. Any other code gives false.
     */
    public boolean isDelay() {
        return is_delay == 1;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_id() {
        return this.order_id;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_sn() {
        return this.order_sn;
    }

    public void setTotal_hand_price(String total_hand_price) {
        this.total_hand_price = total_hand_price;
    }

    public String getTotal_hand_price() {
        return this.total_hand_price;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAdd_time() {
        return this.add_time;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_status() {
        return this.order_status;
    }

    public void setShipping_status(String shipping_status) {
        this.shipping_status = shipping_status;
    }

    public String getShipping_status() {
        return this.shipping_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getPay_status() {
        return this.pay_status;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_id() {
        return this.goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_name() {
        return this.goods_name;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getGoods_thumb() {
        return this.goods_thumb;
    }

    /**
     * Stored without checks, so a value outside the listed codes is kept as it is.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the raw code. Callers map it to a state using the list on the field.
     */
    public int getStatus() {
        return this.status;
    }

    /**
     * Returned by reference and null until set.
     */
    public AutoDeliverTime getZd_time() {
        return zd_time;
    }

    public void setZd_time(AutoDeliverTime zd_time) {
        this.zd_time = zd_time;
    }

    public int getIs_delay() {
        return is_delay;
    }

    public void setIs_delay(int is_delay) {
        this.is_delay = is_delay;
    }

    public int getIs_back() {
        return is_back;
    }

    public void setIs_back(int is_back) {
        this.is_back = is_back;
    }

    public String getReturn_stat() {
        return return_stat;
    }

    public void setReturn_stat(String return_stat) {
        this.return_stat = return_stat;
    }

}
