/*
 * Shows the notices fetched from the server in a pull-to-refresh list, and opens a detail screen
 * when a notice is tapped. Building the view sends the first request with a progress dialog, and
 * pulling down sends it again without the dialog. Each reply comes back through the handler, which
 * parses it with Gson and gives the items to the adapter. A tap reads from info, records the
 * tapped items through the message database opened in onCreateView, and starts
 * MessageDetailActivity with the title, time and content.
 */
package com.dradetia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.activity.personalcenter.MessageDetailActivity;
import com.dradetia.app.adapter.MessagesFragmentItemAdapter;
import com.dradetia.app.db.MessageDbManager;
import com.dradetia.app.model.MessageItem;
import com.dradetia.app.model.MessageResult;
import com.dradetia.app.net.NetWork;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MessageFragment extends Fragment {
	private static final String TAG = MessageFragment.class.getName();
	private String uid;
	private TextView tvTitle;
	private ImageView iv1;
	private NetWork netWork;
	private PullToRefreshListView mPullToRefreshListView;
	private MessagesFragmentItemAdapter mAdapter;
	ListView actualListView;
	private int currentState = 0;
	ArrayList<MessageItem> listinfo;
	ArrayList<MessageItem> messageItems = new ArrayList<MessageItem>();
	private int page = 1;
	/**
	 * Holds the items from the latest reply with result 1, and item clicks index into this list,
	 * so a tap reads what the adapter was last given.
	 */
	ArrayList<MessageItem> info;
	MessageDbManager dbManager;
	private final int REQUEST_NETWORK_MESSAGE_CODE = 0x00000001;
	private RelativeLayout top_content;
	private ImageView iv;

	/**
	 * Every reply first closes the progress dialog and ends any pull-to-refresh, so neither stays
	 * on screen whatever the outcome. A reply that arrives once the fragment has left its activity
	 * stops there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.getInstance().closeDialogProgress();
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.onRefreshComplete();
			}
			if (getActivity() == null) {
				return;
			}
			int what = msg.what;
			switch (what) {
			// Only this code and -1 are handled, so any other what value just closes the dialog
			// and ends the refresh.
			case REQUEST_NETWORK_MESSAGE_CODE:
				String jsonStr = (String) msg.obj;
				 LogUtil.i("datanetwork", "====>"+jsonStr);
				// arg1 carries the tag passed to getMessageListNetworkData, and it must also equal
				// the request code before the body is parsed.
				int tag = msg.arg1;
				Gson gson = new Gson();
				if (tag == REQUEST_NETWORK_MESSAGE_CODE) {
					MessageResult res = null;

					Type type = new TypeToken<MessageResult>() {
					}.getType();
					// Gson returns null for a null body, which leads to the failure toast below.
					res = gson.fromJson(jsonStr, type);
					if (res == null) {
						Toast.makeText(getActivity().getApplicationContext(),
								"请求失败", Toast.LENGTH_SHORT).show();

					} else {
						// A result of 1 marks success, and the adapter's list is then replaced
						// with the reply's items rather than appended to.
						if (res.getResult() == 1) {
							info = res.getInfo();
							int count = info.size();
							LogUtil.i(TAG, "count=" + count);
							if (mAdapter != null) {
								mAdapter.setListInfo(info);
							}
						} else {
							Toast.makeText(getActivity().getApplicationContext(),
									"请求失败", Toast.LENGTH_SHORT).show();
						}

					}

				}
				break;
			// -1 marks a failed request: only a network toast is shown, and info and the list keep
			// their earlier contents.
			case -1:
				Toast.makeText(getActivity().getApplicationContext(),
						"请求失败,请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The shared NetWork instance is fetched here, before onCreateView, because initLayout
		// sends the first request through it.
		netWork = NetWork.getInstance(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.fragment_message, container, false);
		initLayout(view);

		// Each new view opens its own MessageDbManager, paired with the closeDB call in
		// onDestroyView.
		dbManager = new MessageDbManager(getActivity());
		dbManager.openDB();
		// The flag goes on the host activity's window, and nothing here clears it when the
		// fragment leaves.
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		return view;
	}

	private void initLayout(View v) {
		tvTitle = (TextView) v.findViewById(R.id.title_text);
		iv1 = (ImageView) v.findViewById(R.id.iv);
		tvTitle.setText("消息");

		mPullToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pull_to_refresh_listview);

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Flag 0 skips the progress dialog because the pull header already shows
						// progress, and the handler ends the refresh when the reply arrives.
						getMessageListNetworkData(0, REQUEST_NETWORK_MESSAGE_CODE);
					}

					// 上拉刷新
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-up ends at once, since only the single notice request exists
						// here.
						mPullToRefreshListView.onRefreshComplete();
					}
				});
		// 条目的点击事件
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position is offset by one for the header row that the pull-to-refresh list
				// places before the data. messageItems is never cleared, so every earlier tapped
				// notice is passed to insertMessages again with each click.
				messageItems.add(info.get(position - 1));

				dbManager.insertMessages(messageItems);

				Intent intent = new Intent(getActivity(),
						MessageDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", info.get(position - 1).getTitle());
				bundle.putString("add_time", info.get(position - 1).getAdd_time());
				bundle.putString("content", info.get(position - 1).getContent());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		actualListView = mPullToRefreshListView.getRefreshableView();

		listinfo = new ArrayList<MessageItem>();
		// The adapter starts on an empty list and is filled only by the handler through
		// setListInfo.
		mAdapter = new MessagesFragmentItemAdapter(getActivity(), listinfo);
		actualListView.setAdapter(mAdapter);
		page = 1;
		// Flag 1 shows the progress dialog for the first load, and the handler closes it on any
		// reply.
		getMessageListNetworkData(1, REQUEST_NETWORK_MESSAGE_CODE);

	}

	private void getMessageListNetworkData(int flag, int tag) {
		if (flag == 1) {
			DialogUtils.getInstance().showDialogProgress(getActivity(),
					"加载数据...", true);
		}

		// The first load and every refresh hit the same endpoint, and the query carries no page
		// number.
		String url = Contant.IP + Contant.OTHER_SUFFIX + "act=page_notice";
		LogUtil.i(TAG, "url=" + url);
		StringRequest request = netWork.VolleyGetStringRequset(url, handler,
				tag);
		// Volley grows each timeout by the multiplier, so the tries wait 15 s, then 45 s, then 135
		// s before the request fails.
		request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2,
				2.0F));
		netWork.getRequestQueue().add(request);
	}

	@Override
	public void onStart() {
		LogUtil.i(TAG, "+++onStart");
		// The adapter is set again on each start, which rebinds the list to mAdapter when the
		// fragment comes back.
		actualListView.setAdapter(mAdapter);
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		// Item clicks write through dbManager only while the view exists.
		dbManager.closeDB();
		super.onDestroyView();
	}

}
