/*
 * Shows one list of the user's published goods, chosen by the publish_type argument, with
 * pull-to-refresh paging, a select-all box, and set-top and delete actions. Loading goes through
 * the host activity, which must be a MyPublishActivity. A pull-down resets page to 1 and passes 1
 * as the last argument of getPublishListNetworkData, while a pull-up increments page and passes 2.
 * setAdapterInfo and addAdapterInfo fill the adapter, and onRefreshComplete ends the pull
 * animation. The set-top and delete buttons gather the ids of the checked items and pass them to
 * the adapter.
 */
package com.dradetia.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.activity.personalcenter.MyPublishActivity;
import com.dradetia.app.adapter.PublishListAdapter;
import com.dradetia.app.interfaces.InterfaceUtil;
import com.dradetia.app.model.PublishItem;
import com.dradetia.app.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class MyPublishFragment extends Fragment {
	private static final String TAG = MyPublishFragment.class.getName();
	private Activity activity;

	private PublishListAdapter publishListAdapter;
	/**
	 * The adapter receives this listener when initAdapter runs in onCreateView, so
	 * setRefreshListener must be called before the view is built.
	 */
	private InterfaceUtil.OnRefreshListener refreshListener;
	PullToRefreshListView mPullToRefreshListView;
	private ListView publishList;
	/**
	 * The adapter is first built on this list, and setAdapterInfo and addAdapterInfo re-read it
	 * afterwards so the check-box loops walk the adapter's current items.
	 */
	private ArrayList<PublishItem> publishItems = new ArrayList<PublishItem>();
	private CheckBox setAllCheckBox;
	private TextView setListTopTV;
	private TextView delList;

	/**
	 * Holds the ids of the checked items joined by commas, starting with 0; it is reset and
	 * rebuilt on each set-top or delete tap.
	 */
	private String goodsIds = "0";
	private int count = 0;

	private int page = 1;

	private int publishStype;

	public MyPublishFragment() {
		LogUtil.i("MyPublishFragment", "MyPublishFragment");
	}

	public void setRefreshListener(InterfaceUtil.OnRefreshListener Listener) {
		this.refreshListener = Listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// getArguments must be non-null here, and a missing publish_type key gives 0.
		publishStype = bundle.getInt("publish_type", 0);
		LogUtil.i("MyPublishFragment", publishStype + "");

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtil.i("MyPublishFragment", "onAttach");
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i("MyPublishFragment", "onCreateView");

		return initView(inflater, container);
	}

	private View initView(LayoutInflater inflater, ViewGroup container) {

		// The view is inflated with no parent, so layout params on the XML root are not applied.
		View view = inflater.inflate(
				R.layout.layout_ucenter_publish_list_fragment, null);

		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_to_refresh_listview);

		setAllCheckBox = (CheckBox) view.findViewById(R.id.cb_set_check);
		setListTopTV = (TextView) view.findViewById(R.id.tv_set_list_top);
		delList = (TextView) view.findViewById(R.id.tv_del_list);

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						page = 1;
						((MyPublishActivity) getActivity())
								.getPublishListNetworkData(10, page, 0, 1);
					}

					// 上拉加载更多
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// page is incremented before the request, so the first pull-up asks for
						// page 2.
						page++;
						((MyPublishActivity) getActivity())
								.getPublishListNetworkData(10, page, 0, 2);
					}

				});

		publishList = mPullToRefreshListView.getRefreshableView();

		initAdapter();

		setAllCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < publishItems.size(); i++) {
					// Every item takes the box's new state, and then the adapter redraws all rows.
					if (setAllCheckBox.isChecked()) {
						publishItems.get(i).setIs_check(true);
					} else {
						publishItems.get(i).setIs_check(false);
					}
				}
				publishListAdapter.notifyDataSetChanged();
			}
		});

		setListTopTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goodsIds = "0";
				count = 0;
				// For example, with items 5 and 9 checked, goodsIds becomes "0,5,9" and count
				// becomes 2.
				for (int j = 0; j < publishItems.size(); j++) {
					if (publishItems.get(j).getIs_check()) {
						goodsIds = goodsIds + ","
								+ publishItems.get(j).getGoods_id();
						count++;
					}
				}

				// With nothing checked, the adapter receives "0" and a count of 0.
				publishListAdapter.getSetTopListNetworkData(goodsIds, count);

			}
		});

		delList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goodsIds = "0";
				count = 0;
				for (int j = 0; j < publishItems.size(); j++) {
					if (publishItems.get(j).getIs_check()) {
						goodsIds = goodsIds + ","
								+ publishItems.get(j).getGoods_id();
						count++;
					}
				}

				// The delete action gets the same id string but no count.
				publishListAdapter.getDeleteListNetworkData(goodsIds);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i("MyPublishFragment", "onResume");
	}

	private void initAdapter() {
		publishListAdapter = new PublishListAdapter(activity, publishItems,
				refreshListener);
		publishList.setAdapter(publishListAdapter);
		publishListAdapter.setPublishStype(publishStype);
		LogUtil.i("MyPublishFragment", "initAdapter");
	}

	public void onRefreshComplete() {
		// The view may not exist yet when the host calls this, hence the null check.
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	public void setAdapterInfo(ArrayList<PublishItem> list) {
		if (publishListAdapter != null) {
			publishListAdapter.setListInfo(list);
			// publishItems is re-read after the adapter replaces its data, so later check-box
			// loops see the new rows.
			publishItems = publishListAdapter.getPublishItems();
		}

	}

	public void addAdapterInfo(ArrayList<PublishItem> list) {
		if (publishListAdapter != null) {
			publishListAdapter.addListInfo(list);
			publishItems = publishListAdapter.getPublishItems();
			// Appended rows take on the select-all state, so a checked box keeps covering every
			// row after more pages load.
			if (setAllCheckBox.isChecked()) {
				for (int i = 0; i < publishItems.size(); i++) {
					publishItems.get(i).setIs_check(true);
				}
			}
		}
	}
}
