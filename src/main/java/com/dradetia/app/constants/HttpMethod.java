/*
 * Request methods an endpoint declares, read through API.getHttpMethod.
 */
package com.dradetia.app.constants;

/**
 * 请求方式
 */
public enum HttpMethod {
	GET, POST, POST_JSON
}
