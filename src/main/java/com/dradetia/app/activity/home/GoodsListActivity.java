/*
 * Shows a pageable goods list for one category and, for category ids 7 and 77, a breed filter made
 * of a horizontal tab strip plus a drop-down list with a letter side bar. initWidget reads the
 * category, city and title from the intent extras, then initView wires the widgets, asks for the
 * breed data and loads page 1 of goods. Every request goes through the Volley queue and comes back
 * to the shared handler. The handler uses the request code in arg1 to replace the list, append a
 * page, or build the breed selectors through initPzList. The fields page and type hold the paging
 * position and the current breed filter, and all refresh paths share them.
 */
package com.dradetia.app.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.adapter.GoodsListAdapter;
import com.dradetia.app.adapter.PetTypeAdapter;
import com.dradetia.app.adapter.SelectAdapter1;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.GoodsItem;
import com.dradetia.app.model.GoodsListResult;
import com.dradetia.app.model.NameItemModel;
import com.dradetia.app.model.PzDataModel;
import com.dradetia.app.model.PzDataResult;
import com.dradetia.app.utils.CharacterParser;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.view.HorizontalListView;
import com.dradetia.app.view.SideBar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoodsListActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener {

    private TextView tvTitle;
    private ImageView ivBack;
    private PullToRefreshListView mPullToRefreshListView;
    private String cityId = "";
    private String city = "";
    /**
     * Page number for the goods request, starting at 1; pull-down resets it to 1, pull-up raises
     * it, and a failed request steps it back.
     */
    private int page = 1;
    /**
     * Category id sent with every goods and breed request; read from the extras with 7 as the
     * default, and only 7 and 77 show the breed filter.
     */
    private int cat_id;
    //适配器
    private GoodsListAdapter mAdapter;
    private ArrayList<GoodsItem> listInfo;
    private String uid;
    private ListView choose_list;
    private View ll_select_type;
    private PetTypeAdapter petTypeAdapter;
    private SelectAdapter1 list1Ada;
    private HorizontalListView hlvType;
    private SideBar mSideBar;
    //狗品种类型列表数据
    private List<String> typesstr = new ArrayList<>();
    /**
     * Models behind the tab strip, kept index-aligned with typesstr so a position found in one
     * list is valid in the other.
     */
    private List<NameItemModel> types = new ArrayList<>();
    private ArrayList<String> infos = new ArrayList<String>();
    /**
     * Models behind the drop-down, index-aligned with the names in infos.
     */
    private ArrayList<NameItemModel> infoDates = new ArrayList<NameItemModel>();
    /**
     * Breed groups from the server: group 0 fills the tab strip and every later group fills the
     * drop-down.
     */
    private ArrayList<PzDataModel> pzs = new ArrayList<PzDataModel>();
    private RelativeLayout rl_choose_list;
    private ImageView iv_direction;
    /**
     * Breed currently used as the filter; its id becomes the pz parameter, or an empty string is
     * sent while it is null.
     */
    private NameItemModel type;
    private String category_name;

    // 请求标识
    private final int REQUEST_NETWORK_GOODS_LIST_CODE = 1;
    private final int REQUEST_NETWORK_GOODS_LIST_CODE_ADD = 2;
    private final int REQUEST_NETWORK_PZS_LIST_CODE = 3;

    @Override
    public void initWidget() {
        // Extras are read before the layout is set; with no extras cat_id stays 0, so the breed
        // selector is hidden.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 搜索范围
            cat_id = bundle.getInt("cat_id", 7);
            // 城市ID
            cityId = bundle.getString("city_id", "");
            // 城市
            city = bundle.getString("city", "");
            // 类目名称
            category_name = bundle.getString("category_name", "宠物狗");
        }

        setContentView(R.layout.layout_goods_list);
        initView();
    }

    private void initView() {
        // The uid is read once here and reused in every goods URL.
        uid = myPreferences.getUid();
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText(category_name);
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        choose_list = (ListView) findViewById(R.id.choose_list);
        ll_select_type = findViewById(R.id.ll_select_type);
        rl_choose_list = (RelativeLayout) findViewById(R.id.rl_choose_list);
        // Tapping the drop-down container closes it and turns the arrow back down.
        rl_choose_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_choose_list.setVisibility(View.GONE);
                iv_direction.setBackgroundResource(R.mipmap.icon_gray_down);
            }
        });
        iv_direction = (ImageView) findViewById(R.id.tv_direction);
        // Toggles the drop-down and keeps the arrow icon matching its visibility.
        ll_select_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_choose_list.getVisibility() == View.VISIBLE) {
                    rl_choose_list.setVisibility(View.GONE);
                    iv_direction.setBackgroundResource(R.mipmap.icon_gray_down);
                } else {
                    rl_choose_list.setVisibility(View.VISIBLE);
                    iv_direction.setBackgroundResource(R.mipmap.icon_gray_up);
                }
            }
        });
        choose_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                iv_direction.setBackgroundResource(R.mipmap.icon_gray_down);
                rl_choose_list.setVisibility(View.GONE);
                // Maps the tapped name back to its model; if several models share the name the
                // last one wins, and if none matches, type keeps its previous value.
                String typestr = infos.get(position);
                for (NameItemModel item : infoDates) {
                    if (item.getName().equals(typestr)) {
                        type = item;
                    }
                }
                page = 1;
                // A breed already on the tab strip is only highlighted; a new one is inserted at
                // index 1 in both parallel lists, right after the first tab, and highlighted
                // there. Example: tabs [A, B] and choosing C give [A, C, B] with position 1
                // selected.
                if (typesstr.contains(typestr)) {
                    petTypeAdapter.setSelectPos(typesstr.indexOf(typestr));

                }
                if (type != null && !typesstr.contains(typestr)) {
                    typesstr.add(1, type.getName());
                    types.add(1, type);
                    petTypeAdapter.setSelectPos(1);
                }
                // A choice always restarts at page 1 and replaces the current list.
                getGoodsListNetworkData(type.getId(), 20, page, 0,
                        REQUEST_NETWORK_GOODS_LIST_CODE);
            }
        });
        hlvType = (HorizontalListView) findViewById(R.id.hlv_type);
        // Only category ids 7 and 77 fetch breeds; initPzList shows the selector row once that
        // data arrives.
        if (7 == cat_id || 77 == cat_id) {
            getPzsListNetworkData(cat_id, REQUEST_NETWORK_PZS_LIST_CODE);
        } else {
            ll_select_type.setVisibility(View.GONE);
        }
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                page = 1;
                // With no breed chosen an empty pz is sent, the same as the initial load.
                String typestr = "";
                if (type != null) {
                    typestr = type.getId();
                }
                getGoodsListNetworkData(typestr, 20, page, 0,
                        REQUEST_NETWORK_GOODS_LIST_CODE);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上滑翻页加载
                page++;
                // Page was raised before sending; the handler appends this reply instead of
                // replacing the list, and lowers page again if the request fails.
                String typestr = "";
                if (type != null) {
                    typestr = type.getId();
                }
                getGoodsListNetworkData(typestr, 20, page, 0,
                        REQUEST_NETWORK_GOODS_LIST_CODE_ADD);
            }
        });

        /**
         * 设置右侧触摸监听
         */
        mSideBar = (SideBar) findViewById(R.id.choose_sidebar);
        mSideBar.setOnTouchingLetterChangedListener(this);

        // The adapter wraps listInfo; later loads replace or extend its contents through setList
        // and addList in the handler.
        ListView actualListView = mPullToRefreshListView.getRefreshableView();
        listInfo = new ArrayList<GoodsItem>();
        mAdapter = new GoodsListAdapter(this, listInfo);
        actualListView.setAdapter(mAdapter);
        page = 1;
        // Initial load has no breed filter and flag 1, so a progress dialog shows until the
        // handler closes it.
        getGoodsListNetworkData("", 20, page, 1,
                REQUEST_NETWORK_GOODS_LIST_CODE);
    }

    /**
     * 汉字转换成拼音
     *
     * @param str
     * @return
     */
    public String getSortLetters(String str) {
        // Returns the upper-case first pinyin letter of str, or "#" when that character is not A
        // to Z. str must yield at least one pinyin character, since substring(0, 1) needs one.
        // Example: pinyin starting with "z" gives "Z"; pinyin starting with a digit gives "#".
        String input = str;
        //汉字转换成拼音
        CharacterParser characterParser = CharacterParser.getInstance();
        String pinyin = characterParser.getSelling(input);
        String sortLetter = pinyin.substring(0, 1).toUpperCase();

        /**
         * 特殊平凡拼音处理
         */
        if (str.contains("藏")) {
            // Any string containing 藏 is filed under Z, whatever the parser returned for its first
            // character.
            sortLetter = "Z";
        }
        // 正则表达式，判断首字母是否是英文字母
        if (sortLetter.matches("[A-Z]")) {
            sortLetter = sortLetter.toUpperCase();
        } else {
            sortLetter = "#";
        }
        return sortLetter;
    }

    /**
     * 初始化品种列表信息
     */
    private void initPzList() {
        // The drop-down lists are rebuilt from scratch, while the tab lists below are appended to.
        infos.clear();
        infoDates.clear();
        if (7 == cat_id || 77 == cat_id) {
            String allString = "全部";
            // Groups from index 1 onward are flattened in order, names into infos and models into
            // infoDates. Example: groups [tabs, {a, b}, {c}] give infos [a, b, c].
            for (int i = 1; i < pzs.size(); i++) {
                for (int j = 0; j < pzs.get(i).getPzs().size(); j++) {
                    ArrayList<NameItemModel> pz = pzs.get(i).getPzs();
                    infos.add(pz.get(j).getName());
                    infoDates.add(pz.get(j));
                }
            }

            // Group 0 supplies the tabs; the entry named 全部 gets an empty id, so choosing it sends
            // no breed filter.
            for (int i = 0; i < pzs.get(0).getPzs().size(); i++) {
                ArrayList<NameItemModel> pz = pzs.get(0).getPzs();
                typesstr.add(pz.get(i).getName());
                if (pz.get(i).getName().equals(allString)) {
                    pz.get(i).setId("");
                }
                types.add(pz.get(i));
            }
            ll_select_type.setVisibility(View.VISIBLE);
        } else {
            ll_select_type.setVisibility(View.GONE);
        }

        // The adapter is built only after types is filled, so the strip shows every tab at once.
        petTypeAdapter = new PetTypeAdapter(this, types);
        hlvType.setAdapter(petTypeAdapter);
        hlvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tab click resets to page 1, makes that tab's model the filter and reloads the
                // list.
                page = 1;
                type = types.get(i);
                String allString = "全部";

                if (type.getName().equals(allString)) {
                    type.setId("");
                }
                petTypeAdapter.setSelectPos(i);
                getGoodsListNetworkData(type.getId(), 20, page, 0,
                        REQUEST_NETWORK_GOODS_LIST_CODE);
            }
        });
        // 分栏数据适配
        list1Ada = new SelectAdapter1(this, infos);
        choose_list.setAdapter(list1Ada);
        // The first tab starts as the active filter, so pull refreshes use its id until another
        // breed is chosen.
        type = types.get(0);
    }

    /**
     * 请求网络，获取品种数据
     */
    private void getPzsListNetworkData(int cat_id, int tag) {
        // Asks for the breed groups of the given category; the reply reaches handler carrying tag.
        String url = Contant.IP + Contant.GOODS_SUFFIX +
                "act=pz&cat_id=" + cat_id;
        LogUtil.i("TAG", url + "");
        StringRequest r = netWork.VolleyGetStringRequset(url,
                handler, tag);
        // 15 s first timeout and up to 2 retries; with multiplier 2.0 Volley adds twice the
        // current timeout on each retry, so the attempts wait 15 s, 45 s and 135 s.
        r.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, 2.0f));
        netWork.getRequestQueue().add(r);
    }


    /**
     * 请求网络，获取搜索结果列表
     */
    private void getGoodsListNetworkData(String pzId, int perpage, int page, int flag, int tag) {
        // flag 1 shows the progress dialog, which the handler closes on any reply; refresh calls
        // pass 0.
        if (flag == 1) {
            DialogUtils.getInstance().showDialogProgress(this, "加载数据...", true);
        }
        // Example: pzId "", cat_id 7 and page 2 give
        // act=goods_list&sort=0&user_id=<uid>&cat_id=7&size=20&page=2&pz=&city=<cityId>.
        String url = Contant.IP + Contant.GOODS_SUFFIX +
                "act=goods_list&sort=0&" +
                "user_id=" + uid +
                "&cat_id=" + cat_id +
                "&size=" + perpage +
                "&page=" + page +
                "&pz=" + pzId +
                "&city=" + cityId;
        LogUtil.i("TAG", url + "");
        StringRequest r = netWork.VolleyGetStringRequset(url,
                handler, tag);
        r.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, 2.0f));
        netWork.getRequestQueue().add(r);
    }


    /**
     * Runs on the main thread for every reply. It first closes the dialog and ends any pull
     * refresh so neither stays open after a failure; what 1 means a body arrived, -1 a failed
     * request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogUtils.getInstance().closeDialogProgress();
            if (mPullToRefreshListView != null) {
                mPullToRefreshListView.onRefreshComplete();
            }

            int what = msg.what;
            if (what == 1) {
                String jsonStr = (String) msg.obj;
                LogUtil.i("datanetwork", "====>" + jsonStr);
                int how = msg.arg1;
                Gson gson = new Gson();
                // The request code in arg1 picks the model to parse into and how the list changes.
                if (how == REQUEST_NETWORK_GOODS_LIST_CODE) {
                    // 首次加载数据
                    Type type = new TypeToken<GoodsListResult>() {
                    }.getType();
                    GoodsListResult res;
                    try {
                        res = gson.fromJson(jsonStr, type);
                    } catch (JsonSyntaxException e) {
                        showToast("数据错误");
                        return;
                    }
                    // A result code other than 1 is ignored and leaves the current list as it is.
                    if (res != null && res.getResult() == 1) {
                        List<GoodsItem> goods = res.getInfo();
                        if (goods != null && goods.size() > 0) {
                            mAdapter.setList(goods);
                        } else {
                            // An empty first page clears the list and tells the user there is
                            // nothing to show.
                            mAdapter.setList(null);
                            showToast("没有相关数据");
                        }
                    }
                } else if (how == REQUEST_NETWORK_GOODS_LIST_CODE_ADD) {
                    // 翻页加载更多数据
                    Type type = new TypeToken<GoodsListResult>() {
                    }.getType();
                    GoodsListResult res;
                    try {
                        res = gson.fromJson(jsonStr, type);
                    } catch (JsonSyntaxException e) {
                        showToast("数据错误");
                        return;
                    }
                    if (res != null && res.getResult() == 1) {
                        List<GoodsItem> goods = res.getInfo();
                        // Whatever comes back is appended, and page is not stepped back on this
                        // path.
                        mAdapter.addList(goods);
                    }
                } else if (how == REQUEST_NETWORK_PZS_LIST_CODE) {
                    Type type = new TypeToken<PzDataResult>() {
                    }.getType();
                    PzDataResult res;
                    try {
                        res = gson.fromJson(jsonStr, type);
                    } catch (JsonSyntaxException e) {
                        showToast("数据错误");
                        return;
                    }
                    if (res != null && res.getResult() == 1) {
                        // Replaces the breed groups and builds both selectors from them.
                        pzs = res.getDatas();
                        initPzList();
                    }
                }

            } else if (what == -1) {
                showToast("请求失败,请检查网络");
                // Undoes the increment of a failed pull-up; page 1 is left as it is.
                if (page != 1) {
                    page--;
                }
            }
        }
    };

    /**
     * 分栏点击事件
     *
     * @param s
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        //该字母首次出现的位置
        int position = list1Ada.getPositionForSection(s.charAt(0));
        // getPositionForSection gives -1 when no entry starts with that letter, and the list then
        // stays where it is.
        if (position != -1) {
            choose_list.setSelection(position);
        }
    }

    /**
     * 分栏比较器
     */
    public class PinyinComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            // Entries filed under "#" sort after lettered ones; otherwise the letters are compared
            // alphabetically, so names sharing a first letter compare equal. Each call computes
            // the letters again through getSortLetters.
            if (getSortLetters(lhs).equals("@")
                    || getSortLetters(rhs).equals("#")) {
                return 1;
            } else if (getSortLetters(lhs).equals("#")
                    || getSortLetters(rhs).equals("@")) {
                return -1;
            } else {
                return getSortLetters(lhs).compareTo(getSortLetters(rhs));
            }
        }
    }
}
