/*
 * Binds OrderItem records to the rows of a seller's order list, turning the numeric order status
 * and the string return status into label text and choosing which action label is shown. Each row
 * has several click targets. The ship label opens SureDeliverGoodsActivity in edit mode. The
 * return label opens a return-detail screen chosen by return status. The head and middle areas
 * open SellerOrderDetailsActivity. A Handler receives the Volley response to an order_ok request,
 * parses it into a Result with Gson, shows a toast and, on success, asks the refresh listener to
 * reload. setListInfo replaces the list and addListInfo appends to it, and both redraw the list.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.activity.personalcenter.ApplyReturnDetailActivity;
import com.dradetia.app.activity.personalcenter.ReturnOrderDetailActivity;
import com.dradetia.app.activity.personalcenter.SellerOrderDetailsActivity;
import com.dradetia.app.activity.publish.SureDeliverGoodsActivity;
import com.dradetia.app.interfaces.InterfaceUtil;
import com.dradetia.app.model.OrderItem;
import com.dradetia.app.model.Result;
import com.dradetia.app.net.NetWork;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.ImageViewLoader;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.MyPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 卖家订单列表界面数据适配器；
 */
public class SellerOrderListAdapter extends BaseAdapter {
    Context context;
    /**
     * Never null after construction or setListInfo. It holds the caller's list by reference, so
     * addListInfo also grows the caller's list.
     */
    ArrayList<OrderItem> orderItems;
    /**
     * Called only after the server reports result 1 for a confirmation request.
     */
    private InterfaceUtil.OnRefreshListener listener;
    /**
     * Passed with the request to NetWork and matched against msg.arg1 in the handler; responses
     * carrying any other arg1 are ignored.
     */
    private final int REQUEST_NETWORK_SURE_RECEIVED_CODE = 3;
    public void setOrderRefreshListener(InterfaceUtil.OnRefreshListener listener){
        this.listener=listener;
    }
    public SellerOrderListAdapter(Context context, ArrayList<OrderItem> list) {
        this.context = context;
        // A null list becomes an empty one so that getCount and getItem never dereference null.
        if (list == null) {
            orderItems = new ArrayList<OrderItem>();
        } else {
            orderItems = list;
        }
    }

    /**
     * Replaces the contents; null clears the list instead of keeping old rows.
     */
    public void setListInfo(ArrayList<OrderItem> list) {
        if (list != null) {
            orderItems = list;
        } else {
            orderItems = new ArrayList<OrderItem>();
        }
        notifyDataSetChanged();
    }

