/*
 * Static manager that queues gift messages and shows them as rows in one LinearLayout, timed on a
 * main-thread Handler. init stores the Context used for inflation, and addGiftContainer sets the
 * target; until a container is set, messages only accumulate. Each add and each row removal calls
 * showNext, which takes one message when fewer than MAX_SHOWING rows exist, slides it in, then
 * schedules a fade after SHOW_TIME and removal after SHOW_TIME plus FADE_TIME. release cancels
 * every pending callback and drops the queue, container and Context.
 */
package com.dradetia.app.view.livegift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.model.Gift;
import com.dradetia.app.utils.ImageLoaderUtil;
import com.dradetia.app.utils.LogUtil;

import java.util.LinkedList;

/**
 * 直播间礼物条动画：礼物按顺序排队，容器里最多同时显示两条；
 * 每条从左边滑入，停留3秒后淡出移除，然后显示队列里的下一条。
 */
public class LPAnimationManager {
    private static final String TAG = "LPAnimationManager";

    private static final int MAX_SHOWING = 2;
    private static final long SHOW_TIME = 3000;
    private static final long FADE_TIME = 300;

    private static Context sContext;
    private static LinearLayout sGiftContainer;
    private static LinkedList<AnimMessage> sQueue = new LinkedList<AnimMessage>();
    /**
     * Main-looper handler, so the delayed fade and removal run on the UI thread, where view
     * changes must happen.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        sContext = context;
        // init empties the queue but leaves the container alone, so rows already shown keep their
        // scheduled removal.
        sQueue.clear();
    }

    public static void addGiftContainer(LinearLayout giftContainer) {
        sGiftContainer = giftContainer;
    }

    public static void addAnimalMessage(AnimMessage message) {
        sQueue.add(message);
        showNext();
    }

    /** 退出直播间时调用，清空队列和正在显示的礼物条 */
    public static void release() {
        sHandler.removeCallbacksAndMessages(null);
        sQueue.clear();
        if (sGiftContainer != null) {
            sGiftContainer.removeAllViews();
        }
        sGiftContainer = null;
        sContext = null;
    }

    private static void showNext() {
        // Messages stay queued while the container is missing or full; each removal calls showNext
        // again to drain them.
        if (sGiftContainer == null || sQueue.isEmpty() || sGiftContainer.getChildCount() >= MAX_SHOWING) {
            return;
        }
        Gift gift = sQueue.poll().gift;
        LogUtil.i(TAG, "show gift " + gift.getId() + " x" + gift.getNum());
        final View row = LayoutInflater.from(sContext).inflate(R.layout.item_lp_gift_anim, sGiftContainer, false);
        ImageLoaderUtil.display(gift.getHeadImage(), (ImageView) row.findViewById(R.id.lp_gift_img_avatar));
        ImageLoaderUtil.display(gift.getCover(), (ImageView) row.findViewById(R.id.lp_gift_img_cover));
        ((TextView) row.findViewById(R.id.lp_gift_tv_name)).setText(gift.getNickName());
        ((TextView) row.findViewById(R.id.lp_gift_tv_action)).setText("送出" + gift.getName());
        ((TextView) row.findViewById(R.id.lp_gift_tv_num)).setText("X" + gift.getNum());
        sGiftContainer.addView(row);

        TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        in.setDuration(FADE_TIME);
        row.startAnimation(in);

        // Captured so the removal targets this row's container even if addGiftContainer later
        // replaces the static field.
        final LinearLayout container = sGiftContainer;
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation out = new AlphaAnimation(1f, 0f);
                out.setDuration(FADE_TIME);
                // Keeps the row transparent from the end of the fade until the removal that
                // follows it.
                out.setFillAfter(true);
                row.startAnimation(out);
            }
        }, SHOW_TIME);
        // 移除不依赖动画回调，礼物条不在屏幕上时也会按时移除
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(row);
                showNext();
            }
        }, SHOW_TIME + FADE_TIME);
    }
}
