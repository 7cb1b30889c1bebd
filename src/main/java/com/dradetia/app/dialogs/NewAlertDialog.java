/*
 * A two-button alert. The constructor builds the view, the setters change the message and button
 * texts, and onClick reports which button was pressed before closing the dialog.
 */
package com.dradetia.app.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.dialogs.effects.EffectsType;

/**
 * 提示文字加左右两个按钮的弹框。点哪个按钮都先回调监听再关闭。
 */
public class NewAlertDialog extends BaseDialog implements View.OnClickListener {

    private OnNewClickListener listener;

    private TextView tvMessage;
    private Button btnLeft, btnRight;

    public NewAlertDialog(Context context) {
        super(context);
        // init() calls getLayoutResID and initView, which subclasses override, so here those run
        // before any subclass field initializer.
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.new_alert_dialog;
    }

    @Override
    protected void initView() {
        mainView = findViewById(R.id.main);
        tvMessage = (TextView) findViewById(R.id.new_alert_tv_message);
        btnLeft = (Button) findViewById(R.id.new_alert_btn_left);
        btnRight = (Button) findViewById(R.id.new_alert_btn_right);
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    public void setMessage(String msg) {
        // Works only after construction, since the TextView is found in initView.
        tvMessage.setText(msg);
    }

    public void setMessage(int resId) {
        tvMessage.setText(resId);
    }

    public void setLeftButton(String text) {
        btnLeft.setText(text);
    }

    public void setLeftButton(int resId) {
        btnLeft.setText(resId);
    }

    public void setRightButton(String text) {
        btnRight.setText(text);
    }

    public void setRightButton(int resId) {
        btnRight.setText(resId);
    }

    public void setOnNewClickListener(OnNewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are told apart; both paths, and any other id, end in dismiss.
        switch (v.getId()) {
            case R.id.new_alert_btn_left:
                if (listener != null) listener.onLeftClick();
                break;
            case R.id.new_alert_btn_right:
                if (listener != null) listener.onRightClick();
                break;
        }
        // Dismissal happens even when no listener is set, so a bare dialog still closes on either
        // button.
        dismiss();
    }

    @Override
    protected EffectsType initEffectsType() {
        // With no entrance effect, init() adds no show listener, so a show listener set by a
        // caller is kept.
        return null;
    }
}
