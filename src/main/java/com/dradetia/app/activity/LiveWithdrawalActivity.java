/*
 * Lets the user request a withdrawal of a whole-number amount up to the balance the caller passed
 * in, paid out by Alipay or WeChat. The balance comes from the launching intent, and the chosen
 * method is tracked from the radio group. The withdraw button checks the typed amount before
 * sending WITHDRAWAL_APPLY with the user id, type and amount.
 */
package com.dradetia.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.constants.API;
import com.dradetia.app.model.MParam;
import com.dradetia.app.result.Result;
import com.dradetia.app.utils.NumberParser;

/** 提现
 */

public class LiveWithdrawalActivity extends DataLoadActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Balance read from the can_withdrawal extra. It stays 0 when there are no extras, and then
     * every positive amount is refused.
     */
    private int mCanWithdrawal;
    /**
     * Sent as the type parameter. It only changes when a radio button is checked, so if nothing is
     * checked, Alipay (2) is sent.
     */
    private int mWithdrawalType = 2;//2 支付宝，1 微信

    private TextView mTvCanWithdrawal;
    private EditText mEtMoney;
    private RadioGroup mRgWithdrawalMethod;

    private int mMoney;//提现金额

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_live_withdrawal;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCanWithdrawal = bundle.getInt("can_withdrawal");
        }
    }

    private void initView() {
        mTvCanWithdrawal = (TextView) findViewById(R.id.live_withdrawal_tv_can_withdrawal);
        mTvCanWithdrawal.setText("￥" + mCanWithdrawal);

        mEtMoney = (EditText) findViewById(R.id.live_withdrawal_et_money);
        mRgWithdrawalMethod = (RadioGroup) findViewById(R.id.live_withdrawal_rg_pay_method);
    }

    private void setListener() {
        int[] btnId = new int[]{
                R.id.live_withdrawal_ib_back, R.id.live_withdrawal_btn_withdrawal,
        };
        for (int id : btnId) {
            findViewById(id).setOnClickListener(this);
        }
        mRgWithdrawalMethod.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_withdrawal_ib_back:
                finish();
                break;
            case R.id.live_withdrawal_btn_withdrawal:
                // Example with a balance of 50: typing 80 shows the too-large toast, 30 sends the
                // request, and 0 or a negative value is ignored without any message.
                mMoney = NumberParser.parseInt(mEtMoney.getText().toString());
                if (mMoney > mCanWithdrawal) {
                    showToast("输入金额大于可提现金额");
                } else if (mMoney > 0) {
                    loadData(API.WITHDRAWAL_APPLY, false);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Ids other than the two payment buttons leave the type unchanged.
        switch (i) {
            case R.id.live_withdrawal_rb_alipay:
                mWithdrawalType = 2;
                break;
            case R.id.live_withdrawal_rb_wechat:
                mWithdrawalType = 1;
                break;
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {

            // mMoney and mWithdrawalType are read here, so onClick must set them before calling
            // loadData.
            case WITHDRAWAL_APPLY://提现申请
                param.addParam("userId", F.mUser.getId());
                param.addParam("type", mWithdrawalType);
                param.addParam("amount", mMoney);
                break;

        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null result or a failed reply shows nothing. Only success opens a dialog, and its
        // button finishes the activity.
        if (result != null) {
            switch (api) {
                case WITHDRAWAL_APPLY:
                    Result resultResult = fromJson(result, Result.class);
                    if (resultResult.isSuccess()) {
                        new AlertDialog.Builder(this).setTitle("提现成功").setMessage("1-2个工作日返还资金").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).show();
                    }
                    break;
            }
        }
    }

}
