/*
 * Bottom-sliding dialog that cannot be cancelled; it asks for a level as text and hands it to an
 * OnInputLevelListener. Both buttons end in one shared branch that hides the soft keyboard and
 * dismisses; OK reaches it by falling through after the listener call.
 */
package com.dradetia.app.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dradetia.app.R;
import com.dradetia.app.dialogs.effects.EffectsType;
import com.dradetia.app.utils.MToast;

public class InputLevelDialog extends BaseDialog implements View.OnClickListener {

    private OnInputLevelListener listener;

    private EditText etLevel;

    public InputLevelDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.input_level_dialog;
    }

    @Override
    protected void initView() {

        mainView = findViewById(R.id.main);

        //设置为不可以取消，按返回键或点击外围不会消失
        setCancelable(false);
        //点击外围不会消失
        setCanceledOnTouchOutside(false);

        //设置动画
        getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);

        // The level is read as raw text, and no numeric check happens in this class before it
        // reaches the listener.
        etLevel = (EditText) findViewById(R.id.input_level_et_pwd);
    }

    @Override
    protected void setListener() {
        super.setListener();
        int[] resIds = {R.id.input_level_btn_cancel, R.id.input_level_btn_ok};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnInputLevelListener(OnInputLevelListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_level_btn_ok: // 确定
                String level = etLevel.getText().toString();
                // An empty field shows a toast and returns early, so the dialog stays open and the
                // listener is not called.
                if (TextUtils.isEmpty(level)) {
                    MToast.showText(mContext, "请输入限制等级");
                    return;
                }
                if (null != listener) listener.onInputLevel(level);
                //没有break，往下走
            default: // 取消
                // The cancel button lands here directly, and OK lands here after a valid entry, so
                // both hide the keyboard and close the dialog.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏软键盘
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                dismiss();
                break;
        }

    }




    /**
     * Called with the entered text, only after OK is pressed with a non-empty field.
     */
    public interface OnInputLevelListener {
        void onInputLevel(String level);
    }

    @Override
    protected EffectsType initEffectsType() {
        return null;
    }
}
