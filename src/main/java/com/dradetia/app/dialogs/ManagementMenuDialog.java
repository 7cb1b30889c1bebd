/*
 * Bottom-sliding menu offering set-manager, ban and cancel, which reports the choice through an
 * OnManagementMenuSelectListener. All three buttons are wired to onClick, which calls at most one
 * listener method and then always dismisses.
 */
package com.dradetia.app.dialogs;

import android.content.Context;
import android.view.View;

import com.dradetia.app.R;
import com.dradetia.app.dialogs.effects.EffectsType;

public class ManagementMenuDialog extends BaseDialog implements View.OnClickListener {

    private OnManagementMenuSelectListener  listener;

    public ManagementMenuDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.management_menu_dialog;
    }

    @Override
    protected void initView() {
        mainView = findViewById(R.id.main);
        getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);
    }

    @Override
    protected void setListener() {
        super.setListener();
        int[] resIds = { R.id.management_menu_btn_set_manager, R.id.management_menu_btn_ban,
                         R.id.management_menu_btn_cancel };
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
    }

    public void setOnManagementMenuSelectListener(OnManagementMenuSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancel has no case of its own, so it reaches only the dismiss below. When no listener is
        // set, the two action buttons likewise just close the menu.
        switch (v.getId()) {
            case R.id.management_menu_btn_set_manager:
                if (listener != null) {
                    listener.setManager();
                }
                break;
            case R.id.management_menu_btn_ban:
                if (listener != null) {
                    listener.ban();
                }
                break;
        }
        // This runs after the switch for every click, so the menu closes once the choice has been
        // reported.
        dismiss();
    }

    public static interface OnManagementMenuSelectListener {

        /** 设置管理员 */
        void setManager();

        /** 封号  */
        void ban();
    }

    @Override
    protected EffectsType initEffectsType() {
        return null;
    }
}
