/*
 * Loading dialog whose hint text callers set after construction; back cancels it, but touching
 * outside does not.
 */
package com.dradetia.app.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.dialogs.effects.EffectsType;

/**
 * 带有提示文字的loading dialog
 */
public class CustomLoadingDialog extends BaseDialog {

    private TextView tvHint;

    public CustomLoadingDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.custom_loading_dialog;
    }

    @Override
    protected void initView() {

        //设置为可取消，后退取消
        setCancelable(true);
        //点击外围不可取消
        setCanceledOnTouchOutside(false);

        // setHintText writes to this view, so it works only after initView has assigned it.
        tvHint = (TextView) findViewById(R.id.tv_hint);
    }

    public void setHintText(String txt) {
        tvHint.setText(txt);
    }

    public void setHintText(int txtId) {
        tvHint.setText(txtId);
    }

    @Override
    protected EffectsType initEffectsType() {
        // No EffectsType is supplied for this dialog.
        return null;
    }

}
