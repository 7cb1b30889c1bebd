/*
 * Recharge history screen. init sends RECHARGE_LIST with the MyPreferences uid as userId. A
 * successful reply is flattened into display strings in mRows, which the ArrayAdapter shows in the
 * ListView. The empty view is shown only when the reply has no records. The nested classes give
 * Gson the reply's shape.
 */
package com.dradetia.app.activity.personalcenter;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.activity.DataLoadActivity;
import com.dradetia.app.constants.API;
import com.dradetia.app.model.MParam;
import com.dradetia.app.result.Result;
import com.dradetia.app.utils.Arith;
import com.dradetia.app.utils.MyPreferences;
import com.dradetia.app.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额明细：当前用户的充值记录（RECHARGE_LIST），每行是金额、萌币数、时间和支付状态
 */
public class PayListDetailsActivity extends DataLoadActivity implements View.OnClickListener {

    /**
     * The adapter holds this same list, so it is cleared and refilled in place, and
     * notifyDataSetChanged then redraws it.
     */
    private List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private View mTvEmpty;
    protected MyPreferences myPreferences;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_pay_list_details;
    }

    @Override
    protected void init() {
        myPreferences = MyPreferences.getPreferences();
        myPreferences.init(this);

        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRows);
        ((ListView) findViewById(R.id.pay_list_details_lv)).setAdapter(mAdapter);
        mTvEmpty = findViewById(R.id.pay_list_details_tv_empty);
        ((TextView) findViewById(R.id.title_text)).setText("余额明细");
        View back = findViewById(R.id.back_view);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        loadData(API.RECHARGE_LIST, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case RECHARGE_LIST:
                param.addParam("userId", myPreferences.getUid());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response == null) {
            showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            return;
        }
        switch (api) {
            case RECHARGE_LIST:
                ResultRechargeList result = fromJson(response, ResultRechargeList.class);
                if (result.isSuccess()) {
                    // Clearing first means a repeated load replaces the rows instead of appending
                    // to them.
                    mRows.clear();
                    for (RechargeRecord record : result.result) {
                        // Each row has two lines. For example, money 12.5, rainbowCurrency 125 and
                        // isPay 1 give "充值 ￥" plus Arith.convert2Price(12.5) and "125萌币" on the
                        // first line, then the formatted createTime and 已支付. Any isPay other than
                        // 1 shows 未支付.
                        mRows.add("充值 ￥" + Arith.convert2Price(record.money) + "  " + record.rainbowCurrency + "萌币\n"
                                + TimeUtils.getFormatTimeYYMMDDHHMMSS(record.createTime) + "  "
                                + (record.isPay == 1 ? "已支付" : "未支付"));
                    }
                    mAdapter.notifyDataSetChanged();
                    mTvEmpty.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    showToast(result.getMsg());
                }
                break;
        }
    }

    /** RECHARGE_LIST的返回：result是充值记录列表 */
    static class ResultRechargeList extends Result {
        /**
         * Gson fills this by field name from the JSON result member.
         */
        List<RechargeRecord> result;
    }

    /** 一条充值记录：金额(元)、萌币数、下单时间(毫秒)、是否已支付(1=是) */
    static class RechargeRecord {
        /**
         * These field names are the JSON keys Gson matches; a key missing from the reply leaves
         * its field at the default 0.
         */
        double money;
        long rainbowCurrency;
        long createTime;
        int isPay;
    }
}
