/*
 * Two-level picker that returns a region's city to the caller. initView reads the bundled
 * city_dict.json asset into citys and starts a GET request with act=city. A successful reply on
 * handler replaces citys and builds both lists through initCitysList. The left list picks a
 * region, records it in currentArea, and swaps the right list's data. A tap in the right list
 * returns that city's id and name with RESULT_OK and closes the screen. The lists are only built
 * from the network path, and currentArea ties the two click listeners together.
 */
package com.dradetia.app.activity.publish;

import android.content.Intent;
import android.content.res.AssetManager;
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
import com.dradetia.app.adapter.ListAreasAdapter;
import com.dradetia.app.adapter.ListCitysAdapter;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.AreaDataModel;
import com.dradetia.app.model.AreaDataResult;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 城市、地区选择界面
 */
public class SelectCityActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivBack;

    private ArrayList<AreaDataModel> citys = new ArrayList<>();
    private ListView choose_list1;
    private ListView choose_list2;
    private ListCitysAdapter list1Ada;
    private ListAreasAdapter list2Ada;
    private int currentArea = 0;


    @Override
    public void initWidget() {
        setContentView(R.layout.layout_select_city);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("选择城市");
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AssetManager assetManager = getAssets();// 获得assets资源管理器

        // If the asset cannot be opened, the IOException is only printed and strBuf keeps its
        // empty initial value.
        StringBuffer strBuf = new StringBuffer("");
        try {
            InputStream inputStream = assetManager.open("city_dict.json");// 使用assets资源管理器打开配置文件
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream));

            strBuf = new StringBuffer();// 存放数据
            String line;
            // readLine drops line breaks, so the lines are joined with no separator, which JSON
            // parsing does not need.
            while ((line = bufReader.readLine()) != null)
                strBuf.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The reply is handled on handler, so the asset result assigned below fills citys first
        // and a successful reply replaces it later.
        getCitysListNetworkData(REQUEST_NETWORK_CITYS_CATEGORY_1_LIST_CODE);
        Gson gson = new Gson();
        Type type = new TypeToken<AreaDataResult>() {
        }.getType();
        AreaDataResult result = gson.fromJson(strBuf.toString(), type);
        citys = result.getDatas();
    }


    /**
     * Precondition: citys holds at least one region, since the right list starts from
     * citys.get(0).
     */
    private void initCitysList() {
        choose_list1 = (ListView) findViewById(R.id.choose_list1);
        choose_list2 = (ListView) findViewById(R.id.choose_list2);

        list1Ada = new ListCitysAdapter(this, citys);
        choose_list1.setAdapter(list1Ada);
        choose_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept so the right list's click resolves against the region shown; e.g. tapping
                // region 2 then city 0 reads citys.get(2).getCity().get(0).
                currentArea = position;
                list1Ada.setCurrentPosition(position);
                list2Ada.setDatas(citys.get(position).getCity());
            }
        });

        // Region 0 is shown first, matching currentArea's initial value of 0.
        list2Ada = new ListAreasAdapter(this, citys.get(0).getCity());
        choose_list2.setAdapter(list2Ada);
        choose_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id and name go back under "select_item_id" and "select_item" for the
                // caller's onActivityResult.
                String cityId = citys.get(currentArea).getCity().get(position).getId();

                String city = citys.get(currentArea).getCity().get(position).getName();
                Intent _Intent = new Intent();
                Bundle _Bundle = new Bundle();
                _Bundle.putString("select_item_id",cityId);
                _Bundle.putString("select_item", city);
                _Intent.putExtras(_Bundle);
                /**
                 * 设置返回数据到intent位一个页面，用onActivityResult来监听
                 */
                SelectCityActivity.this.setResult(RESULT_OK, _Intent);
                SelectCityActivity.this.finish();
            }
        });

        choose_list1.setAdapter(list1Ada);
        choose_list2.setAdapter(list2Ada);
    }


    // 网络获取数据-------start--------

    private final int REQUEST_NETWORK_CITYS_CATEGORY_1_LIST_CODE = 0;


    /**
     * tag is handed to VolleyGetStringRequset and comes back as msg.arg1 for the switch in
     * handler.
     */
    private void getCitysListNetworkData(int tag) {
        String url = Contant.IP + Contant.GOODS_SUFFIX
                + "act=city";
        LogUtil.i("url", url + "");
        StringRequest mStringRequestGet = netWork.VolleyGetStringRequset(url,
                handler, tag);
        // Same policy as the other requests: 15000 ms start, 2 retries, timeout tripling each time
        // (15000 → 45000 → 135000 ms).
        mStringRequestGet.setRetryPolicy(new DefaultRetryPolicy(15000,
                2, 2.0f));
        netWork.getRequestQueue().add(mStringRequestGet);

    }


    /**
     * Built with the no-argument constructor, so it runs on the creating thread's looper and can
     * call initCitysList, which touches views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // request succeeded
                case 1: {
                    String data = (String) msg.obj;
                    LogUtil.i("datanetwork", "====>" + data);
                    int xCode = msg.arg1;
                    Gson gson = new Gson();
                    switch (xCode) {
                        case REQUEST_NETWORK_CITYS_CATEGORY_1_LIST_CODE: {
                            Type type = new TypeToken<AreaDataResult>() {
                            }.getType();

                            AreaDataResult result = null;
                            try {
                                result = gson.fromJson(data, type);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                showToast("数据错误");
                                break;
                            }

                            if (result == null) {
                                break;
                            }

                            // Only result code 1 with non-null datas rebuilds the lists; otherwise
                            // the lists are not built.
                            if (!(result.getResult() == 1)
                                    || result.getDatas() == null
                                    ) {
                                break;
                            }

                            citys = result.getDatas();
                            initCitysList();
                            break;
                        }
                    }
                    break;
                }
                // request failed
                case -1: {

                    showToast("请求失败,请检查网络");
                    break;
                }
                default:
                    break;
            }
        }
    };
    // 网络获取数据-------end--------

}
