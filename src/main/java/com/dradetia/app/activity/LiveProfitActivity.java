/*
 * Live-earnings screen that chains two requests each time it comes to the front. onResume sends
 * USER_INFO, and a successful reply is saved with F.saveUserInfo and then triggers
 * USER_GET_NUMERAL without a dialog. That reply's rainbow card count is shown and kept in mProfit.
 * The withdrawal button passes mProfit to LiveWithdrawalActivity as an int extra named
 * can_withdrawal. Both requests send the MyPreferences uid as userId.
 */
package com.dradetia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.constants.API;
import com.dradetia.app.model.MParam;
import com.dradetia.app.model.User;
import com.dradetia.app.result.ResultGetNumeral;
import com.dradetia.app.result.ResultGetUserInfo;
import com.dradetia.app.utils.MyPreferences;

/**
 * 直播收益：先用USER_INFO保存用户（提现页用F.mUser的id提交申请），再显示USER_GET_NUMERAL返回的未提现彩虹公仔
 * （收到的礼物），提现时把它作为可提现金额交给LiveWithdrawalActivity。每次回到本页都重新查询。
 */
public class LiveProfitActivity extends DataLoadActivity implements View.OnClickListener {

    private TextView mTvProfit;
    /**
     * Zero until the first USER_GET_NUMERAL success, so pressing withdrawal earlier passes 0.
     */
    private long mProfit;
    protected MyPreferences myPreferences;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_live_profit;
    }

    @Override
    protected void init() {
        // Set up here, in onCreate, before onResume sends the first request, whose params need the
        // uid.
        myPreferences = MyPreferences.getPreferences();
        myPreferences.init(this);

        mTvProfit = (TextView) findViewById(R.id.live_profit_tv_profit);
        ((TextView) findViewById(R.id.title_text)).setText("直播收益");
        View back = findViewById(R.id.back_view);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        findViewById(R.id.live_profit_btn_withdrawal).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again each time the user returns from another screen, so the
        // amount is queried again.
        loadData(API.USER_INFO, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.live_profit_btn_withdrawal:
                Bundle bundle = new Bundle();
                bundle.putInt("can_withdrawal", (int) mProfit);
                switchActivity(LiveWithdrawalActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case USER_INFO:
            case USER_GET_NUMERAL:
                param.addParam("userId", myPreferences.getUid());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // Null covers being offline, a network error or timeout, and a body that does not parse;
        // each of these shows the error toast.
        if (response == null) {
            showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            return;
        }
        switch (api) {
            case USER_INFO:
                ResultGetUserInfo resultGetUserInfo = fromJson(response, ResultGetUserInfo.class);
                if (resultGetUserInfo.isSuccess()) {
                    User user = resultGetUserInfo.getResult().getUser();
                    // The live info arrives beside the user in the result. It is attached to the
                    // user, and the user is marked logged in, before saving.
                    user.setLive(resultGetUserInfo.getResult().getLive());
                    user.setLogin(true);
                    F.saveUserInfo(user);
                    // The second request goes out only after a successful USER_INFO has been
                    // saved.
                    loadData(API.USER_GET_NUMERAL, false);
                } else {
                    showToast(resultGetUserInfo.getMsg());
                }
                break;
            case USER_GET_NUMERAL:
                ResultGetNumeral resultGetNumeral = fromJson(response, ResultGetNumeral.class);
                if (resultGetNumeral.isSuccess()) {
                    mProfit = resultGetNumeral.getResult().getRainbowCard();
                    mTvProfit.setText("" + mProfit);
                } else {
                    showToast(resultGetNumeral.getMsg());
                }
                break;
        }
    }
}
