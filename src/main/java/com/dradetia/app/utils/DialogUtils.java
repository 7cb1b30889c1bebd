/*
 * Keeps one shared holder for a single DialogProgress loading dialog. Each show overload closes
 * any dialog already held and then creates and shows a new one, so at most one is referenced at a
 * time. closeDialogProgress dismisses the dialog unless its activity is finishing or destroyed,
 * and drops the reference either way.
 */
package com.dradetia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.dradetia.app.dialogs.DialogProgress;

/**
 * 自定义弹框管理类
 */
public class DialogUtils {

    private final String TAG = DialogUtils.class.getName();

    private static volatile DialogUtils instance;

    /**
     * The only loading dialog tracked; it is null after closeDialogProgress.
     */
    private DialogProgress progress;

    /**
     * 单例模式
     * @return
     */
    public static DialogUtils getInstance(){
        if (instance==null){
            synchronized (ImageViewLoader.class){
                if (instance==null){
                    instance = new DialogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 展现加载弹框
     * @param mContext
     */
    public void showDialogProgress(Context mContext){
        closeDialogProgress();
        progress = new DialogProgress(mContext);
        progress.show();
    }

    /**
     * 展现加载弹框
     * @param mContext
     * @param tips
     */
    public void showDialogProgress(Context mContext, String tips){
        closeDialogProgress();
        progress = new DialogProgress(mContext, tips);
        progress.show();
    }

    /**
     * 展现加载弹框
     * @param mContext
     * @param tips
     * @param cancelable
     */
    public void showDialogProgress(Context mContext, String tips, boolean cancelable){
        closeDialogProgress();
        progress = new DialogProgress(mContext, tips, cancelable);
        progress.show();
    }

    /**
     * 关闭加载弹框
     */
    public void closeDialogProgress(){
        if (progress!=null){
            if (progress.isShowing()){
                // Unwraps the dialog's context to its base context. When that is an Activity that
                // is finishing or destroyed, the dismiss is skipped; in every other case the
                // dialog is dismissed.
                if (((ContextWrapper)progress.getContext()).getBaseContext() instanceof Activity){
                    if (!((Activity)((ContextWrapper)progress.getContext()).getBaseContext()).isFinishing() && !((Activity)((ContextWrapper)progress.getContext()).getBaseContext()).isDestroyed())
                    progress.dismiss();
                }else {
                    progress.dismiss();
                }
            }
            // Cleared even when the dismiss was skipped, so the next show starts from nothing.
            progress = null;
        }
    }
}
