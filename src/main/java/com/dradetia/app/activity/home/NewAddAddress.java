/*
 * Lets the user pick one of their saved delivery addresses and hands it back to the calling
 * screen. onResume loads page 1 with a progress dialog each time the screen becomes visible, so an
 * address added on the edit screen shows up on return. Pull-down reloads page 1 and pull-up
 * appends the next page. Replies come back through handler, which uses arg1 to tell a first-page
 * load from a page append and keeps page in step. The confirm button reads the checked item from
 * the adapter and returns its fields as RESULT_OK extras.
 */
package com.dradetia.app.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.adapter.AddressItemAdapter;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.AddrItem;
import com.dradetia.app.model.AddrResult;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NewAddAddress extends BaseActivity {

    private TextView tvTitle;
    private TextView rightText;
    private ImageView ivBack;
    private RelativeLayout rl_add_new_address;
    private com.handmark.pulltorefresh.library.PullToRefreshListView mPullToRefreshListView;
    /**
     * Number of the last page requested, starting at 1.
     */
    private int page=1;
    private AddressItemAdapter mAdapter;
    // 请求标识
    private final int REQUEST_NETWORK_LIST_CODE=1;
    private final int REQUEST_NETWORK_LIST_DOWN_PAGE_CODE=2;
    ArrayList<AddrItem> listinfo;

    @Override
    public void initWidget() {
        setContentView(R.layout.layout_new_add_address);

        initView();
    }

    private void initView(){
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("选择收货地址");
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightText = (TextView) findViewById(R.id.right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("确定");
        rightText.setTextColor(getResources().getColor(R.color.oriange));
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取选中地址
                AddrItem addrItem =  mAdapter.getListinfoCheckItem();
                // With nothing checked, the screen stays open and shows a prompt.
                if(addrItem==null){
                    Toast.makeText(NewAddAddress.this,"请选择收货地址",Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent =new Intent();
                    Bundle b = new Bundle();
                    // Each field of the checked item goes under its own key, and the caller reads
                    // these keys from the result.
                    b.putString("address_id", addrItem.getAddress_id());
                    b.putString("consignee", addrItem.getConsignee());
                    b.putString("province", addrItem.getProvince());
                    b.putString("city", addrItem.getCity());
                    b.putString("district", addrItem.getDistrict());
                    b.putString("address", addrItem.getAddress());
                    b.putString("mobile", addrItem.getMobile());

                    intent.putExtras(b);
                    // setResult comes before finish so the caller receives RESULT_OK together with
                    // the extras.
                    NewAddAddress.this.setResult(RESULT_OK, intent);
                    NewAddAddress.this.finish();
                }

            }
        });
        rl_add_new_address = (RelativeLayout) findViewById(R.id.rl_add_new_address);
        // Opens the edit screen without waiting for a result; onResume refreshes the list when
        // this screen returns.
        rl_add_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 新增地址
                startActivity(new Intent(NewAddAddress.this,EditAddressActivity.class));
            }
        });
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                page = 1;
                // Pull-down asks for page 1 with flag 0, so no dialog appears.
                getListNetworkData(20,1,0,REQUEST_NETWORK_LIST_CODE);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上滑翻页加载
                page++;
                // Raised before the request; stepped back when the page comes back empty or fails.
                getListNetworkData(20,page,0,REQUEST_NETWORK_LIST_DOWN_PAGE_CODE);
            }
        });
        ListView actualListView = mPullToRefreshListView.getRefreshableView();
       // The adapter starts with an empty list; data arrives only through the handler.
       listinfo = new ArrayList<AddrItem>();
        mAdapter = new AddressItemAdapter(this,listinfo);
        actualListView.setAdapter(mAdapter);
    }

    /**
     * Builds the address_list URL and queues it. Example: perpage 20 and page 2 give
     * act=address_list&user_id=<uid>&perpage=20&page=2, with a 15 s first timeout and up to 2
     * retries.
     */
    private void getListNetworkData(int perpage,int page, int flag, int tag) {
        if (flag == 1) {
            DialogUtils.getInstance().showDialogProgress(this, "加载数据...", true);
        }
        String url = Contant.IP + Contant.USER_SUFFIX +
                "act=address_list" +
                "&user_id=" + myPreferences.getUid() +
                "&perpage=" + perpage +
                "&page=" + page;
        LogUtil.i("TAG", "url=" + url);
        StringRequest r = netWork.VolleyGetStringRequset(url,
                handler, tag);
        r.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, 2.0f));
        netWork.getRequestQueue().add(r);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the dialog and ends the pull animation for every reply, success or not.
            DialogUtils.getInstance().closeDialogProgress();
            if (mPullToRefreshListView != null) {
                mPullToRefreshListView.onRefreshComplete();
            }
            int what = msg.what;
            // what 1 marks a delivered body, the same value as REQUEST_NETWORK_LIST_CODE; arg1
            // then tells which request it answers.
            if (REQUEST_NETWORK_LIST_CODE == what) {
                String jsonStr = (String) msg.obj;
                LogUtil.i("datanetwork", "====>" + jsonStr);
                int how = msg.arg1;
                Gson gson = new Gson();
                if (how == REQUEST_NETWORK_LIST_CODE) {
                    Type type = new TypeToken<AddrResult>() {
                    }.getType();
                    AddrResult res;
                    try{
                        res = gson.fromJson(jsonStr, type);
                    }catch (JsonSyntaxException e){
                        Toast.makeText(NewAddAddress.this,"数据异常",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A null parse result shows an error; a result code other than 1 leaves the
                    // list unchanged.
                    if (res == null) {
                        Toast.makeText(NewAddAddress.this, "数据错误", Toast.LENGTH_SHORT).show();
                    } else {
                        if (res.getResult() == 1) {
                            // info must be non-null here, since size() is called on it.
                            ArrayList<AddrItem> info = res.getInfo();
                            LogUtil.i("TAG", "count=" + info.size());
                            if (mAdapter != null) {
                                mAdapter.setListInfo(info);
                            }
                        }
                    }
                } else if (how == REQUEST_NETWORK_LIST_DOWN_PAGE_CODE) {
                    Type type = new TypeToken<AddrResult>() {
                    }.getType();
                    AddrResult res;
                    try{
                        res = gson.fromJson(jsonStr, type);
                    }catch (JsonSyntaxException e){
                        page--;
                        Toast.makeText(NewAddAddress.this,"数据异常",Toast.LENGTH_SHORT).show();
                        return;
                    }


                    if (res == null) {
                        page--;
                        Toast.makeText(NewAddAddress.this, "请求失败", Toast.LENGTH_SHORT).show();
                    } else {
                        if (res.getResult() == 1) {
                            ArrayList<AddrItem> info = res.getInfo();
                            LogUtil.i("TAG", "count=" + info.size());
                            int count = info.size();
                            // Only a non-empty page is appended; an empty one means there is
                            // nothing more to load.
                            if (count > 0) {
                                if (mAdapter != null) {
                                    mAdapter.addListInfo(info);
                                }
                            } else {
                                page--;
                                Toast.makeText(NewAddAddress.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            page--;
                            Toast.makeText(NewAddAddress.this, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            } else if (what == -1) {
                // Rolls back the page++ of a failed pull-up; page 1 is never stepped below 1.
                if (page != 1) {
                    page--;
                }
                Toast.makeText(NewAddAddress.this, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen restarts paging at page 1 and replaces the list, with flag 1
        // showing the dialog.
        page=1;
        getListNetworkData(20,page,1,REQUEST_NETWORK_LIST_CODE);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
}
