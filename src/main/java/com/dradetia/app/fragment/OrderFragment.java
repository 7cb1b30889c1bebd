/*
 * Shows one list of orders, chosen by the numeric order_type argument, and passes refresh requests
 * to an OrderRefreshListener set by the host. A pull-down and the adapter's onRefreshUI callback
 * both ask the listener for page 1 of this order type. Rows arrive through setAdapterInfo and
 * addAdapterInfo. The adapter is rebuilt over the same orderItems list on view creation, on each
 * start and on each resume, and each time this fragment registers itself as its refresh listener.
 */
package com.dradetia.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradetia.app.R;
import com.dradetia.app.adapter.OrderListAdapter;
import com.dradetia.app.interfaces.InterfaceUtil;
import com.dradetia.app.interfaces.OrderRefreshListener;
import com.dradetia.app.model.OrderItem;
import com.dradetia.app.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class OrderFragment extends Fragment implements InterfaceUtil.OnRefreshListener {
	private static final String TAG = OrderFragment.class.getName();
	private Activity activity;

	private OrderListAdapter orderListAdapter;
	PullToRefreshListView mPullToRefreshListView;
	private ListView orderList;
	private OrderRefreshListener listener;

	private ArrayList<OrderItem> orderItems = new ArrayList<OrderItem>();

	private int page = 1;

	/**
	 * Kept as the argument string and parsed on each refresh, so a non-numeric value makes
	 * Integer.parseInt throw.
	 */
	private String orderStype;

	@Override
	public void onRefreshUI() {
		// The adapter calls this, because initAdapter gives it this fragment as its refresh
		// listener; with no listener set, only page is reset.
		page = 1;
		if (listener != null) {
			listener.onHeaderRefreshData(page, Integer.parseInt(orderStype));
		}
	}

	public OrderFragment() {
		LogUtil.i("OrderFragment", "OrderFragment");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		orderStype = bundle.getString("order_type", "0");
		LogUtil.i(TAG, "" + orderStype);

	}

	public void setOrderRefreshListener(OrderRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtil.i("OrderFragment", "onAttach");
		this.activity = activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i("OrderFragment", "onCreateView");

		return initView(inflater, container);
	}

	private View initView(LayoutInflater inflater, ViewGroup container) {
		View view;
		view = inflater
				.inflate(R.layout.layout_ucenter_order_list_fragment, null);

		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_to_refresh_listview);

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						page = 1;
						if (listener != null) {
							listener.onHeaderRefreshData(page,
									Integer.parseInt(orderStype));
						}
						// The pull animation ends right after the listener call, without waiting
						// for data.
						onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Orders have no paging here, so a pull-up ends at once.
						onRefreshComplete();
					}

				});

		orderList = mPullToRefreshListView.getRefreshableView();

		initAdapter();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each rebuild makes a fresh OrderListAdapter over orderItems, so setAdapterInfo and
		// addAdapterInfo reach the adapter created most recently.
		initAdapter();
	}

	@Override
	public void onResume() {
		super.onResume();
		initAdapter();
		LogUtil.i("OrderFragment", "onResume");
	}

	private void initAdapter() {
		orderListAdapter = new OrderListAdapter(activity, orderItems);
		orderList.setAdapter(orderListAdapter);
		orderListAdapter.setOrderRefreshListener(this);
		LogUtil.i("OrderFragment", "initAdapter");
	}

	public void onRefreshComplete() {
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	public void setAdapterInfo(ArrayList<OrderItem> list) {
		// Before the view is built no adapter exists, and the list is dropped.
		if (orderListAdapter != null) {
			orderListAdapter.setListInfo(list);
		}

	}

	public void addAdapterInfo(ArrayList<OrderItem> list) {
		if (orderListAdapter != null) {
			orderListAdapter.addListInfo(list);
		}
	}

}
