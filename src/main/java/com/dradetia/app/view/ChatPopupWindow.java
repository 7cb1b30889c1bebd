/*
 * Bottom-anchored chat input popup that spans the display width. The constructor builds the whole
 * window and wires its listeners. showPopupWindow toggles it open or closed and raises the
 * keyboard when it opens, and every dismissal lowers the keyboard through the dismiss listener.
 * Sending checks the ban flag and then empty input, before handing the text and the checkbox state
 * to OnChatCallBack, clearing the field and closing.
 */
package com.dradetia.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradetia.app.F;
import com.dradetia.app.MyApplication;
import com.dradetia.app.R;
import com.dradetia.app.utils.MToast;
import com.dradetia.app.utils.ScreenUtils;

/**
 * 聊天弹出窗
 */
public class ChatPopupWindow extends PopupWindow {
    private EditText etChatInput;//输入框
    private TextView tvSendChat;//发送弹幕
    private View contentView;//显示的内容
    private OnChatCallBack mOnChatCallBack;
    private CheckBox mSwitchButton;

    /**
     * ban is fixed for the lifetime of the popup, so a change in ban state needs a new instance.
     */
    public ChatPopupWindow(final Activity activity, OnChatCallBack onChatCallBack, boolean ban) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_chat_popupwindow, null);
        mOnChatCallBack = onChatCallBack;
        //设定全局变量中的屏幕宽度和高度
        ScreenUtils.initScreen(activity);
        final boolean isBan = ban;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Read right after ScreenUtils.initScreen so the global width has been filled in for this
        // activity before it is used.
        int width = F.mDisplayWidth;
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(width);
        // 设置弹出窗体的高
        this.setHeight(height);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.ChatPopupWindowStyle); // 添加动画
        //设置窗口内容不会被键盘挡住。
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //editText内容
        etChatInput = (EditText) contentView.findViewById(R.id.et_chat_input);
        etChatInput.requestFocus();
        //发送按钮
        tvSendChat = (TextView) contentView.findViewById(R.id.tv_send_chat);
        // The listener reads mSwitchButton, which is assigned further down; that works because
        // clicks can only arrive after the constructor has finished.
        tvSendChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBan) {
                    MyToast.showImgAndTextToast(activity, R.mipmap.ic_ban, "您已被禁言");
                } else {
                    if (TextUtils.isEmpty(etChatInput.getText().toString())) {
                        MToast.showText(activity, "请输入消息内容");
                    } else {
                        // isNormal is the inverse of the checkbox: checked selects the paid
                        // message mode, so the callback then receives false. The input is cleared
                        // before dismiss so the next opening starts empty.
                        mOnChatCallBack.chat(!mSwitchButton.isChecked(), etChatInput.getText().toString());
                        etChatInput.setText("");
                        dismiss();
                    }
                }
            }
        });
        //收费功能切换
        mSwitchButton = (CheckBox) contentView.findViewById(R.id.mSwitchButton);
        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The hint tells the user which mode the next send will use; unchecked
                    // restores the plain reply hint.
                    etChatInput.setHint("开启喇叭  5萌币/条");
                } else {
                    etChatInput.setHint("普通回复内容");
                }
                mSwitchButton.setChecked(isChecked);
            }
        });
        // Send, outside touch and the toggle in showPopupWindow all close the popup through
        // dismiss, so the keyboard is hidden whenever the popup closes.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                closeKeyboard();
            }
        });
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: a second call while the popup is showing closes it instead of showing
        // it again.
        if (!this.isShowing()) {
            // 在底部显示popupwindow
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            openKeyboard();
        } else {
            this.dismiss();
        }
    }

    /**
     * 打开键盘
     */
    public void openKeyboard() {
        //切换软键盘显示
        InputMethodManager imm = (InputMethodManager) MyApplication.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /*关闭键盘事件*/
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) MyApplication.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input field's window token, so the keyboard attached to the popup's window is
        // the one hidden.
        imm.hideSoftInputFromWindow(etChatInput.getWindowToken(), 1000);
    }

    public interface OnChatCallBack {
        /**
         * isNormal is true when the paid toggle was off; content is the non-empty text exactly as
         * typed.
         */
        void chat(boolean isNormal, String content);
    }
}
