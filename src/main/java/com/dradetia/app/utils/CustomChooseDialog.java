/*
 * Builds a two-button choice dialog on the same layout as the alert dialog, always showing the
 * custom image and the cancel button and hiding the symbol icon. Chainable setters fill in text,
 * image, listeners and cancel behavior. Both buttons go through one onClick, which calls the
 * matching listener or dismisses.
 */
package com.dradetia.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetia.app.R;

/**
 * 带图片、标题、描述和取消/确定两个按钮的选择弹框。
 * 按钮没有设置监听时点击即关闭；设置了监听则由监听处理。
 */
public class CustomChooseDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle, tvContent;
    private ImageView imgCustom;
    private Button btnConfirm, btnCancel;
    private OnSweetClickListener confirmClickListener, cancelClickListener;

    public CustomChooseDialog(Context context) {
        super(context, R.style.DialogTheme_);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 和CustomAlertDialog共用布局，只用到图片、文字和两个按钮
        setContentView(R.layout.custom_alert_dialog);
        // The icon view isn't kept, since it is hidden once here and never used again.
        findViewById(R.id.custom_alert_tv_icon).setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.custom_alert_tv_title);
        tvContent = (TextView) findViewById(R.id.custom_alert_tv_content);
        imgCustom = (ImageView) findViewById(R.id.custom_alert_img_custom);
        // Image and cancel are made visible here because nothing else in this class shows them.
        imgCustom.setVisibility(View.VISIBLE);
        btnConfirm = (Button) findViewById(R.id.custom_alert_btn_confirm);
        btnCancel = (Button) findViewById(R.id.custom_alert_btn_cancel);
        btnCancel.setVisibility(View.VISIBLE);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public CustomChooseDialog setTitleText(String text) {
        tvTitle.setText(text);
        return this;
    }

    public CustomChooseDialog setContentText(String text) {
        tvContent.setText(text);
        // A null text hides the description, while an empty string keeps the line visible.
        tvContent.setVisibility(text != null ? View.VISIBLE : View.GONE);
        return this;
    }

    public CustomChooseDialog setCustomImage(int resId) {
        imgCustom.setImageResource(resId);
        return this;
    }

    public CustomChooseDialog setConfirmText(String text) {
        btnConfirm.setText(text);
        return this;
    }

    public CustomChooseDialog setCancelText(String text) {
        btnCancel.setText(text);
        return this;
    }

    public CustomChooseDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public CustomChooseDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    /**
     * Returns this so that back-key cancelling can be set inside a setter chain, which the void
     * Dialog.setCancelable can't do.
     */
    public CustomChooseDialog setMCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public CustomChooseDialog setMCanceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Any view other than confirm selects the cancel listener.
        OnSweetClickListener listener = v.getId() == R.id.custom_alert_btn_confirm ? confirmClickListener
                : cancelClickListener;
        // A listener takes over from dismiss, so it must close the dialog itself when needed.
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    public interface OnSweetClickListener {
        void onClick(CustomChooseDialog sDialog);
    }
}
