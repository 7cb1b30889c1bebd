/*
 * Bottom-sliding menu dialog with a ban button and a cancel button, built on BaseDialog's layout
 * and listener hooks. A ban click calls the registered OnAudienceManagementMenuSelectListener, and
 * every click on either button closes the dialog.
 */
package com.dradetia.app.view;

import android.content.Context;
import android.view.View;

import com.dradetia.app.R;
import com.dradetia.app.dialogs.BaseDialog;
import com.dradetia.app.dialogs.effects.EffectsType;

public class AudienceManagementMenuDialog extends BaseDialog implements View.OnClickListener {

    private OnAudienceManagementMenuSelectListener listener;

    public AudienceManagementMenuDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.audience_management_menu_dialog;
    }

    @Override
    protected EffectsType initEffectsType() {
        // No effects type is supplied. The enter and exit motion comes from the window animation
        // that initView sets.
        return null;
    }

    @Override
    protected void initView() {
        mainView = findViewById(R.id.main);
        getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Both buttons send their clicks to this dialog's onClick.
        int[] resIds = new int[] {
                R.id.audience_management_menu_btn_ban,
                R.id.audience_management_menu_btn_cancel
        };

        for (int res : resIds) {
            findViewById(res).setOnClickListener(this);
        }
    }

    public void setOnAudienceManagementMenuSelectListener(OnAudienceManagementMenuSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the ban button reaches the listener, and only when one is set. Cancel falls through
        // to default.
        switch (v.getId()) {
            case R.id.audience_management_menu_btn_ban:
                if (listener != null) {
                    listener.ban();
                }
                break;

            default:
                break;
        }
        // Runs after every click on either button, so the dialog always closes.
        dismiss();
    }

    public interface OnAudienceManagementMenuSelectListener {
        void ban();
    }
}
