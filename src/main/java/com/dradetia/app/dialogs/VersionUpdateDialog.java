/*
 * Non-cancelable update prompt built from lib_update_app_dialog, with an ok button and a close
 * icon. Ok calls onVersionUpdate on the listener if one is set, and both buttons then dismiss.
 */
package com.dradetia.app.dialogs;

import android.content.Context;
import android.view.View;

import com.dradetia.app.R;
import com.dradetia.app.dialogs.effects.EffectsType;

public class VersionUpdateDialog extends BaseDialog implements View.OnClickListener {

    private OnVersionUpdateListener listener;

    public VersionUpdateDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.lib_update_app_dialog;
    }

    @Override
    protected void initView() {
        mainView = findViewById(R.id.main);
        // The back key and outside touches are disabled, so the close icon is the only way to
        // decline. Unlike the menus, this dialog sets no slide animation.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void setListener() {
        super.setListener();
        int[] resIds = {R.id.btn_ok, R.id.iv_close};
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (listener != null) {
                    listener.onVersionUpdate();
                }
                break;
            // Close reports nothing, so the listener hears only when the update is accepted, never
            // when it is refused.
            case R.id.iv_close:
                break;
        }

        dismiss();
    }

    @Override
    protected EffectsType initEffectsType() {
        return null;
    }

    public void setOnVersionUpdateListener(OnVersionUpdateListener listener) {

        this.listener = listener;
    }

    public interface OnVersionUpdateListener {

        void onVersionUpdate();
    }
}
