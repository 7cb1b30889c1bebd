/*
 * Sets the layout_my_publish_details content view in BaseActivity's initWidget hook, then runs
 * initView.
 */
package com.dradetia.app.activity.publish;

import com.dradetia.app.R;
import com.dradetia.app.base.BaseActivity;

public class MyPublishDetailsActivity extends BaseActivity {
    @Override
    public void initWidget() {
        setContentView(R.layout.layout_my_publish_details);
        initView();
    }

    private void initView() {

    }
}
