/*
 * Shows the seller's orders in a ViewPager with five status tabs, each tab a TextView in a
 * horizontal scroll strip. A tab click and a page swipe both go through setCurTagbg, which
 * recolors the tags, scrolls the strip and records curOrderPos; a tab click also goes through
 * setCurPager. Page selection, onStart, onResume and the fragment's header and footer refresh
 * callbacks all call getOrderListNetworkData, which sends a Volley GET whose status parameter is
 * curOrderPos. The handler gets the reply with the request code in msg.arg1 and the page position
 * in msg.arg2. It looks up that page's fragment and either replaces its list or appends to it.
 */
package com.dradetia.app.activity.personalcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.adapter.SellerOrderFragmentPagerAdapter;
import com.dradetia.app.base.BaseFragmentActivity;
import com.dradetia.app.fragment.SellerOrderFragment;
import com.dradetia.app.interfaces.OrderRefreshListener;
import com.dradetia.app.model.OrderItem;
import com.dradetia.app.model.OrderListResult;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 卖家我的订单界面
 */
public class SellerOrderActivity extends BaseFragmentActivity implements OrderRefreshListener {

	private ImageView ivBack;
	private TextView tvTitle;
	
	private FrameLayout subFrame;
	private ViewPager orderViewPager;

	private SellerOrderFragmentPagerAdapter sellerOrderFragmentPagerAdapter;

	/**
	 * 标签
	 */
	private HorizontalScrollView orderHSV;
	private LinearLayout tagItemOrder;
	
	/**
	 * Tab index to open first, read from the "order_pos" extra; stays 0, the first tab, when the
	 * extra is absent.
	 */
	private int order_pos = 0;
	
