package com.dradetia.app.model;

/**
 * 数据基类
 */
public class BaseData {

}
