/*
 * Reuses RechargeCoinActivity's whole screen and only preselects the payment method after
 * super.init has built it. payment_type 1 checks the Alipay button; any other value, or missing
 * extras, checks WeChat.
 */
package com.dradetia.app.activity.personalcenter;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.dradetia.app.R;
import com.dradetia.app.activity.RechargeCoinActivity;

/**
 * 余额页的充值：用充值页的选项、下单和支付流程，支付方式按调用方的payment_type
 * （1=支付宝，2=微信）预先选好。
 */
public class PayMoneyActivity extends RechargeCoinActivity {

    @Override
    protected void init() {
        super.init();
        // 2 is the fallback both when there are no extras and when the key is absent.
        int paymentType = 2;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            paymentType = bundle.getInt("payment_type", 2);
        }
        // check会回调充值页的onCheckedChanged，支付方式随之切换
        ((RadioGroup) findViewById(R.id.recharge_coin_rg_pay_method)).check(
                paymentType == 1 ? R.id.recharge_coin_rb_alipay : R.id.recharge_coin_rb_wechat);
    }
}
