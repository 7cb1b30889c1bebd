/*
 * Shows the outcome of a publish attempt from the "publishOK" and "publish_type" extras. initView
 * sets the result text and the label of the second button from publishOK. A shared click listener
 * handles two buttons. Back-home opens MainActivity with a "home" flag. The second button opens
 * MyPublishActivity and finishes on success, or reopens PublishMyGoods2Activity with the same
 * publish_type on failure. The lifecycle overrides only call through to the superclass.
 */
package com.dradetia.app.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.activity.personalcenter.MyPublishActivity;
import com.dradetia.app.activity.start.MainActivity;
import com.dradetia.app.base.BaseActivity;

public class PublishResultActivity extends BaseActivity{
    private TextView tvTitle;
    private ImageView ivBack;

    private ImageView iv_publish_icon;
    private TextView tv_publish_result;
    private TextView tv_back_home;
    private TextView tv_btn_2;

    /**
     * Defaults to false, so a missing extra shows the failure texts and the republish action.
     */
    private boolean publishResult=false;

    /**
     * Carried unchanged into the republish intent, so the publish screen reopens in the same mode.
     */
    private int publishType=0;

    @Override
    public void initWidget() {
        // The ids looked up below (iv_pay_icon, tv_pay_result, tv_btn_02) come from
        // layout_page_pay_finish.
        setContentView(R.layout.layout_page_pay_finish);
        initView();
    }

    private void initView() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            publishResult = bundle.getBoolean("publishOK",false);
            publishType=bundle.getInt("publish_type", 0);
        }
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("发布结果");
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_publish_icon=(ImageView)findViewById(R.id.iv_pay_icon);
        tv_publish_result=(TextView)findViewById(R.id.tv_pay_result);
        tv_back_home=(TextView)findViewById(R.id.tv_back_home);
        tv_btn_2=(TextView)findViewById(R.id.tv_btn_02);

        if(publishResult){
            iv_publish_icon.setBackgroundResource(R.mipmap.icon_pay_result_1);
            tv_publish_result.setText("发布成功!");
            tv_btn_2.setText("查看详情");
        }
        else {
            iv_publish_icon.setBackgroundResource(R.mipmap.icon_pay_result_1);
            tv_publish_result.setText("发布失败!");
            tv_btn_2.setText("重新发布");
        }

        tv_back_home.setOnClickListener(viewClick);
        tv_btn_2.setOnClickListener(viewClick);
    }

    private View.OnClickListener viewClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // This activity is not finished here, so it stays on the back stack under
                // MainActivity.
                case R.id.tv_back_home:{
                    Intent intent_home=new Intent(PublishResultActivity.this, MainActivity.class);
                    intent_home.putExtra("home",true);
                    startActivity(intent_home);
                }
                    break;
                case R.id.tv_btn_02:{
                    // Only the success path finishes this screen; after a failed publish, backing
                    // out of the republish screen returns here.
                    if(publishResult) {
                        Intent intent_details=new Intent(PublishResultActivity.this, MyPublishActivity.class);
                        startActivity(intent_details);
                        finish();
                    }else {
                        Intent intent_republish=new Intent(PublishResultActivity.this, PublishMyGoods2Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("publish_type", publishType);
                        intent_republish.putExtras(bundle);
                        startActivity(intent_republish);
                    }
                }
                    break;
            }
        }
    };

    /**
     * These lifecycle overrides only delegate to BaseActivity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
