/*
 * Overlay that shows one of three panels (loading, network disconnected or load failed) and hides
 * itself on success. After inflating status_layout into itself it starts hidden. updateStatus is
 * the only place that switches between states, and a tap on the failed panel is passed on to
 * OnClickReloadListener.
 */
package com.dradetia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dradetia.app.R;
import com.dradetia.app.constants.LayoutStatus;

/**
 * 加载数据的各个状态，例如加载中，加载失败，网络断开等。
 */
public class StatusLayout extends LinearLayout implements View.OnClickListener {
    private View                  llLoading;
    private View                  llNetworkDisconnect;
    private View                  llLoadFail;
    private OnClickReloadListener listener;
    private boolean               isLoadContent = true;//设置是否加载内容,false的话不显示加载圈圈信息,true的话显示
    private Context               context;

    public StatusLayout( Context context ) {
        super(context);
        this.context = context;
        init();
    }

    public StatusLayout( Context context, AttributeSet attrs ) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating with this view as the root attaches the layout's children directly, so the
        // findViewById calls below can find them.
        inflate(context, R.layout.status_layout, this);
        initView();
        setListener();
    }

    private void initView() {
        // Stays hidden until the first updateStatus call.
        setVisibility(View.GONE);
        llLoading = findViewById(R.id.status_layout_ll_loading);
        llNetworkDisconnect = findViewById(R.id.status_layout_ll_network_disconnect);
        llLoadFail = findViewById(R.id.status_layout_ll_load_fail);
    }

    private void setListener() {
        // Only the load-fail panel gets a click listener; an id added here also needs a matching
        // case in onClick.
        int[] resIds = {
                R.id.status_layout_ll_load_fail
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
            case R.id.status_layout_ll_load_fail:
                // Taps that arrive before a listener is set do nothing.
                if (listener != null) listener.onClickReload();
                break;
        }
    }

    /**
     * 更新状态
     *
     * @param status 状态
     */
    public void updateStatus( LayoutStatus status ) {
        // Everything is reset first so that at most one panel is visible afterwards; for example,
        // LOADING after LOAD_FAILED hides the fail panel. SUCCESS then hides the whole layout, and
        // a status with no case leaves the layout visible with every panel hidden.
        this.setVisibility(VISIBLE);
        llLoading.setVisibility(GONE);
        llNetworkDisconnect.setVisibility(GONE);
        llLoadFail.setVisibility(GONE);

        switch (status) {
            case LOADING:
                llLoading.setVisibility(VISIBLE);
                break;
            case LOAD_FAILED:
                llLoadFail.setVisibility(VISIBLE);
                break;
            case SUCCESS:
                this.setVisibility(GONE);
                break;
            case NETWORK_DISCONNECT:
                llNetworkDisconnect.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * 设置点击刷新监听器
     *
     * @param listener 监听器
     */
    public void setOnClickReloadListener( OnClickReloadListener listener ) {
        // Passing null stops reload taps from being forwarded.
        this.listener = listener;
    }

    public interface OnClickReloadListener {
        void onClickReload();
    }

    public boolean isLoadContent() {
        return isLoadContent;
    }

    public void setLoadContent( boolean loadContent ) {
        isLoadContent = loadContent;
    }
}
