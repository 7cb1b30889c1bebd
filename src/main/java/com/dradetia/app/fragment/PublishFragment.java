/*
 * Shows the publish entry screen, whose category tiles first check that a user id is stored. A
 * check then asks the server whether that user is authenticated. checkAuth sends a Volley GET
 * whose reply comes back to handler as message 1 with the tag in arg1 and the tile number in arg2,
 * or as message -1 on failure. A result of 0 opens AuthActivity, and a result of 1 opens the
 * publish screen that matches the tile. netWork is set in onAttach and myPreferences in
 * initLayout, both before any click can happen.
 */
package com.dradetia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.activity.personalcenter.AuthActivity;
import com.dradetia.app.activity.publish.PublishMyGoods2Activity;
import com.dradetia.app.activity.publish.PublishMyGoodsActivity;
import com.dradetia.app.model.CheckAuthResult;
import com.dradetia.app.net.NetWork;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.MyPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PublishFragment extends Fragment {
    private final static String TAG = PublishFragment.class.getName();
    protected MyPreferences myPreferences;
    private  NetWork netWork;
    private TextView tvTitle; //顶部标题
    private RelativeLayout rl_category_01;
    private RelativeLayout rl_category_02;
    private RelativeLayout rl_category_03;

    private ImageView iv_category_01;
    private ImageView iv_category_02;
    private ImageView iv_category_03;

    private RelativeLayout top_content;
    int width;
    private int currentState = 0;
    private int page = 1;
    private final int REQUEST_NETWORK_CHECK_AUTH = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onAttach runs before onCreateView, so the network helper exists before any tile can be
        // clicked.
        netWork = NetWork.getInstance(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish,container,false);

        initLayout(view);

        // The translucent status flag is set on the host activity's window, so it affects the
        // whole activity and not just this fragment.
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return view;
    }

    /**
     * 初始化布局
     */
    private void initLayout(View v){

        myPreferences = MyPreferences.getPreferences();
        // The preferences must be initialised here because every click reads the stored uid from
        // them.
        myPreferences.init(getActivity());

        tvTitle = (TextView)v.findViewById(R.id.title_text);
        tvTitle.setText("发布");

        rl_category_01 = (RelativeLayout)v.findViewById(R.id.rl_category_01);
        rl_category_02 = (RelativeLayout)v.findViewById(R.id.rl_category_02);
        rl_category_03 = (RelativeLayout)v.findViewById(R.id.rl_category_03);

        iv_category_01 = (ImageView)v.findViewById(R.id.iv_category_01);
        iv_category_02 = (ImageView)v.findViewById(R.id.iv_category_02);
        iv_category_03 = (ImageView)v.findViewById(R.id.iv_category_03);

        rl_category_01.setOnClickListener(viewClick);
        rl_category_02.setOnClickListener(viewClick);
        rl_category_03.setOnClickListener(viewClick);
        // The outer category area behaves the same as the first tile.
        v.findViewById(R.id.rl_category).setOnClickListener(viewClick);

    }

    View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String uid = myPreferences.getUid();
            // An empty or null uid stops the click before any request is made.
            if (TextUtils.isEmpty(uid)){
                Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
                return;
            }

            switch (v.getId()){
                case R.id.rl_category_01:
                case R.id.rl_category:
                    // The tile number 1, 2 or 3 goes with the request and returns as msg.arg2 in
                    // the handler.
                    checkAuth(REQUEST_NETWORK_CHECK_AUTH,1);
                    break;
                case R.id.rl_category_02:
                    checkAuth(REQUEST_NETWORK_CHECK_AUTH,2);
                    break;
                case R.id.rl_category_03:
                    checkAuth(REQUEST_NETWORK_CHECK_AUTH,3);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 判断用户是否已经认证
     * @param tag
     * @param pos
     */
    private void checkAuth(int tag,int pos) {
        // The stored uid is put into the query string as it is.
        String url = Contant.IP + Contant.AUTH_SUFFIX
                + "act=judge_auth&user_id=" + myPreferences.getUid();
        LogUtil.i(TAG, "" + url);
        StringRequest request = netWork.VolleyGetStringRequset(url, handler, tag,pos);
        // Volley waits 15000 ms at first and retries up to twice. Each retry grows the timeout by
        // timeout times the multiplier 2, giving 15 s, then 45 s, then 135 s.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2));
        netWork.getRequestQueue().add(request);
    }


    /**
     * A Handler made without a Looper uses the looper of the thread that builds the fragment, so
     * replies are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any progress dialog is closed before either outcome is handled; a reply that comes
            // after the fragment left its activity is dropped.
            DialogUtils.getInstance().closeDialogProgress();
            if (getActivity() == null) {
                return;
            }

            switch (msg.what) {

                case 1:
                    String netResult = (String) msg.obj;
                    LogUtil.i("datanetwork", "====>" + netResult);
                    int tag = msg.arg1;
                    int pos = msg.arg2;
                    // A TypeToken of a plain class gives the same Type as CheckAuthResult.class.
                    Type type = new TypeToken<CheckAuthResult>() {}.getType();
                    Gson gson = new Gson();
                    CheckAuthResult res = null;

                    try {
                        res = gson.fromJson(netResult,
                                type);
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON ends handling silently, while a null result, which Gson
                        // returns for null or empty input, shows a toast instead.
                        return;
                    }

                    if(res == null){
                        Toast.makeText(getActivity(),"数据错误",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Only results 0 and 1 lead anywhere; any other value does nothing.
                    if(res.getResult() == 0){
                        Intent intent = new Intent(getActivity(), AuthActivity.class);
                        startActivity(intent);
                    }else if(res.getResult() == 1){
                        //已经认证

                        if(tag == REQUEST_NETWORK_CHECK_AUTH){
                            // Tile 1 opens PublishMyGoodsActivity with publish_type 0. Tiles 2 and
                            // 3 open PublishMyGoods2Activity with publish_type equal to the tile
                            // number. Each sets is_edit to false and passes an empty goods_id.
                            if (pos == 1){
                                Intent intent = new Intent(getActivity(), PublishMyGoodsActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("publish_type",0);
                                bundle.putBoolean("is_edit",false);
                                bundle.putString("goods_id","");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else if (pos == 2){
                                Intent intent = new Intent(getActivity(), PublishMyGoods2Activity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("publish_type",2);
                                bundle.putBoolean("is_edit",false);
                                bundle.putString("goods_id","");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else if (pos == 3){
                                Intent intent = new Intent(getActivity(), PublishMyGoods2Activity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("publish_type",3);
                                bundle.putBoolean("is_edit",false);
                                bundle.putString("goods_id","");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                        }

                    }

                    break;

                case -1:
                    // 失败
                    Toast.makeText(getActivity(), "请求失败,请检查网络",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
