/*
 * Progress dialog whose hint text and cancelability are passed to a constructor, kept in fields
 * and applied in onCreate when the dialog is built. By default it shows no custom text and cannot
 * be cancelled.
 */
package com.dradetia.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.dradetia.app.R;

public class DialogProgress extends Dialog {
    private Context context;
    // 提示内容
    private String tips = "";
    // 是否可以取消
    private boolean bCancelable = false;

    public DialogProgress(Context context) {
        super(context, R.style.MySetDialog);
        this.context = context;
    }

    public DialogProgress(Context context, String tip) {
        super(context, R.style.MySetDialog);
        this.context = context;
        tips = tip;
    }

    public DialogProgress(Context context, String tip, boolean cancelable) {
        super(context, R.style.MySetDialog);
        this.context = context;
        tips = tip;
        bCancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_progress);
        // A null or empty tip leaves the layout's own text in tv_tips unchanged.
        if ((null != tips) && (!"".equals(tips))) {
            TextView tvTips = (TextView) findViewById(R.id.tv_tips);
            tvTips.setText(tips);
        }
        // Applied at creation, so it overrides any setCancelable call made on this dialog before
        // it was first built.
        setCancelable(bCancelable);
    }

}
