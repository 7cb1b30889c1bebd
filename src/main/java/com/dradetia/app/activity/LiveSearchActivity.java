/*
 * Searches live rooms by keyword and lets a logged-in user enter one of the rooms found. A search
 * fills liveRoomList, which backs the grid adapter. Tapping a living room stores it in mLiveRoom.
 * Depending on the room's encryption type, the enter request is then sent at once, after a
 * password, after a ticket check or after a level confirmation. initParams builds each request
 * from mKeywords, mLiveRoom and mEncryptionValue. disposeResult parses each reply and either
 * refreshes the grid, chains to the enter request or opens LiveAudienceActivity.
 */
package com.dradetia.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.activity.personalcenter.LoginActivity;
import com.dradetia.app.adapter.LiveRoomAdapter;
import com.dradetia.app.constants.API;
import com.dradetia.app.dialogs.InputPwdDialog;
import com.dradetia.app.dialogs.OnNewClickListener;
import com.dradetia.app.model.LiveRoom;
import com.dradetia.app.model.MParam;
import com.dradetia.app.result.ResultGetLiveRoom;
import com.dradetia.app.result.ResultLiveEnterRoom;
import com.dradetia.app.result.ResultLiveIsPayTicket;
import com.dradetia.app.utils.MyPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜房间界面
 */
public class LiveSearchActivity extends DataLoadActivity implements View.OnClickListener, AdapterView.OnItemClickListener, InputPwdDialog.OnInputPwdListener {

    protected MyPreferences myPreferences;
    private EditText mEtKeywords;
    private GridView lvLive;
    /**
     * Shared with liveRoomAdapter, so it is cleared and refilled in place rather than replaced;
     * the adapter keeps the same list.
     */
    private List<LiveRoom> liveRoomList;//直播房间列表
    private LiveRoomAdapter liveRoomAdapter;

    /**
     * Set on each tap of a living room and read later by initParams and by the enter-room result,
     * so it must be set before any ticket or enter request is sent.
     */
    private LiveRoom mLiveRoom;//点击的房间
    /**
     * Password sent with the enter request; while null, no encryptionValue parameter is added.
     */
    private String mEncryptionValue;//加密值
    private String mKeywords;
    /**
     * Ticket price text taken from the room's encryption value and shown in the pay-confirm
     * dialog.
     */
    private String ticketCnt;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_live_search;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    /**
     * 初始化界面
     */
    private void initView() {

        myPreferences = MyPreferences.getPreferences();
        myPreferences.init(this);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //设置透明状态栏
        mEtKeywords = (EditText) findViewById(R.id.search_et_keywords);
        lvLive = (GridView) findViewById(R.id.search_gv_live);

        liveRoomList = new ArrayList<LiveRoom>();
        liveRoomAdapter = new LiveRoomAdapter(this, liveRoomList);
        lvLive.setAdapter(liveRoomAdapter);

    }

