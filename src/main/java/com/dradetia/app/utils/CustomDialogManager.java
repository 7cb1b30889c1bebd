/*
 * Keeps one process-wide manager that shows at most one CustomAlertDialog at a time, plus a
 * separate CustomChooseDialog. Each alert show method first dismisses and forgets any alert it
 * holds and clears the handler's queue. It then builds, configures and shows a new alert, and when
 * delayMillis is above zero it posts message 0. When that message arrives, the handler dismisses
 * whatever alert is current. Because the queue is cleared on every replacement, a timeout armed
 * for an older alert cannot close a newer one. closeCustomDialog does the same teardown on demand,
 * while the choose dialog has its own show and close pair that the timeout never touches.
 */
package com.dradetia.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 自定义弹框管理类
 */
public class CustomDialogManager {

    private static final String TAG = CustomDialogManager.class.getName();

    /**
     * volatile so that a thread seeing a non-null instance in the unlocked check also sees it
     * fully constructed.
     */
    private static volatile CustomDialogManager instance;

    /**
     * Held apart from customDialog: showing or closing alerts never touches it, and the handler's
     * timeout only clears customDialog.
     */
    private CustomChooseDialog chooseDialog; //自定义的弹框
    /**
     * The one alert currently owned; each alert show method replaces it, and null means none is
     * held.
     */
    private CustomAlertDialog customDialog; //自定义的弹框
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that first
     * creates the manager. Any message it receives, whatever its what value, closes the current
     * alert, which is why each show method empties the queue before arming a new timeout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The field is nulled even when the alert was already dismissed some other way, so the
            // next show call starts from an empty state.
            if(customDialog != null) {
                if(customDialog.isShowing()) {
                    customDialog.dismiss();
                }
                customDialog = null;
            }
        }
    };

    /**
     * Double-checked locking: the unlocked test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each building one.
     */
    public static CustomDialogManager getInstance() {
        LogUtil.i(TAG, "CustomDialogManager getInstance()");
        if(instance == null) {
            synchronized (CustomDialogManager.class) {
                if(instance == null) {
                    instance = new CustomDialogManager();
                }
            }
        }
        return instance;
    }


    /**
     * 展现基础弹框
     * @param context
     * @param title 提示文字
     * @param delayMillis 多少毫秒后消失，等于0是显示不消失
     */
    public void showBasicDialog(Context context, String title, int delayMillis) {
        // A null argument returns at once, leaving any earlier alert and its pending timeout in
        // place.
        if(context == null || title == null)
            return;

        // Teardown shared by every alert show method: dismiss the alert if it is still on screen,
        // drop the reference, then cancel any pending timeout so it cannot fire against the dialog
        // built below.
        if(customDialog != null) {
            if(customDialog.isShowing()) {
                customDialog.dismiss();
            }
            customDialog = null;
            if(mHandler != null) {
                // Passing null removes every message and callback; within this class the handler
                // only ever receives timeout messages.
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        customDialog = new CustomAlertDialog(context);
        // Unlike the warning, error, progress and success variants, this alert can be cancelled by
        // the user, including by touching outside it.
        customDialog.setCancelable(true);
        customDialog.setTitleText(title);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.show();

        // Example: delayMillis 2000 posts message 0 due two seconds later. If another show call
        // comes first, that message is removed, and the new alert lasts as long as its own delay
        // says. Zero or a negative value arms nothing, so the alert stays until it is closed.
        if(delayMillis > 0) {
            mHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    /**
     * 展现基础弹框下面有文字说明 防误操作的
     * @param context
     * @param title 提示文字
     * @param description 描述提示文字
     * @param delayMillis 多少毫秒后消失，等于0是显示不消失
     */
    public void showUnderTextDialog(Context context, String title, String description, int delayMillis) {
        // All three strings must be non-null; otherwise nothing changes.
        if(context == null || title == null || description == null)
            return;

        if(customDialog != null) {
            if(customDialog.isShowing()) {
                customDialog.dismiss();
            }

            customDialog = null;
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        // Uses the single-argument constructor like showBasicDialog, but cancelability is left at
        // whatever CustomAlertDialog sets by default.
        customDialog = new CustomAlertDialog(context).setTitleText(title).setContentText(description);
        customDialog.show();

        if(delayMillis > 0) {
            mHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    /**
     * 展现warning弹框
     * @param context
     * @param title 提示文字
     * @param delayMillis 多少毫秒后消失，等于0是显示不消失
     */
    public void showWarningDialog(Context context, String title, int delayMillis) {
        if(context == null || title == null)
            return;

        if(customDialog != null) {
            if(customDialog.isShowing()) {
                customDialog.dismiss();
            }
            customDialog = null;
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        // Type 3 is also used by the two button-driven warning methods below; hiding the content
        // line leaves only the title.
        customDialog = new CustomAlertDialog(context, 3).setTitleText(title).showContentText(false);
        // Non-cancelable, and with delayMillis 0 no timeout is armed either, so the caller has to
        // end it with closeCustomDialog or another show call.
        customDialog.setCancelable(false);
        customDialog.show();

        if(delayMillis > 0) {
            mHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    /**
     * 展现warning弹框
     * @param context
     * @param title 提示文字
     * @param description 提示描述
     * @param btnConfirmText 确认按钮文字
     * @param ctitle 点击ok之后新提示文字
     * @param cdesription  点击ok之后新提示描述
     * @param cBtnConfirmText  点击ok之后新按钮文字
     */
    public void showWarningConfirmDialog(Context context, String title, String description, String btnConfirmText,
                                         final String ctitle, final String cdesription, final String cBtnConfirmText) {
        // No timeout is armed for this dialog, but clearing the queue still matters: a timeout
        // left by the previous alert would otherwise dismiss this one.
        if(customDialog != null) {
            if(customDialog.isShowing()) {
                customDialog.dismiss();
            }
            customDialog = null;

            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        // The confirm listener rewrites this same dialog in place with the c-prefixed texts and
        // switches it to type 2, the value showSuccessDialog constructs with.
        customDialog = new CustomAlertDialog(context, 3).setTitleText(title)
                .setContentText(description).setConfirmText(btnConfirmText).showOkButton(true).setConfirmClickListener(new CustomAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(CustomAlertDialog sDialog) {
                        // Clearing the confirm listener means a second tap no longer reapplies
                        // these texts; what the button does after that is up to CustomAlertDialog.
                        sDialog.setTitleText(ctitle).setContentText(cdesription).setConfirmText(cBtnConfirmText)
                                .setConfirmClickListener(null).changeAlertType(2);
                    }
                });

        customDialog.show();
    }

    /**
     * 展现warning带取消按钮的弹框
     * @param context
     * @param title 提示文字
     * @param description 提示描述
     * @param btnCancelText 取消按钮文字
     * @param btnConfirmText 确认按钮文字
     * @param ctitle 点击取消之后新提示文字
     * @param cdesription  点击取消之后新提示描述
     * @param cBtnConfirmText  点击取消之后新按钮文字
     * @param ytitle 点击yes之后新提示文字
     * @param ydesription  点击yes之后新提示描述
     * @param yBtnConfirmText  点击yes之后新按钮文字
     */
    public void showWarningCancelDialog(Context context, final String title, String description, String btnCancelText, String btnConfirmText,
                                        final String ctitle, final String cdesription, final String cBtnConfirmText,
                                        final String ytitle, final String ydesription, final String yBtnConfirmText) {
        // Same teardown as the other show methods; no timeout follows for this dialog.
        if(customDialog != null) {
            if(customDialog.isShowing()) {
                customDialog.dismiss();
            }
            customDialog = null;
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        // Both buttons transform this same dialog rather than opening a new one: cancel shows the
        // c-texts with type 1, and confirm shows the y-texts with type 2. Either branch hides the
        // cancel button and clears both listeners, so after the first tap the dialog has one
        // button and neither callback can run again.
        customDialog = new CustomAlertDialog(context, 3).setTitleText(title).setContentText(description)
                .setCancelText(btnCancelText)
                .setConfirmText(btnConfirmText).showCancelButton(true)
                .setCancelClickListener(new CustomAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(CustomAlertDialog sDialog) {
                        sDialog.setTitleText(ctitle).setContentText(cdesription).setConfirmText(cBtnConfirmText).showCancelButton(false).setCancelClickListener(null)
                                .setConfirmClickListener(null).changeAlertType(1);
                    }
                }).setConfirmClickListener(new CustomAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(CustomAlertDialog sDialog) {
                        sDialog.setTitleText(ytitle).setContentText(ydesription).setConfirmText(yBtnConfirmText).showCancelButton(false).setCancelClickListener(null)
                                .setConfirmClickListener(null).changeAlertType(2);
                    }

                });

        customDialog.show();
    }

    /**
     * 展现错误提示弹框
     * @param context
     * @param title 提示文字
     * @param delayMillis 多少毫秒后消失，等于0是显示不消失
     */
    public void showErrorDialog(Context context, String title, int delayMillis) {
        if(context == null || title == null)
            return;

        if(customDialog != null) {
            if(customDialog.isShowing()) {
                customDialog.dismiss();
            }
            customDialog = null;
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        // Type 1 is the value the cancel branch of showWarningCancelDialog switches to; the alert
        // is non-cancelable like the warning variant.
        customDialog = new CustomAlertDialog(context, 1).setTitleText(title);
        customDialog.setCancelable(false);
        customDialog.show();

        if(delayMillis > 0) {
            mHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    /**
     * 展现请稍后\ 请等待提示弹框
     * @param context
     * @param tips 提示文字
     * @param delayMillis 多少毫秒后消失，等于0是显示不消失
     */
    public void showProgressDialog(Context context, String tips, int delayMillis) {
        if(context == null || tips == null)
            return;

        if(customDialog != null) {
            if(customDialog.isShowing()) {
                customDialog.dismiss();
            }
            customDialog = null;
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        // Type 5 with the tips text as its title. It is non-cancelable, so with delayMillis 0 it
        // stays until closeCustomDialog or a later show call.
        customDialog = new CustomAlertDialog(context, 5).setTitleText(tips);
        customDialog.setCancelable(false);
        customDialog.show();

        if(delayMillis > 0) {
            mHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    /**
     * 展现成功操作弹框
     * @param context
     * @param title 提示文字
     * @param delayMillis 多少毫秒后消失，等于0是显示不消失
     */
    public void showSuccessDialog(Context context, String title, int delayMillis) {
        if(context == null || title == null)
            return;

        if(customDialog != null) {
            if(customDialog.isShowing()) {
                customDialog.dismiss();
            }
            customDialog = null;
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        // Type 2 with a title only; the four-argument overload below adds a content line.
        customDialog = new CustomAlertDialog(context, 2).setTitleText(title);
        customDialog.setCancelable(false);
        customDialog.show();

        if(delayMillis > 0) {
            mHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    /**
     * 展现成功操作弹框
     * @param context
     * @param title 提示文字
     * @param description 提示文字
     * @param delayMillis 多少毫秒后消失
     */
    public void showSuccessDialog(Context context, String title, String description, int delayMillis) {
        // Unlike the three-argument overload, description must also be non-null.
        if(context == null || title == null || description == null)
            return;

        if(customDialog != null) {
            if(customDialog.isShowing()) {
                customDialog.dismiss();
            }
            customDialog = null;
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        customDialog = new CustomAlertDialog(context, 2).setTitleText(title).setContentText(description);
        customDialog.setCancelable(false);
        customDialog.show();

        if(delayMillis > 0) {
            mHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    /**
     * 展现自定义图片弹框
     * @param context
     * @param title 提示文字
     * @param description
     * @param resourceId 图片ID
     * @param delayMillis 多少毫秒后消失
     */
    public void showCustomImageDialog(Context context, String title, String description, int resourceId, int delayMillis) {
        if(context == null || title == null || description == null)
            return;

        if(customDialog != null) {
            if(customDialog.isShowing()) {
                customDialog.dismiss();
            }
            customDialog = null;
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        // Type 4 with the image given by resourceId, passed straight through; cancelability is
        // left at the dialog's default.
        customDialog = new CustomAlertDialog(context, 4).setTitleText(title)
                .setContentText(description).setCustomImage(resourceId);
        customDialog.show();

        if(delayMillis > 0) {
            mHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    /**
     * 关闭自定义弹框
     */
    public void closeCustomDialog() {
        // Same teardown as the show methods, so it also cancels a pending timeout. With no alert
        // held it does nothing, and it never touches chooseDialog.
        if(customDialog != null) {
            if(customDialog.isShowing()) {
                customDialog.dismiss();
            }

            customDialog = null;
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * 展示选择弹框
     * @param context
     * @param title
     * @param description
     * @param resourceId
     * @param cancelListener
     * @param confirmListener
     * @param textcancel
     * @param textok
     * @param mCancelable
     * @param mCanceledOnTouchOutside
     */
    public void showCustomChooseDialogAndListenerOrShowButtonText(Context context, String title, String description, int resourceId,
                                                                  CustomChooseDialog.OnSweetClickListener cancelListener,
                                                                  CustomChooseDialog.OnSweetClickListener confirmListener,
                                                                  String textcancel, String textok, boolean mCancelable, boolean mCanceledOnTouchOutside) {
        // Replaces any earlier choose dialog. No handler or timeout is involved, so it stays until
        // it is closed here, replaced, or dismissed by the dialog itself.
        if(chooseDialog != null) {
            if(chooseDialog.isShowing()) {
                chooseDialog.dismiss();
            }

            chooseDialog = null;
        }

        // cancelListener is wired to the cancel button and confirmListener to confirm;
        // textcancel and textok label them in the same order.
        chooseDialog = new CustomChooseDialog(context).setTitleText(title).setContentText(description).setCustomImage(resourceId)
                .setCancelClickListener(cancelListener)
                .setConfirmClickListener(confirmListener).setCancelText(textcancel)
                .setConfirmText(textok).setMCancelable(mCancelable).setMCanceledOnTouchOutside(mCanceledOnTouchOutside);
        chooseDialog.show();
    }

    /**
     * 关闭自定义弹框
     */
    public void closeCustomChooseDialog() {
        // Affects only chooseDialog; any alert held in customDialog and its timeout are left as
        // they are, and with nothing held the call does nothing.
        if(chooseDialog != null) {
            if(chooseDialog.isShowing()) {
                chooseDialog.dismiss();
            }

            chooseDialog = null;
        }
    }
}
