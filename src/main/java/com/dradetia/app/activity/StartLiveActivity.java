/*
 * Prepares and starts a live broadcast. The user enters a title, picks an access type (password,
 * ticket or level need an extra value taken from a dialog) and may tick one share target. Start
 * first validates the input, then requests a vdoid. If a share target is ticked, the share screen
 * opens and the start request waits for onResume through mCanStartLive; if not, the start request
 * is sent at once. A successful start asks for camera and audio permission, then opens the anchor
 * screen with the live data and the vdoid and finishes this one. The location callback fills in
 * the city that is sent with the start request.
 */
package com.dradetia.app.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.constants.API;
import com.dradetia.app.constants.LayoutStatus;
import com.dradetia.app.constants.Permission;
import com.dradetia.app.dialogs.InputLevelDialog;
import com.dradetia.app.dialogs.InputPwdDialog;
import com.dradetia.app.dialogs.InputTicketDialog;
import com.dradetia.app.dialogs.PermissionDialog;
import com.dradetia.app.model.Live;
import com.dradetia.app.model.MParam;
import com.dradetia.app.result.ResultGetVdoid;
import com.dradetia.app.result.ResultLiveStart;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.MyPreferences;
import com.dradetia.app.utils.ShareUtils;
import com.dradetia.app.view.StatusLayout;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class StartLiveActivity extends FixPositionActivity implements View.OnClickListener,
        PermissionDialog.PermissionSelectListener, InputPwdDialog.OnInputPwdListener, InputTicketDialog.OnInputTicketListener,
        InputLevelDialog.OnInputLevelListener, CompoundButton.OnCheckedChangeListener {

    private EditText mEtTitle;
    private TextView mTvPermission;
    private TextView mTvLocation;

    private CheckBox cbWechat;
    private CheckBox cbMoments;
    private CheckBox cbQQ;
    private CheckBox cbQzone;

    /**
     * Starts as public; checkBeforeStartLive treats -1 as no choice made.
     */
    private int mEncryptionType = Permission.PUBLIC.getValue();
    /**
     * Only the field that matches mEncryptionType is sent, so values left over from an earlier
     * choice are kept but ignored.
     */
    private String mEncryptionPwd;// 密码
    private String mEncryptionTicket;// 门票
    private String mEncryptionLevel;// 等级值

    private StatusLayout mStatusLayout;

    private String mLiveTitle;

    /**
     * Set when a share screen is opened after the vdoid arrives; onResume reads it to send the
     * start request once the user comes back.
     */
    private boolean mCanStartLive;
    /**
     * Received from LIVE_GET_VDOID, sent with LIVE_START, and passed to LiveAnchorActivity.
     */
    private String vdoid;

    /**
     * Shared by setListener and onCheckedChanged, and must list the same four boxes as the
     * CheckBox fields.
     */
    private int[] cbResIds= {R.id.start_live_cb_wechat, R.id.start_live_cb_moments, R.id.start_live_cb_qq, R.id.start_live_cb_qzone};
    protected MyPreferences myPreferences;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_start_live;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        initLocation();
    }

    private void initView() {
        myPreferences = MyPreferences.getPreferences();
        myPreferences.init(this);
        // 状态栏透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        mStatusLayout = (StatusLayout) findViewById(R.id.start_live_status_layout);

        mEtTitle = (EditText) findViewById(R.id.start_live_et_title);
        mTvPermission = (TextView) findViewById(R.id.start_live_tv_permission);
        mTvPermission.setText(Permission.PUBLIC.getName());
        mTvLocation = (TextView) findViewById(R.id.start_live_tv_location);

        cbWechat = (CheckBox) findViewById(R.id.start_live_cb_wechat);
        cbMoments = (CheckBox) findViewById(R.id.start_live_cb_moments);
        cbQQ = (CheckBox) findViewById(R.id.start_live_cb_qq);
        cbQzone = (CheckBox) findViewById(R.id.start_live_cb_qzone);
    }

    private void setListener() {
        int[] resIds = {
                R.id.start_live_ib_back,
                R.id.start_live_btn_close,
                R.id.start_live_ll_permission,
                R.id.start_live_btn_start
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }


        for (int cbId : cbResIds) {
            ((CheckBox)findViewById(cbId)).setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any button acts, so it does not stay open over dialogs or the
        // next screen.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.start_live_ib_back:
            // Both the back and close buttons fall through to finish.
            case R.id.start_live_btn_close:
                finish();
                break;
            case R.id.start_live_ll_permission:
                showPermissionDialog();
                break;
            case R.id.start_live_btn_start:
                checkBeforeStartLive();
                break;
        }
    }

    // 分享方式单选：选中一个时取消其余
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked fires this listener, so all four listeners are removed first; otherwise
        // clearing the boxes below would call back into this method over and over.
        for (int cbId : cbResIds) {
            ((CheckBox)findViewById(cbId)).setOnCheckedChangeListener(null);
        }
        cbWechat.setChecked(false);
        cbMoments.setChecked(false);
        cbQQ.setChecked(false);
        cbQzone.setChecked(false);

        // Example: with WeChat checked, a tap on QQ clears all four and then checks QQ again;
        // unchecking QQ leaves all four cleared, so at most one box is ever checked.
        buttonView.setChecked(isChecked);

        for (int cbId : cbResIds) {
            ((CheckBox)findViewById(cbId)).setOnCheckedChangeListener(this);
        }
    }

    /**
     * The checks run in order and the first that fails wins. An input dialog only stores its value
     * through its callback, so the user has to tap Start again afterwards.
     */
    private void checkBeforeStartLive() {
        mLiveTitle = mEtTitle.getText().toString();
        if (TextUtils.isEmpty(mLiveTitle)) {
            showToast("请输入直播标题");
        } else if (mEncryptionType == -1) {
            showToast("请选择权限");
        } else if (mEncryptionType == Permission.PASSWORD.getValue() && TextUtils.isEmpty(mEncryptionPwd)) {
            showInputPwdDialog();
        } else if (mEncryptionType == Permission.TICKET.getValue() && TextUtils.isEmpty(mEncryptionTicket)) {
            showInputTicketDialog();
        } else if (mEncryptionType == Permission.LEVEL.getValue() && TextUtils.isEmpty(mEncryptionLevel)) {
            showInputLevelDialog();
        } else {
            // All checks passed, so a vdoid is requested first; LIVE_START needs it.
            loadData(API.LIVE_GET_VDOID, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is true only when a share screen was launched, so coming back from it sends the
        // start request.
        if (mCanStartLive) {
            loadData(API.LIVE_START, true);
            // 立刻设置为false，只请求一次开播
            mCanStartLive = false;
        }
    }

    private void showPermissionDialog() {
        // The dialog is stretched to the full display width and pinned to the bottom of the
        // window.
        final PermissionDialog dialog = new PermissionDialog(this);
        dialog.setPermissionSelectListener(this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    public void onPermissionSelect(Permission permission) {
        mTvPermission.setText(permission.getName());
        mEncryptionType = permission.getValue();
        if (mEncryptionType == Permission.PASSWORD.getValue()) {
            showInputPwdDialog();
        } else if (mEncryptionType == Permission.LEVEL.getValue()) {
            showInputLevelDialog();
        } else if (mEncryptionType == Permission.TICKET.getValue()) {
            showInputTicketDialog();
        }
    }

    private void showInputPwdDialog() {
        final InputPwdDialog dialog = new InputPwdDialog(this);
        dialog.setOnInputPwdListener(this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    @Override
    public void onInputPwd(String pwd) {
        mEncryptionPwd = pwd;
    }

    private void showInputTicketDialog() {
        final InputTicketDialog dialog = new InputTicketDialog(this);
        dialog.setOnInputTicketListener(this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    @Override
    public void onInputTicket(String ticket) {
        mEncryptionTicket = ticket;
    }

    private void showInputLevelDialog() {
        final InputLevelDialog dialog = new InputLevelDialog(this);
        dialog.setOnInputLevelListener(this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    @Override
    public void onInputLevel(String level) {
        mEncryptionLevel = level;
    }

    @Override
    protected void onReceiveLoc(BDLocation bdLocation) {
        // The city text is stored in F.locCity, where initParams reads it for LIVE_START.
        String city = bdLocation.getCity();
        if (city == null) {
            // With no city from the location result, a fixed placeholder label is stored and
            // shown.
            F.locCity = "未知";
        } else {
            // A city name that ends in this one-character suffix loses its last character; for
            // example, a name of length 4 becomes substring(0, 3).
            if (city.endsWith("市")) {
                city = city.substring(0, city.length() - 1);
            }
            F.locCity = city;
        }
        mTvLocation.setText(F.locCity);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case LIVE_GET_VDOID:
                param.addParam("userId", myPreferences.getUid());
                break;
            case LIVE_START:
                param.addParam("userId", myPreferences.getUid());
                param.addParam("liveTitle", mLiveTitle);
                param.addParam("encryptionType", mEncryptionType);
                // Public access sends no encryptionValue; each other type sends only its own
                // stored value.
                if (mEncryptionType == Permission.PASSWORD.getValue()) {
                    param.addParam("encryptionValue", mEncryptionPwd);
                } else if (mEncryptionType == Permission.TICKET.getValue()) {
                    param.addParam("encryptionValue", mEncryptionTicket);
                } else if (mEncryptionType == Permission.LEVEL.getValue()) {
                    param.addParam("encryptionValue", mEncryptionLevel);
                }

                // The location is only sent once a value has been set.
                if (F.locCity != null) {
                    param.addParam("location", F.locCity);
                }
                param.addParam("vdoid", vdoid);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response == null) {
            showRichToast(R.mipmap.ic_request_error, R.string.request_error);
        } else {
            switch (api) {
                case LIVE_GET_VDOID:
                    ResultGetVdoid resultGetVdoid = fromJson(response, ResultGetVdoid.class);
                    if (resultGetVdoid.isSuccess()) {
                        vdoid = resultGetVdoid.getResult();

                        // Set before the branch: the share paths leave it true so that onResume
                        // starts the live later, while the no-share path clears it.
                        mCanStartLive = true;
                        String shareTitle = "💗我在萌宠宠物信息交易平台开播啦";
                        String shareText = "🌈【" + F.mUser.getNickName() + "】正在直播【" + mLiveTitle + "】";
                        String shareUrl = Contant.ShareUrl;
                        // The checks go in a fixed order and only the first checked box is used,
                        // although the single-select listener already keeps it to one.
                        if (cbWechat.isChecked()) {
                            ShareUtils.getInstance().shareViaWeChat(StartLiveActivity.this,
                                    shareTitle, shareText, shareUrl);
                        } else if (cbMoments.isChecked()) {
                            ShareUtils.getInstance().shareViaMoments(StartLiveActivity.this,
                                    shareTitle, shareText, shareUrl);
                        } else if (cbQQ.isChecked()) {
                            ShareUtils.getInstance().shareViaQQ(StartLiveActivity.this,
                                    shareTitle, shareText, shareUrl);
                        } else if (cbQzone.isChecked()) {
                            ShareUtils.getInstance().shareViaQZone(StartLiveActivity.this,
                                    shareTitle, shareText, shareUrl);
                        } else {
                            // Cleared so that a later onResume does not send a second start
                            // request; the live starts right away instead.
                            mCanStartLive = false;
                            loadData(API.LIVE_START, true);
                        }
                    } else {
                        showToast(resultGetVdoid.getMsg());
                    }
                    break;
                case LIVE_START:
                    final ResultLiveStart resultLiveStart = fromJson(response, ResultLiveStart.class);
                    if (resultLiveStart.isSuccess()) {
                        // Camera and microphone permission is asked for only after the server has
                        // accepted the start.
                        RxPermissions rxPermissions = new RxPermissions(this);
                        rxPermissions
                                .request(
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.RECORD_AUDIO
                                )
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean granted) {
                                        // The request emits true only when both permissions are
                                        // granted.
                                        if (granted) {
                                            Live live = resultLiveStart.getResult();

                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("live", live);
                                            bundle.putString("live_vdoid", vdoid);
                                            // Hands the live data and the vdoid to the anchor
                                            // screen and closes this one, so Back does not return
                                            // here.
                                            switchActivityAndFinish(LiveAnchorActivity.class, bundle);
                                        } else {
                                            showToast("您没有授权相机权限，请在设置中打开授权");
                                        }
                                    }
                                });
                    }
                    break;
            }
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // This screen loads no content of its own, so a connection shows the success state and no
        // request is retried.
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.SUCCESS : LayoutStatus.NETWORK_DISCONNECT);
    }
}
