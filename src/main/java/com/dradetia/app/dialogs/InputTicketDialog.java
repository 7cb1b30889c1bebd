/*
 * Shows a non-cancelable, bottom-sliding dialog with one text field and ok/cancel buttons, and
 * hands the typed text to an OnInputTicketListener. The constructor calls the inherited init().
 * The initView and setListener overrides look up their views by id in input_ticket_dialog. On ok,
 * empty text shows a toast and keeps the dialog open. Otherwise the text goes to the listener,
 * then the keyboard is hidden and the dialog dismissed. Cancel skips the listener but takes the
 * same hide-and-dismiss path.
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

public class InputTicketDialog extends BaseDialog implements View.OnClickListener {

    private EditText                    etTickets;

    private OnInputTicketListener       listener;

    public InputTicketDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.input_ticket_dialog;
    }

    @Override
    protected void initView() {
        mainView = findViewById(R.id.main);
        // The back key and outside touches are both disabled, so only the two buttons can close
        // the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);

        etTickets = (EditText)  findViewById(R.id.input_ticket_et_pwd);
    }

    @Override
    protected void setListener() {
        super.setListener();
        int[] resIds = { R.id.input_ticket_btn_cancel, R.id.input_ticket_btn_ok };
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
    }

    public void setOnInputTicketListener(OnInputTicketListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_ticket_btn_ok:
                // Only emptiness is checked, and the raw string is passed on without trimming or
                // parsing. For example, "   " is not empty for TextUtils.isEmpty, so it reaches
                // the listener unchanged.
                String tickets = etTickets.getText().toString();
                if (TextUtils.isEmpty(tickets)) {
                    MToast.showText(mContext, "请输入门票数");
                    return ;
                }
                if (listener != null) {
                    listener.onInputTicket(tickets);
                }
            // There is no break above, so a successful ok falls through to here: reporting the
            // value also hides the keyboard and closes the dialog.
            default:
                //软键盘消失
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                dismiss();
                break;
        }
    }

    public static interface OnInputTicketListener {

        /**
         * 输入门票数
         *
         * @param tickets
         */
        void onInputTicket(String tickets);
    }

    @Override
    protected EffectsType initEffectsType() {
        return null;
    }
}
