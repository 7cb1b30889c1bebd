/*
 * Shows one type of seller order in a pull-to-refresh list, with the type read from the
 * "order_type" argument and defaulting to "0". The host fills the list through setAdapterInfo and
 * addAdapterInfo and supplies an OrderRefreshListener. When the adapter calls onRefreshUI, page
 * resets to 1 and that listener is asked for page 1 of this type. Pull gestures only end the
 * refresh indicator. The adapter is rebuilt over the same orderItems list in onCreateView, onStart
 * and onResume.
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
import com.dradetia.app.adapter.SellerOrderListAdapter;
import com.dradetia.app.interfaces.InterfaceUtil;
import com.dradetia.app.interfaces.OrderRefreshListener;
import com.dradetia.app.model.OrderItem;
import com.dradetia.app.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SellerOrderFragment extends Fragment implements InterfaceUtil.OnRefreshListener {
	private final static String TAG = OrderFragment.class.getName();
    private Activity activity;

	private String orderStype;

	private OrderRefreshListener listener;

	private SellerOrderListAdapter orderListAdapter;

	private ArrayList<OrderItem> orderItems = new ArrayList<OrderItem>();

	private ListView orderList;

	private int page = 1;
	
	PullToRefreshListView mPullToRefreshListView;

	@Override
	public void onRefreshUI() {
		page = 1;
		if (listener != null) {
			// Integer.parseInt throws NumberFormatException if the order type argument is not
			// numeric.
			listener.onHeaderRefreshData(page, Integer.parseInt(orderStype));
		}
	}

	public SellerOrderFragment() {
		LogUtil.i("OrderFragment", "OrderFragment");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is dereferenced directly, so the fragment must be created with an arguments
		// bundle.
		orderStype = getArguments().getString("order_type", "0");
		LogUtil.i(TAG, "" + orderStype);
	}

	public void setOrderRefreshListener(OrderRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtil.i("OrderFragment", "onAttach");
		// Kept so initAdapter can build the adapter, since onAttach runs before onCreateView.
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i("OrderFragment", "onCreateView");
		return initView(inflater, container);
	}

	private View initView(LayoutInflater inflater, ViewGroup container) {
		// Inflating with a null root means the layout params of the layout's root element are not
		// applied against the container.
		View view = inflater.inflate(R.layout.layout_ucenter_order_list_fragment, null);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_to_refresh_listview);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					    // Both pull directions end the indicator straight away; no data is loaded
					    // from here.
					    onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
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
		initAdapter();
	}

	@Override
	public void onResume() {
		super.onResume();
		initAdapter();
		LogUtil.i("OrderFragment", "onResume");
	}

	private void initAdapter() {
		// Each call builds a new adapter over the fragment's orderItems list and registers this
		// fragment again as its refresh callback.
		orderListAdapter = new SellerOrderListAdapter(activity, orderItems);
		orderList.setAdapter(orderListAdapter);
		orderListAdapter.setOrderRefreshListener(this);
		LogUtil.i("OrderFragment", "initAdapter");
	}
	
	public void onRefreshComplete(){
	    if(mPullToRefreshListView != null){
	        mPullToRefreshListView.onRefreshComplete();
	    }
	}

	/**
	 * Both this and addAdapterInfo forward to the current adapter and do nothing before
	 * onCreateView has created one.
	 */
	public void setAdapterInfo(ArrayList<OrderItem> list) {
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
