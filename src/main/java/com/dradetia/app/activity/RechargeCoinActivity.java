/*
 * Lets the user pick a recharge option and a pay method, then runs a chain of requests through the
 * base class's loadData/initParams/disposeResult callbacks: options are fetched first, a tap on
 * Pay commits the chosen option to get an order number, and that order number is used to ask for
 * Alipay or WeChat pay info, which is handed to payByAlipay or payByWechat. When the base class
 * reports a successful payment, the user info is fetched again and the balance text is refreshed.
 * initParams reads mSelectOption, mOrderNo and mPayType, so each request has to run after the step
 * that sets them.
 */
package com.dradetia.app.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.adapter.RechargeOptionAdapter;
import com.dradetia.app.constants.API;
import com.dradetia.app.constants.LayoutStatus;
import com.dradetia.app.constants.PayScenes;
import com.dradetia.app.constants.RechargeOptionType;
import com.dradetia.app.model.MParam;
import com.dradetia.app.model.PayType;
import com.dradetia.app.model.RechargeOption;
import com.dradetia.app.model.User;
import com.dradetia.app.result.ResultGetAlipayPayInfo;
import com.dradetia.app.result.ResultGetRechargeOptions;
import com.dradetia.app.result.ResultGetUserInfo;
import com.dradetia.app.result.ResultGetWXPayInfo;
import com.dradetia.app.result.ResultRechargeCommit;
import com.dradetia.app.utils.MyPreferences;
import com.dradetia.app.view.NoScrollListView;
import com.dradetia.app.view.StatusLayout;

import java.util.ArrayList;
import java.util.List;

public class RechargeCoinActivity extends PayBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, StatusLayout.OnClickReloadListener {

    private TextView mTvBalance;
    private NoScrollListView mLvOptions;
    private RechargeOptionAdapter mRechargeOptionAdapter;
    private RadioGroup mRgPayMethod;

