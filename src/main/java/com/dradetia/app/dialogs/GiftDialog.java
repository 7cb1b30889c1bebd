/*
 * Bottom-sliding dialog that pages a gift list across a ViewPager of grids, eight gifts per page,
 * with a row of dot indicators, and reports recharge and send clicks to an OnGiftActionListener.
 * setGifts builds the pages, dots and listeners. A grid item click turns its in-page position into
 * an index in the full list using currentPage, which the page-change listener keeps up to date.
 * The chosen gift stays in selectGift until the send button passes it on.
 */
package com.dradetia.app.dialogs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.adapter.GiftAdapter;
import com.dradetia.app.adapter.MyViewPagerAdapter;
import com.dradetia.app.model.Gift;

import java.util.ArrayList;
import java.util.List;

public class GiftDialog extends BaseDialog implements View.OnClickListener{

    private OnGiftActionListener listener;

    private ViewPager viewPager;
    private LinearLayout group;
    private TextView tvRainbowCnt;

    /**
     * Used both to split the list across GiftAdapter pages and to map grid positions back to list
     * indexes, so the two uses always agree.
     */
    private int mPageSize = 8;//这里的pageSize表示每个gridView 的item数量
    private List<View> viewPagerList;//gridView 的集合
    private ImageView[] ivPoints;//小圆点图片的集合

    /**
     * Set only by the page-change listener; it starts at 0, matching the first page shown.
     */
    private int currentPage;
    private int totalPage;

    private Gift selectGift;

    public GiftDialog(Context context) {
        super(context, R.style.DialogTheme_);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.gift_dialog;
    }

    @Override
    protected void initView() {

        mainView = findViewById(R.id.main);

        //设置动画
        getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);

        //实例化控件
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        group = (LinearLayout) findViewById(R.id.points);
        viewPagerList = new ArrayList<>();

        tvRainbowCnt = (TextView) findViewById(R.id.gift_tv_rainbow_cnt);
        // Shows F.mUser's currency count as text when the view is built; updateRainbowCnt rereads
        // it later.
        tvRainbowCnt.setText(F.mUser.getDradetiaCurrency() + "");
    }

    @Override
    protected void setListener() {
        super.setListener();
        int[] resIds = {R.id.gift_btn_recharge, R.id.gift_btn_send};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift_btn_recharge: // 充值
                if (null != listener) listener.onRecharge();
                break;
            case R.id.gift_btn_send: // 赠送
                // Send does nothing until a gift has been picked in a grid.
                if (null != listener && null != selectGift) listener.onGiftSend(selectGift);
                break;
        }
    }

    public void setOnGiftActionListener(OnGiftActionListener listener) {
        this.listener = listener;
    }

    public void setGifts(final List<Gift> gifts) {
        //总的页数=总数/每页数量，并取整
        totalPage = (int) Math.ceil(gifts.size() * 1.0 / mPageSize);


        // Kept so that any page's click handler can clear the selection on every page, not only
        // its own.
        final GiftAdapter[] adapters = new GiftAdapter[totalPage];
        //每个页面都是inflate出一个新实例
        for (int i = 0; i < totalPage; i++) {
            GridView gridView = (GridView) View.inflate(mContext, R.layout.vp_item_gift_gv, null);
            final GiftAdapter giftAdapter = new GiftAdapter(mContext, gifts, i, mPageSize);

            adapters[i] = giftAdapter;

            gridView.setAdapter(giftAdapter);
            gridView.setFocusable(false);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Example: position 3 on the second page (currentPage 1) gives 3 + 1 * 8 = 11
                    // in gifts.
                    int pos = position + currentPage * mPageSize;
                    selectGift = gifts.get(pos);

                    // Clearing every adapter first means only one gift across all pages shows as
                    // selected; the clicked page's adapter then marks the full-list index.
                    for (int j = 0; j < totalPage; j++)
                        adapters[j].setSelectPos(-1);
                    giftAdapter.setSelectPos(pos);
                }
            });
            //每一个GridView作为一个View对象添加到ViewPager集合中
            viewPagerList.add(gridView);
        }

        //设置ViePager 适配器
        viewPager.setAdapter(new MyViewPagerAdapter(viewPagerList));


        //小圆点指示器
        ivPoints = new ImageView[totalPage];
        for (int i = 0; i < totalPage; i++) {
            //循环new出imageView对象，并设置指示图片
            ivPoints[i] = new ImageView(mContext);
            // The first dot starts focused because the ViewPager opens on page 0.
            if (i == 0) {
                ivPoints[i].setImageResource(R.mipmap.ic_page_indicator_focused);
            } else {
                ivPoints[i].setImageResource(R.mipmap.ic_page_indicator);
            }

            ivPoints[i].setPadding(8, 8, 8, 8);

            group.addView(ivPoints[i]);
        }


        //给Viewpager设置滑动监听
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Only the dot for the selected page gets the focused image; all the others are
                // reset.
                for (int i = 0; i < totalPage; i++) {
                    if (i == position) {
                        ivPoints[i].setImageResource(R.mipmap.ic_page_indicator_focused);
                    } else {
                        ivPoints[i].setImageResource(R.mipmap.ic_page_indicator);
                    }
                }
            }
        });
    }

    /**
     * 更新虹币数量
     */
    public void updateRainbowCnt() {
        // Rereads F.mUser's currency count; otherwise the text is set only once, in initView.
        tvRainbowCnt.setText(F.mUser.getDradetiaCurrency() + "");
    }


    /**
     * Callbacks for the two buttons: onRecharge for recharge, and onGiftSend with the currently
     * selected gift for send.
     */
    public interface OnGiftActionListener {
        void onRecharge();
        void onGiftSend(Gift gift);
    }


}
