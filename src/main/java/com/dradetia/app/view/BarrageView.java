/*
 * Shows scrolling chat messages ("barrage") as child views that slide across the screen on one of
 * several rows. createBarrageView inflates a message item, picks a vertical offset and starts a
 * 5-second linear slide. onLayout first places each new item just outside the screen edge it
 * enters from, and the item is removed from the layout and from mChildList when its slide ends.
 * start and hide fade the whole view in or out, and the resulting visibility is applied when the
 * fade ends.
 */
package com.dradetia.app.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.model.MsgSpeaker;
import com.dradetia.app.utils.ImageLoaderUtil;
import com.meg7.widget.CustomShapeImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BarrageView extends RelativeLayout {

    private final Context context;
    /**
     * 是否正在运行
     */
    private boolean mIsWorking = false;
    /**
     * 弹幕最大同时数目
     */
    private int mMaxShowNum = 10;
    /**
     * 弹幕行数
     */
    private int mRowNum = 4;
    /**
     * 弹幕等待时间
     */
    private int mDelayDuration = 500;
    /**
     * Item的控件集合
     */
    private List<View> mChildList;
    private Random mRandom;

    /**
     * For each item, one of these dimensions is picked at random as the row spacing and multiplied
     * by the row index.
     */
    private int[] mRowPos = {
            R.dimen.y30,
            R.dimen.y40,
            R.dimen.y50,
            R.dimen.y60
    };

    //弹幕方向（默认从右向左）
    private XCDirection mDirection = XCDirection.FROM_RIGHT_TO_LEFT;
    /**
     * 操作值
     */
    public enum XCAction {
        /**
         * 显示
         */
        SHOW,
        /**
         * 隐藏
         */
        HIDE
    }

    /**
     * 滚动方向
     */
    public enum XCDirection {
        /**
         * 从右向左
         */
        FROM_RIGHT_TO_LEFT,
        /**
         * 从左向右
         */
        FROM_LEFT_TO_RIGHT
    }

    /**
     * Row used by the previous item. Because it starts at 0, the first item never goes on row 0.
     */
    int lastRow = 0;
    public boolean isWorking() {
        return mIsWorking;
    }
    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        mChildList = new ArrayList<>();
        mRandom = new Random();
    }

    public void setDirection(XCDirection direction) {
        this.mDirection = direction;
    }

    public void createBarrageView( MsgSpeaker msgSpeaker, boolean isAnchor) {
        // Avatar, name and level are filled but made INVISIBLE, so they keep their space and only
        // the message text shows.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_barrage, null);

        CustomShapeImageView imgAvatar = (CustomShapeImageView) contentView.findViewById(R.id.barrage_img_avatar);
        ImageLoaderUtil.display(msgSpeaker.getUser().getHeadImage(), imgAvatar);
        imgAvatar.setVisibility(INVISIBLE);

        TextView tvUserName = (TextView) contentView.findViewById(R.id.barrage_tv_user_name);
        tvUserName.setText(msgSpeaker.getUser().getNickName());
        tvUserName.setVisibility(INVISIBLE);

        TextView tvLevel = (TextView) contentView.findViewById(R.id.barrage_tv_level);
        tvLevel.setText(msgSpeaker.getUser().getLevel() + "");
        tvLevel.setVisibility(INVISIBLE);

        TextView tvTxt = (TextView) contentView.findViewById(R.id.barrage_tv_txt);
        tvTxt.setText(msgSpeaker.getMsg());

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //设置随机位置
        int row = mRandom.nextInt(100) % (mRowNum);
        while (row == lastRow) {
            row = mRandom.nextInt(100) % (mRowNum);
        }
        int position = mRandom.nextInt(100) % (mRowNum);
        // Example: row 2 with position 1 gives twice the y40 dimension in pixels. Row 0 always
        // gives a top margin of 0.
        lp.topMargin = context.getResources().getDimensionPixelSize(mRowPos[position]) * row;
        lastRow = row;
        contentView.setLayoutParams(lp);
        addView(contentView);
        mChildList.add(contentView);
        showBarrage(contentView);

    }

    private void showBarrage(final View view) {
        final ViewPropertyAnimator animator;
        int duration = 5000;
        // 刚加入尚未布局，先测量出宽度
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        if (mDirection == XCDirection.FROM_RIGHT_TO_LEFT) {
            //向左移动
            animator = view.animate().translationXBy(-(F.mDisplayWidth + view.getMeasuredWidth()));

        } else {
            //向右移动
            animator = view.animate().translationXBy(F.mDisplayWidth + view.getMeasuredWidth());
        }
        //动画时长
        animator.setDuration(duration);
        //匀速移动
        animator.setInterpolator(new LinearInterpolator());
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //移除View
                removeView(view);
                // It is dropped from both the layout and mChildList, so finished items do not pile
                // up.
                mChildList.remove(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        //开始动画
        animator.start();
    }

    public void start() {
        // mIsWorking is set right away, while VISIBLE is applied only when the fade-in ends.
        switchAnimation(XCAction.SHOW);
        mIsWorking = true;
    }

    public void hide() {
        // Fades over 400 ms and becomes GONE at the end. mIsWorking is cleared at once.
        switchAnimation(XCAction.HIDE);
        mIsWorking = false;
    }

    public void stop() {
        // Hides at once without a fade and clears each child's view animation.
        setVisibility(GONE);
        for (int i = 0; i < mChildList.size(); i++) {
            mChildList.get(i).clearAnimation();
        }
        mIsWorking = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // Children with a positive left margin are left where the superclass placed them.
            if (lp.leftMargin > 0)
                continue;
            //把子项放到屏幕外的起始位置
            if (mDirection == XCDirection.FROM_LEFT_TO_RIGHT) {
                // Places a left-to-right item just beyond the left edge and a right-to-left one
                // just beyond the right edge, at the item's top margin. The translation in
                // showBarrage then carries it across.
                view.layout(-view.getMeasuredWidth(), lp.topMargin, 0, lp.topMargin + view.getMeasuredHeight());
            } else {
                view.layout(F.mDisplayWidth, lp.topMargin, F.mDisplayWidth + view.getMeasuredWidth(), lp.topMargin + view.getMeasuredHeight());
            }
        }
    }

    /**
     * 切换动画
     *
     * @param action 显示/隐藏
     */
    private void switchAnimation(final XCAction action) {
        AlphaAnimation animation;
        // Hiding fades from opaque to clear over 400 ms. Showing fades from clear to opaque over
        // 1000 ms.
        if (action == XCAction.HIDE) {
            animation = new AlphaAnimation(1, 0);
            animation.setDuration(400);
        } else {
            animation = new AlphaAnimation(0, 1);
            animation.setDuration(1000);
        }
        startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (action == XCAction.HIDE) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
