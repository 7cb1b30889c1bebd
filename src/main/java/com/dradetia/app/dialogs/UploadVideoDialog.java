/*
 * Video menu in video_upload_dialog offering record, gallery pick and cancel. Record and gallery
 * are forwarded to an OnUploadVideoSelectListener, and every click ends in dismiss.
 */
package com.dradetia.app.dialogs;

import android.content.Context;
import android.view.View;

import com.dradetia.app.R;
import com.dradetia.app.dialogs.effects.EffectsType;

public class UploadVideoDialog extends BaseDialog implements View.OnClickListener {

    private OnUploadVideoSelectListener listener;

    public UploadVideoDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.video_upload_dialog;
    }

    @Override
    protected void initView() {
        mainView = findViewById(R.id.main);
        getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // upload_from_gallary and upload_cancel are the same ids the image upload menu uses. They
        // are looked up in this dialog's own layout, so video_upload_dialog must define them too.
        int[] resIds = { R.id.upload_take_video, R.id.upload_from_gallary,
                R.id.upload_cancel };
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
    }

    public void setOnUploadVideoSelectListener(OnUploadVideoSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancel has no case and only dismisses. When no listener is set, the record and gallery
        // buttons do the same.
        switch (v.getId()) {
            case R.id.upload_take_video:
                if (listener != null) {
                    listener.takeVideo();

                }
                break;
            case R.id.upload_from_gallary:
                if (listener != null) {
                    listener.videoFromGallery();
                }
                break;
        }
        dismiss();
    }

    public static interface OnUploadVideoSelectListener {

        void takeVideo();

        void videoFromGallery();
    }

    @Override
    protected EffectsType initEffectsType() {
        return null;
    }
}
