/*
 * States a screen's layout can show: loading, failed, loaded, or offline.
 */
package com.dradetia.app.constants;

/**
 * 布局的状态。
 * 成功，失败，正在加载中，网络断开。
 *
 */
public enum LayoutStatus {

    LOADING,
    LOAD_FAILED,
    SUCCESS,
    NETWORK_DISCONNECT,

}
