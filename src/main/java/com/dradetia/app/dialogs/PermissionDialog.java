/*
 * Bottom-sliding menu with a cancel button and four option buttons. Each option maps to one
 * Permission constant (password, ticket, level or public), which is passed to a
 * PermissionSelectListener. onClick reports at most one choice and then always dismisses.
 */
package com.dradetia.app.dialogs;

import android.content.Context;
import android.view.View;

import com.dradetia.app.R;
import com.dradetia.app.constants.Permission;
import com.dradetia.app.dialogs.effects.EffectsType;

/**
 * 权限设置dialog
 */
public class PermissionDialog extends BaseDialog implements View.OnClickListener {

    public PermissionDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.permission_dialog;
    }

    @Override
    protected void initView() {
        mainView = findViewById(R.id.main);
        getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Every id here must exist in permission_dialog. The findViewById result is used without a
        // null check, so a missing id throws a NullPointerException.
        int[] resIds = {
                R.id.permission_btn_password,
                R.id.permission_btn_ticket,
                R.id.permission_btn_level,
                R.id.permission_btn_public,
                R.id.permission_btn_cancel
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.permission_btn_password:
                if (null != listener) {
                    listener.onPermissionSelect(Permission.PASSWORD);
                }
                break;
            case R.id.permission_btn_ticket:
                if (null != listener) {
                    listener.onPermissionSelect(Permission.TICKET);
                }
                break;
            case R.id.permission_btn_level:
                if (null != listener) {
                    listener.onPermissionSelect(Permission.LEVEL);
                }
                break;
            case R.id.permission_btn_public:
                if (null != listener) {
                    listener.onPermissionSelect(Permission.PUBLIC);
                }
                break;
            // Cancel reports nothing, but like any other click it still reaches the dismiss below.
            case R.id.permission_btn_cancel:
                break;
        }

        dismiss();
    }

    /**
     * 监听
     */
    public PermissionSelectListener listener;

    /**
     * This has the same effect as assigning the public listener field directly. If the listener is
     * null, every button only closes the dialog.
     */
    public void setPermissionSelectListener(PermissionSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the selected Permission. The cancel button never reaches it.
     */
    public interface PermissionSelectListener {
        void onPermissionSelect(Permission permission);
    }

    @Override
    protected EffectsType initEffectsType() {
        return null;
    }
}
