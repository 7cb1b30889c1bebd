/*
 * Bottom-sliding share menu with five target buttons: WeChat, Moments, QQ, Weibo and QZone. Each
 * button is forwarded to its own method on an OnShareMenuSelectListener. setListener wires all
 * five to onClick, which calls one method when a listener is set and then dismisses in every case.
 */
package com.dradetia.app.dialogs;

import android.content.Context;
import android.view.View;

import com.dradetia.app.R;
import com.dradetia.app.dialogs.effects.EffectsType;

public class ShareMenuDialog extends BaseDialog implements View.OnClickListener {

    private OnShareMenuSelectListener  listener;

    public ShareMenuDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.share_menu_dialog;
    }

    @Override
    protected void initView() {
        mainView = findViewById(R.id.main);
        getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // No cancel id is wired here, so every click this dialog handles corresponds to a share
        // target.
        int[] resIds = { R.id.share_menu_btn_wechat, R.id.share_menu_btn_moments,
                R.id.share_menu_btn_qq, R.id.share_menu_btn_weibo, R.id.share_menu_btn_qzone };
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_menu_btn_wechat:
                if (listener != null) {
                    listener.shareByWechat();
                }
                break;
            case R.id.share_menu_btn_moments:
                if (listener != null) {
                    listener.shareByMoments();
                }
                break;
            case R.id.share_menu_btn_qq:
                if (listener != null) {
                    listener.shareByQQ();
                }
                break;
            case R.id.share_menu_btn_weibo:
                if (listener != null) {
                    listener.shareByWeibo();
                }
                break;
            case R.id.share_menu_btn_qzone:
                if (listener != null) {
                    listener.shareByQZone();
                }
                break;
        }
        // Dismissal follows every click, including when no listener is set and the choice is
        // dropped.
        dismiss();
    }

    /**
     * onClick reads the field only at click time, so this can be called before or after the dialog
     * is shown. Passing null turns every button into a plain close.
     */
    public void setOnShareMenuSelectListener(OnShareMenuSelectListener listener) {
        this.listener = listener;
    }

    /**
     * There is one method per target. None of them takes arguments, so the implementer must supply
     * the content to share.
     */
    public interface OnShareMenuSelectListener {

        void shareByWechat();

        void shareByMoments();

        void shareByQQ();

        void shareByWeibo();

        void shareByQZone();
    }

    @Override
    protected EffectsType initEffectsType() {
        return null;
    }
}
