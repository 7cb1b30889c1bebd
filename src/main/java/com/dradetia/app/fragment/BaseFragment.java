/*
 * Base for fragments that inflate a subclass-chosen layout and call init once the host activity is
 * created. A connectivity receiver is registered in onCreate and unregistered in onDestroy through
 * the activity context saved in onAttach, so onAttach must run first; it reports network loss and
 * recovery to overridable hooks. The remaining helpers show loading, hint and alert dialogs and
 * toasts, start activities and hide the keyboard, all using that saved context.
 */
package com.dradetia.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.dradetia.app.dialogs.CustomLoadingDialog;
import com.dradetia.app.dialogs.HintDialog;
import com.dradetia.app.dialogs.NewAlertDialog;
import com.dradetia.app.dialogs.NewAlertDialogWithTitle;
import com.dradetia.app.dialogs.OnHintListener;
import com.dradetia.app.dialogs.OnNewClickListener;
import com.dradetia.app.utils.MToast;
import com.dradetia.app.view.MyToast;
import com.ksy.statlibrary.util.NetworkUtil;

public abstract class BaseFragment extends Fragment implements OnCancelListener {
    protected Context mContext;
    protected View mContentView;
    /**
     * Holds only the most recently created loading dialog; dismissLoadingDialog acts on this one
     * alone.
     */
    private CustomLoadingDialog loadingDialog;
    
    /**
     * Last connectivity state seen by the receiver; it starts true, so a first broadcast reporting
     * a connection triggers nothing, while one reporting no connection calls
     * showNetworkConnection(false).
     */
    private boolean currentNetworkConnected = true;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
    
        // Hooks fire only on a change: true to false calls showNetworkConnection(false); false to
        // true calls showNetworkConnection(true) and then onRefreshContent. Repeated broadcasts
        // with the same state do nothing.
        @Override public void onReceive(Context context, Intent intent) {
            boolean networkConnected = isNetworkConnected();
            
            if (currentNetworkConnected) {
                if (!networkConnected) {
                    showNetworkConnection(false);
                }
            } else {
                if (networkConnected) {
                    showNetworkConnection(true);
                    onRefreshContent();
                }
            }
            
            currentNetworkConnected = networkConnected;
        }
    };
    
    /**
     * Hook for subclasses to show or hide a no-network indication; empty by default.
     */
    protected void showNetworkConnection(boolean isNetworkConnected) {
    }
    
    /**
     * Hook run after connectivity returns so subclasses can reload; empty by default.
     */
    protected void onRefreshContent() {
    }
    
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Saved here because onCreate registers the receiver with it and most helpers need it.
        mContext = activity;
    }
    
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver();
    }
    
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root gets no layout params from the container;
        // the view is kept for findViewById.
        mContentView = inflater.inflate(getLayoutResID(), null);
        return mContentView;
    }
    
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so init can look up views through findViewById.
        init();
    }
    
    @Override public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate on the same saved context.
        unregisterReceiver();
    }
    
    protected abstract int getLayoutResID();
    
    protected abstract void init();
    
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (receiver != null)
            mContext.registerReceiver(receiver, filter);
    }
    
    private void unregisterReceiver() {
        if (receiver != null)
            mContext.unregisterReceiver(receiver);
    }
    
    /**
     * Searches only the inflated content view; calling it before onCreateView throws
     * NullPointerException because mContentView is still null.
     */
    protected View findViewById(int id) {
        return mContentView.findViewById(id);
    }
    
    protected boolean isNetworkConnected() {
        return NetworkUtil.isNetworkConnected(mContext);
    }
    
    protected void showLoadingDialog() {
        // Each call creates a new dialog; an earlier one still showing is closed first, since only
        // the latest is kept for dismissLoadingDialog.
        dismissLoadingDialog();
        loadingDialog = new CustomLoadingDialog(mContext);
        loadingDialog.show();
    }
    
    /**
     * Same as the no-argument version but sets the hint text before showing; the next overload
     * takes a string resource instead.
     */
    protected void showLoadingDialog(String text) {
        dismissLoadingDialog();
        loadingDialog = new CustomLoadingDialog(mContext);
        loadingDialog.setHintText(text);
        loadingDialog.show();
    }
    
    protected void showLoadingDialog(int textResId) {
        dismissLoadingDialog();
        loadingDialog = new CustomLoadingDialog(mContext);
        loadingDialog.setHintText(textResId);
        loadingDialog.show();
    }
    
    /**
     * Once this fragment is set as a dialog's cancel listener, cancelling that dialog closes the
     * current loading dialog.
     */
    @Override public void onCancel(DialogInterface dialog) {
        dismissLoadingDialog();
    }
    
    protected void dismissLoadingDialog() {
        // Does nothing if no loading dialog was created or it is already closed; the reference is
        // kept either way.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    
    protected void showToast(int msgResId) {
        MToast.showText(mContext, msgResId);
    }
    
    protected void showToast(String text) {
        MToast.showText(mContext, text);
    }
    
    protected void showHintDialog(int resId, OnHintListener onHintListener) {
        // Resolves the text with Fragment.getString, which needs the fragment attached to its
        // activity.
        showHintDialog(getString(resId), onHintListener);
    }
    
    protected void showHintDialog(String hint, OnHintListener onHintListener) {
        // Each call builds and shows a new dialog that nothing keeps a reference to, so the
        // listener is the only way to react to it.
        HintDialog hintDialog = new HintDialog(mContext);
        hintDialog.setMessage(hint);
        hintDialog.setOnHintListener(onHintListener);
        hintDialog.show();
    }
    
    protected void showNewAlertDialog(String msg, String btnLeft, String btnRight, OnNewClickListener listener) {
        // Alerts are likewise created fresh each call and not tracked; the titled variant also
        // sets a title.
        NewAlertDialog newDialog = new NewAlertDialog(mContext);
        newDialog.setMessage(msg);
        newDialog.setLeftButton(btnLeft);
        newDialog.setRightButton(btnRight);
        newDialog.setOnNewClickListener(listener);
        newDialog.show();
    }
    
    protected void showNewAlertDialog(int msgResId, int btnLeft, int btnRight, OnNewClickListener listener) {
        NewAlertDialog newDialog = new NewAlertDialog(mContext);
        newDialog.setMessage(msgResId);
        newDialog.setLeftButton(btnLeft);
        newDialog.setRightButton(btnRight);
        newDialog.setOnNewClickListener(listener);
        newDialog.show();
    }
    
    protected void showNewAlertDialogWithTitle(String title, String msg, String btnLeft, String btnRight, OnNewClickListener listener) {
        NewAlertDialogWithTitle dialog = new NewAlertDialogWithTitle(mContext);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setLeftButton(btnLeft);
        dialog.setRightButton(btnRight);
        dialog.setOnNewClickListener(listener);
        dialog.show();
    }
    
    protected void switchActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(mContext, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Started through the context, so no result comes back; switchActivityForResult covers
        // that case.
        mContext.startActivity(intent);
    }
    
    protected void switchActivityForResult(Class<?> cls, int requestCode, Bundle extras) {
        Intent intent = new Intent(mContext, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Fragment.startActivityForResult delivers the result to this fragment's onActivityResult
        // with the given requestCode.
        startActivityForResult(intent, requestCode);
    }
    
    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The cast holds because mContext is the activity passed to onAttach; the focused view
        // supplies the window token, so nothing is hidden without one.
        View focus = ((Activity) mContext).getCurrentFocus();
        if (focus == null) {
            return;
        }
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    protected void showRichToast(int imgResId, int msgResId) {
        MyToast.showImgAndTextToast(mContext, imgResId, msgResId);
    }
}