	@Override
	public void initWidget() {
		// getExtras() returns null when the intent carries no extras, so the null check leaves
		// order_pos at 0.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			order_pos = bundle.getInt("order_pos", 0);
		}
		// The layout must be set before initView, because every findViewById there searches this
		// content view.
		setContentView(R.layout.layout_seller_order);
		initView();
	}

	private void initView() {
		
		tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText("卖家订单");
		
		ivBack = (ImageView) findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		subFrame = (FrameLayout) findViewById(R.id.ucenter_order_sub_frame);
		orderViewPager = (ViewPager) subFrame.findViewById(R.id.ucenter_order_viewpager);
		orderHSV = (HorizontalScrollView) subFrame.findViewById(R.id.ucenter_order_order_frame_scroll);
		tagItemOrder = (LinearLayout) subFrame.findViewById(R.id.ucenter_order_order_frame);
		
		// Tag i's view, label and click position share index i with pager page i, so
		// orderTagIdList needs at least normalTagList.length (5) ids, and tagTextViews is filled
		// in page order for setCurTagbg to index it by position.
		for(int i = 0; i < normalTagList.length; i ++){
			TextView tagTV = (TextView) tagItemOrder.findViewById(orderTagIdList[i]);
			setTagOnClickListener(tagTV, i);
			tagTV.setText(normalTagList[i]);
			tagTextViews.add(tagTV);
		}
		
		orderViewPager.setAdapter(getFragmentPagerAdapter());
		orderViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				Log.i("TAG", "onPageSelected order= " +position+ "  currentItem:"+orderViewPager.getCurrentItem());
				// The tag is updated before the fetch so that curOrderPos already equals position
				// when getOrderListNetworkData builds the status parameter from it; flag 0 means
				// no progress dialog.
				setCurTagbg(position);
				getOrderListNetworkData(20, 1, 0, REQUEST_NETWORK_ORDER_LIST_CODE, position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Highlights and shows the starting tab; with the default order_pos of 0 this matches the
		// initial curOrderPos of 0.
		setCurTagbg(order_pos);
		setCurPager(order_pos);
	}
	
	private FragmentPagerAdapter getFragmentPagerAdapter() {
		sellerOrderFragmentPagerAdapter = new SellerOrderFragmentPagerAdapter(getSupportFragmentManager(), this);
		return sellerOrderFragmentPagerAdapter;
	}
	
	/**
	 * Ids of the five tag TextViews, in the same order as the labels below and the pager pages.
	 */
	protected int[] orderTagIdList = {R.id.ucenter_order_tag_1, R.id.ucenter_order_tag_2, R.id.ucenter_order_tag_3,
			R.id.ucenter_order_tag_4, R.id.ucenter_order_tag_5};
	
	protected String[] normalTagList = {"全部", "待付款", "待发货", "待收货", "交易成功"};
	/**
	 * 存放标签集合
	 */
	private ArrayList<TextView> tagTextViews = new ArrayList<TextView>();
	
	/**
	 * 设置标签点击事件
	 * 
	 * @param tagTV
	 * @param position
	 */
	private void setTagOnClickListener(final View tagTV, final int position) {
		tagTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurTagbg(position);
				setCurPager(position);
			}
		});
	}

	/**
	 * 设置当前标签
	 * 
	 * @param curPos
	 */
	protected int curOrderPos = 0;
	/**
	 * Colors the previous tag (still held in curOrderPos) gray and the new one orange, scrolls the
	 * strip, then stores curPos. Example: curOrderPos 1 and curPos 3 turn tag 1 gray and tag 3
	 * orange, and curOrderPos becomes 3; when both are equal only the orange color is reapplied.
	 */
	private void setCurTagbg(int curPos) {
		LogUtil.i("MyOrderActivity", "setCurTagbg curPos:"+curPos);
		if (curOrderPos != curPos) {
			tagTextViews.get(curOrderPos).setTextColor(getResources().getColor( R.color.gray_tag));
			tagTextViews.get(curPos).setTextColor(getResources().getColor(R.color.orange_tag));
		} else {
			tagTextViews.get(curPos).setTextColor(getResources().getColor(R.color.orange_tag));
		}
		// scrollTag reads curOrderPos before setCurPos updates it, so the scroll follows the
		// position held when this method was entered.
		scrollTag(orderHSV);
		setCurPos(curPos);
	}
	
	/**
	 * 标签滚动
	 * 
	 * @param tagScrollView
	 */
	private void scrollTag(HorizontalScrollView tagScrollView) {
		if (tagScrollView != null) {
			// Of the five tags only index 4 is greater than 3, so only the last tag scrolls the
			// strip fully right; any other index scrolls it back to the left edge.
			if (curOrderPos > 3) {
				tagScrollView.fullScroll(View.FOCUS_RIGHT);
			} else {
				tagScrollView.fullScroll(View.FOCUS_LEFT);
			}
		}
	}

	protected void setCurPos(int pos) {
		curOrderPos = pos;
	}

	/**
	 * 设置显示当前子分页
	 * 
	 * @param item
	 */
	
	private void setCurPager(int item) {
		LogUtil.i("MyOrderActivity", "setCurPager item:"+item);
		if (orderViewPager != null) {
			// false jumps without animation; ViewPager calls onPageSelected when the item actually
			// changes, and that listener fetches data for the new page.
			orderViewPager.setCurrentItem(item, false);
		}else{
			LogUtil.i("MyOrderActivity", "setCurPager orderViewPager == null");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches the first page (size 20, page 1) of the current tab every time the activity
		// resumes, without a dialog.
		getOrderListNetworkData(20, 1, 0, REQUEST_NETWORK_ORDER_LIST_CODE, curOrderPos);
	}
	
	/**
	 * 获取卖家订单列表
	 * * 参数:
	 * 		act=order_list_mj
	 * 		size：个数
	 * 		page：页码
	 * 		user_id,
	 * 		status：状态()
	 * 			
	 * @param perpage
	 * @param page
	 * @param flag 为1时显示加载进度框
	 * @param tag
	 * @param pos
	 */
	private void getOrderListNetworkData(int perpage, int page, int flag, int tag, int pos) {
		// Only flag 1, used by the header and footer refresh callbacks, opens the dialog; the
		// handler closes it on any reply.
		if(flag == 1){
			DialogUtils.getInstance().showDialogProgress(this, "加载数据...", true);
		}
		// pos is not part of the URL; the handler reads the target page back from msg.arg2.
		// Example: page 2 with curOrderPos 2 gives
		// "...act=order_list_mj&user_id=<uid>&size=20&page=2&status=2".
		String url = Contant.IP + Contant.FLOW_SUFFIX +"act=order_list_mj&user_id="+myPreferences.getUid()+
				"&size="+perpage+"&page="+page+
				"&status="+curOrderPos;
						
		LogUtil.i("MyOrderActivity", "url="+url);
		StringRequest request = netWork.VolleyGetStringRequset(url, handler, tag, pos);
		// 设置超时时间和重试次数
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0f));
		netWork.getRequestQueue().add(request);
	}
	
	/**
	 * These codes come back in msg.arg1: 1 replaces the page's list (first load or pull-down), 2
	 * appends a further page.
	 */
	private final int REQUEST_NETWORK_ORDER_LIST_CODE = 1;
	private final int REQUEST_NETWORK_ORDER_LIST_DOWN_PAGE_CODE = 2;
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Runs for every message, the failure case included, so a dialog opened with flag 1 is
			// always dismissed.
			DialogUtils.getInstance().closeDialogProgress();
			// what 1 carries the response body in obj; -1 only shows a network toast and touches
			// no fragment, so it does not call onRefreshComplete.
			switch (msg.what) {
			case 1:
				String jsonString = (String) msg.obj;
				LogUtil.i("datanetwork", "====>" + jsonString);
				int refresh = msg.arg1;
				int pos = msg.arg2;
				// The page fragment is looked up in the fragment manager under the tag the pager's
				// FragmentPagerAdapter gives it (pager id and position); a page not built yet is null.
				SellerOrderFragment orderFragment = (SellerOrderFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.ucenter_order_viewpager + ":" + pos);
				Gson gson = new Gson();
				// Replace path: result 1 with a list hands that list to the fragment, result 1
				// without info only shows a toast and keeps the old list, and any other result
				// clears the list with null; a parse error or null result returns before
				// onRefreshComplete.
				if (refresh == REQUEST_NETWORK_ORDER_LIST_CODE) { // 下拉刷新数据
					Type type = new TypeToken<OrderListResult>() {}.getType();
					OrderListResult res = null;
					try {
						res = gson.fromJson(jsonString, type);
					} catch (JsonSyntaxException e1) {
						Toast.makeText(SellerOrderActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
						return;
					}
					if (res == null) {
						Toast.makeText(SellerOrderActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
						return;
					}
					if (res.getResult() == 1) {
						ArrayList<OrderItem> info = res.getInfo();
						if (info != null) {
							LogUtil.i("MyOrderActivity", "count=" + (info == null ? 0 : info.size()));
							if(orderFragment != null){
								orderFragment.setAdapterInfo(info);
							}
						} else {
							Toast.makeText(SellerOrderActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
						}
					} else {
						if(orderFragment != null){
							orderFragment.setAdapterInfo(null);
						}
						Toast.makeText(SellerOrderActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
					}
					if(orderFragment != null){
						orderFragment.onRefreshComplete();
					}
					
				} else if (refresh == REQUEST_NETWORK_ORDER_LIST_DOWN_PAGE_CODE) {
					Type type = new TypeToken<OrderListResult>() {}.getType();
					OrderListResult res = null;
					try {
						res = gson.fromJson(jsonString, type);
					} catch (JsonSyntaxException e1) {
						Toast.makeText(SellerOrderActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
						return;
					}
					if (res == null) {
						Toast.makeText(SellerOrderActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
						return;
					}
					if (res.getResult() == 1) {
						ArrayList<OrderItem> info = res.getInfo();
						LogUtil.i("MyOrderActivity", "count=" + (info == null ? 0 : info.size()));
						int count = info == null ? 0 : info.size();
						// An empty page, like a non-1 result, only shows the toast and completes the
						// refresh.
						if (count > 0) {
							if(orderFragment != null){
								orderFragment.addAdapterInfo(info);
							}
						} else {
							Toast.makeText(SellerOrderActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(SellerOrderActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					}
					if(orderFragment != null){
						orderFragment.onRefreshComplete();
					}
				}
				break;
			case -1:
				Toast.makeText(SellerOrderActivity.this, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs before onResume, so each start sends this request and then onResume sends
		// the same one again.
		getOrderListNetworkData(20, 1, 0, REQUEST_NETWORK_ORDER_LIST_CODE, curOrderPos);
		// Installs a fresh adapter on every start, replacing the one from initView, then reselects
		// curOrderPos so that the pager returns to the last tab shown.
		orderViewPager.setAdapter(getFragmentPagerAdapter());
		setCurPager(curOrderPos);
	}

	@Override
	public void onFooterRefreshData(int page, int pos) {
		// Footer load-more: code 2 appends the given page for the given tab, with the progress
		// dialog.
		getOrderListNetworkData(20, page, 1, REQUEST_NETWORK_ORDER_LIST_DOWN_PAGE_CODE, pos);
	}

	@Override
	public void onHeaderRefreshData(int page, int pos) {
		// Header pull-down: code 1 replaces the tab's list with the given page, with the progress
		// dialog.
		getOrderListNetworkData(20, page, 1, REQUEST_NETWORK_ORDER_LIST_CODE, pos);
	}
	
}
