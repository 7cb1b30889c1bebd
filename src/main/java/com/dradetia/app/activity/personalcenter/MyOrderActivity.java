/*
 * Shows the orders in five status tabs above a ViewPager of order fragments, and loads each tab's
 * list from the server. Tab clicks, page swipes, lifecycle callbacks and the OrderRefreshListener
 * callbacks all end in getOrderListNetworkData. That method puts curOrderPos into the request URL
 * as the status, so the field must be set before a request is built. Volley replies come back
 * through the handler, which parses them with Gson. It then replaces the list of the fragment at
 * the position sent with the request (refresh), or appends to it (next page).
 */
package com.dradetia.app.activity.personalcenter;

import android.annotation.SuppressLint;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.adapter.OrderFragmentPagerAdapter;
import com.dradetia.app.base.BaseFragmentActivity;
import com.dradetia.app.fragment.OrderFragment;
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

public class MyOrderActivity extends BaseFragmentActivity implements OrderRefreshListener {
	private TextView tvTitle;
	private ImageView ivBack;
	private FrameLayout subFrame;
	private HorizontalScrollView orderHSV;
	private ViewPager orderViewPager;
	private OrderFragmentPagerAdapter orderFragmentPagerAdapter;
	private LinearLayout tagItemOrder;
	/**
	 * Tab index to open first, read from the "order_pos" extra; it stays 0, the first tab, when
	 * the intent carries no extras.
	 */
	private int order_pos = 0;

	/**
	 * Kept in step with normalTagList: initView loops over normalTagList.length and reads
	 * orderTagIdList[i], so the two arrays must keep the same length (five).
	 */
	protected int[] orderTagIdList = new int[] { R.id.ucenter_order_tag_1,
			R.id.ucenter_order_tag_2, R.id.ucenter_order_tag_3,
			R.id.ucenter_order_tag_4, R.id.ucenter_order_tag_5 };
	protected String[] normalTagList = new String[] { "全部", "待付款", "待发货", "待收货",
			"交易成功" };
	/**
	 * Filled in tab order by initView, so index i holds the TextView of tab i; setCurTagBg indexes
	 * it by position.
	 */
	private ArrayList<TextView> tagTextViews = new ArrayList<TextView>();
	/**
	 * Selected tab index; it is sent as the status of every order list request, and setCurTagBg
	 * reads it as the tab to turn gray.
	 */
	protected int curOrderPos = 0;
	/**
	 * Passed as the request tag and read back from msg.arg1: code 1 makes the handler replace a
	 * fragment's list, code 2 makes it append a page.
	 */
	private final int REQUEST_NETWORK_ORDER_LIST_CODE = 1;
	private final int REQUEST_NETWORK_ORDER_LIST_DOWN_PAGE_CODE = 2;

	@Override
	public void initWidget() {
		// Extras are read before the layout is set so that initView can select the requested tab
		// at once.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			order_pos = bundle.getInt("order_pos", 0);
		}
		setContentView(R.layout.layout_my_order);
		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText("买家订单");
		ivBack = (ImageView) findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		subFrame = (FrameLayout) findViewById(R.id.ucenter_order_sub_frame);
		orderViewPager = (ViewPager) subFrame
				.findViewById(R.id.ucenter_order_viewpager);
		orderHSV = (HorizontalScrollView) subFrame
				.findViewById(R.id.ucenter_order_order_frame_scroll);
		tagItemOrder = (LinearLayout) subFrame
				.findViewById(R.id.ucenter_order_order_frame);

		for (int i = 0; i < normalTagList.length; i++) {
			final TextView tagTV = (TextView) tagItemOrder
					.findViewById(orderTagIdList[i]);
			final int position = i;
			setTagOnClickListener(tagTV, position);
			tagTV.setText(normalTagList[i]);
			tagTextViews.add(tagTV);
		}

