/*
 * Lets the user search goods by keyword, typed or picked from tag lists, and shows the results in
 * a pull-to-refresh list. initWidget wires the search field, search icon and cancel button, builds
 * hot-search tags from a fixed word list and builds history tags from the comma-joined string in
 * myPreferences. Each search goes through getSearchNetworkData, which may show a progress dialog,
 * queues a Volley GET and tags it with a request code. handler parses the reply into
 * SearchGoodsResult and either fills the adapter and hides the hot-search panel or shows the panel
 * again with a toast. Typed searches and hot-tag searches also append the keyword to the stored
 * history and rebuild the history tags.
 */
package com.dradetia.app.activity.home;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.adapter.GoodsListAdapter;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.GoodsItem;
import com.dradetia.app.model.HotSearchModel;
import com.dradetia.app.model.SearchGoodsResult;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.view.tagview.Tag;
import com.dradetia.app.view.tagview.TagListView;
import com.dradetia.app.view.tagview.TagView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchGoodsActivity extends BaseActivity {
	/**
	 * mTagListView1 shows the hot-search tags from mTags1 and mTagListView2 shows the history tags
	 * from mTags2.
	 */
	private TagListView mTagListView1, mTagListView2;
	private GoodsListAdapter mAdapter;

	private RelativeLayout rl_hot_search;

	private PullToRefreshListView mPullToRefreshListView;
	private String uid;
	private TextView tvCancel;
	private ImageView ivSearch;
	private EditText etSearch;
	/**
	 * These final lists are cleared and refilled in place, so the tag views are always given the
	 * same list instances.
	 */
	private final List<Tag> mTags1 = new ArrayList<Tag>();

	private final List<Tag> mTags2 = new ArrayList<Tag>();
	/**
	 * Backing list given to GoodsListAdapter at setup; search replies reach the adapter through
	 * mAdapter.setList, not through this list.
	 */
	private ArrayList<GoodsItem> listinfo;


	@Override
	public void initWidget() {
		setContentView(R.layout.layout_search_goods);
		uid = myPreferences.getUid();

		tvCancel = (TextView) findViewById(R.id.post_search_cancel);
		tvCancel.setOnClickListener(viewClick);
		ivSearch = (ImageView) findViewById(R.id.search);
		ivSearch.setOnClickListener(viewClick);
		etSearch = (EditText) findViewById(R.id.edit);
		etSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView,
												  int actionId, KeyEvent keyEvent) {
						boolean handled = false;
						// Only the keyboard's search action is consumed; returning false for other
						// actions leaves them to default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							onSearch();
							handled = true;
						}
						return handled;
					}
				});
		rl_hot_search = (RelativeLayout) findViewById(R.id.rl_hot_search);
		mTagListView1 = (TagListView) findViewById(R.id.tagview1);

		mTagListView2 = (TagListView) findViewById(R.id.tagview2);
		//获取搜索的历史记录
		setUpData();

		showHotSearchData();

		mTagListView2.setTags(mTags2);
		mTagListView1.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				LogUtil.i("TAG","1" +tag.getTitle());
				String content = "" + tag.getTitle();
				// Page 1, size 50, flag 1 to show the progress dialog; the last argument is the
				// code that handler matches against arg1.
				getSearchNetworkData(1,50,content,1,REQUEST_NETWORK_SEARCH_CODE);
				String histStr = myPreferences.getHistorySearch();
				if ("".equals(histStr)) {
					myPreferences.setHistorySearch(content);
				} else {
					// Follows the same history rule as onSearch: contains tests for a substring of
					// the whole joined string, so "ab" is not appended when "abc" is already
					// stored.
					if (!histStr.contains(content)) {
						myPreferences.setHistorySearch(histStr + "," + content);
					}
				}
				setUpData();
			}
		});

		mTagListView2.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				LogUtil.i("TAG", "2" + tag.getTitle());
				String content = "" + tag.getTitle();
				// A history tap only searches again, because its term is already stored.
				getSearchNetworkData(1, 50, content, 1, REQUEST_NETWORK_SEARCH_CODE);
			}
		});


		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);


		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		// The adapter goes on the inner ListView returned by getRefreshableView, not on the
		// pull-to-refresh wrapper.
		ListView actualListView = mPullToRefreshListView.getRefreshableView();
		listinfo = new ArrayList<>();
		mAdapter = new GoodsListAdapter(this, listinfo);
		actualListView.setAdapter(mAdapter);

	}


	/***
	 * 设置搜索历史
	 */
	private void setUpData(){
		//获取搜索的历史记录
		String his  = myPreferences.getHistorySearch();
		// Clearing first means each call rebuilds the tags from the stored string alone. Ids
		// follow split order, so "cat,dog" gives ids 0 and 1, and a term that itself contains a
		// comma becomes two tags.
		mTags2.clear();
		if (!"".equals(his)) {
			String[] title = his.split(",");
			for (int i = 0; i < title.length; i++) {
				Tag tag = new Tag();
				tag.setId(i);
				tag.setChecked(false);
				tag.setTitle(title[i]);
				mTags2.add(tag);
			}
		}
		mTagListView2.setTags(mTags2);
	}

	/**
	 * Request code passed as the tag to the network layer; handler compares it with msg.arg1 to
	 * pick the SearchGoodsResult parse path.
	 */
	private final int REQUEST_NETWORK_SEARCH_CODE = 0;

	/**
	 *
	 * @param page
	 * @param size
	 * @param content  搜索内容
	 */
	private void getSearchNetworkData(int page,int size,String content,int flag,int tag){


		// Any flag other than 1 queues the request without a dialog; handler closes the dialog on
		// every message either way.
		if (flag == 1){
			DialogUtils.getInstance().showDialogProgress(SearchGoodsActivity.this, "搜索中...", true);
		}

		try {
			// Encoding keeps spaces and non-ASCII keywords valid in the query string; if it
			// throws, the raw text is sent.
			content = URLEncoder.encode(content,"utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url =Contant.IP+"newapi/other.php?act=search_goods&keywords="+content+"&size="+size+"&page="+page;

		LogUtil.i("SearchGoodsActivity","url:" + url);
		StringRequest r = netWork.VolleyGetStringRequset(url, handler, tag);
		// Volley retry policy: first timeout 15000 ms, up to 2 retries, backoff multiplier 2.0, so
		// the timeout grows 15000, 45000, then 135000 ms.
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0F));
		netWork.getRequestQueue().add(r);
	}




	View.OnClickListener viewClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.search:
				onSearch();
				break;
			case R.id.post_search_cancel:
				finish();
				break;    
			default:
				break;
		}
		}
	};


	private void onSearch() {
		String content = etSearch.getText().toString();
		// Only an exactly empty string is rejected; input made only of spaces is still searched
		// and stored.
		if ("".equals(content)) {
			Toast.makeText(SearchGoodsActivity.this, "搜索内容为空",
					Toast.LENGTH_SHORT).show();
		} else {
			getSearchNetworkData(1,50,content,1,REQUEST_NETWORK_SEARCH_CODE);
			String histStr = myPreferences.getHistorySearch();
			if ("".equals(histStr)) {
				myPreferences.setHistorySearch(content);

			} else {
				if (!histStr.contains(content)) {
					myPreferences.setHistorySearch(histStr + "," + content);
				}

			}
			// Rebuilding after the preference write makes a new term show up as a history tag at
			// once.
			setUpData();
		}

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	//网络请求
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch, so both the reply message and the failure message dismiss
			// the dialog.
			DialogUtils.getInstance().closeDialogProgress();
			switch (msg.what) {
				case 1:
					String jsonStr = (String) msg.obj;
					LogUtil.i("datanetwork", "====>" + jsonStr);
					int how = msg.arg1;
					Gson gson = new Gson();
					// Replies with any other arg1 are logged and then ignored.
					if (how == REQUEST_NETWORK_SEARCH_CODE) {
						Type type = new TypeToken<SearchGoodsResult>() {
						}.getType();
						SearchGoodsResult res;
						try {
							res = gson.fromJson(jsonStr, type);
						} catch (JsonSyntaxException e) {
							Toast.makeText(SearchGoodsActivity.this,"数据错误",Toast.LENGTH_SHORT).show();
							return;
						}
						if (res == null) {
							Toast.makeText(SearchGoodsActivity.this,"数据错误",Toast.LENGTH_SHORT).show();
						} else if (res.getResult() == 1) {
							ArrayList<GoodsItem> info = res.getInfo();
							// A null or empty info list leaves the previous results in the adapter
							// and brings the hot-search panel back.
							if (info != null && info.size() > 0) {
								rl_hot_search.setVisibility(View.GONE);
								mAdapter.setList(info);
							} else {
								Toast.makeText(SearchGoodsActivity.this,"未搜索到相关商品",Toast.LENGTH_SHORT).show();
								rl_hot_search.setVisibility(View.VISIBLE);
							}
						} else {
							// A result code other than 1 shows the no-results toast and leaves the
							// panel's visibility as it was.
							Toast.makeText(SearchGoodsActivity.this,"未搜索到相关商品",Toast.LENGTH_SHORT).show();
						}

					}
					break;

				// what -1 is the network-failure message; the dialog was already closed above.
				case -1:
					Toast.makeText(SearchGoodsActivity.this, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};



	//热门搜索数据，此处是模拟数据
	private void showHotSearchData() {
		// mTags1 is cleared before refilling, so repeated calls don't duplicate tags; ids are the
		// positions 0 to 2.
		ArrayList<HotSearchModel> items = new ArrayList<>();
		HotSearchModel model1 = new HotSearchModel();
		model1.setWord("小猫");
		HotSearchModel model2 = new HotSearchModel();
		model2.setWord("小狗");
		HotSearchModel model3 = new HotSearchModel();
		model3.setWord("宠物医院");
		items.add(model1);
		items.add(model2);
		items.add(model3);
		mTags1.clear();
		for (int i = 0;i<items.size();i++) {
			Tag tag = new Tag();
			tag.setId(i);
			tag.setChecked(false);
			tag.setTitle(items.get(i).getWord());
			mTags1.add(tag);
		}
		mTagListView1.setTags(mTags1);
	}

}
