/*
 * A base for the app's dialogs. A subclass constructor calls init(), which builds the view through
 * the subclass hooks in a fixed order and, if an effect is given, plays it on mainView each time
 * the dialog is shown.
 */
package com.dradetia.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.dradetia.app.dialogs.effects.EffectsType;

/**
 * 自定义弹框的基类。子类在构造方法里自己调用init()；init()设置布局，再调用initView()和setListener()。
 * initEffectsType()不为null时，弹框显示时在mainView上播放该效果。
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;

    /** 播放入场效果的根布局，子类在initView里赋值（一般是R.id.main） */
    protected View mainView;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * setListener runs after initView so the views it wires already exist; the effect hook is read
     * last.
     */
    protected void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResID());
        initView();
        setListener();
        final EffectsType type = initEffectsType();
        if (type != null) {
            // This becomes the dialog's single show listener; setting another one later replaces
            // it, and the effect stops playing.
            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // A subclass that never assigns mainView simply gets no effect.
                    if (mainView != null) {
                        type.getAnimator().start(mainView);
                    }
                }
            });
        }
    }

    protected abstract int getLayoutResID();

    protected abstract void initView();

    protected void setListener() {
    }

    /**
     * 入场效果，返回null表示没有效果。
     */
    protected EffectsType initEffectsType() {
        return null;
    }
}