    /**
     * 设置监听器
     */
    private void setListener() {

        // Makes the field focusable once it is touched. Returning false leaves the touch to the
        // EditText's own handling, so the cursor still responds.
        mEtKeywords.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        int[] btnIds = new int[]{R.id.search_ib_back, R.id.search_btn_search};
        for (int resId : btnIds) {
            findViewById(resId).setOnClickListener(this);
        }
        lvLive.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_ib_back:
                finish();
                break;
            case R.id.search_btn_search:
                doSearch();
                break;
        }
    }

    /**
     * 发送搜房间请求
     */
    private void doSearch() {

        // An empty field only shows a hint toast. The keyword is kept in mKeywords because
        // initParams reads it when the search request is built.
        mKeywords = mEtKeywords.getText().toString();
        if (TextUtils.isEmpty(mKeywords)) {
            showToast("请输入昵称、房间号、关键词");
        } else {
            loadData(API.SEARCH_ROOMS, true);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        LiveRoom liveRoom = liveRoomList.get(position);
        // A blank uid sends the user to login instead of entering. Rooms that are not live, and
        // encryption types other than 0 to 3, do nothing.
        if (TextUtils.isEmpty(myPreferences.getUid())) {
            switchActivity(LoginActivity.class, null);
        } else {
            if (liveRoom.isLiving()) {//正在直播时才可进入

                mLiveRoom = liveRoom;
                int encryption = liveRoom.getEncryptionType();
                String value = liveRoom.getEncryptionValue();
                // Cleared on every tap so that a password typed for an earlier room is not sent
                // with this room's enter request.
                mEncryptionValue = null;
                switch (encryption) {
                    case 0://公开
                        loadData(API.LIVE_ENTER_ROOM, false);
                        break;
                    case 1://密码
                        showInputPwdDialog();
                        break;
                    case 2://门票
                        // For ticket rooms the encryption value is the price. The server is asked
                        // first whether this user has already paid.
                        ticketCnt = value;
                        loadData(API.LIVE_IS_PAY_TICKET, true);
                        break;
                    case 3://等级
                        // For level rooms the value is the required level; for example, value 5
                        // shows Level5 in the message. Confirming sends the enter request without
                        // a password.
                        showNewAlertDialog("该房间有等级限制，需要Level" + value, "取消", "确认", new OnNewClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                loadData(API.LIVE_ENTER_ROOM, false);
                            }
                        });
                        break;
                }


            }
        }
    }

    /**
     * 显示输入密码对话框
     */
    private void showInputPwdDialog() {
        // The password comes back through onInputPwd, because this activity is the dialog's
        // listener. The window width is changed on its layout params before show().
        InputPwdDialog dialog = new InputPwdDialog(this);
        dialog.setOnInputPwdListener(this);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        dialog.getWindow().setAttributes(lp);

        dialog.show();

    }

    @Override
    public void onInputPwd(String pwd) {
        hideSoftInput();
        // A null pwd sends nothing. Otherwise the password reaches the enter request through
        // initParams.
        if (pwd != null) {
            mEncryptionValue = pwd;
            loadData(API.LIVE_ENTER_ROOM, false);
        }
    }

    @Override
    protected void initParams(MParam param) {
        // Each API this class passes to loadData has a case here; the cases read the fields set
        // just before that call.
        switch (param.getApi()) {
            case SEARCH_ROOMS:
                param.addParam("keyword", mKeywords);
                // Always asks for the first page of 10, so only that page of rooms is requested
                // and there is no paging.
                param.addParam("page", 1);
                param.addParam("pageSize", 10);
                break;
            case LIVE_IS_PAY_TICKET://是否支付门票
                param.addParam("userId", myPreferences.getUid());
                param.addParam("liveId", mLiveRoom.getId());
                break;
            case LIVE_ENTER_ROOM://进入房间
                param.addParam("userId", myPreferences.getUid());
                param.addParam("liveId", mLiveRoom.getId());
                // Only password rooms set mEncryptionValue, so public, ticket and level rooms send
                // no encryptionValue.
                if (mEncryptionValue != null) {
                    param.addParam("encryptionValue", mEncryptionValue);
                }
                break;

        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        switch (api) {
            case SEARCH_ROOMS:// 搜到的房间
                ResultGetLiveRoom resultGetLiveRoom = fromJson(result, ResultGetLiveRoom.class);
                if (resultGetLiveRoom.isSuccess()) {
                    // A failed reply or a null result leaves the current grid untouched, while an
                    // empty list clears it.
                    if (resultGetLiveRoom.getResult() != null) {
                        List<LiveRoom> newList = resultGetLiveRoom.getResult();

                        //刷新房间列表
                        liveRoomList.clear();
                        if (newList.size() > 0) {
                            liveRoomList.addAll(newList);
                        }
                        liveRoomAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case LIVE_IS_PAY_TICKET:// 是否支付票价
                ResultLiveIsPayTicket resultLiveIsPayTicket = fromJson(result, ResultLiveIsPayTicket.class);
                if (resultLiveIsPayTicket.isSuccess()) {
                    // If the ticket is already paid, the enter request is sent at once. Otherwise
                    // the user must confirm the ticketCnt price first, and cancelling does
                    // nothing.
                    if (resultLiveIsPayTicket.getResult().isPay()) {
                        loadData(API.LIVE_ENTER_ROOM, false);
                    } else {
                        showNewAlertDialog("进入本房间需支付" + ticketCnt + "萌币，是否进入", "取消", "确认", new OnNewClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                loadData(API.LIVE_ENTER_ROOM, false);
                            }
                        });

                    }

                } else {
                    showToast(resultLiveIsPayTicket.getMsg());
                }
                break;
            case LIVE_ENTER_ROOM:// 进入房间
                ResultLiveEnterRoom resultLiveEnterRoom = fromJson(result, ResultLiveEnterRoom.class);
                if (resultLiveEnterRoom.isSuccess()) {
                    // Both the tapped room and the server's enter-room data are passed on, under
                    // the keys live_room and live_enter_room.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("live_room", mLiveRoom);
                    bundle.putParcelable("live_enter_room", resultLiveEnterRoom.getResult());
                    switchActivity(LiveAudienceActivity.class, bundle);
                } else {
                    showToast(resultLiveEnterRoom.getMsg());
                }
                break;
        }
    }


}