    /**
     * A null argument leaves the rows unchanged but still triggers a redraw.
     */
    public void addListInfo(ArrayList<OrderItem> list) {
        if (list != null) {
            if (orderItems != null) {
                orderItems.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orderItems.size();
    }

    @Override
    public Object getItem(int position) {
        return orderItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow an order when the list is replaced or
        // appended to.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderHolder holder;
        final int pos = position;
        // View-holder reuse: the child lookups run only when a row is first inflated, and recycled
        // rows get their holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_ucenter_order_list_item, null);
            holder = new OrderHolder();
            holder.rlOrderHead = (RelativeLayout) convertView.findViewById(R.id.rl_order_head);
            holder.rlOrderMiddle = (RelativeLayout) convertView.findViewById(R.id.rl_order_middle);
            holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.tvGoodName = (TextView) convertView.findViewById(R.id.tv_good_name);
            holder.ivGoodPic = (ImageView) convertView.findViewById(R.id.iv_good_pic);
            holder.tvGoodPrice = (TextView) convertView.findViewById(R.id.tv_good_price);
            holder.tvOrderOperate = (TextView) convertView.findViewById(R.id.tv_order_operate);
            holder.tvReturnOperate = (TextView) convertView.findViewById(R.id.tv_order_return_operate);
            convertView.setTag(holder);
        } else {
            holder = (OrderHolder) convertView.getTag();
        }
        final OrderItem orderItem = orderItems.get(pos);
        // Final copy so the anonymous return-label listener can reach this row's views.
        final OrderHolder returnHolder=holder;
        holder.tvOrderNum.setText(orderItem.getOrder_sn() + "");
        final int orderStatus = orderItem.getStatus();
        LogUtil.i("OrderListAdapter","orderStatus:"+orderStatus);
        // Hides both action labels before the status check, because a recycled row may still show
        // the label of the item it displayed before.
        holder.tvOrderOperate.setVisibility(View.GONE);
        holder.tvReturnOperate.setVisibility(View.GONE);
        // Status codes map to labels; only status 2 shows the ship label, and codes above 6 leave
        // the status text unchanged from the recycled row.
        if(orderStatus==0){
            holder.tvOrderStatus.setText("全部");
        }else if(1==orderStatus){
            holder.tvOrderStatus.setText("待付款");
        }else if(2==orderStatus){
            holder.tvOrderStatus.setText("待发货");
            holder.tvOrderOperate.setText("发   货");
            holder.tvOrderOperate.setVisibility(View.VISIBLE);
        }else if(3==orderStatus){
            holder.tvOrderStatus.setText("待收货");
        }else if(4==orderStatus){
            holder.tvOrderStatus.setText("交易成功 ");
            // For a completed order with a return, the status text is cleared and the return label
            // shows "10"/"20" as in progress, "30" as succeeded and "40" as failed. For example,
            // status 4 with isBack true and return_stat "30" shows an empty status and "退款成功". Any
            // other non-empty value clears the status and shows no label.
            if(orderItem.isBack()){
                String returnStat=orderItem.getReturn_stat();
                if(!TextUtils.isEmpty(returnStat)){
                    holder.tvOrderStatus.setText("");
                    if(returnStat.equals("10")||returnStat.equals("20")){
                        holder.tvReturnOperate.setText("退款中");
                        holder.tvReturnOperate.setVisibility(View.VISIBLE);
                    }else if(returnStat.equals("30")){
                        holder.tvReturnOperate.setText("退款成功");
                        holder.tvReturnOperate.setVisibility(View.VISIBLE);
                    }else if(returnStat.equals("40")){
                        holder.tvReturnOperate.setText("退款失败");
                        holder.tvReturnOperate.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else if(5== orderStatus){
            holder.tvOrderStatus.setText("退款/退货");
        }else if(6== orderStatus){
            holder.tvOrderStatus.setText("退款/退货");
        }
        // Listeners are set again on every bind, so a recycled row always acts on its current
        // position. They are set even when the label is hidden.
        holder.tvOrderOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the item at click time, so it uses whatever list is current when the user
                // taps.
                OrderItem item = orderItems.get(pos);
                Intent intent = new Intent(context, SureDeliverGoodsActivity.class);
                Bundle b = new Bundle();
                b.putString("type", "edit");
                b.putString("goods_id", item.getGoods_id() + "");
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });

        holder.tvReturnOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the OrderItem captured at bind time, not a lookup by position. "30" passes
                // return_tag 1 and "40" passes return_tag 2. Any other value leaves the intent
                // null, and nothing starts.
                String returnStat=orderItem.getReturn_stat();
                if(!TextUtils.isEmpty(returnStat)){
                    returnHolder.tvReturnOperate.setVisibility(View.VISIBLE);
                    Intent i = null;
                    if(returnStat.equals("10")||returnStat.equals("20")){
                        i = new Intent(context, ApplyReturnDetailActivity.class);
                        i.putExtra("order_sn", orderItem.getOrder_sn()+"");
                    }else if(returnStat.equals("30")){
                        i = new Intent(context, ReturnOrderDetailActivity.class);
                        i.putExtra("return_tag", 1);
                    }else if(returnStat.equals("40")){
                        i = new Intent(context, ReturnOrderDetailActivity.class);
                        i.putExtra("return_tag", 2);
                    }
                    if(i!=null){
                        context.startActivity(i);
                    }
                }
            }
        });


        holder.tvGoodName.setText("" + orderItem.getGoods_name());
        holder.tvGoodPrice.setText("¥ " + orderItem.getTotal_hand_price());

        // String concatenation turns a null thumbnail into the text "null" instead of passing null
        // to the loader.
        ImageViewLoader.getInstance().displayImage(""+orderItem.getGoods_thumb(), holder.ivGoodPic);

        // The head and middle areas open the same detail screen with the order id, the goods id
        // and the status captured at bind time.
        holder.rlOrderHead.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View view) {
                OrderItem item = orderItems.get(pos);
                Intent intent = new Intent(context, SellerOrderDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_id", item.getOrder_id() + "");
                bundle.putString("goods_id", item.getGoods_id() + "");
                bundle.putInt("order_status", orderStatus);
                intent.putExtras(bundle);
                context.startActivity(intent);
                }
                });
        holder.rlOrderMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderItem item = orderItems.get(pos);
                Intent intent = new Intent(context, SellerOrderDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_id", item.getOrder_id() + "");
                bundle.putString("goods_id", item.getGoods_id() + "");
                bundle.putInt("order_status", orderStatus);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views, stored as the row's tag.
     */
    class OrderHolder {
        RelativeLayout rlOrderHead;
        RelativeLayout rlOrderMiddle;
        TextView tvOrderNum;
        TextView tvOrderStatus;

        TextView tvGoodName;
        ImageView ivGoodPic;
        TextView tvGoodPrice;
        TextView tvOrderOperate;
        TextView tvReturnOperate;
    }

    /**
     * A no-argument Handler runs on the looper of the thread that creates the adapter. Every
     * message first closes the progress dialog. what 1 carries the JSON text in obj, and what -1
     * signals a request failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogUtils.getInstance().closeDialogProgress();
            switch (msg.what) {
                case 1:
                    String jsonStr = (String) msg.obj;
                    LogUtil.i("datanetwork", "====>" + jsonStr);
                    switch (msg.arg1) {
                        case REQUEST_NETWORK_SURE_RECEIVED_CODE:
                            // Malformed JSON shows "数据错误" and returns before result is read.
                            Type type = new TypeToken<Result>(){}.getType();
                            Result res = null;
                            try {
                                Gson gson = new Gson();
                                res = gson.fromJson(jsonStr, type);
                            } catch (JsonSyntaxException e) {
                                Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Only result 1 counts as success; any other value shows the failure
                            // toast and does not refresh.
                            if (res.getResult() == 1) {
                                Toast.makeText(context, "确认收货成功",  Toast.LENGTH_SHORT).show();
                                if(listener!=null){
                                    listener.onRefreshUI();
                                }
                            } else {
                                Toast.makeText(context, "确认收货失败", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    break;
                case -1:
                    // Uses the application context so the failure toast does not depend on the
                    // activity.
                    Toast.makeText(context.getApplicationContext(), "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Shows a progress dialog, then sends a GET request built from the base URL constants, the
     * stored user id and the given order id. The handler above receives the response.
     */
    private void getSureReceivedNetworkData(String order_id) {
        DialogUtils.getInstance().showDialogProgress(context, "确认收货中...");
        MyPreferences myPreferences = MyPreferences.getPreferences();
        // The preferences must be initialised before getUid is read.
        myPreferences.init(context);
        NetWork netWork = NetWork.getInstance(context);
        String url = Contant.IP + Contant.FLOW_SUFFIX+
                "act=order_ok" +
                "&user_id=" + myPreferences.getUid() +
                "&order_id=" + order_id;
        LogUtil.i("TAG", url + "");
        StringRequest request = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_SURE_RECEIVED_CODE);
        // 15000 ms initial timeout, 2 retries and a backoff multiplier of 2. Volley adds timeout
        // times multiplier on each retry, so the timeouts are 15000, then 45000, then 135000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2));
        netWork.getRequestQueue().add(request);
    }
}
