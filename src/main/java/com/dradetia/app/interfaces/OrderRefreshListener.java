package com.dradetia.app.interfaces;

/**
 * Header and footer refresh take the same arguments: the caller's request code and the page index
 * loaded so far.
 */
public interface OrderRefreshListener {
	/**
	 * header刷新数据
	 * @param callCode 请求数据回调标识符
	 * @param pageIndex 已经加载到的页面
	 */
	public void onHeaderRefreshData(int callCode, int pageIndex);

	/**
	 *  footer刷新数据
	 * @param callCode 请求数据回调标识符
	 * @param pageIndex 已经加载到的页面
	 */
	public void onFooterRefreshData(int callCode, int pageIndex);
}
