/*
 * Builds the home screen: an auto-scrolling ad banner with a dot row, a headline line, four goods
 * sections, and a two-level region picker that reloads the screen for the chosen city. onAttach
 * sets up the network helper and the user id, then onCreateView calls initLayout, which wires the
 * views and queues every first request. Each Volley request carries a request code, and all
 * responses come back to the single handler, which reads msg.what for success or failure and
 * msg.arg1 for the code, then fills the matching view. The picked region is held in cityId and
 * city, which the URL builders and the section-header clicks read at the moment they run.
 */
package com.dradetia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.activity.home.GoodsListActivity;
import com.dradetia.app.activity.home.SearchGoodsActivity;
import com.dradetia.app.activity.personalcenter.MessageDetailActivity;
import com.dradetia.app.adapter.FlipperAdapter;
import com.dradetia.app.adapter.GoodsItemsAdapter;
import com.dradetia.app.adapter.ListAreasAdapter;
import com.dradetia.app.adapter.ListCitysAdapter;
import com.dradetia.app.model.Ad;
import com.dradetia.app.model.AdResult;
import com.dradetia.app.model.AreaDataModel;
import com.dradetia.app.model.AreaDataResult;
import com.dradetia.app.model.GoodsItem;
import com.dradetia.app.model.GoodsListResult;
import com.dradetia.app.model.MessageItem1;
import com.dradetia.app.net.NetWork;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.MyPreferences;
import com.dradetia.app.utils.ScreenUtil;
import com.dradetia.app.utils.ShareUtils;
import com.dradetia.app.utils.ViewPagerScroller;
import com.dradetia.app.view.MyBannerPager;
import com.dradetia.app.view.MyGridView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment registers itself as the banner pager's page listener in initLayout. Only
 * onPageSelected does any work: it keeps the dot row in step and wraps the pager at both ends.
 */
