/*
 * Submits a report about one good: the user picks a report type from a radio group and types a
 * description, and the confirm button sends both with the user id and the good id in a GET
 * request. initWidget reads good_id from the extras before initView wires the widgets, so the id
 * is in place before any request can be built. The radio listener keeps msg_type in step with the
 * checked button, and the confirm handler checks type and text before calling
 * getWhistleBlowingNetworkData. handler parses the reply as Result, shows the outcome and closes
 * the screen only on success.
 */
package com.dradetia.app.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.Result;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;

public class WhistleBlowingActivity extends BaseActivity {

    private TextView tvTitle,tvSure;
    private ImageView ivBack;
    private EditText etContent;

    /**
     * Stays empty when there are no extras or no good_id key, and is then sent as an empty good_id
     * parameter.
     */
    private String good_id = "";
    /**
     * -1 means no type is chosen yet; the confirm button sends nothing until a radio button sets
     * it to a value from 0 to 4.
     */
    private int msg_type = -1;

    @Override
    public void initWidget() {
        setContentView(R.layout.layout_whistle_blowing);

        Bundle b = getIntent().getExtras();
        if (b != null){
            good_id = b.getString("good_id","");
        }
        initView();
    }

    private void initView(){

        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("举报");
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSure = (TextView) findViewById(R.id.tv_btn);
        etContent = (EditText) findViewById(R.id.et_001);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               String content = etContent.getText().toString();

                // The type is checked before the content, so with neither filled in only the
                // choose-type toast appears.
                if (msg_type == -1){
                    Toast.makeText(WhistleBlowingActivity.this,"请选择举报类型",Toast.LENGTH_SHORT).show();
                }else {
                    // Only an exactly empty string is rejected; text made only of spaces still
                    // passes.
                    if (content == null || "".equals(content)){
                        Toast.makeText(WhistleBlowingActivity.this,"举报内容为空",Toast.LENGTH_SHORT).show();
                    }else {
                        // The type is sent as its decimal string. The tag must match
                        // REQUEST_NETWORK_WHISTLE_BLOWING_CODE or the reply is ignored.
                        getWhistleBlowingNetworkData(msg_type+"",content,REQUEST_NETWORK_WHISTLE_BLOWING_CODE);
                    }
                }
            }
        });

        RadioGroup group = (RadioGroup)this.findViewById(R.id.radioGroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // The checked id is read from the group rather than from arg1; the five buttons
                // map in order to types 0 through 4, so radio_type_03 gives 2.
                int radioButtonId = arg0.getCheckedRadioButtonId();
                switch (radioButtonId){
                    case R.id.radio_type_01:
                        msg_type = 0;
                        break;
                    case R.id.radio_type_02:
                        msg_type = 1;
                        break;
                    case R.id.radio_type_03:
                        msg_type = 2;
                        break;
                    case R.id.radio_type_04:
                        msg_type = 3;
                        break;
                    case R.id.radio_type_05:
                        msg_type = 4;
                        break;
                    // Any other id, including -1 when the group's check is cleared, leaves
                    // msg_type unchanged.
                    default:
                        break;
                }


            }
        });
    }

    //网络请求
    private final int REQUEST_NETWORK_WHISTLE_BLOWING_CODE = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread, so toasts and finish can be called directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, success or failure, before the switch.
            DialogUtils.getInstance().closeDialogProgress();
            switch (msg.what) {
                case 1:
                    String jsonStr = (String) msg.obj;
                    LogUtil.i("datanetwork", "====>" + jsonStr);
                    int how = msg.arg1;
                    Gson gson = new Gson();
                    // Only replies tagged with the confirm button's code are handled; other arg1
                    // values fall through to break.
                    if (how == REQUEST_NETWORK_WHISTLE_BLOWING_CODE) {
                        Type type = new TypeToken<Result>() {
                        }.getType();
                        Result res = null;
                        try {
                            res = gson.fromJson(jsonStr, type);
                        }catch (JsonSyntaxException e){
                            Toast.makeText(WhistleBlowingActivity.this,"数据错误",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res == null){
                            Toast.makeText(WhistleBlowingActivity.this,"数据错误",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Result 1 means the report was accepted and the screen closes after the
                        // toast; any other value keeps the screen open so the user can edit and
                        // resend.
                        if (res.getResult() == 1) {
                            Toast.makeText(WhistleBlowingActivity.this,"举报成功",Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(WhistleBlowingActivity.this,"举报失败",Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;

                case -1:
                    Toast.makeText(WhistleBlowingActivity.this, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void getWhistleBlowingNetworkData(String msg_type,String msg_content,int tag){
        try {
            // Encoding keeps spaces and non-ASCII text valid in the query string; the type is only
            // digits and is appended as is.
            msg_content = URLEncoder.encode(msg_content,"utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = Contant.IP + Contant.USER_SUFFIX + "act=report&user_id=" + myPreferences.getUid() + "&msg_content=" + msg_content +
                "&msg_type=" + msg_type+"&good_id="+good_id;
        LogUtil.i("TAG","url="+url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, tag);
        // First timeout 15000 ms and up to 2 retries with backoff 2.0, so the attempts wait 15000,
        // 45000, then 135000 ms.
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0F));
        netWork.getRequestQueue().add(r);
    }

}
