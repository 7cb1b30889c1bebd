/*
 * Shows queued gifts as animated rows in a LinearLayout, aiming for two rows and merging repeats
 * from the same sender and gift. Callers add Gift objects with addGift and start the loop with
 * showGift. The handler then polls the queue, builds or updates a row, and polls again two seconds
 * after the count animation ends, so gifts appear one at a time. A Timer posts a scan every two
 * seconds that slides out rows idle for three seconds or more. All row changes happen on the
 * handler's thread, and detaching the container stops the timer and drops pending messages.
 */
package com.dradetia.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.model.Gift;
import com.dradetia.app.view.MagicTextView;
import com.meg7.widget.CustomShapeImageView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 直播间的礼物弹框管理工具
 */

public class GiftShowManager {
    /**
     * Message codes for the handler: poll the queue, show one gift, and animate out and remove one
     * row.
     */
    private final static int GET_QUEUE_GIFT = 0;
    private final static int SHOW_GIFT_FLAG = 1;
    private final static int REMOVE_GIFT_VIEW = 2;

    private Context cxt;
    /**
     * Bounded at 100 in the constructor; add throws IllegalStateException once the queue is full.
     */
    private LinkedBlockingQueue<Gift> queue;
    private LinearLayout giftCon;
    /**
     * inAnim is shared by every new row, while outAnim is reloaded for each removal.
     */
    private TranslateAnimation inAnim, outAnim;
    /**
     * One count animation is reused for every row; its listener is reset on each shown gift and
     * drives the next poll.
     */
    private ScaleAnimation giftNumAnim;
    private Timer timer;

    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * constructs the manager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_QUEUE_GIFT:
                    // poll does not wait: an empty queue reschedules this check one second later,
                    // so the loop idles at one poll per second.
                    Gift vo = queue.poll();
                    if (vo != null) {
                        Message giftMsg = new Message();
                        giftMsg.obj = vo;
                        giftMsg.what = SHOW_GIFT_FLAG;
                        handler.sendMessage(giftMsg);
                    } else {
                        handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 1000);
                    }
                    break;
                case SHOW_GIFT_FLAG:
                    final Gift showVo = (Gift) msg.obj;
                    final String nickName = showVo.getNickName();
                    final int num = showVo.getNum();
                    final long giftId = showVo.getId();

                    // Rows are keyed by nickname and gift id joined as text. For nickname Tom and
                    // id 12 the tag is Tom12, so a repeat of that gift from Tom lands on the same
                    // row.
                    View tempView = giftCon.findViewWithTag(nickName + giftId);
                    // The next poll is tied to the end of the count animation and runs two seconds
                    // after it, whether this gift opens a new row or updates an existing one.
                    giftNumAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 2000);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    if (tempView == null) {
                        //判断是否超过两个
                        int count = giftCon.getChildCount();
                        // With two rows already shown, the one with the older update time in its
                        // name view's tag is sent for removal. That removal is queued while the
                        // new row is added at once, so three rows can be present until the out
                        // animation ends.
                        if (count >= 2) {
                            View temp = giftCon.getChildAt(0);
                            long lastTime1 = (long) ((TextView) temp.findViewById(R.id.item_gift_anim_show_tv_name)).getTag();
                            View temp2 = giftCon.getChildAt(1);
                            long lastTime2 = (long) ((TextView) temp2.findViewById(R.id.item_gift_anim_show_tv_name)).getTag();
                            Message rmMsg = new Message();
                            // A larger time means row 0 was updated more recently, so row 1 is the
                            // older one to remove. The row itself is sent, as its index may shift.
                            if (lastTime1 > lastTime2) {
                                rmMsg.obj = temp2;
                            } else {
                                rmMsg.obj = temp;
                            }
                            rmMsg.what = REMOVE_GIFT_VIEW;
                            handler.sendMessage(rmMsg);
                        }
                        tempView = LayoutInflater.from(cxt).inflate(R.layout.item_gift_anim_show, null);
                        tempView.setTag(nickName + giftId);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.topMargin = 10;
                        tempView.setLayoutParams(lp);
                        final MagicTextView giftNum = (MagicTextView) tempView.findViewById(R.id.item_gift_anim_show_tv_num);
                        // The count view's tag holds the running total as an Integer, which is
                        // read back when a repeat arrives.
                        giftNum.setTag(num);
                        giftNum.setText("X" + num);
                        CustomShapeImageView headImg = (CustomShapeImageView) tempView.findViewById(R.id.item_gift_anim_show_img_avatar);
                        ImageLoaderUtil.display(showVo.getHeadImage(),headImg);
                        ImageView imgCover = (ImageView) tempView.findViewById(R.id.item_gift_anim_show_img_cover);
                        ImageLoaderUtil.display(showVo.getCover(),imgCover);
                        TextView tvName = (TextView) tempView.findViewById(R.id.item_gift_anim_show_tv_name);
                        tvName.setText(showVo.getNickName());
                        // The name view's tag records the last update time, which both the two-row
                        // limit and the idle scan read.
                        tvName.setTag(System.currentTimeMillis());
                        TextView tvAction = (TextView) tempView.findViewById(R.id.item_gift_anim_show_tv_action);
                        tvAction.setText("送一个" + showVo.getName());
                        giftCon.addView(tempView);
                        tempView.startAnimation(inAnim);
                        // The count animation starts only after the row has finished sliding in.
                        inAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                giftNum.startAnimation(giftNumAnim);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {
                        MagicTextView giftNum = (MagicTextView) tempView.findViewById(R.id.item_gift_anim_show_tv_num);
                        // Example: a row showing X2 that receives a gift with num 3 becomes X5
                        // with tag 5, and refreshing its time keeps it out of the idle scan for
                        // another three seconds.
                        int showNum = (int) giftNum.getTag();
                        showNum += num;
                        giftNum.setText("X" + showNum);
                        giftNum.setTag(showNum);
                        TextView tv = (TextView) tempView.findViewById(R.id.item_gift_anim_show_tv_name);
                        tv.setTag(System.currentTimeMillis());
                        giftNum.startAnimation(giftNumAnim);
                    }
                    break;
                case REMOVE_GIFT_VIEW:
                    final View removeView = (View) msg.obj;
                    // Each removal gets its own animation, so the next removal does not replace
                    // its listener.
                    outAnim = (TranslateAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_out);
                    outAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Removes the row itself; a row already removed is left alone.
                            giftCon.removeView(removeView);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    removeView.startAnimation(outAnim);
                    break;
            }
        }
    };


    public GiftShowManager(Context cxt, LinearLayout giftCon) {
        this.cxt = cxt;
        this.giftCon = giftCon;
        this.queue = new LinkedBlockingQueue<>(100);
        inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_in);
        outAnim = (TranslateAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_out);
        giftNumAnim = (ScaleAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_num);

        // Runs on the Timer's own thread. The rows are read and removed on the handler's thread,
        // where they change.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a row last updated at time 10000 and seen by a scan at 13500
                        // has been idle 3500 ms, so it is sent for removal; a row seen at 12000
                        // stays.
                        int count = giftCon.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View child = giftCon.getChildAt(i);
                            TextView name = (TextView) child.findViewById(R.id.item_gift_anim_show_tv_name);
                            long nowTime = System.currentTimeMillis();
                            long upTime = (long) name.getTag();
                            if (nowTime - upTime >= 3000) {
                                Message msg = new Message();
                                msg.obj = child;
                                msg.what = REMOVE_GIFT_VIEW;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                });
            }
        };
        timer = new Timer();
        // First run after two seconds, then every two seconds.
        timer.schedule(task, 2000, 2000);
        // The container leaves its window when the screen holding it is destroyed: the timer and
        // the queued messages end with it.
        giftCon.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                timer.cancel();
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    /**
     * 显示礼物
     */
    public void showGift() {
        // Starts polling after one second. Each call adds another chain of polls that runs
        // alongside any existing chain.
        handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 1000);
    }

    /**
     * 添加礼物
     * @param vo 礼物对象
     */
    public boolean addGift(Gift vo) {
        // Returns true when the gift is queued; a full queue of 100 makes add throw rather than
        // return false.
        return queue.add(vo);
    }

}
