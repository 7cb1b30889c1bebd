/*
 * Builds the personal-center screen: a header that shows either a login prompt or the stored
 * user's mobile number (falling back to user name) with an avatar, plus a set of menu items that
 * each open an account-related activity. The menu items, avatar, login link and message button
 * share one click listener that switches on view id, and seven of the nine menu items refuse to
 * navigate until a user id has been cached. Each onStart refreshes the header and that cached id
 * from MyPreferences, then fires three one-item order-list requests through the NetWork instance
 * obtained in onAttach. Volley replies arrive in a Handler that parses them with Gson; its
 * identity-check branch routes the user to either the verification form or the verified-details
 * screen.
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
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.activity.personalcenter.AboutUsActivity;
import com.dradetia.app.activity.personalcenter.AccountBindActivity;
import com.dradetia.app.activity.personalcenter.AuthActivity;
import com.dradetia.app.activity.personalcenter.AuthSuccessActivity;
import com.dradetia.app.activity.personalcenter.FundManageActivity;
import com.dradetia.app.activity.personalcenter.LoginActivity;
import com.dradetia.app.activity.personalcenter.MerchantEntryActivity;
import com.dradetia.app.activity.personalcenter.MessageActivity;
import com.dradetia.app.activity.personalcenter.MyAccountsActivity;
import com.dradetia.app.activity.personalcenter.MyAddressActivity;
import com.dradetia.app.activity.personalcenter.MyOrderActivity;
import com.dradetia.app.activity.personalcenter.MyPublishActivity;
import com.dradetia.app.activity.personalcenter.SellerOrderActivity;
import com.dradetia.app.model.CheckAuthResult;
import com.dradetia.app.model.OrderListResult;
import com.dradetia.app.net.NetWork;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.ImageViewLoader;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.MyPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.meg7.widget.CustomShapeImageView;

import java.lang.reflect.Type;

public class PcenterFragment extends Fragment {
    private static final String TAG = PcenterFragment.class.getName();
    /**
     * Obtained from MyPreferences.getPreferences() and initialised with the host activity in
     * initLayout; supplies the uid, mobile number, user name and avatar URL that initData and the
     * click checks read.
     */
    protected MyPreferences myPreferences;
    private TextView tv_count_stay_shoudai, tv_count_to_borrow, tv_count_obligation;
    private ImageView ivRight;
    private TextView tvTitle;
    /**
     * Height of rl in pixels, written once by the global-layout listener in initListeners; it
     * stays 0 until that listener has run.
     */
    private int imageHeight;
    private RelativeLayout top_content;
    private TextView tvLoginSignup;
    private TextView tvUserName;
    private CustomShapeImageView ivHead;
    private View rl;
    private ScrollView sc;
    private View status_bar_fix;
    /**
     * Copy of the stored user id taken by initData on each onStart. The menu items' login checks
     * read this copy, so a login made after the last onStart is seen only once onStart runs again.
     */
    private String uid;
    private int currentState = 0;
    private int page = 1;
    /**
     * Views whose id has no case here fall through to default and do nothing.
     */
    View.OnClickListener viewClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.iv_head:
                    // Reads preferences directly rather than the uid field, so the avatar follows
                    // the current stored login state; the account screen opens only when a uid is
                    // stored.
                    if (myPreferences.getUid() == null || "".equals(myPreferences.getUid())) {

                    } else {
                        startActivity(new Intent(getActivity(), MyAccountsActivity.class));
                    }
                    break;
                case R.id.tv_login_signup:
                    // Request code 1001 tags the login result; the header itself is rebuilt from
                    // preferences whenever onStart calls initData.
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1001);
                    break;
                case R.id.btn_msg:
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                    break;
                case R.id.fl_seller_order:
                    // This guard repeats for seven items: a null or empty uid shows a toast and
                    // returns before any activity starts. The merchant-entry and about-us items
                    // skip it and open for anyone.
                    if (uid == null || "".equals(uid)) {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent myOrderIntent = new Intent(getActivity(), MyOrderActivity.class);
                    Bundle bundle = new Bundle();
                    // The opened order screen receives the extra order_pos set to 0.
                    bundle.putInt("order_pos", 0);
                    myOrderIntent.putExtras(bundle);
                    startActivity(myOrderIntent);
                    break;
                case R.id.fl_mai_order:
                    if (uid == null || "".equals(uid)) {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent sellerOrderIntent = new Intent(getActivity(), SellerOrderActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("order_pos", 0);
                    sellerOrderIntent.putExtras(bundle1);
                    startActivity(sellerOrderIntent);
                    break;
                case R.id.fl_my_publish:
                    if (uid == null || "".equals(uid)) {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startActivity(new Intent(getActivity(), MyPublishActivity.class));
                    break;
                case R.id.fl_wodedizhi:
                    if (uid == null || "".equals(uid)) {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startActivity(new Intent(getActivity(), MyAddressActivity.class));
                    break;
                case R.id.fl_shimingrenzheng:
                    if (uid == null || "".equals(uid)) {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Opens no screen directly: it queries the server, and the reply handled in
                    // handler decides which activity to start.
                    checkAuth();
                    break;
                case R.id.fl_fund_manage:
                    if (uid == null || "".equals(uid)) {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startActivity(new Intent(getActivity(), FundManageActivity.class));
                    break;
                case R.id.fl_account_bind:
                    if (uid == null || "".equals(uid)) {
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startActivity(new Intent(getActivity(), AccountBindActivity.class));
                    break;
                case R.id.fl_merchant_entry:
                    startActivity(new Intent(getActivity(), MerchantEntryActivity.class));
                    break;
                case R.id.fl_about_us:
                    Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set in onAttach, which runs before onCreateView and onStart, so the requests made from
     * onStart find it assigned.
     */
    private NetWork netWork;
    /**
     * Tags handed to NetWork with each request and compared in handler to tell order-list replies
     * from identity-check replies.
     */
    private final int REQUEST_NETWORK_ORDER_LIST_CODE = 1;
    private final int REQUEST_NETWORK_CHECK_AUTH = 2;
    private RelativeLayout rl_obligation;
    private RelativeLayout rl_stay_shoudai;
    private RelativeLayout rl_to_borrow;
    private RelativeLayout rl_tuikuangtuihuo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        netWork = NetWork.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pcenter, container, false);
        initLayout(view);
        // Makes the host window's status bar translucent each time the view is created, so the
        // layout can draw behind it.
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return view;
    }

    private void initLayout(View v) {
        // Preferences must be initialised with a context here before initData reads them in
        // onStart.
        myPreferences = MyPreferences.getPreferences();
        myPreferences.init(getActivity());
        rl = v.findViewById(R.id.rl);
        top_content = (RelativeLayout) v.findViewById(R.id.top_content);
        tvTitle = (TextView) v.findViewById(R.id.title_text);
        tvTitle.setText("我的");
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        ivRight = (ImageView) v.findViewById(R.id.rigth_image_view);
        // The settings icon starts hidden; its listener opens MyAccountsActivity only if the icon
        // is later made visible.
        ivRight.setVisibility(View.GONE);
        ivRight.setBackgroundResource(R.mipmap.icon_setting);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyAccountsActivity.class));
            }
        });

        ivHead = (CustomShapeImageView) v.findViewById(R.id.iv_head);
        ivHead.setOnClickListener(viewClick);
        tvLoginSignup = (TextView) v.findViewById(R.id.tv_login_signup);
        tvUserName = (TextView) v.findViewById(R.id.tv_user_name);
        tvLoginSignup.setOnClickListener(viewClick);
        sc = (ScrollView) v.findViewById(R.id.sc);
        // Each menu item is a FrameLayout holding the same child ids. It gets the shared listener
        // first, then initSingleItem fills its icon and label from the given resources.
        FrameLayout fmMyOrder = (FrameLayout) v.findViewById(R.id.fl_seller_order);
        fmMyOrder.setOnClickListener(viewClick);
        initSingleItem(fmMyOrder, R.string.pcenter_my_order, 0,
                R.mipmap.ic_maijiadingdan);

        FrameLayout fmSellerOrder = (FrameLayout) v.findViewById(R.id.fl_mai_order);
        fmSellerOrder.setOnClickListener(viewClick);
        initSingleItem(fmSellerOrder, R.string.pcenter_seller_order, 0,
                R.mipmap.ic_majiadingdan);

        FrameLayout fmPublish = (FrameLayout) v.findViewById(R.id.fl_my_publish);
        fmPublish.setOnClickListener(viewClick);
        initSingleItem(fmPublish, R.string.pcenter_my_publish, 0,
                R.mipmap.ic_publish);

        FrameLayout fmWodedizhi = (FrameLayout) v.findViewById(R.id.fl_wodedizhi);
        fmWodedizhi.setOnClickListener(viewClick);
        initSingleItem(fmWodedizhi, R.string.pcenter_wodedizhi, 0,
                R.mipmap.ic_wodedizhi);

        FrameLayout fmAuthentication = (FrameLayout) v.findViewById(R.id.fl_shimingrenzheng);
        fmAuthentication.setOnClickListener(viewClick);
        initSingleItem(fmAuthentication, R.string.pcenter_authentication, 0,
                R.mipmap.ic_shimingrenzheng);

        FrameLayout fmFundManage = (FrameLayout) v.findViewById(R.id.fl_fund_manage);
        fmFundManage.setOnClickListener(viewClick);
        initSingleItem(fmFundManage, R.string.pcenter_fund_manage, 0,
                R.mipmap.ic_fund_manage);

        FrameLayout fmAccountBind = (FrameLayout) v.findViewById(R.id.fl_account_bind);
        fmAccountBind.setOnClickListener(viewClick);
        initSingleItem(fmAccountBind, R.string.pcenter_account_bind, 0,
                R.mipmap.ic_associated);

        FrameLayout fmMerchantEntry = (FrameLayout) v.findViewById(R.id.fl_merchant_entry);
        fmMerchantEntry.setOnClickListener(viewClick);
        initSingleItem(fmMerchantEntry, R.string.pcenter_merchant_entry, 0,
                R.mipmap.ic_merchant_entry);

        FrameLayout fmAboutUs = (FrameLayout) v.findViewById(R.id.fl_about_us);
        fmAboutUs.setOnClickListener(viewClick);
        initSingleItem(fmAboutUs, R.string.pcenter_about_us, 0,
                R.mipmap.ic_guanyuwomen);

        v.findViewById(R.id.btn_msg).setOnClickListener(viewClick);
    }

    /**
     * icon == -1 keeps the layout's icon. nameResId == 0 blanks the name. tipsResId == 0 clears
     * and hides the tips view, which every caller here does by passing 0.
     */
    private void initSingleItem(FrameLayout parent, int nameResId,
                                int tipsResId, int icon) {

        // Lookups are scoped to parent, so the shared child ids resolve to this item's own views.
        // A parent lacking one of them would make the following call throw NullPointerException.
        ImageView ivIcon = (ImageView) parent.findViewById(R.id.ucenter_item_icon);
        if (icon != -1)
            ivIcon.setBackgroundResource(icon);

        TextView name = (TextView) parent.findViewById(R.id.ucenter_item_name);
        if (nameResId != 0) {
            name.setText(nameResId);
        } else {
            name.setText("");
        }

        TextView tips = (TextView) parent.findViewById(R.id.ucenter_ucenter_tips);
        if (tipsResId != 0) {
            tips.setText(tipsResId);
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setText("");
            tips.setVisibility(View.GONE);
        }
    }

    private void initData() {
        String pic_url = myPreferences.getUserPicture();
        uid = myPreferences.getUid();
        LogUtil.i("PcenterFragment", "pic_url:" + pic_url + " uid:" + uid);
        // A null or empty uid counts as logged out: the header shows the login link and the
        // default avatar placeholders, and the name view is cleared and hidden.
        if (myPreferences.getUid() == null || "".equals(myPreferences.getUid())) {
            tvLoginSignup.setVisibility(View.VISIBLE);
            ImageViewLoader.getInstance().displayImage("", ivHead,
                    R.mipmap.touxiang, R.mipmap.icon_head_s,
                    R.mipmap.icon_head_s, 90, true);
            tvUserName.setVisibility(View.GONE);
            tvUserName.setText("");

        } else {
            tvLoginSignup.setVisibility(View.GONE);
            tvUserName.setVisibility(View.VISIBLE);
            String mobile = myPreferences.getMobile();
            // The mobile number is preferred as the display name; the stored user name is used
            // only when no mobile number is saved.
            if (mobile == null || "".equals(mobile)) {
                String username = myPreferences.getUserName();
                tvUserName.setText(username);
            } else {
                tvUserName.setText(mobile);
            }
            // The upload-head icon serves as the placeholder, loading and error image for the
            // logged-in avatar.
            ImageViewLoader.getInstance().displayImage("" + pic_url, ivHead,
                    R.mipmap.icon_upload_user_head, R.mipmap.icon_upload_user_head,
                    R.mipmap.icon_upload_user_head, 90, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        LogUtil.i(TAG, "+++onStart");
        // initData runs first so that uid and the header reflect preferences before any request or
        // click check. The three calls each ask for one order (size 1, page 1) with statuses 1, 2
        // and 4, all tagged REQUEST_NETWORK_ORDER_LIST_CODE and carrying their status as pos.
        initData();

        getOrderListNetworkData(1, 1, REQUEST_NETWORK_ORDER_LIST_CODE, 1);
        getOrderListNetworkData(1, 1, REQUEST_NETWORK_ORDER_LIST_CODE, 2);
        getOrderListNetworkData(1, 1, REQUEST_NETWORK_ORDER_LIST_CODE, 4);
        super.onStart();
    }

    private void getOrderListNetworkData(int perpage, int page, int tag, int pos) {
        // With perpage 1, page 1 and pos 4 the query ends act=order_list&user_id=<stored
        // uid>&size=1&page=1&status=4. pos is also handed to NetWork, and handler reads the status
        // from msg.arg2.
        String url = Contant.IP + Contant.FLOW_SUFFIX + "act=order_list&user_id="
                + myPreferences.getUid() + "&size=" + perpage + "&page=" + page + "&status=" + pos;
        LogUtil.i("MyOrderActivity", "url=" + url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, tag, pos);
        // Volley's DefaultRetryPolicy: 15000 ms initial timeout and up to 2 retries, with each
        // retry growing the timeout by the 2.0 multiplier. Attempts therefore wait 15000, 45000
        // and 135000 ms before the request fails.
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0F));
        netWork.getRequestQueue().add(r);
    }

    private void checkAuth() {
        String url = Contant.IP + Contant.AUTH_SUFFIX + "act=judge_auth&user_id=" + myPreferences.getUid();
        LogUtil.i(TAG, "" + url);
        // Uses the overload without pos; the reply is told apart by the REQUEST_NETWORK_CHECK_AUTH
        // tag.
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_CHECK_AUTH);
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0F));
        netWork.getRequestQueue().add(r);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there and can touch views and start activities.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any progress dialog from DialogUtils is closed first, even when the reply is then
            // rejected.
            DialogUtils.getInstance().closeDialogProgress();
            switch (msg.what) {
                case REQUEST_NETWORK_ORDER_LIST_CODE:
                    // The message is read as the raw response body in obj, the request tag in arg1
                    // and the order status in arg2.
                    String jsonStr = (String) msg.obj;
                    LogUtil.i("datanetwork", "====>" + jsonStr);
                    int tag = msg.arg1;
                    int pos = msg.arg2;
                    Gson gson = new Gson();
                    if (tag == REQUEST_NETWORK_ORDER_LIST_CODE) {
                        Type type = new TypeToken<OrderListResult>() {
                        }.getType();
                        OrderListResult res = null;
                        try {
                            // Gson returns null for null or empty input, which the null check
                            // below reports as a failed request. Malformed JSON throws instead,
                            // and that case is reported as bad data.
                            res = gson.fromJson(jsonStr, type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res == null) {
                            Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // Only a result of 1 is treated as a successful order-list reply;
                            // other values end here without any message to the user.
                            if (res.getResult() == 1) {
                                String count = res.getCount();
                                if (pos == 1) {
                                    if (count != null && !"".equals(count)) {
                                    }
                                } else if (pos == 2) {
                                    if (count != null && !"".equals(count)) {
                                    }
                                } else if (pos == 4) {
                                    if (count != null && !"".equals(count)) {
                                    }
                                }

                            }
                        }
                    } else if (tag == REQUEST_NETWORK_CHECK_AUTH) {
                        Type type = new TypeToken<CheckAuthResult>() {
                        }.getType();
                        CheckAuthResult res;
                        try {
                            // Malformed identity-check JSON returns without a toast, unlike the
                            // order-list path.
                            res = gson.fromJson(jsonStr, type);
                        } catch (JsonSyntaxException e) {
                            return;
                        }
                        if (res == null) {
                            Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_SHORT).show();
                        } else {
                            // Result 0 opens the verification form, and result 1 opens the success
                            // screen with the reply's data under auth_info. Any other value starts
                            // nothing.
                            if (res.getResult() == 0) {
                                Intent intent = new Intent(getActivity(), AuthActivity.class);
                                startActivity(intent);
                            } else if (res.getResult() == 1) {
                                Intent intent = new Intent(getActivity(), AuthSuccessActivity.class);
                                intent.putExtra("auth_info", res.getData());
                                startActivity(intent);
                            }
                        }
                    }
            }
        }
    };

    private void initListeners() {
        ViewTreeObserver vto = rl.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // removeGlobalOnLayoutListener is the deprecated name of the removal call, hence the
            // warning suppression.
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first callback, so imageHeight is captured
                // once, after rl has been laid out and has a real height; reading the height
                // before layout would give 0.
                rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageHeight = rl.getHeight();
            }
        });
    }

}