public class HomeFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Initialised in onAttach with the host activity and used there to read the user id.
     */
    protected MyPreferences myPreferences;
    private static final String TAG = HomeFragment.class.getName();

    private MyBannerPager bannerPager;
    private LinearLayout dotGroup;
    /**
     * Holds one view per ad, in the same order as the children of dotGroup. setPagerAdapter
     * rebuilds it and setDot indexes into it.
     */
    private ArrayList<View> dots = new ArrayList<View>();
    private ListView choose_list1, choose_list2;

    private ListAreasAdapter list2Ada;
    private ListCitysAdapter list1Ada;
    /**
     * Each request code is passed along with its request and comes back in msg.arg1, where the
     * handler compares it to choose the parser and the target view.
     */
    private final int REQUEST_NETWORK_AD_LIST_CODE = 1;
    /**
     * Codes 2 to 5 map one to one onto grids 01 to 04 and onto cat ids "7", "77", "82" and "6", in
     * every place the four goods requests are issued.
     */
    private final int REQUEST_NETWORK_GOODS_CATEGORY_1_LIST_CODE = 2;
    private final int REQUEST_NETWORK_GOODS_CATEGORY_2_LIST_CODE = 3;
    private final int REQUEST_NETWORK_GOODS_CATEGORY_3_LIST_CODE = 4;
    private final int REQUEST_NETWORK_GOODS_CATEGORY_4_LIST_CODE = 5;
    private final int REQUEST_NETWORK_CITYS_LIST_CODE = 6;
    private final int REQUEST_NETWORK_HEADLINES_CODE = 7;

    private RelativeLayout rlCategorySelect01, rlCategorySelect02, rlCategorySelect03, rlCategorySelect04, rl_search_goods, rlChooseList;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private RelativeLayout rlCategoryContent01, rlCategoryContent02, rlCategoryContent03, rlCategoryContent04;
    private MyGridView gvCategroyGoods01, gvCategroyGoods02, gvCategroyGoods03, gvCategroyGoods04;
    private FlipperAdapter flipperAdapter;
    /**
     * Read in onAttach and again in onResume, then written into every goods-list URL as user_id.
     */
    private String uid;
    private NetWork netWork;

    private View flBanner;

    private LinearLayout ll_address, llMessage;

    private TextView tvAddress, tvMessage;
    /**
     * Holds the last parsed headline response. The ll_message click opens the detail screen only
     * when this is non-null.
     */
    private MessageItem1 headline;
    private String good_id;


    public HomeFragment() {
        super();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onAttach runs before onCreateView, so netWork and uid are already set when initLayout
        // queues its requests.
        netWork = NetWork.getInstance(activity);
        myPreferences = MyPreferences.getPreferences();
        myPreferences.init(getActivity());
        uid = myPreferences.getUid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * 根据内容创建View对象
         */
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        /**
         * 初始化UI布局
         */

        initLayout(view);
        // The flag goes on the host activity's window, so it affects the whole activity and not
        // only this fragment's view.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return view;
    }

    /**
     * 初始化一个商品类型组合视图
     *
     * @param item
     * @param resid
     * @param title
     */
    private void initCategoryItem(RelativeLayout item, int resid, String title) {
        // The lookups search only inside the given section, so the same ids repeated across the
        // four sections each resolve to their own views.
        TextView tvTitle = (TextView) item.findViewById(R.id.tv_category_name);
        tvTitle.setText(title);
        View vline = (View) item.findViewById(R.id.view_line);
        vline.setBackgroundResource(resid);
    }

    View mStateBarFixer;
    /**
     * Shared click listener for the category tiles, the headline line, the address bar and the
     * share button. The tiles pass only cat_id and category_name, while the section-header
     * listeners in initLayout also pass city and city_id.
     */
    View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.rl_category_01:
                    Intent intent1 = new Intent(getActivity(), GoodsListActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("cat_id", 7);
                    bundle1.putString("category_name", "宠物狗");
                    intent1.putExtras(bundle1);
                    startActivity(intent1);
                    break;
                case R.id.rl_category_02:
                    Intent intent2 = new Intent(getActivity(), GoodsListActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("cat_id", 77);
                    bundle2.putString("category_name", "宠物猫");
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                    break;
                case R.id.rl_category_03:
                    Intent intent3 = new Intent(getActivity(), GoodsListActivity.class);
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("cat_id", 82);
                    bundle3.putString("category_name", "宠物用品");
                    intent3.putExtras(bundle3);
                    startActivity(intent3);
                    break;
                case R.id.rl_category_04:
                    Intent intent4 = new Intent(getActivity(), GoodsListActivity.class);
                    Bundle bundle4 = new Bundle();
                    bundle4.putInt("cat_id", 6);
                    bundle4.putString("category_name", "宠物服务");
                    intent4.putExtras(bundle4);
                    startActivity(intent4);
                    break;
                case R.id.ll_message:
                    // headline stays null until a headline response parses, so a tap before then
                    // does nothing.
                    if (headline != null) {
                        Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", headline.getTitle());
                        bundle.putString("add_time", headline.getAdd_time());
                        bundle.putString("content", headline.getContent());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                // Shows the region overlay. The overlay hides again when its background is tapped
                // or when a city is picked in choose_list2.
                case R.id.ll_address:
                    //区域选址
                    rlChooseList.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_share:
                    // The share helper is initialised with a title, text and link first, and open
                    // then shows the share UI that was just set up.
                    ShareUtils.getInstance().init(getActivity(), "萌宠宠物信息交易平台", "买宠售宠一站式服务！点击下载萌宠APP", Contant.ShareUrl);
                    ShareUtils.getInstance().open();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 请求广告列表数据
     */
    private void getAdsListNetworkData() {
        // cityId is appended here as it is, while getGoodsListNetworkData URL-encodes it first.
        String url = Contant.IP + Contant.GOODS_SUFFIX + "act=index_ads&city=" + cityId;
        LogUtil.i(TAG, "" + url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_AD_LIST_CODE);
        // Volley retry policy: a 15000 ms first timeout, up to 2 retries, and a backoff multiplier
        // of 2, so the timeout grows to 45000 ms and then 135000 ms.
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2));
        netWork.getRequestQueue().add(r);
    }

    /**
     * 请求文章列表数据
     */
    private void getHeadLinesListNetworkData() {
        // The headline URL takes no city, and only initLayout requests it, so a region change or a
        // pull-to-refresh leaves the headline unchanged.
        String url = Contant.IP + Contant.ARTICLE_SUFFIX;
        LogUtil.i(TAG, "" + url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_HEADLINES_CODE);
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2));
        netWork.getRequestQueue().add(r);
    }

    /**
     * Encodes the city for the query string and queues a first-page goods request whose response
     * is routed by code to one of the four grids.
     */
    private void getGoodsListNetworkData(String cat_id, String myCity, int code) {
        try {
            myCity = URLEncoder.encode(myCity, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always asks for page 1 with 9 items and sort 0, using whatever uid holds when the
        // request is built.
        String url = Contant.IP + Contant.GOODS_SUFFIX + "act=goods_list&sort=0&user_id=" + uid + "&cat_id=" + cat_id + "&size=9&page=1&city=" + myCity;
        LogUtil.i(TAG, "" + url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, code);
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2));
        netWork.getRequestQueue().add(r);
    }

    /**
     * 初始化布局和参数
     */
    private void initLayout(View v) {

        // Reads the bundled city_dict.json line by line into one string. Line breaks are dropped,
        // which does not affect JSON parsing.
        AssetManager assetManager = getActivity().getAssets();
        StringBuffer stringBuffer = new StringBuffer("");
        try {
            InputStream is = assetManager.open("city_dict.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String str = null;
            stringBuffer = new StringBuffer();
            while ((str = br.readLine()) != null) {

                stringBuffer.append(str);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        Type type = new TypeToken<AreaDataResult>() {
        }.getType();
        // citys holds the bundled dictionary only until a successful city-list response replaces
        // it.
        citys = ((AreaDataResult) gson.fromJson(stringBuffer.toString(), type)).getDatas();

        // A successful response to this request is the only path to initCitysList, so the picker
        // lists have no adapters until it arrives.
        getCitysListNetworkData(REQUEST_NETWORK_CITYS_LIST_CODE);

        rlChooseList = (RelativeLayout) v.findViewById(R.id.rl_choose_list);
        // Tapping the dimmed overlay area outside the lists closes the picker.
        rlChooseList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rlChooseList.setVisibility(View.GONE);

            }
        });
        choose_list1 = (ListView) v.findViewById(R.id.choose_list1);
        choose_list2 = (ListView) v.findViewById(R.id.choose_list2);


        rl_search_goods = (RelativeLayout) v.findViewById(R.id.rl_search_goods);
        rl_search_goods.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchGoodsActivity.class);
                startActivity(intent);
            }
        });

        // banner 区域按 750:360 比例设置高度
        flBanner = v.findViewById(R.id.home_fl_banner);
        int screenWidth = ScreenUtil.getDisplayWidth(getActivity());
        // The banner keeps a 750:360 ratio. For example, a 1080 px wide screen gives 1080 / 750.0
        // * 360 = 518.4, which is truncated to 518 px.
        int layoutHeight = (int) (screenWidth / 750.0 * 360);
        flBanner.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, layoutHeight));

        // 初始化banner
        bannerPager = (MyBannerPager) v.findViewById(R.id.homeBannerPager);
        // Routes page changes to onPageSelected, which keeps the dots in step and performs the
        // wrap-around jumps.
        bannerPager.setOnPageChangeListener(this);
        dotGroup = (LinearLayout) v.findViewById(R.id.dotGroup);

        // 设置ViewPager滑动时间
        ViewPagerScroller vpScroller = new ViewPagerScroller(getActivity(), new DecelerateInterpolator());
        vpScroller.initViewPagerScroll(bannerPager);
        vpScroller.setScrollDuration(500);


        v.findViewById(R.id.tv_share).setOnClickListener(viewClick);


        rlCategorySelect01 = (RelativeLayout) v.findViewById(R.id.rl_category_01);
        rlCategorySelect02 = (RelativeLayout) v.findViewById(R.id.rl_category_02);
        rlCategorySelect03 = (RelativeLayout) v.findViewById(R.id.rl_category_03);
        rlCategorySelect04 = (RelativeLayout) v.findViewById(R.id.rl_category_04);
        rlCategorySelect01.setOnClickListener(viewClick);
        rlCategorySelect02.setOnClickListener(viewClick);
        rlCategorySelect03.setOnClickListener(viewClick);
        rlCategorySelect04.setOnClickListener(viewClick);


        rlCategoryContent01 = (RelativeLayout) v.findViewById(R.id.rl_home_category_01);
        rlCategoryContent02 = (RelativeLayout) v.findViewById(R.id.rl_home_category_02);
        rlCategoryContent03 = (RelativeLayout) v.findViewById(R.id.rl_home_category_03);
        rlCategoryContent04 = (RelativeLayout) v.findViewById(R.id.rl_home_category_04);
        // The section titles match the category names paired with each cat id in the header
        // listeners below.
        initCategoryItem(rlCategoryContent01, R.mipmap.icon_home_line1, "宠物狗");
        initCategoryItem(rlCategoryContent02, R.mipmap.icon_home_line2, "宠物猫");
        initCategoryItem(rlCategoryContent03, R.mipmap.icon_home_line3, "宠物用品");
        initCategoryItem(rlCategoryContent04, R.mipmap.icon_home_line4, "宠物服务");


        RelativeLayout rl_category_head1 = (RelativeLayout) rlCategoryContent01.findViewById(R.id.rl_category_head);
        RelativeLayout rl_category_head2 = (RelativeLayout) rlCategoryContent02.findViewById(R.id.rl_category_head);
        RelativeLayout rl_category_head3 = (RelativeLayout) rlCategoryContent03.findViewById(R.id.rl_category_head);
        RelativeLayout rl_category_head4 = (RelativeLayout) rlCategoryContent04.findViewById(R.id.rl_category_head);
        // city and cityId are read when the header is clicked, so the list screen receives the
        // latest picker choice.
        rl_category_head1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("cat_id", 7);
                bundle.putString("city", "" + city);
                bundle.putString("city_id", "" + cityId);
                bundle.putString("category_name", "宠物狗");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        rl_category_head2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("cat_id", 77);
                bundle.putString("city", "" + city);
                bundle.putString("city_id", "" + cityId);
                bundle.putString("category_name", "宠物猫");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        rl_category_head3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("cat_id", 82);
                bundle.putString("city", "" + city);
                bundle.putString("city_id", "" + cityId);
                bundle.putString("category_name", "宠物用品");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        rl_category_head4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("cat_id", 6);
                bundle.putString("city", "" + city);
                bundle.putString("city_id", "" + cityId);
                bundle.putString("category_name", "宠物服务");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        gvCategroyGoods01 = (MyGridView) rlCategoryContent01.findViewById(R.id.gview_category_goods);
        gvCategroyGoods01.setFocusable(false);
        gvCategroyGoods02 = (MyGridView) rlCategoryContent02.findViewById(R.id.gview_category_goods);
        gvCategroyGoods02.setFocusable(false);
        gvCategroyGoods03 = (MyGridView) rlCategoryContent03.findViewById(R.id.gview_category_goods);
        gvCategroyGoods03.setFocusable(false);
        gvCategroyGoods04 = (MyGridView) rlCategoryContent04.findViewById(R.id.gview_category_goods);
        gvCategroyGoods04.setFocusable(false);


        ll_address = (LinearLayout) v.findViewById(R.id.ll_address);
        ll_address.setOnClickListener(viewClick);
        tvAddress = (TextView) v.findViewById(R.id.tv_address);


        mPullRefreshScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pull_to_refresh_listview);
        // Pull-to-refresh reloads only the four goods grids, not the banner or the headline. The
        // handler ends the refresh animation on the first message it receives.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getGoodsListNetworkData("7", cityId, REQUEST_NETWORK_GOODS_CATEGORY_1_LIST_CODE);
                getGoodsListNetworkData("77", cityId, REQUEST_NETWORK_GOODS_CATEGORY_2_LIST_CODE);
                getGoodsListNetworkData("82", cityId, REQUEST_NETWORK_GOODS_CATEGORY_3_LIST_CODE);
                getGoodsListNetworkData("6", cityId, REQUEST_NETWORK_GOODS_CATEGORY_4_LIST_CODE);
            }
        });

        // Six requests follow this dialog. The handler closes the dialog on every message, so the
        // first response to arrive, whether success or failure, dismisses it.
        DialogUtils.getInstance().showDialogProgress(getActivity(), "加载数据...", true);
        getAdsListNetworkData();
        getHeadLinesListNetworkData();
        getGoodsListNetworkData("7", cityId, REQUEST_NETWORK_GOODS_CATEGORY_1_LIST_CODE);
        getGoodsListNetworkData("77", cityId, REQUEST_NETWORK_GOODS_CATEGORY_2_LIST_CODE);
        getGoodsListNetworkData("82", cityId, REQUEST_NETWORK_GOODS_CATEGORY_3_LIST_CODE);
        getGoodsListNetworkData("6", cityId, REQUEST_NETWORK_GOODS_CATEGORY_4_LIST_CODE);


        llMessage = (LinearLayout) v.findViewById(R.id.ll_message);
        tvMessage = (TextView) v.findViewById(R.id.tv_message_content);
        llMessage.setOnClickListener(viewClick);

    }

    /**
     * Empty means no city is chosen. choose_list2 sets both fields and the nationwide entry clears
     * them. Both are read at call time by the URL builders and the header clicks.
     */
    private String cityId = "";
    private String city = "";

    private void initCitysList() {
        // The first list shows every entry of citys. The second starts with the cities of entry 0,
        // which matches currentArea's initial value of 0.
        list1Ada = new ListCitysAdapter(getActivity(), citys);
        list2Ada = new ListAreasAdapter(getActivity(), citys.get(0).getCity());
        choose_list1.setAdapter(list1Ada);
        choose_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Highlights the tapped province in the first list.
                list1Ada.setCurrentPosition(i);
                // The entry named "全国" clears the city filter and reloads at once, without a
                // second-level choice. currentArea is left unchanged in this branch.
                if ("全国".equals(citys.get(i).getName())) {
                    //设置全国
                    cityId = "";
                    city = "";
                    DialogUtils.getInstance().showDialogProgress(getActivity(), "刷新数据...", true);
                    // Reloads the banner and the four grids, but not the headline.
                    getAdsListNetworkData();
                    getGoodsListNetworkData("7", cityId, REQUEST_NETWORK_GOODS_CATEGORY_1_LIST_CODE);
                    getGoodsListNetworkData("77", cityId, REQUEST_NETWORK_GOODS_CATEGORY_2_LIST_CODE);
                    getGoodsListNetworkData("82", cityId, REQUEST_NETWORK_GOODS_CATEGORY_3_LIST_CODE);
                    getGoodsListNetworkData("6", cityId, REQUEST_NETWORK_GOODS_CATEGORY_4_LIST_CODE);
                    rlChooseList.setVisibility(View.GONE);
                    tvAddress.setText("全国");

                } else {
                    // Other provinces only swap the second list's data. The reload waits for a tap
                    // in choose_list2. currentArea follows the province whose cities that list shows.
                    currentArea = i;
                    list2Ada.setDatas(citys.get(i).getCity());
                }
            }
        });

        choose_list2.setAdapter(list2Ada);
        choose_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Closes the picker first, then records the choice and reloads.
                rlChooseList.setVisibility(View.GONE);

                // currentArea starts at 0, matching list2Ada's initial data from citys.get(0), and
                // changes only with that data, so a tap here indexes the same list the user sees.
                cityId = citys.get(currentArea).getCity().get(i).getId();
                city = citys.get(currentArea).getCity().get(i).getName();
                tvAddress.setText(city);
                // Same reload set as the nationwide branch: the banner plus the four goods grids.
                DialogUtils.getInstance().showDialogProgress(getActivity(), "刷新数据...", true);
                getAdsListNetworkData();
                getGoodsListNetworkData("7", cityId, REQUEST_NETWORK_GOODS_CATEGORY_1_LIST_CODE);
                getGoodsListNetworkData("77", cityId, REQUEST_NETWORK_GOODS_CATEGORY_2_LIST_CODE);
                getGoodsListNetworkData("82", cityId, REQUEST_NETWORK_GOODS_CATEGORY_3_LIST_CODE);
                getGoodsListNetworkData("6", cityId, REQUEST_NETWORK_GOODS_CATEGORY_4_LIST_CODE);
            }
        });

        choose_list1.setAdapter(list1Ada);
        choose_list2.setAdapter(list2Ada);
    }

    private void getCitysListNetworkData(int code) {
        // The city-list request takes no parameters. Its response goes to the
        // REQUEST_NETWORK_CITYS_LIST_CODE branch of the handler.
        String url = Contant.IP + Contant.GOODS_SUFFIX + "act=city";
        LogUtil.i(TAG, "" + url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, code);
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2));
        netWork.getRequestQueue().add(r);
    }

    /**
     * Every response arrives here. Each message first closes the dialog and ends any refresh.
     * msg.what then picks failure (-1) or success (1), and any other value is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            DialogUtils.getInstance().closeDialogProgress();
            // The null check covers messages that arrive before initLayout has assigned the
            // pull-to-refresh view.
            if (mPullRefreshScrollView != null) {
                mPullRefreshScrollView.onRefreshComplete();
            }
            switch (msg.what) {
                // Failure of any request shows the same toast, with no per-request handling.
                case -1:
                    Toast.makeText(getActivity(), "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case 1:

                    String jsonStr = (String) msg.obj;
                    LogUtil.i("datanetwork", "====>" + jsonStr);
                    // arg1 carries the request code that was passed to VolleyGetStringRequset, and
                    // it selects the parsing branch below.
                    int type = msg.arg1;
                    Gson gson = new Gson();
                    if (type == REQUEST_NETWORK_AD_LIST_CODE) {

                        Type jsonType = new TypeToken<AdResult>() {
                        }.getType();
                        AdResult result = null;
                        try {
                            // On a parse error or a result other than 1, the method returns and
                            // the banner keeps whatever it showed before.
                            result = gson.fromJson(jsonStr, jsonType);
                        } catch (JsonSyntaxException e) {
                            return;
                        }

                        if (result == null || result.getResult() != 1)
                            return;


                        List<Ad> adList = result.getInfo();
                        // Rebuilds the banner and its dots from the ad list.
                        setPagerAdapter(adList);

                    } else if (type == REQUEST_NETWORK_GOODS_CATEGORY_1_LIST_CODE) {
                        Type jsonType = new TypeToken<GoodsListResult>() {
                        }.getType();
                        GoodsListResult result = null;
                        try {
                            result = gson.fromJson(jsonStr, jsonType);
                        } catch (JsonSyntaxException e) {
                            return;
                        }

                        if (result == null || result.getResult() != 1)
                            return;

                        List<GoodsItem> listGoods = result.getInfo();
                        // Each successful response installs a new adapter, which replaces the
                        // grid's previous goods entirely.
                        gvCategroyGoods01.setAdapter(new GoodsItemsAdapter(getActivity(), listGoods));

                    } else if (type == REQUEST_NETWORK_GOODS_CATEGORY_2_LIST_CODE) {
                        Type jsonType = new TypeToken<GoodsListResult>() {
                        }.getType();
                        GoodsListResult result = null;
                        try {
                            result = gson.fromJson(jsonStr, jsonType);
                        } catch (JsonSyntaxException e) {
                            return;
                        }

                        if (result == null || result.getResult() != 1) {
                            return;
                        }

                        List<GoodsItem> listGoods = result.getInfo();
                        gvCategroyGoods02.setAdapter(new GoodsItemsAdapter(getActivity(), listGoods));

                    } else if (type == REQUEST_NETWORK_GOODS_CATEGORY_3_LIST_CODE) {
                        Type jsonType = new TypeToken<GoodsListResult>() {
                        }.getType();
                        GoodsListResult result = null;
                        try {
                            result = gson.fromJson(jsonStr, jsonType);
                        } catch (JsonSyntaxException e) {
                            return;
                        }

                        if (result == null || result.getResult() != 1) {
                            return;
                        }

                        List<GoodsItem> listGoods = result.getInfo();
                        gvCategroyGoods03.setAdapter(new GoodsItemsAdapter(getActivity(), listGoods));

                    } else if (type == REQUEST_NETWORK_GOODS_CATEGORY_4_LIST_CODE) {
                        Type jsonType = new TypeToken<GoodsListResult>() {
                        }.getType();
                        GoodsListResult result = null;
                        try {
                            result = gson.fromJson(jsonStr, jsonType);
                        } catch (JsonSyntaxException e) {
                            return;
                        }

                        if (result == null || result.getResult() != 1) {
                            return;
                        }

                        List<GoodsItem> listGoods = result.getInfo();
                        gvCategroyGoods04.setAdapter(new GoodsItemsAdapter(getActivity(), listGoods));

                    } else if (type == REQUEST_NETWORK_CITYS_LIST_CODE) {
                        Type jsonType = new TypeToken<AreaDataResult>() {
                        }.getType();
                        AreaDataResult result = null;
                        try {
                            result = gson.fromJson(jsonStr, jsonType);
                        } catch (JsonSyntaxException e) {
                            // Unlike the ad and goods branches, the city and headline branches
                            // show a toast when parsing fails.
                            Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (result == null || result.getResult() != 1) {
                            return;
                        }
                        // Each successful city response replaces citys and builds fresh picker
                        // adapters through initCitysList.
                        citys = result.getDatas();
                        initCitysList();
                    } else if (type == REQUEST_NETWORK_HEADLINES_CODE) {
                        Type jsonType = new TypeToken<MessageItem1>() {
                        }.getType();
                        MessageItem1 result = null;
                        try {
                            result = gson.fromJson(jsonStr, jsonType);
                            // headline is stored right after parsing, before the result and title
                            // checks, and the ll_message click reads it from here.
                            headline = result;
                        } catch (JsonSyntaxException e) {
                            Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (result == null || result.getResult() != 1) {
                            return;
                        }
                        if (result.getTitle() == null) {
                            return;
                        }
                        // The headline line shows only the title. The full title, time and content
                        // go to MessageDetailActivity when the line is clicked.
                        tvMessage.setText(result.getTitle());
                    }
                    break;
            }

        }
    };

    /**
     * Positions in choose_list1 index directly into this list, and so does currentArea.
     */
    private ArrayList<AreaDataModel> citys = new ArrayList<>();
    /**
     * Index of the province whose cities choose_list2 currently shows. It is used to resolve a tap
     * in choose_list2.
     */
    private int currentArea = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No request code has a case here, so every result falls through to default.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                default:
                    break;
            }
        }
    }

    private void setPagerAdapter(List<Ad> promotionBannerList) {
        // A new adapter is created on every ad response, which replaces any banner already shown.
        flipperAdapter = new FlipperAdapter(promotionBannerList, getActivity(), -1);
        bannerPager.setAdapter(flipperAdapter);

        int bannerSize = promotionBannerList.size();
        // Clears both the list and dotGroup so that repeated responses do not stack extra dots.
        dots.clear();
        dotGroup.removeAllViews();
        for (int i = 0; i < bannerSize; i++) {
            dots.add(createDot());
        }

        // With more than one ad, the banner starts on page 1, which setDot treats as the first
        // real ad. With one ad, no auto-scroll starts and setDot is not called, so that dot keeps
        // no background.
        if (bannerSize > 1) {
            bannerPager.setCurrentItem(1);
            bannerPager.startBanner();
            setDot(0);
        }
    }

    private void setDot(int index) {
        // Pager positions are shifted by one from dot indexes, then clamped to the valid range.
        // For example, position 1 gives dot 0, and setDot(0) gives -1, which is clamped to 0.
        index = index - 1;
        if (index < 0) {
            index = 0;
        }
        if (index > dots.size() - 1) {
            index = dots.size() - 1;
        }
        for (View view : dots) {
            view.setBackgroundResource(R.drawable.dot);
        }
        // All dots are reset to the plain drawable first, so exactly one dot shows the selected
        // drawable.
        dots.get(index).setBackgroundResource(R.drawable.dot_s);
    }


    /**
     * Creates a 7 dp square dot with a 5 dp right gap. It is added to dotGroup here as well as
     * being returned for the dots list.
     */
    private View createDot() {
        View v = new View(getActivity());
        int size = ScreenUtil.dpTodx(getActivity(), 7);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = ScreenUtil.dpTodx(getActivity(), 5);
        v.setLayoutParams(lp);
        dotGroup.addView(v);
        return v;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pages 0 and pageCount - 1 are treated as wrap pages and jumped over without animation.
        // For example, with pageCount 5, reaching page 0 jumps to page 3 and lights dot 2, and
        // reaching page 4 jumps to page 1 and lights dot 0.
        int pageCount = bannerPager.getAdapter().getCount();
        if (pageCount > 1) {
            if (position == 0) {
                bannerPager.setCurrentItem(pageCount - 2, false);
                setDot(pageCount - 2);
            } else if (position == pageCount - 1) {
                bannerPager.setCurrentItem(1, false);
                setDot(1);
            } else {
                setDot(position);
            }
        }
    }

    @Override
    public void onResume() {
        LogUtil.i(TAG, "+++onResume");


        super.onResume();
        // Refreshes uid through MyPreferences.getInstance(). Only goods requests built after this
        // point, such as those from a refresh or a region change, carry the new value.
        uid = MyPreferences.getInstance().getUid();
    }

}
