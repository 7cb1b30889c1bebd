/*
 * Shows the outcome of a payment passed in the launching intent's extras and offers two follow-up
 * actions. initWidget inflates the layout and calls initView, which reads payOK, order_info and
 * order_id, then sets the title, result icon, result text and the second button's label from
 * payOK. Both action buttons share viewClick, which checks payResult again: the second button
 * either opens the order's detail page or just closes this screen, and the back-home button starts
 * MainActivity with a home flag.
 */
package com.dradetia.app.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.activity.personalcenter.OrderDetailActivity;
import com.dradetia.app.activity.start.MainActivity;
import com.dradetia.app.base.BaseActivity;

public class PayFinishActivity extends BaseActivity {
    
    /**
     * Defaults to false, so a missing bundle or a missing payOK key is shown as a failed payment.
     */
    private boolean payResult = false;
    private String orderInfo,orderId;

    private TextView tvTitle;
    private ImageView ivBack;

    private ImageView iv_pay_icon;
    private TextView tv_pay_result;
    private TextView tv_back_home;
    private TextView tv_btn_2;

    @Override
    public void initWidget() {
        setContentView(R.layout.layout_page_pay_finish);

        initView();
    }


    private void initView(){

        // Extras are read before any widget is filled because payResult decides the texts set
        // further down.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            payResult = bundle.getBoolean("payOK",false);
            orderInfo = bundle.getString("order_info","");
            orderId = bundle.getString("order_id","");
        }

        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("支付结果");
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_pay_icon = (ImageView) findViewById(R.id.iv_pay_icon);
        tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
        tv_back_home = (TextView) findViewById(R.id.tv_back_home);
        tv_btn_2 = (TextView) findViewById(R.id.tv_btn_02);

        // Only the texts differ between the branches: the second button reads view-details on
        // success and order-again on failure.
        if (payResult){
            iv_pay_icon.setBackgroundResource(R.mipmap.icon_pay_result_1);
            tv_pay_result.setText("付款成功!");
            tv_btn_2.setText("查看详情");
        }else {
            iv_pay_icon.setBackgroundResource(R.mipmap.icon_pay_result_1);
            tv_pay_result.setText("付款失败!");
            tv_btn_2.setText("重新下单");
        }

        tv_back_home.setOnClickListener(viewClick);
        tv_btn_2.setOnClickListener(viewClick);
    }

    private View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_back_home:
                    Intent homeI = new Intent(PayFinishActivity.this, MainActivity.class);
                    // MainActivity gets the home extra set to true; finish is not called here, so
                    // this screen stays on the back stack.
                    homeI.putExtra("home",true);
                    startActivity(homeI);
                    break;
                case R.id.tv_btn_02:
                    if (payResult){
                        Intent i = new Intent(PayFinishActivity.this,OrderDetailActivity.class);
                        Bundle b = new Bundle();
                        b.putString("order_id",orderId);
                        // The detail page gets order_id and a fixed status and opens only on
                        // success; this screen finishes in either branch.
                        b.putInt("order_status",2);  //已付款
                        i.putExtras(b);
                        startActivity(i);
                        finish();
                    }else {
                        finish();
                    }
                    break;
            }
        }
    };
}
