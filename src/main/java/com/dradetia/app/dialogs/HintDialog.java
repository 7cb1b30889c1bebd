/*
 * Message dialog that cannot be cancelled and has a single confirm button, which calls the
 * OnHintListener if one is set and then dismisses the dialog. Callers set the text through
 * setMessage after construction, and the dialog declares the RotateBottom effect type.
 */
package com.dradetia.app.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.dialogs.effects.EffectsType;

public class HintDialog extends BaseDialog implements View.OnClickListener{

    private OnHintListener listener;

    private TextView message;

    public HintDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.hint_dialog;
    }

    @Override
    protected void initView() {

        mainView = findViewById(R.id.main);


        message = (TextView) findViewById(R.id.hint_message);

        //设置为不可以取消，按返回键或点击外围不会消失
        setCancelable(false);
        //点击外围不会消失
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.hint_btn_confirm).setOnClickListener(this);
    }

    public void setOnHintListener(OnHintListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hint_btn_confirm) {
            // The listener runs before dismiss, so the dialog is still showing when it is called.
            if (null != listener) listener.onHint();
            dismiss();
        }
    }

    public void setMessage(String text) {
        // message is assigned in initView, so this works only once the layout has been built.
        message.setText(text);
    }

    /**
     * Takes a string resource id instead of literal text.
     */
    public void setMessage(int resid) {
        message.setText(resid);
    }

    @Override
    protected EffectsType initEffectsType() {
        return EffectsType.RotateBottom;
    }
}
