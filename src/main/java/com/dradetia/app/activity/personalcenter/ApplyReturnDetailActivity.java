/*
 * Shows a return request for one order, identified by the order_sn extra, and lets the user agree
 * to or refuse it. On start it requests the return detail, and the shared handler parses each JSON
 * reply by request number to fill the reason text and a photo grid from up to six image URLs.
 * Tapping a grid cell records each cell's PhotoView Info, builds a full-screen pager of the same
 * URLs and grows the tapped photo out of its thumbnail. Paging keeps currentPos and infoTo on the
 * visible photo, so closing by tap or back shrinks it into the matching thumbnail. Agree and
 * refuse send their own requests and close the screen when the server reports result 1.
 */
package com.dradetia.app.activity.personalcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.adapter.PhotoAdapter;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.ApplyReturnDetail;
import com.dradetia.app.model.Result;
import com.dradetia.app.result.ResultApplyReturnDetail;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.ImageLoaderUtil;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.view.NoScrollGridView;
import com.dradetia.app.view.viewpagerindicator.CirclePageIndicator;
import com.dradetia.app.view.viewpagerindicator.photoview.Info;
import com.dradetia.app.view.viewpagerindicator.photoview.PhotoView;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退货详情
 *
 */
public class ApplyReturnDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

    private TextView tvTitle;
    private ImageView ivBack;

    /**
     * Order number read from the launching intent; it stays empty if no extras were passed and is
     * appended as is to every request URL.
     */
    private String order_sn = "";

    private TextView tvReason;
    private NoScrollGridView mGvPhoto;
    /**
     * Non-empty image URLs from the detail reply, in img1 to img6 order; the grid adapter, the
     * pager and the Info map all index into this same order.
     */
    private List<String> mPhotoList;

    // 大图相关
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    /**
     * Half-second fades for the viewer backdrop; out is started whenever the viewer closes.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    /**
     * One PhotoView per photo URL, rebuilt on each browsePhotos call; the pager adapter hands out
     * these instances instead of creating views.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();

    /**
     * mParent is the full-screen viewer overlay, and its visibility decides what back does; mBg is
     * its backdrop, which fades out on close.
     */
    private View mParent, mBg;
    /**
     * Thumbnail geometry that the visible photo animates back to on close; it is kept in step with
     * the selected page.
     */
    private Info infoTo;
    /**
     * Index of the page currently shown, used by onBackPressed to pick which PhotoView animates
     * out.
     */
    private int currentPos;
    /**
     * Grid position to thumbnail Info, captured at tap time so each page can return to its own
     * cell.
     */
    private Map<Integer, Info> infoMap;


    @Override
    public void initWidget() {
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            order_sn = b.getString("order_sn", "");
        }

        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.activity_apply_return_detail);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("退货详情");

        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.apply_return_detail_tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAgreeOrderBackNetworkData();
            }
        });
        findViewById(R.id.apply_return_detail_tv_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRefuseOrderBackNetworkData();
            }
        });

        tvReason = (TextView) findViewById(R.id.apply_return_detail_tv_reason);

        mPhotoList = new ArrayList<String>();
        mGvPhoto = (NoScrollGridView) findViewById(R.id.apply_return_detail_gv_photo);
        mGvPhoto.setFocusable(false);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Gap between pages in pixels, 15 dp scaled by screen density; at density 2.0 this is 30
        // px.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        in.setDuration(500);
        out.setDuration(500);

        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);

        mGvPhoto.setOnItemClickListener(this);
        // Page changes reach onPageSelected through the indicator, which keeps infoTo on the
        // visible photo.
        mIndicator.setOnPageChangeListener(this);

        // The detail is requested only after all views and listeners exist, since the reply fills
        // tvReason and the grid.
        getApplyReturnDetailNetworkData();
    }

    /**
     * 获得退货详情
     */
    private void getApplyReturnDetailNetworkData() {
        // The progress dialog stays up until the handler receives a message, whether success or
        // failure.
        DialogUtils.getInstance().showDialogProgress(this, "正在操作...", true);

        String url = Contant.IP + Contant.FLOW_SUFFIX
                + "act=order_back_detail&"
                + "order_sn=" + order_sn;

        // Request number 1 is the arg1 value for which the handler parses the reply as a return
        // detail.
        StringRequest r = netWork.VolleyGetStringRequset(url, handler,
                1);
        // Volley policy of a 15 s first timeout and up to 2 retries, each timeout grown by factor
        // 2.0: 15 s, then 45 s, then 135 s.
        r.setRetryPolicy(new DefaultRetryPolicy(
                15000, 2, 2.0f));
        netWork.getRequestQueue().add(r);

    }

    /**
     * 同意退款
     */
    private void getAgreeOrderBackNetworkData() {
        DialogUtils.getInstance().showDialogProgress(this, "正在操作...", true);

        String url = Contant.IP + Contant.FLOW_SUFFIX
                + "act=agree_order_back&"
                + "order_sn=" + order_sn;

        // Request number 2 routes the reply to the agree branch of the handler.
        StringRequest r = netWork.VolleyGetStringRequset(url, handler,
                2);
        r.setRetryPolicy(new DefaultRetryPolicy(
                15000, 2, 2.0f));
        netWork.getRequestQueue().add(r);

    }

    /**
     * 拒绝退款
     */
    private void getRefuseOrderBackNetworkData() {
        DialogUtils.getInstance().showDialogProgress(this, "正在操作...", true);

        String url = Contant.IP + Contant.FLOW_SUFFIX
                + "act=refuse_order_back&"
                + "order_sn=" + order_sn;

        // Request number 3 routes the reply to the refuse branch of the handler.
        StringRequest r = netWork.VolleyGetStringRequset(url, handler,
                3);
        r.setRetryPolicy(new DefaultRetryPolicy(
                15000, 2, 2.0f));
        netWork.getRequestQueue().add(r);
    }

    /**
     * 解析数据
     */
    private Handler handler = new Handler() {
        // The dialog is closed first so it disappears on every outcome. what 1 carries the reply
        // string in obj and the request number in arg1, while what -1 marks a failed request.
        public void handleMessage(Message msg) {
            DialogUtils.getInstance().closeDialogProgress();

            switch (msg.what) {
                case 1:
                    String jsonStr = (String) msg.obj;
                    LogUtil.i("datanetwork", "====>" + jsonStr);

                    switch (msg.arg1) {
                        case 1:
                            Type type = new TypeToken<ResultApplyReturnDetail>() {
                            }.getType();
                            ResultApplyReturnDetail res;
                            try {
                                // A reply that is not valid JSON shows a data-error toast and
                                // stops here, leaving the screen unchanged.
                                res = gson.fromJson(jsonStr, type);
                            } catch (JsonSyntaxException e) {
                                showToast("数据错误");
                                return;
                            }
                            // Only result 1 fills the screen; any other result leaves the reason
                            // and the grid empty without a message.
                            if (res.getResult() == 1) {
                                ApplyReturnDetail applyReturnDetail = res.getInfo();
                                if (applyReturnDetail != null) {
                                    tvReason.setText(applyReturnDetail.getReason());
                                    String img1 = applyReturnDetail.getImg1();
                                    String img2 = applyReturnDetail.getImg2();
                                    String img3 = applyReturnDetail.getImg3();
                                    String img4 = applyReturnDetail.getImg4();
                                    String img5 = applyReturnDetail.getImg5();
                                    String img6 = applyReturnDetail.getImg6();
                                    // Empty or null image fields are skipped, so the list is
                                    // compact: if only img1 and img3 are set, the grid shows two
                                    // cells at positions 0 and 1.
                                    if (!TextUtils.isEmpty(img1)) {
                                        mPhotoList.add(img1);
                                    }
                                    if (!TextUtils.isEmpty(img2)) {
                                        mPhotoList.add(img2);
                                    }
                                    if (!TextUtils.isEmpty(img3)) {
                                        mPhotoList.add(img3);
                                    }
                                    if (!TextUtils.isEmpty(img4)) {
                                        mPhotoList.add(img4);
                                    }
                                    if (!TextUtils.isEmpty(img5)) {
                                        mPhotoList.add(img5);
                                    }
                                    if (!TextUtils.isEmpty(img6)) {
                                        mPhotoList.add(img6);
                                    }
                                    // Grid position equals list index here, which onItemClick and
                                    // browsePhotos rely on to match thumbnails with pages.
                                    mGvPhoto.setAdapter(new PhotoAdapter(ApplyReturnDetailActivity.this, mPhotoList));
                                }

                            }
                            break;
                        case 2:
                            Type agreeType = new TypeToken<Result>() {
                            }.getType();
                            Result agreeResult;
                            try {
                                agreeResult = gson.fromJson(jsonStr, agreeType);
                            } catch (JsonSyntaxException e) {
                                showToast("数据错误");
                                return;
                            }
                            // Result 1 confirms the agreement and closes the screen; any other
                            // value keeps it open so the user can try again.
                            if (agreeResult.getResult() == 1) {
                                showToast("已同意退款");
                                finish();
                            } else {
                                showToast("操作失败");
                            }
                            break;
                        case 3:
                            Type refuseType = new TypeToken<Result>() {
                            }.getType();
                            Result refuseResult;
                            try {
                                refuseResult = gson.fromJson(jsonStr, refuseType);
                            } catch (JsonSyntaxException e) {
                                showToast("数据错误");
                                return;
                            }
                            // Result 1 confirms the refusal and closes the screen; any other value
                            // keeps it open.
                            if (refuseResult.getResult() == 1) {
                                showToast("已拒绝退款");
                                finish();
                            } else {
                                showToast("操作失败");
                            }
                            break;
                    }
                    break;
                case -1:
                    // A failed request only informs the user; there is no retry beyond Volley's
                    // own policy.
                    showToast("请求失败,请检查网络");
                    break;
            }
        }

        ;
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // Collects each cell's PhotoView Info keyed by position, so pages can animate from and
        // back to their own thumbnails.
        Map<Integer, Info> infoMap = new HashMap<Integer, Info>();
        for (int i = 0; i < parent.getCount(); i++) {
            PhotoView p = (PhotoView) parent.getChildAt(i).findViewById(R.id.item_photo_img_photo);
            infoMap.put(i, p.getInfo());
        }
        // Passes the full URL list and the tapped position, so the pager opens on that photo.
        browsePhotos(mPhotoList, position, infoMap);
    }

    private void browsePhotos(final List<String> pics, int index, Map<Integer, Info> infoMap) {
        this.infoMap = infoMap;
        infoTo = infoMap.get(index);
        currentPos = index;
        // Views from an earlier opening are dropped so the container holds exactly one PhotoView
        // per URL in pics.
        viewContainer.clear();
        for (final String pic : pics) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            ImageLoaderUtil.display(pic, view);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Tapping any page closes the viewer: the backdrop fades and the photo shrinks to
            // infoTo, the current page's thumbnail, and the overlay hides only when that animation
            // ends.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBg.startAnimation(out);
                    view.animaTo(infoTo, new Runnable() {
                        @Override
                        public void run() {
                            mParent.setVisibility(View.GONE);
                        }
                    });
                }
            });
            viewContainer.add(view);
        }
        // Only the tapped photo grows from its thumbnail; other pages simply appear when swiped
        // to.
        viewContainer.get(index).animaFrom(infoTo);
        // A fresh adapter is set for each opening over the prebuilt views; destroyItem detaches a
        // view from the container but keeps it in viewContainer, so paging back re-adds the same
        // instance.
        mPhotoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pics.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }
        });
        // The start page is set after the adapter and before the indicator is attached, so the
        // indicator shows the right dot; the overlay becomes visible last.
        mPhotoPager.setCurrentItem(index);
        mIndicator.setViewPager(mPhotoPager);
        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Moves the close target to the swiped page: opened at 0 and swiped to 2, closing shrinks
        // the photo into the third thumbnail.
        currentPos = position;
        infoTo = infoMap.get(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        // While the viewer overlay is shown, back closes the viewer with the same animation as
        // tapping a photo instead of leaving the screen.
        if (mParent.isShown()) {
            mBg.startAnimation(out);
            viewContainer.get(currentPos).animaTo(infoTo, new Runnable() {
                @Override
                public void run() {
                    mParent.setVisibility(View.GONE);
                }
            });
        } else {
            finish();
        }
    }

}
