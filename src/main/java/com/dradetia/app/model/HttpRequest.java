package com.dradetia.app.model;

/**
 * 接口返回的外层，T是数据类型
 */
public class HttpRequest<T> {
}