    /**
     * The adapter is built over this same list instance, so disposeResult refills it in place with
     * clear/addAll and then notifies the adapter; assigning a new list here would leave the list
     * view showing stale data.
     */
    private List<RechargeOption> mRechargeOptions;
    /**
     * Null until options load; the Pay button refuses to commit while it is null, and initParams
     * reads its id and money for the commit and pay-info requests.
     */
    private RechargeOption mSelectOption;
    /**
     * Changed only by the radio group, and read only after a commit succeeds, to pick which
     * pay-info request comes next.
     */
    private PayType mPayType = PayType.ALIPAY;
    /**
     * Filled from the commit result and sent on as orderNo for Alipay or as attach for WeChat.
     */
    private String mOrderNo;
    private StatusLayout mStatusLayout;
    protected MyPreferences myPreferences;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_recharge_coin;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        // The status layout was set to LOADING in initView, so it stays on the loading view until
        // this request answers.
        loadData(API.RECHARGE_OPTIONS, false);
    }

    private void initView() {
        myPreferences = MyPreferences.getPreferences();
        myPreferences.init(this);

        mStatusLayout = (StatusLayout) findViewById(R.id.recharge_coin_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mTvBalance = (TextView) findViewById(R.id.recharge_coin_tv_balance);
        mTvBalance.setText(F.mUser.getDradetiaCurrency() + "");

        mRechargeOptions = new ArrayList<>();
        mLvOptions = (NoScrollListView) findViewById(R.id.recharge_coin_lv_options);
        mRechargeOptionAdapter = new RechargeOptionAdapter(this, mRechargeOptions);
        mLvOptions.setAdapter(mRechargeOptionAdapter);
        mLvOptions.setFocusable(false);

        mRgPayMethod = (RadioGroup) findViewById(R.id.recharge_coin_rg_pay_method);
    }

    private void setListener() {
        int[] resIds = {
                R.id.recharge_coin_ib_back,
                R.id.recharge_coin_btn_pay
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mLvOptions.setOnItemClickListener(this);
        mRgPayMethod.setOnCheckedChangeListener(this);

        mStatusLayout.setOnClickReloadListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_coin_ib_back:
                finish();
                break;
            case R.id.recharge_coin_btn_pay:
                // Without an option there is no id to commit, so the user is prompted and no
                // request is made.
                if (mSelectOption == null) {
                    showToast("请选择充值金额");
                    break;
                }
                loadData(API.RECHARGE_COMMIT, true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mRechargeOptions directly, which works because the adapter shows
        // that same list in the same order.
        mSelectOption = mRechargeOptions.get(position);
        mRechargeOptionAdapter.setSelectedPos(position);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves mPayType as it was.
        switch (checkedId) {
            case R.id.recharge_coin_rb_alipay:
                mPayType = PayType.ALIPAY;
                break;
            case R.id.recharge_coin_rb_wechat:
                mPayType = PayType.WECHAT;
                break;
        }
    }

    @Override
    protected void initParams(MParam param) {
        // Called back for each outgoing request, and each case adds the body fields for its API;
        // an API not listed here gets no extra fields.
        switch (param.getApi()) {
            case RECHARGE_OPTIONS:
                param.addParam("typeOption", RechargeOptionType.RAINBOW_RECHARGE.getType());
                param.addParam("typeSys", 2);
                break;
            case RECHARGE_COMMIT:
                param.addParam("userId", myPreferences.getUid());
                param.addParam("rechargeOptionId", mSelectOption.getId());
                break;
            case ALIPAY_GET_PAY_REQUEST:
                param.addParam("payScenes", PayScenes.ACCOUNT_RECHARGE.getType());
                param.addParam("subject", "账户充值");
                param.addParam("body", "账户充值");
                param.addParam("totalFee", mSelectOption.getMoney());
                param.addParam("orderNo", mOrderNo);
                break;
            case GET_WECHAT_PAY_INFO:
                param.addParam("payScenes", PayScenes.ACCOUNT_RECHARGE.getType());
                param.addParam("body", "账户充值");
                param.addParam("totalFee", mSelectOption.getMoney());
                param.addParam("attach", mOrderNo);
                break;
            case USER_INFO:
                param.addParam("userId",myPreferences.getUid());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is a failed request; isLoadContent decides whether the failure replaces
        // the whole page with the failed state or only shows a toast over content that already
        // loaded.
        if (response == null) {
            if(mStatusLayout.isLoadContent()){
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            }else{
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case RECHARGE_OPTIONS:
                    ResultGetRechargeOptions resultGetRechargeOptions = fromJson(response, ResultGetRechargeOptions.class);
                    if (resultGetRechargeOptions.isSuccess()) {
                        // Clearing first keeps a reload from adding the same options twice.
                        mRechargeOptions.clear();
                        List<RechargeOption> newList = resultGetRechargeOptions.getResult();
                        if (newList.size() > 0) {
                            mRechargeOptions.addAll(newList);
                        }
                        mRechargeOptionAdapter.notifyDataSetChanged();
                        // The first option is preselected so Pay works at once; an empty list
                        // leaves it null, which makes the Pay button show its prompt.
                        mSelectOption = mRechargeOptions.isEmpty() ? null : mRechargeOptions.get(0);
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // After the first successful load, later request failures show a toast
                        // instead of hiding the loaded list.
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case RECHARGE_COMMIT:
                    ResultRechargeCommit resultRechargeCommit = fromJson(response, ResultRechargeCommit.class);
                    if (resultRechargeCommit.isSuccess()) {
                        // Stored before the pay-info request because initParams reads it when
                        // building that request.
                        mOrderNo = resultRechargeCommit.getResult();
                        switch (mPayType) {
                            case ALIPAY:
                                loadData(API.ALIPAY_GET_PAY_REQUEST, true);
                                break;
                            case WECHAT:
                                loadData(API.GET_WECHAT_PAY_INFO, true);
                                break;
                        }
                    } else {
                        showToast(resultRechargeCommit.getMsg());
                    }
                    break;
                case ALIPAY_GET_PAY_REQUEST:
                    ResultGetAlipayPayInfo resultGetAlipayPayInfo = fromJson(response, ResultGetAlipayPayInfo.class);
                    if (resultGetAlipayPayInfo.isSuccess()) {
                        // Surrounding whitespace is trimmed from the order string before it goes
                        // to payByAlipay.
                        payByAlipay(resultGetAlipayPayInfo.getResult().trim());
                    } else {
                        showToast(resultGetAlipayPayInfo.getMsg());
                    }
                    break;
                case GET_WECHAT_PAY_INFO:
                    ResultGetWXPayInfo resultGetWXPayInfo = fromJson(response, ResultGetWXPayInfo.class);
                    if (resultGetWXPayInfo.isSuccess()) {
                        payByWechat(resultGetWXPayInfo.getResult());
                    } else {
                        showToast(resultGetWXPayInfo.getMsg());
                    }
                    break;
                case USER_INFO:
                    ResultGetUserInfo resultGetUserInfo = fromJson(response, ResultGetUserInfo.class);
                    if (resultGetUserInfo.isSuccess()) {
                        ResultGetUserInfo.Data data = resultGetUserInfo.getResult();
                        User user = data.getUser();
                        // The live data and the logged-in flag are set on the user before it is
                        // saved, and the balance is then read back for display.
                        user.setLive(data.getLive());
                        user.setLogin(true);
                        F.saveUserInfo(user);
                        mTvBalance.setText(F.mUser.getDradetiaCurrency() + "");
                    }
                    break;
            }
        }
    }

    @Override
    protected void paySucceed() {
        super.paySucceed();

        showToast("支付成功");
        // Refetches the user so the balance shows the recharged amount.
        loadData(API.USER_INFO,true);
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Returns to load-content mode so that, if the reload fails, the failed page is shown
        // rather than a toast.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.RECHARGE_OPTIONS, false);
        }
    }

    @Override
    public void onClickReload() {
        // Same reset as on reconnect: a failure of this retry puts the page back to its failed
        // state.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.RECHARGE_OPTIONS, false);
    }
}
