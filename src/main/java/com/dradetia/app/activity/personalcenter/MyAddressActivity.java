/*
 * Lists the signed-in user's delivery addresses from the address_list endpoint in pages of 20
 * inside a pull-to-refresh list, with a row that opens EditAddressActivity to add one. Pulling
 * down or resuming reloads page 1 and replaces the adapter contents, while pulling up requests the
 * next page and appends it. The page field is shared between the refresh callbacks and the
 * handler. The handler steps it back when a next-page request fails or returns nothing, so the
 * following pull-up asks for that same page again.
 */
package com.dradetia.app.activity.personalcenter;

import android.content.Intent;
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
import com.dradetia.app.activity.home.EditAddressActivity;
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

public class MyAddressActivity extends BaseActivity{
	private TextView tvTitle;//标题
	private ImageView ivBack;//返回键
	ArrayList<AddrItem> listinfo;
	private RelativeLayout rl_add_new_address;

	private PullToRefreshListView mPullToRefreshListView;
	private AddressItemAdapter mAdapter;
	/**
	 * Number of the last page requested, counted from 1. It is reset to 1 on every resume and
	 * pull-down.
	 */
	private int page=1;

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_new_add_address);
		initView();
	}

	private void initView() {
		tvTitle =(TextView)findViewById(R.id.title_text);
		tvTitle.setText("我的收货地址");
		
		ivBack = (ImageView)findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		rl_add_new_address=(RelativeLayout)findViewById(R.id.rl_add_new_address);
		rl_add_new_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result is awaited here. A newly added address appears because onResume
				// reloads page 1 when this screen comes back to the front.
				startActivity(new Intent(MyAddressActivity.this, EditAddressActivity.class));
			}
		});

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		// 设置刷新监听
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down passes flag 0, so no progress dialog is shown on top of the list's own
				// refresh indicator.
				page = 1;
				getListNetworkData(20, 1,0, REQUEST_NETWORK_LIST_CODE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is raised before the request. The handler lowers it again if
				// that page comes back empty or fails.
				page ++;
				getListNetworkData(20, page,0, REQUEST_NETWORK_LIST_DOWN_PAGE_CODE);
			}
		});
		ListView actualListView = mPullToRefreshListView.getRefreshableView();
		listinfo = new ArrayList<AddrItem>();
		mAdapter = new AddressItemAdapter(MyAddressActivity.this, listinfo);
		actualListView.setAdapter(mAdapter);
	}

	/**
	 * A flag of 1 shows a progress dialog before the request is sent. The tag reaches the handler
	 * as msg.arg1 and decides whether the result replaces the list or is appended to it.
	 */
	private void getListNetworkData(int perpage, int page,int flag,int tag) {
		if(flag==1){
			DialogUtils.getInstance().showDialogProgress(MyAddressActivity.this, "加载数据...", true);
		}

		String url = Contant.IP + Contant.USER_SUFFIX
				+ "act=address_list"
				+ "&user_id="+myPreferences.getUid()
				+ "&perpage=" +perpage+ "&page="+page;
		LogUtil.i("TAG","url="+url);
		StringRequest r = netWork.VolleyGetStringRequset(url, handler,tag);
		// Timeouts of 15 s, then 45 s, then 135 s: two retries, each doubling the timeout on top
		// of itself.
		r.setRetryPolicy(new DefaultRetryPolicy(15000,
				2,
				2.0F));
		netWork.getRequestQueue().add(r);
	}

	private final int REQUEST_NETWORK_LIST_CODE = 1;
	private final int REQUEST_NETWORK_LIST_DOWN_PAGE_CODE = 2;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog and the pull indicator are both ended for every message, so neither stays
			// up after an error.
			DialogUtils.getInstance().closeDialogProgress();
			if(mPullToRefreshListView!=null){
				mPullToRefreshListView.onRefreshComplete();
			}
			switch (msg.what) {
				case 1:
					String reponse = (String) msg.obj;
					LogUtil.i("datanetwork" , "====>" + reponse);
					int requestCode = msg.arg1;
					Type type;
					if(requestCode == REQUEST_NETWORK_LIST_CODE || requestCode==REQUEST_NETWORK_LIST_DOWN_PAGE_CODE){
						AddrResult result;
						Gson gson  = new Gson();
						// First-page results replace the adapter contents through setListInfo.
						if(requestCode == REQUEST_NETWORK_LIST_CODE){
							type = new TypeToken<AddrResult>() {
							}.getType();
							try {
								result = gson.fromJson(reponse, type);
							} catch (JsonSyntaxException e) {
								Toast.makeText(MyAddressActivity.this,"数据异常", Toast.LENGTH_SHORT).show();
								return;
							}
							if(null == result){
								Toast.makeText(MyAddressActivity.this,"数据错误", Toast.LENGTH_SHORT).show();
								return;
							}
							int resultCode =result.getResult();
							if (resultCode == 1){
								ArrayList<AddrItem> listinfo = result.getInfo();
								LogUtil.i("TAG","count="+listinfo.size());
								if(mAdapter !=null){
									mAdapter.setListInfo(listinfo);
								}
							}else{
								Toast.makeText(MyAddressActivity.this,"请求失败", Toast.LENGTH_SHORT).show();
							}
						}else if(requestCode==REQUEST_NETWORK_LIST_DOWN_PAGE_CODE){
							type = new TypeToken<AddrResult>() {
							}.getType();
							try {
								result = gson.fromJson(reponse, type);
							} catch (JsonSyntaxException e) {
								page--;
								Toast.makeText(MyAddressActivity.this,"数据异常", Toast.LENGTH_SHORT).show();
								return;
							}
							if(null == result){
								page--;
								Toast.makeText(MyAddressActivity.this,"请求失败", Toast.LENGTH_SHORT).show();
								return;
							}
							int resultCode =result.getResult();
							if (resultCode == 1){
								ArrayList<AddrItem> listinfo = result.getInfo();
								LogUtil.i("TAG","count="+listinfo.size());
								// An empty page marks the end of the data. If page was 2 and a
								// pull-up raised it to 3, an empty reply sets it back to 2 and
								// shows the no-more-data toast.
								int size=listinfo.size();
								if(size<=0){
									page--;
									Toast.makeText(MyAddressActivity.this,"没有更多数据", Toast.LENGTH_SHORT).show();
								}else if(mAdapter !=null){
									mAdapter.addListInfo(listinfo);
								}
							}else{
								page--;
								Toast.makeText(MyAddressActivity.this,"请求失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
					break;
				case -1:
					// Rolls back the page++ of a failed pull-up; page 1 is never stepped below 1.
					if (page != 1) {
						page--;
					}
					Toast.makeText(MyAddressActivity.this, "请求失败,请检查网络",
							Toast.LENGTH_SHORT).show();
					break;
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
		// Resume always restarts at page 1 with the progress dialog, so any pages appended by
		// earlier pull-ups are replaced.
		page = 1;
		getListNetworkData(20,page,1,REQUEST_NETWORK_LIST_CODE);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
