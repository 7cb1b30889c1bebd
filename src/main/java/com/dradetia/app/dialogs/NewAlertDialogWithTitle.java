/*
 * An alert dialog that swaps in a layout with a title and finds the title view during the parent's
 * init().
 */
package com.dradetia.app.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.dradetia.app.R;

/**
 * 带标题的NewAlertDialog。
 */
public class NewAlertDialogWithTitle extends NewAlertDialog {

    /**
     * Assigned in initView while the parent constructor runs; a field initializer here would run
     * afterwards and overwrite it.
     */
    private TextView tvTitle;

    public NewAlertDialogWithTitle(Context context) {
        // NewAlertDialog的构造方法已调用init()
        super(context);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.new_alert_dialog_with_title;
    }

    @Override
    protected void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.new_alert_tv_title);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
