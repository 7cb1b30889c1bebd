/*
 * Shows the user's published goods in four category tabs above a ViewPager of MyPublishFragment
 * pages, and loads each tab's list from the server. Tab clicks and page swipes first store the tab
 * in curPublishPos through setCurTagbg. getPublishListNetworkData turns that field into a cat_id,
 * so the order of these calls decides which category is fetched. Volley replies come back through
 * the handler, which parses them with Gson and replaces or appends the list of the fragment at the
 * position sent with the request. onRefreshUI and onResume reload page 1 of the current tab.
 */
package com.dradetia.app.activity.personalcenter;

import android.annotation.SuppressLint;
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
import com.dradetia.app.adapter.PublishFragmentPagerAdapter;
import com.dradetia.app.base.BaseFragmentActivity;
import com.dradetia.app.fragment.MyPublishFragment;
import com.dradetia.app.interfaces.InterfaceUtil;
import com.dradetia.app.model.PublishItem;
import com.dradetia.app.model.PublishListResult;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyPublishActivity extends BaseFragmentActivity implements InterfaceUtil.OnRefreshListener{
	private TextView tvTitle;
	private ImageView ivBack;
	private FrameLayout subFrame;
	private ViewPager publishViewPager;
	private PublishFragmentPagerAdapter publishFragmentPagerAdapter;
	private LinearLayout tagItemPublish;
	/**
	 * Same length as normalTagList (four); initView loops over publishTagIdList.length and indexes
	 * both arrays with it.
	 */
	protected int[] publishTagIdList = new int[] { R.id.ucenter_publish_tag_1,
			R.id.ucenter_publish_tag_2,R.id.ucenter_publish_tag_3,R.id.ucenter_publish_tag_4 };
	protected String[] normalTagList = new String[] { "宠物狗", "宠物猫", "宠物用品","宠物服务" };
	private ArrayList<TextView> tagTextViews = new ArrayList<TextView>();
	/**
	 * Selected tab index; it picks the cat_id of every request and goes with the request, coming
	 * back as msg.arg2.
	 */
	protected int curPublishPos = 0;
	private final int REQUEST_NETWORK_PUBLISH_LIST_CODE = 1;
	private final int REQUEST_NETWORK_PUBLISH_LIST_DOWN_PAGE_CODE = 2;
	/**
	 * Page number of the latest request sent, whatever its tag; the handler's next-page branch
	 * compares it with the reply's max.
	 */
	private int mPage = 1;
	
	@Override
	public void onRefreshUI() {
		// Page 1 of 10 for the current tab, with flag 0 so no progress dialog shows.
		getPublishListNetworkData(10, 1, 0, REQUEST_NETWORK_PUBLISH_LIST_CODE);
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_my_publish);
		initView();
	}
	
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText("我的发布");
		ivBack = (ImageView) findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		subFrame = (FrameLayout) findViewById(R.id.ucenter_publish_sub_frame);
		publishViewPager = (ViewPager) subFrame.findViewById(R.id.ucenter_publish_viewpager);
		tagItemPublish = (LinearLayout) subFrame.findViewById(R.id.ucenter_publish_frame);

		for (int i = 0; i < publishTagIdList.length; i++) {
			final TextView tagTV = (TextView) tagItemPublish.findViewById(publishTagIdList[i]);
			final int position = i;
			setTagOnClickListener(tagTV, position);
			tagTV.setText(normalTagList[i]);
			tagTextViews.add(tagTV);
		}

		publishViewPager.setAdapter(getFragmentPagerAdapter());
		publishViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Log.i("TAG", "onPageSelected publish= " + position
						+ "  currentItem:"
						+ publishViewPager.getCurrentItem());
				// setCurTagbg must come first: it stores position in curPublishPos, which the
				// request below turns into a cat_id. Pages here hold 20 items, while onRefreshUI
				// and onResume ask for 10.
				setCurTagbg(position);
				getPublishListNetworkData(20, 1, 0, REQUEST_NETWORK_PUBLISH_LIST_CODE);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// curPublishPos is still 0 here, so the first tab starts selected and orange.
		setCurTagbg(curPublishPos);
		setCurPager(curPublishPos);
	}
	
	private FragmentPagerAdapter getFragmentPagerAdapter() {
		publishFragmentPagerAdapter = new PublishFragmentPagerAdapter(getSupportFragmentManager(), this);
		return publishFragmentPagerAdapter;
	}
	
	private void setTagOnClickListener(final View tagTV, final int position) {
		tagTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setCurTagbg sends no request here; the load comes from onPageSelected once
				// setCurPager changes the page.
				setCurTagbg(position);
				setCurPager(position);
			}
		});
	}
	
	private void setCurTagbg(int curPos) {
		LogUtil.i("MyOrderActivity", "setCurTagbg curPos:" + curPos);
		// Example: going from tab 1 to tab 3 turns tab 1 gray and tab 3 orange; with equal indices
		// only the orange color is set.
		if (curPublishPos != curPos) {
			tagTextViews.get(curPublishPos).setTextColor(getResources().getColor(R.color.gray_tag));
			tagTextViews.get(curPos).setTextColor(getResources().getColor(R.color.orange_tag));
		} else {
			tagTextViews.get(curPos).setTextColor(getResources().getColor(R.color.orange_tag));
		}
		setCurPos(curPos);
	}

	private void scrollTag(HorizontalScrollView tagScrollView) {
		if (tagScrollView != null) {
			if (curPublishPos > 3)
				tagScrollView.fullScroll(View.FOCUS_RIGHT);
			else
				tagScrollView.fullScroll(View.FOCUS_LEFT);
		}
	}

	protected void setCurPos(int pos) {
		curPublishPos = pos;
	}

	private void setCurPager(int item) {
		LogUtil.i("MyOrderActivity", "setCurPager item:" + item);
		if (publishViewPager != null) {
			publishViewPager.setCurrentItem(item, false);
		} else {
			LogUtil.i("MyOrderActivity", "setCurPager orderViewPager == null");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on each return to the screen, without a progress dialog.
		getPublishListNetworkData(10, 1, 0, REQUEST_NETWORK_PUBLISH_LIST_CODE);
	}

	public void getPublishListNetworkData(int perpage, int page, int flag, int tag) {
		if (flag == 1) {
			DialogUtils.getInstance().showDialogProgress(this, "加载数据...", true);
		}
		// Set before the request so that the handler can compare it with the reply; a later
		// request overwrites it even while an earlier reply is still due.
		mPage = page;
		String cat_id = "6";
		// Tab 0 maps to "7", tab 1 to "77" and tab 2 to "82"; any other tab, here tab 3, keeps the
		// default "6".
		if (curPublishPos == 0) {
			cat_id = "7";
		} else if (curPublishPos == 1) {
			cat_id = "77";
		} else if (curPublishPos == 2) {
			cat_id = "82";
		}
		String url = Contant.IP + Contant.GOODS_SUFFIX + "act=my_goods"+"&user_id="
				+ myPreferences.getUid() + "&cat_id=" + cat_id
				+ "&size=" + perpage + "&page=" + page;
		LogUtil.i("MyOrderActivity", "url=" + url);
		// curPublishPos goes with the request as pos, so the reply fills the fragment of the tab
		// that was shown when the request was sent.
		StringRequest r = netWork.VolleyGetStringRequset(url, handler, tag, curPublishPos);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0f));
		netWork.getRequestQueue().add(r);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.getInstance().closeDialogProgress();
			switch (msg.what) {
			case -1:
				Toast.makeText(MyPublishActivity.this, "请求失败,请检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				String str = (String) msg.obj;
				LogUtil.i("datanetwork", "====>" + str);
				int tag = msg.arg1;
				int pos = msg.arg2;
				ArrayList<PublishItem> info = null;
				// getFragmentPagerAdapter builds a new adapter and stores it in
				// publishFragmentPagerAdapter on each reply. Its instantiateItem returns the
				// fragment the manager already holds for pos under the pager's tag, or builds a
				// new one.
				MyPublishFragment publishFragment = (MyPublishFragment) getFragmentPagerAdapter()
						.instantiateItem(publishViewPager, pos);
				Gson gson = new Gson();

				if (tag == REQUEST_NETWORK_PUBLISH_LIST_CODE) {
					Type type = new TypeToken<PublishListResult>() {
					}.getType();
					PublishListResult result = null;
					try {
						result = gson.fromJson(str, type);
					} catch (JsonSyntaxException e) {
						Toast.makeText(MyPublishActivity.this, "数据异常",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (result == null) {
						Toast.makeText(MyPublishActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
					} else {
						if (result.getResult() == 1) {
							info = result.getInfo();
							LogUtil.i("MyPublishActivity", "count="
									+ (info == null ? 0 : info.size()));
							// A null info list gets no toast but still reaches setAdapterInfo; an
							// empty list shows the no-data toast and is set as well.
							if (info != null && info.size() <= 0) {
								Toast.makeText(MyPublishActivity.this,
										"没有数据", Toast.LENGTH_SHORT)
										.show();
							}
							if (publishFragment != null) {
								publishFragment.setAdapterInfo(info);
							}
						} else {
							if (publishFragment != null) {
								publishFragment.setAdapterInfo(null);
							}
							Toast.makeText(MyPublishActivity.this,
									"没有数据", Toast.LENGTH_SHORT)
									.show();
						}
						
						if (publishFragment != null) {
							publishFragment.onRefreshComplete();
						}
					}
				} else if (tag == REQUEST_NETWORK_PUBLISH_LIST_DOWN_PAGE_CODE) {
					Type type = new TypeToken<PublishListResult>() {
					}.getType();
					PublishListResult result = null;
					try {
						result = gson.fromJson(str, type);
					} catch (JsonSyntaxException e) {
						Toast.makeText(MyPublishActivity.this, "数据异常",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (result == null) {
						Toast.makeText(MyPublishActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
					} else {
						if (result.getResult() == 1) {
							info = result.getInfo();
							LogUtil.i("MyPublishActivity", "count="
									+ (info == null ? 0 : info.size()));
							if (info == null) {
								info = new ArrayList<PublishItem>();
							}
							// A missing or empty page shows the no-more-data toast and adds
							// nothing; the refresh state is ended below either way.
							if (info.size() <= 0) {
								Toast.makeText(MyPublishActivity.this,
										"没有更多数据", Toast.LENGTH_SHORT)
										.show();
							} else if (publishFragment != null) {
								// Adds the page only when the server's max is at least mPage.
								// Example: max 3 with mPage 3 appends the page, while mPage 4
								// drops it; the refresh still ends below.
								if(result.getMax() >= mPage){
									publishFragment.addAdapterInfo(info);
								}
							}
						} else {
							Toast.makeText(MyPublishActivity.this,
									"没有更多数据", Toast.LENGTH_SHORT)
									.show();
						}
						if (publishFragment != null) {
							publishFragment.onRefreshComplete();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
