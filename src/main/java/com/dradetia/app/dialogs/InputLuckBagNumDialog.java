/*
 * Bottom-sliding dialog that cannot be cancelled; it reads a count typed by the user, converts it
 * with NumberParser.parseInt and passes the int to an OnInputLuckBagNumListener. OK and cancel
 * share the closing branch that hides the soft keyboard and dismisses; OK reaches it by falling
 * through.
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
import com.dradetia.app.utils.NumberParser;

public class InputLuckBagNumDialog extends BaseDialog implements View.OnClickListener {

    private OnInputLuckBagNumListener listener;

    private EditText etNum;

    public InputLuckBagNumDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.input_luck_bag_num_dialog;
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

        etNum = (EditText) findViewById(R.id.input_luck_bag_num_et_pwd);
    }

    @Override
    protected void setListener() {
        super.setListener();
        int[] resIds = {R.id.input_luck_bag_num_btn_cancel, R.id.input_luck_bag_num_btn_ok};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnInputLuckBagNumListener(OnInputLuckBagNumListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_luck_bag_num_btn_ok: // 确定
                String num = etNum.getText().toString();
                // Only emptiness is checked here; the toast keeps the dialog open and nothing is
                // sent to the listener.
                if (TextUtils.isEmpty(num)) {
                    MToast.showText(mContext, "请输入数量");
                    return;
                }
                // Turning the text into an int is left entirely to NumberParser.parseInt.
                if (null != listener) listener.onInputLuckBagNum(NumberParser.parseInt(num));
                //没有break，往下走
            default: // 取消
                // Also the cancel path: cancel skips the listener but still hides the keyboard and
                // dismisses the dialog.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏软键盘
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                dismiss();
                break;
        }

    }


    /**
     * Receives the parsed count, only after OK is pressed with a non-empty entry.
     */
    public interface OnInputLuckBagNumListener {
        void onInputLuckBagNum(int num);
    }

    @Override
    protected EffectsType initEffectsType() {
        return null;
    }
}
