/*
 * Builds a styled alert dialog from a shared layout, and an integer type chooses its look: types 1
 * to 3 show a colored symbol, 4 a custom image, 5 a progress spinner, and any other value no icon.
 * Setters return the dialog for chaining. Whether confirm shows depends on both showOk and the
 * type, so updateButtons reapplies it whenever either changes. Both buttons go to one onClick,
 * which calls the matching listener or dismisses.
 */
package com.dradetia.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradetia.app.R;

/**
 * 提示弹框。类型：0普通，1错误，2成功，3警告，4自定义图片，5等待中。
 * 按钮没有设置监听时点击即关闭；设置了监听则由监听处理。
 */
public class CustomAlertDialog extends Dialog implements View.OnClickListener {

    private TextView tvIcon, tvTitle, tvContent;
    private ImageView imgCustom;
    private ProgressBar progressBar;
    private Button btnConfirm, btnCancel;
    private boolean showOk = true;
    private int alertType;
    private OnSweetClickListener confirmClickListener, cancelClickListener;

    public CustomAlertDialog(Context context) {
        this(context, 0);
    }

    public CustomAlertDialog(Context context, int alertType) {
        super(context, R.style.DialogTheme_);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_alert_dialog);
        tvIcon = (TextView) findViewById(R.id.custom_alert_tv_icon);
        imgCustom = (ImageView) findViewById(R.id.custom_alert_img_custom);
        progressBar = (ProgressBar) findViewById(R.id.custom_alert_progress);
        tvTitle = (TextView) findViewById(R.id.custom_alert_tv_title);
        tvContent = (TextView) findViewById(R.id.custom_alert_tv_content);
        btnConfirm = (Button) findViewById(R.id.custom_alert_btn_confirm);
        btnCancel = (Button) findViewById(R.id.custom_alert_btn_cancel);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Called last because it touches views that are only looked up above.
        changeAlertType(alertType);
    }

    public CustomAlertDialog changeAlertType(int alertType) {
        this.alertType = alertType;
        // Resets all three icon views first, so switching types never leaves an earlier icon
        // visible.
        tvIcon.setVisibility(View.VISIBLE);
        imgCustom.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        switch (alertType) {
            case 1:
                tvIcon.setText("✕");
                tvIcon.setTextColor(Color.parseColor("#e53935"));
                break;
            case 2:
                tvIcon.setText("✓");
                tvIcon.setTextColor(Color.parseColor("#43a047"));
                break;
            case 3:
                tvIcon.setText("!");
                tvIcon.setTextColor(Color.parseColor("#fb8c00"));
                break;
            case 4:
                tvIcon.setVisibility(View.GONE);
                imgCustom.setVisibility(View.VISIBLE);
                break;
            case 5:
                tvIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            // Type 0 and any unknown value show no icon at all.
            default:
                tvIcon.setVisibility(View.GONE);
                break;
        }
        // Needed because entering or leaving type 5 changes whether confirm may show.
        updateButtons();
        return this;
    }

    public CustomAlertDialog setTitleText(String text) {
        tvTitle.setText(text);
        return this;
    }

    public CustomAlertDialog setContentText(String text) {
        tvContent.setText(text);
        // A null text hides the content line, while an empty string still shows it.
        showContentText(text != null);
        return this;
    }

    public CustomAlertDialog showContentText(boolean show) {
        tvContent.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public CustomAlertDialog setCustomImage(int resId) {
        imgCustom.setImageResource(resId);
        return this;
    }

    public CustomAlertDialog setConfirmText(String text) {
        btnConfirm.setText(text);
        return this;
    }

    public CustomAlertDialog setCancelText(String text) {
        btnCancel.setText(text);
        return this;
    }

    public CustomAlertDialog showOkButton(boolean show) {
        // Stored rather than applied directly, so a later change to type 5 can still hide the
        // button.
        showOk = show;
        updateButtons();
        return this;
    }

    public CustomAlertDialog showCancelButton(boolean show) {
        // Unlike confirm, cancel is not tied to the alert type, and nothing here sets it until
        // this is called.
        btnCancel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public CustomAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public CustomAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    /** 等待中类型不显示确定按钮 */
    private void updateButtons() {
        // E.g. showOk true with type 5 hides the button, and showOk false hides it for every type.
        btnConfirm.setVisibility(showOk && alertType != 5 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Any id other than confirm picks the cancel listener.
        OnSweetClickListener listener = v.getId() == R.id.custom_alert_btn_confirm ? confirmClickListener
                : cancelClickListener;
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    /**
     * Receives the dialog so one listener can change or close it.
     */
    public interface OnSweetClickListener {
        void onClick(CustomAlertDialog sDialog);
    }
}
