/*
 * Shows one store's page: a looping ad banner with indicator dots above a pull-to-refresh grid of
 * goods, both filled by GET requests that carry the store id taken from the launching intent.
 * initWidget reads the id, builds the views, then sends the ad request and the first goods page
 * request. Every reply lands on the shared handler, which closes the progress dialog, ends the
 * refresh spinner and uses msg.arg1 to pick how to parse the JSON with Gson. Pull-down reloads
 * page 1 and replaces the grid; pull-up advances the shared page counter and appends, stepping the
 * counter back when that load fails. onPageSelected and setDot keep the dot row in step with the
 * banner.
 */
package com.dradetia.app.activity.shoppingstore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.adapter.FlipperAdapter;
import com.dradetia.app.adapter.GoodsItemsAdapter2;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.Ad;
import com.dradetia.app.model.AdResult;
import com.dradetia.app.model.GoodsItem;
import com.dradetia.app.model.GoodsListResult;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.ScreenUtil;
import com.dradetia.app.utils.ViewPagerScroller;
import com.dradetia.app.view.MyBannerPager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/*商城中的个人商店
 *
 */
public class ShoppingStoreActivity extends BaseActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Request codes are passed to the network helper as the message tag and come back in msg.arg1,
	 * where the handler tells them apart.
	 */
	private static final String TAG = ShoppingStoreActivity.class.getName();
    /**
     * Sent as user_id in both request URLs; it stays empty when the intent carries no extras.
     */
    String storeId="";
	private TextView tvTitle;
	private ImageView ivBack;
	//广告轮播
	private MyBannerPager bannerPager;
	private LinearLayout dotGroup;
	private FlipperAdapter flipperAdapter;
	/**
	 * One view per ad, rebuilt by setPagerAdapter; setDot gives exactly one of them the selected
	 * background.
	 */
	private ArrayList<View> dots = new ArrayList<View>();
	//商品列表
	private PullToRefreshGridView mPullToRefreshGridView;
	/**
	 * Only the list the adapter starts with; later data reaches the grid through mAdapter.setList
	 * and addList.
	 */
	private ArrayList<GoodsItem> listinfo;
	private GoodsItemsAdapter2 mAdapter;
	/**
	 * 1-based number of the last goods page requested, shared by pull-down, pull-up and the
	 * handler's rollback.
	 */
	private int page = 1;
	//网络请求
	private final int REQUEST_NETWORK_AD_LIST_CODE = 1;
	private final int REQUEST_NETWORK_GOODS_LIST_CODE = 2;
	private final int REQUEST_NETWORK_GOODS_LIST_CODE_ADD = 3;
	//handle
	private Handler handler = new Handler()
	{
		// what 1 brings the response body in obj, and what -1 marks a failed request; the dialog
		// and spinner are closed first, so they also end when a parse error returns early.
		public void handleMessage(Message msg)
		{
			DialogUtils.getInstance().closeDialogProgress();
			if(mPullToRefreshGridView != null){
				mPullToRefreshGridView.onRefreshComplete();
			}
			switch (msg.what)
			{
			case 1:
				String data = (String) msg.obj;
				LogUtil.i("datanetwork", "====>" + data);
				int requestCode = msg.arg1;
				Gson gson = new Gson();
				//广告数据
				if(requestCode == REQUEST_NETWORK_AD_LIST_CODE)
				{
					Type type = new TypeToken<AdResult>()
					{
					}.getType();
					AdResult result = null;
					try
					{
						result = gson.fromJson(data, type);
					} catch (JsonSyntaxException e)
					{
						Toast.makeText(ShoppingStoreActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// A reply whose result is not 1 is dropped without a message, and the banner
					// stays as it was.
					if(result != null)
					{
						if(result.getResult() == 1)
						{
							List<Ad> info = result.getInfo();
							setPagerAdapter(info);
						}
					}
				}
				//商品列表
				else if (requestCode == REQUEST_NETWORK_GOODS_LIST_CODE) {
					Type type = new TypeToken<GoodsListResult>()
					{
					}.getType();
					GoodsListResult result = null;
					try
					{
						result = gson.fromJson(data, type);
					} catch (JsonSyntaxException e)
					{
						Toast.makeText(ShoppingStoreActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
						return;
					}
					
					if(result != null)
					{
						if(result.getResult() == 1)
						{
							List<GoodsItem> info = result.getInfo();
							// A null or empty list clears the grid through setList(null) rather
							// than leaving the previous goods on screen.
							if(info != null && info.size()>0){
								mAdapter.setList(info);
							} else {
								mAdapter.setList(null);
								Toast.makeText(ShoppingStoreActivity.this, "没有相关数据", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				//商品列表（加载更多）
				else if (requestCode == REQUEST_NETWORK_GOODS_LIST_CODE_ADD) {
					Type type = new TypeToken<GoodsListResult>()
					{
					}.getType();
					GoodsListResult result = null;
					try
					{
						result = gson.fromJson(data, type);
					} catch (JsonSyntaxException e)
					{
						// Undoes the page + 1 from onPullUpToRefresh, because this page never
						// arrived.
						page--;
						Toast.makeText(ShoppingStoreActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
						return;
					}
					
					if(result != null && result.getResult() == 1)
					{
						List<GoodsItem> info = result.getInfo();
						mAdapter.addList(info);
					}
					else
					{
						// A failed page is asked for again by the next load-more.
						page--;
					}
				}
				break;
			case -1:
				// Rolls back the page++ of a failed load-more; page 1 is never stepped below 1.
				if (page != 1) {
					page--;
				}
				Toast.makeText(ShoppingStoreActivity.this, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	public void onPageScrollStateChanged(int arg0) 
	{
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) 
	{
	}

	@Override
	public void onPageSelected(int position) 
	{
		// Positions 0 and count-1 are wrap-around edges: with count 5, landing on 0 jumps without
		// animation to 3 and landing on 4 jumps to 1, so swiping keeps looping; a count of 1 or
		// less changes nothing.
		int count = bannerPager.getAdapter().getCount();
		if(count > 1)
		{
			if(position == 0)
			{
				bannerPager.setCurrentItem(count-2, false);
				setDot(count-2);
			}
			else if(position == count-1)
			{
				bannerPager.setCurrentItem(1, false);
				setDot(1);
			}
			else
			{
				setDot(position);
			}
		}
	}

	private void setPagerAdapter(List<Ad> ads)
	{
		flipperAdapter = new FlipperAdapter(ads, this, -1);
		bannerPager.setAdapter(flipperAdapter);
		// With no ads no dots are made and setDot is never called; with one ad a single dot is
		// added but left unselected and the banner does not start.
		int size = ads.size();
		dots.clear();
		for(int i=0; i<size; i++)
		{
			dots.add(createDot());
		}
		//大于1长度的时候，才开始轮播
		if(size > 1)
		{
			bannerPager.setCurrentItem(1);
			bannerPager.startBanner();
			// setDot(0) clamps to dot 0, the same dot that page 1 selects.
			setDot(0);
		}
	}
	
	private View createDot()
	{
		View v = new View(this);
		// Each dot is a 7dp square with a 5dp right margin, added to dotGroup as soon as it is
		// created.
		int len = ScreenUtil.dpTodx(this, 7);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(len, len);
		ll.rightMargin = ScreenUtil.dpTodx(this, 5);
		v.setLayoutParams(ll);
		dotGroup.addView(v);
		return v;
	}
	
	private void setDot(int index)
	{
		// Maps a pager position to a dot by subtracting 1 and clamping to [0, dots.size()-1]; with
		// 3 dots, position 1 gives dot 0, position 3 gives dot 2 and position 4 is clamped to 2.
		// dots must not be empty, or dots.get fails.
		int s = (index-1)<0?0:index-1;
		if(s > dots.size()-1)
		{
			s = dots.size()-1;
		}
		for (View v : dots) 
		{
			v.setBackgroundResource(R.drawable.dot);
		}
		
		View v1 = dots.get(s);
		v1.setBackgroundResource(R.drawable.dot_s);
	}

	@Override
	public void initWidget() {
		// The extra "link" holds the store id; it must be read before initData builds its URLs.
		Bundle b = getIntent().getExtras();
        if (b != null) {
            storeId = b.getString("link","");
        }
		// The layout is set before initView, since every findViewById there depends on it.
		setContentView(R.layout.activity_shopping_store);
		initView();
		initData();
	}

	private void initView()
	{
		tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText("商城");
		ivBack = (ImageView) findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bannerPager = (MyBannerPager) findViewById(R.id.homeBannerPager);
		bannerPager.setOnPageChangeListener(this);
		dotGroup = (LinearLayout) findViewById(R.id.dotGroup);
		//控制轮播的速度
		ViewPagerScroller vpScroller = new ViewPagerScroller(this, new DecelerateInterpolator());
		// Replaces the banner's scroller so that each page change takes 500 ms with deceleration.
		vpScroller.initViewPagerScroll(bannerPager);
		vpScroller.setScrollDuration(500);
		//设置商品列表
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_to_refresh_gridview);
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				page = 1;
				// type 0 shows no dialog, because the pull-to-refresh header already shows
				// progress.
				getStoreShopListNetworkData(20, page, 0, REQUEST_NETWORK_GOODS_LIST_CODE);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// The page is advanced before the request is sent, and stepped back if it fails.
				page = page + 1;
				getStoreShopListNetworkData(20, page, 0, REQUEST_NETWORK_GOODS_LIST_CODE_ADD);
			}
			
		});
		
		GridView actualListView = mPullToRefreshGridView.getRefreshableView();
		listinfo = new ArrayList<GoodsItem>();
		// The adapter is attached before any request is sent, so replies only have to swap its
		// data.
		mAdapter = new GoodsItemsAdapter2(this, listinfo);
		
		actualListView.setAdapter(mAdapter);
		
	}
	private void initData()
	{
		//请求广告数据
		getAdsListNetworkData();
		//请求商品列表
		page = 1;
		// type 1 opens a dialog that the handler closes on any reply, so an ad reply that arrives
		// first also closes it.
		getStoreShopListNetworkData(20, page, 1, REQUEST_NETWORK_GOODS_LIST_CODE);
	}
	
	/*
	 * 取广告列表
	 */
	private void getAdsListNetworkData()
	{
		String url = Contant.IP+Contant.GOODS_SUFFIX + "act=shop_ads&user_id="+ storeId;
		LogUtil.i(TAG, ""+url);
		// The request code is passed as the tag; with Volley's DefaultRetryPolicy below, the first
		// timeout is 15 s, there are up to two retries, and the 2f multiplier doubles each
		// timeout.
		StringRequest request = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_AD_LIST_CODE);
		//设置超时和重试次数
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2f));
		//发起请求
		netWork.getRequestQueue().add(request);
	}
	/*
	 * 获取商品列表
	 * perpage每页几条数据
	 * page第几页
	 * type=0没有加载框,1有加载框
	 * tag请求码,2刷新列表,3加载更多
	 */
	
	private void getStoreShopListNetworkData(int perpage,int page,int type,int tag)
	{
		if (type==1) {
			DialogUtils.getInstance().showDialogProgress(ShoppingStoreActivity.this,
					"加载数据...", true);
		}
		// The page parameter shadows the field; callers pass the field's current value, and size
		// sets how many goods a page holds.
		String url = Contant.IP+Contant.GOODS_SUFFIX + "act=shop_goods_list&user_id="+storeId
				+ "&size="+perpage+"&page="+page;
		LogUtil.i(TAG, ""+url);
		StringRequest request = netWork.VolleyGetStringRequset(url, handler, tag);
		//设置超时和重试次数
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2f));
		//发起请求
		netWork.getRequestQueue().add(request);
	}
}
