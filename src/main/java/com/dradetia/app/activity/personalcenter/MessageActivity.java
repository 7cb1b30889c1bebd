/*
 * Hosts a MessageFragment in the message_content container. The fragment is added only when none
 * is there, so when the system recreates the Activity the restored fragment is reused rather than
 * a second one being stacked.
 */
package com.dradetia.app.activity.personalcenter;

import com.dradetia.app.R;
import com.dradetia.app.base.BaseFragmentActivity;
import com.dradetia.app.fragment.MessageFragment;

/**
 * 消息：个人中心打开的公告列表，内容与主界面的消息标签页（MessageFragment）相同
 */
public class MessageActivity extends BaseFragmentActivity {

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_message);
        if (getSupportFragmentManager().findFragmentById(R.id.message_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.message_content, new MessageFragment()).commit();
        }
    }
}
