/*
 * Home-page section that combines an auto-turning image banner with a non-scrolling grid of live
 * rooms, which has an empty view. This class owns both lists and shares them with the banner and
 * the grid adapter, so the setters change them in place and then refresh. Clicks on either part
 * map positions back into these lists and go to OnLiveRoomClickListener.
 */
package com.dradetia.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.adapter.LiveRoomAdapter;
import com.dradetia.app.model.Banner;
import com.dradetia.app.model.LiveRoom;
import com.dradetia.app.view.convenientbanner.ConvenientBanner;
import com.dradetia.app.view.convenientbanner.holder.CBViewHolderCreator;
import com.dradetia.app.view.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TreasureView extends LinearLayout implements OnItemClickListener, AdapterView.OnItemClickListener{
    private Context mContext;
    private ConvenientBanner convenientBanner;
    private NoScrollGridView lvLive;
    private LiveRoomAdapter liveRoomAdapter;

    private List<Banner> bannerList;
    private List<LiveRoom> liveRoomList;

    //点击事件
    private OnLiveRoomClickListener listener;
    private View mEmptyView;

    public TreasureView(Context context){
        super(context);
        mContext = context;
        init();
    }

    private void init(){
        initView();
        setListener();
    }

    private void initView(){
        inflate(mContext, R.layout.treasure_view,this);
        bannerList = new ArrayList<>();
        convenientBanner = (ConvenientBanner) findViewById(R.id.treasure_convenient_banner);
        // The height keeps a 750:360 ratio to the display width: for 1080 px, 1080 * 360 / 750.0 =
        // 518.4, which the cast cuts to 518.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) (F.mDisplayWidth* 360 / 750.0));
        convenientBanner.setLayoutParams(layoutParams);

        lvLive = (NoScrollGridView) findViewById(R.id.treasure_gv_live);
        liveRoomList = new ArrayList<>();
        // The adapter holds this same list instance, so liveRoomList must be changed in place,
        // never reassigned, for notifyDataSetChanged to show new data.
        liveRoomAdapter = new LiveRoomAdapter(mContext,liveRoomList);
        mEmptyView = findViewById(R.id.treasure_ll_empty);
        // The grid shows mEmptyView whenever the adapter has no items.
        lvLive.setEmptyView(mEmptyView);
        lvLive.setAdapter(liveRoomAdapter);
        lvLive.setFocusable(false);
    }

    private void setListener(){
        lvLive.setOnItemClickListener(this);
        convenientBanner.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes liveRoomList directly, which matches the grid because the adapter
        // shares the same list.
        LiveRoom liveRoom = liveRoomList.get(position);
        if (listener != null){
            listener.onLiveRoomClick(liveRoom);
        }
    }

    @Override
    public void onItemClick(int position) {
        Banner banner = bannerList.get(position);
        // Banners without a link value are ignored, so the listener only receives banners that
        // lead somewhere.
        if (listener != null && !TextUtils.isEmpty(banner.getLinkValue())){
            listener.onBannerClick(banner);
        }
    }

    /**
     * 设置Banner内容
     */
    public void setBannerContent(List<Banner> list){
        // The list is cleared and refilled in place, then passed to setPages again so the banner
        // rebuilds its pages from the new content.
        bannerList.clear();
        if (list.size() > 0){
            bannerList.addAll(list);
        }
        convenientBanner.setPages(new CBViewHolderCreator<BannerImageHolderView>() {
            @Override
            public BannerImageHolderView createHolder() {
                return new BannerImageHolderView();
            }
                },
                bannerList)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator,
                                R.mipmap.ic_page_indicator_focused})
                .setOnItemClickListener(this);

    }

    /**
     * 设置LiveRoom内容
     */
    public void setLiveRoomContent(int page,List<LiveRoom> list){
        // Page 1 replaces the list and any other page number appends to it; for example, page 2
        // adds its rooms after those of page 1.
        if (page == 1){
            liveRoomList.clear();
        }
        if (list.size() > 0){
            liveRoomList.addAll(list);
        }
        liveRoomAdapter.notifyDataSetChanged();
    }

    /**
     * Pages turn every 5000 ms until stopTurning is called.
     */
    public void startTurning(){
        //开始自动翻页
        convenientBanner.startTurning(5000);
    }
    public void stopTurning(){
        //停止翻页
        convenientBanner.stopTurning();
    }
    public void setOnLiveRoomClickListener(OnLiveRoomClickListener listener){
        this.listener = listener;
    }

    public interface OnLiveRoomClickListener{
        void onBannerClick(Banner banner);
        void onLiveRoomClick(LiveRoom liveRoom);
    }

}
