/*
 * Contract for one banner page: build its view once, then bind a position and its data to that
 * view.
 */
package com.dradetia.app.view.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * 一页Banner的视图：createView创建，UpdateUI填入该页的数据。
 */
public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