		// The adapter is set before the listener; selecting a page recolors its tab, which also
		// stores it in curOrderPos and sends a request, and then another page-1 request follows.
		orderViewPager.setAdapter(getFragmentPagerAdapter());
		orderViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Log.i("TAG", "onPageSelected order= " + position
						+ "  currentItem:"
						+ orderViewPager.getCurrentItem());
				setCurTagBg(position);
				getOrderListNetworkData(20, 1, 0,
						REQUEST_NETWORK_ORDER_LIST_CODE, position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Colors and stores the starting tab first, then moves the pager; with order_pos 0 both
		// indices in setCurTagBg match, so only the first tab is turned orange.
		setCurTagBg(order_pos);
		setCurPager(order_pos);
	}

	private FragmentPagerAdapter getFragmentPagerAdapter() {
		orderFragmentPagerAdapter = new OrderFragmentPagerAdapter(
				getSupportFragmentManager(), this);
		return orderFragmentPagerAdapter;
	}

	private void setTagOnClickListener(final View tagTV, final int position) {
		tagTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setCurTagBg stores the new position before setCurPager runs; if the page
				// changes, the pager then reports the same position to onPageSelected.
				setCurTagBg(position);
				setCurPager(position);
			}
		});
	}

	private void setCurTagBg(int curPos) {
		LogUtil.i("MyOrderActivity", "setCurTagBg curPos:" + curPos);
		// Example: moving from tab 0 to tab 2 turns tab 0 gray and tab 2 orange; when the indices
		// match, as on the first call at start-up, the tab is only colored orange.
		if (curOrderPos != curPos) {
			tagTextViews.get(curOrderPos).setTextColor(
					getResources().getColor(R.color.gray_tag));
			tagTextViews.get(curPos).setTextColor(
					getResources().getColor(R.color.orange_tag));
		} else {
			tagTextViews.get(curPos).setTextColor(
					getResources().getColor(R.color.orange_tag));
		}
		scrollTag(orderHSV);
		// setCurPos must run before the request below, because the URL takes its status from
		// curOrderPos, not from curPos.
		setCurPos(curPos);
		getOrderListNetworkData(20, 1, 0,
				REQUEST_NETWORK_ORDER_LIST_CODE, curPos);
	}

	private void scrollTag(HorizontalScrollView tagScrollView) {
		if (tagScrollView != null) {
			// Only index 4, the last of the five tabs, scrolls the strip to its right end; tabs 0
			// to 3 scroll it back to the left.
			if (curOrderPos > 3)
				tagScrollView.fullScroll(View.FOCUS_RIGHT);
			else
				tagScrollView.fullScroll(View.FOCUS_LEFT);
		}
	}

	protected void setCurPos(int pos) {
		curOrderPos = pos;
	}

	private void setCurPager(int item) {
		LogUtil.i("MyOrderActivity", "setCurPager item:" + item);
		if (orderViewPager != null) {
			// false jumps straight to the page without the scroll animation.
			orderViewPager.setCurrentItem(item, false);
		} else {
			LogUtil.i("MyOrderActivity", "setCurPager orderViewPager == null");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page 1 of 20 for the current tab, with flag 0 so no progress dialog shows; this runs
		// after onStart's request each time the screen comes back.
		getOrderListNetworkData(20, 1, 0,
				REQUEST_NETWORK_ORDER_LIST_CODE, curOrderPos);
	}

	@Override
	public void onStart() {
		// Runs before super.onStart; onHeaderRefreshData asks for page 1 with flag 1, so a
		// progress dialog shows until the handler gets a reply.
		onHeaderRefreshData(1, curOrderPos);
		super.onStart();
	}

	@Override
	public void onFooterRefreshData(int page, int pos) {
		// Tag code 2 makes the handler append the reply to the fragment at pos instead of
		// replacing its list.
		getOrderListNetworkData(20, page, 1,
				REQUEST_NETWORK_ORDER_LIST_DOWN_PAGE_CODE, pos);

	}

	@Override
	public void onHeaderRefreshData(int page, int pos) {
		// Code 1 with flag 1: page 1 replaces the fragment's list while a progress dialog shows.
		getOrderListNetworkData(20, page, 1,
				REQUEST_NETWORK_ORDER_LIST_CODE, pos);
	}

	/**
	 * flag 1 shows a progress dialog, which the handler closes on any reply. pos travels with the
	 * request and comes back as msg.arg2 to pick the fragment. The status sent is always
	 * curOrderPos, the tab shown.
	 */
	private void getOrderListNetworkData(int perpage, int page, int flag,
			int tag, int pos) {
		if (flag == 1) {
			DialogUtils.getInstance().showDialogProgress(this, "加载数据...", true);
		}

		// Example: perpage 20, page 2 and curOrderPos 3 give a query ending in
		// &size=20&page=2&status=3.
		String url = Contant.IP + Contant.FLOW_SUFFIX + "act=order_list"
				+ "&user_id=" + myPreferences.getUid() + "&size=" + perpage
				+ "&page=" + page + "&status=" + curOrderPos;
		LogUtil.i("MyOrderActivity", "url=" + url);
		StringRequest r = netWork.VolleyGetStringRequset(url, handler, tag, pos);
		// 15 s first timeout and up to 2 retries; Volley grows the timeout by the 2.0 multiplier
		// on each retry, from 15 s to 45 s and then 135 s.
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0f));
		netWork.getRequestQueue().add(r);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closed before the switch, so the dialog goes away on failure, on bad JSON and on
			// success alike.
			DialogUtils.getInstance().closeDialogProgress();
			switch (msg.what) {
			case -1:
				showToast("请求失败,请检查网络");
				break;
			case 1:
				String str = (String) msg.obj;
				LogUtil.i("datanetwork", "====>" + str);
				// arg1 is the tag code given to VolleyGetStringRequset; it chooses between the
				// replace and append branches below.
				int tag = msg.arg1;
				int pos = msg.arg2;
				ArrayList<OrderItem> info = null;
				// The page fragment is looked up in the fragment manager under the tag the pager's
				// FragmentPagerAdapter gives it (pager id and position); a page not built yet is null.
				OrderFragment orderFragment = (OrderFragment) getSupportFragmentManager()
						.findFragmentByTag("android:switcher:" + R.id.ucenter_order_viewpager + ":" + pos);
				Gson gson = new Gson();

				if (tag == REQUEST_NETWORK_ORDER_LIST_CODE) {
					Type type = new TypeToken<OrderListResult>() {
					}.getType();
					OrderListResult result = null;
					try {
						// fromJson may return null, for example for an empty body, and the null
						// check below handles that; malformed JSON throws and ends the handler
						// here.
						result = gson.fromJson(str, type);
					} catch (JsonSyntaxException e) {
						showToast("数据异常");
						return;
					}
					if (result == null) {
						showToast("请求失败");
					} else {
						// A result of 1 marks success; any other value clears the fragment's list
						// with null and shows a no-data toast.
						if (result.getResult() == 1) {
							info = result.getInfo();
							LogUtil.i("MyOrderActivity", "count="
									+ (info == null ? 0 : info.size()));
							if (orderFragment != null) {
								orderFragment.setAdapterInfo(info);
							}
						} else {
							if (orderFragment != null) {
								orderFragment.setAdapterInfo(null);
							}
							showToast("没有数据");
						}

						// Called both on success and on a non-1 result, so the fragment's refresh
						// state ends in either case.
						if (orderFragment != null) {
							orderFragment.onRefreshComplete();
						}
					}
				} else if (tag == REQUEST_NETWORK_ORDER_LIST_DOWN_PAGE_CODE) {
					Type type = new TypeToken<OrderListResult>() {
					}.getType();
					OrderListResult result = null;
					try {
						result = gson.fromJson(str, type);
					} catch (JsonSyntaxException e) {
						showToast("数据异常");
						return;
					}
					if (result == null) {
						showToast("请求失败");
					} else {
						if (result.getResult() == 1) {
							info = result.getInfo();
							LogUtil.i("MyOrderActivity", "count="
									+ (info == null ? 0 : info.size()));
							// A missing info list is treated as an empty page: the no-more-data
							// toast shows and an empty list is appended.
							if (info == null) {
								info = new ArrayList<OrderItem>();
							}
							if (info.size() <= 0) {
								showToast("没有更多数据");
							}
							if (orderFragment != null) {
								orderFragment.addAdapterInfo(info);
							}
						} else {
							showToast("没有更多数据");
						}
						if (orderFragment != null) {
							orderFragment.onRefreshComplete();
						}
					}
				}
				break;
			}
		}
	};
}
