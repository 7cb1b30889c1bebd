/*
 * Does not extend Result; it keeps its own integer result code next to the ApplyReturnDetail info.
 */
package com.dradetia.app.result;

import com.dradetia.app.model.ApplyReturnDetail;

/**
 * 退货详情：result为1成功
 */
public class ResultApplyReturnDetail {

	private int result;
	private ApplyReturnDetail info;

	public int getResult() {
		return result;
	}

	public ApplyReturnDetail getInfo() {
		return info;
	}
}
