/*
 * Bottom-sliding menu in image_upload_dialog offering camera capture, gallery pick and cancel. The
 * choice is forwarded to an OnUploadMenuSelectListener. onClick calls takePicture or fromGallery
 * when a listener is set, and every click dismisses the dialog.
 */
package com.dradetia.app.dialogs;

import android.content.Context;
import android.view.View;

import com.dradetia.app.R;
import com.dradetia.app.dialogs.effects.EffectsType;

public class UploadMenuDialog extends BaseDialog implements View.OnClickListener {

    private OnUploadMenuSelectListener  listener;

    public UploadMenuDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.image_upload_dialog;
    }

    @Override
    protected void initView() {
        mainView = findViewById(R.id.main);
        getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);
    }

    @Override
    protected void setListener() {
        super.setListener();
        int[] resIds = { R.id.upload_take_picture, R.id.upload_from_gallary,
                R.id.upload_cancel };
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
    }

    public void setOnUploadMenuSelectListener(OnUploadMenuSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // upload_cancel has no case, so it only reaches the dismiss below. The other two buttons
        // do the same when no listener is set.
        switch (v.getId()) {
            case R.id.upload_take_picture:
                if (listener != null) {
                    listener.takePicture();
                }
                break;
            case R.id.upload_from_gallary:
                if (listener != null) {
                    listener.fromGallery();
                }
                break;
        }
        dismiss();
    }

    /**
     * Neither method takes arguments or returns a value, so the implementer starts the capture or
     * the picker and handles its result itself.
     */
    public static interface OnUploadMenuSelectListener {

        void takePicture();
        void fromGallery();
    }

    @Override
    protected EffectsType initEffectsType() {
        return null;
    }
}
