/*
 * Lets the user pick a breed from a list fetched over the network and hands the choice back to the
 * calling activity as a result. initView reads the cute_type extra to pick the category id for the
 * request, and the Volley response comes back through the handler, tagged with
 * REQUEST_NETWORK_PZS_LIST_CODE in arg1. After a successful parse, initPzList flattens the grouped
 * breed data into infos and binds the adapter, so the list stays empty until then. A tap returns
 * the entry's id and name under the extras select_item_id and select_item.
 */
package com.dradetia.app.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.adapter.SelectNameItemAdapter;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.NameItemModel;
import com.dradetia.app.model.PzDataModel;
import com.dradetia.app.model.PzDataResult;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SelectCuteTypeActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivBack;
    private ListView llList;
    private SelectNameItemAdapter selectAdapter;
    /**
     * Flattened entries shown in the list, so a row position indexes straight into it; only
     * initPzList adds to it.
     */
    private ArrayList<NameItemModel> infos = new ArrayList<>();

    private ArrayList<PzDataModel> pzs = new ArrayList<>();

    /**
     * 0 requests cat_id 7; any other value requests cat_id 77.
     */
    private int cute_type = 0;
    /**
     * Sent as the request tag and read back from msg.arg1 to route the response.
     */
    private final int REQUEST_NETWORK_PZS_LIST_CODE = 0;//请求品种

    @Override
    public void initWidget() {
        setContentView(R.layout.layout_select_page);
        initView();
    }

    private void initView() {
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            // With no extras the default 0 stays, so the cat_id 7 list is requested.
            cute_type = b.getInt("cute_type", 0);
        }
        LogUtil.i("initView", "cute_type:" + cute_type);
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("选择品种");
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Resources res = getResources();
        if (cute_type == 0) {
            String[] items = null;
            getPzsListNetworkData(7, REQUEST_NETWORK_PZS_LIST_CODE);
            items = res.getStringArray(R.array.cute_type_dog);

        } else {
            String[] items = null;
            getPzsListNetworkData(77, REQUEST_NETWORK_PZS_LIST_CODE);
            items = res.getStringArray(R.array.cute_type_cat);
        }
        llList = (ListView) findViewById(R.id.ll_item_list);
        llList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Before the response arrives infos is empty, so this bound check makes any early
                // tap a no-op.
                if (infos != null && position < infos.size()) {
                    String itemId = infos.get(position).getId();
                    String item = infos.get(position).getName();
                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    b.putString("select_item_id", itemId);
                    b.putString("select_item", item);
                    i.putExtras(b);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
            }
        });
    }

    private void initPzList() {
        // Starts at index 1, so entries of the group at index 0 are not added; infos is never
        // cleared, so each call appends to what is already there.
        for (int i = 1; i < pzs.size(); i++) {
            for (int j = 0; j < pzs.get(i).getPzs().size(); j++) {
                ArrayList<NameItemModel> pz = pzs.get(i).getPzs();
                infos.add(pz.get(j));
            }
        }

        selectAdapter = new SelectNameItemAdapter(this, infos);

        llList.setAdapter(selectAdapter);
    }


    /*
    * @method 获取品种列表数据
    * @param tag 为请求加一个标识
    * */
    private void getPzsListNetworkData(int cat_id, int tag) {
        // For example, cat_id 7 gives Contant.IP + Contant.GOODS_SUFFIX + "act=pz&cat_id=7".
        String url = Contant.IP + Contant.GOODS_SUFFIX + "act=pz&cat_id=" + cat_id;
        LogUtil.i("TAG", "" + url);

        StringRequest r = netWork.VolleyGetStringRequset(url, handler, tag);
        // Volley's policy grows the timeout by timeout times the multiplier on each retry, so the
        // three attempts wait 15 s, 45 s and 135 s.
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2f));
        netWork.getRequestQueue().add(r);
    }

    /**
     * Created in a field initializer on the activity's thread, so its callbacks run there and may
     * touch views in initPzList.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // what 1 carries the response body in obj; -1 means the request failed.
            switch (msg.what) {
                case 1:
                    String jsonStr = (String) msg.obj;
                    LogUtil.i("datanetwork", "====>" + jsonStr);
                    int how = msg.arg1;
                    Gson gson = new Gson();
                    switch (how) {

                        case REQUEST_NETWORK_PZS_LIST_CODE://获取品种列表的返回
                            Type type = new TypeToken<PzDataResult>() {
                            }.getType();
                            PzDataResult res = null;
                            try {
                                res = gson.fromJson(jsonStr, type);
                            } catch (JsonSyntaxException e) {
                                showToast("数据错误");
                                // This break leaves only the inner switch; the outer case then
                                // ends at its own break.
                                break;
                            }
                            // Only result 1 replaces pzs and fills the list; a null parse or any
                            // other code is dropped without a message.
                            if (res != null && res.getResult() == 1) {
                                pzs = res.getDatas();
                                initPzList();
                            }
                            break;
                    }
                    break;
                case -1:
                    showToast("请求失败,请检查网络");
                    break;
            }
        }
    };


    /**
     * These lifecycle overrides only call through to the superclass.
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
