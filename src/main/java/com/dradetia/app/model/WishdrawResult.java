package com.dradetia.app.model;

/**
 * 提现结果
 */
public class WishdrawResult {
}
