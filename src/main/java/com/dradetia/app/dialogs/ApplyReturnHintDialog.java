/*
 * Shows a fixed hint that back and outside touches cannot cancel, so the agree button, which
 * dismisses it, is the only way to close it.
 */
package com.dradetia.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dradetia.app.R;

public class ApplyReturnHintDialog extends Dialog implements View.OnClickListener{

    public ApplyReturnHintDialog(Context context) {
        super(context, R.style.DialogTheme_);
        setContentView(R.layout.apply_return_hint_dialog);

        //设置为不可以取消，按返回键或点击外围不会消失
        setCancelable(false);
        //点击外围不会消失
        setCanceledOnTouchOutside(false);

        findViewById(R.id.apply_return_hint_btn_agree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the agree button has this listener, and any other id does nothing.
        switch (v.getId()) {
            case R.id.apply_return_hint_btn_agree: // 同意

                dismiss();
                break;
        }
    }
}
