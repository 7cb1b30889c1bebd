/*
 * Shares a web link on several platforms through the UMeng social SDK. A single shared instance
 * keeps the content, activity, menu dialog and an optional success action. init replaces them,
 * open shows the menu, and a menu choice calls share with the stored values and thumbnail. The
 * shareVia* methods skip the stored content and share the content they are given, without a
 * thumbnail. close clears the activity, dialog and success action, and init calls it first.
 */
package com.dradetia.app.utils;

import android.app.Activity;

import com.dradetia.app.dialogs.ShareMenuDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享（友盟）。init保存要分享的标题、内容、链接和缩略图，open弹出分享菜单（ShareMenuDialog），
 * 选中的平台用shareVia*直接分享一个网页链接。
 */
public class ShareUtils implements ShareMenuDialog.OnShareMenuSelectListener {
    private static ShareUtils instance;

    /**
     * Held between init and close, and cleared by close so the singleton doesn't keep a finished
     * activity.
     */
    private Activity activity;
    private String title;
    private String text;
    private String url;
    private String image;
    private ShareMenuDialog dialog;
    private Runnable onSuccess;

    public static synchronized ShareUtils getInstance() {
        if (instance == null) {
            instance = new ShareUtils();
        }
        return instance;
    }

    public void init(Activity activity, String title, String text, String url) {
        init(activity, title, text, url, null);
    }

    /**
     * @param image 缩略图地址，可为null
     */
    public void init(Activity activity, String title, String text, String url, String image) {
        // Closes first, so a menu from a previous page is dismissed and its success action
        // dropped.
        close();
        this.activity = activity;
        this.title = title;
        this.text = text;
        this.url = url;
        this.image = image;
        dialog = new ShareMenuDialog(activity);
        dialog.setOnShareMenuSelectListener(this);
    }

    /** 弹出分享菜单 */
    public void open() {
        // Only valid after init, because close sets dialog to null.
        dialog.show();
    }

    /** 关闭分享菜单（页面销毁时调用） */
    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        activity = null;
        onSuccess = null;
    }

    /** 菜单分享成功后执行（init、close时清除），例如直播间上报分享成功 */
    public void setOnSuccess(Runnable onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void shareViaWeChat(Activity activity, String title, String text, String url) {
        share(activity, SHARE_MEDIA.WEIXIN, title, text, url, null);
    }

    public void shareViaMoments(Activity activity, String title, String text, String url) {
        share(activity, SHARE_MEDIA.WEIXIN_CIRCLE, title, text, url, null);
    }

    public void shareViaQQ(Activity activity, String title, String text, String url) {
        share(activity, SHARE_MEDIA.QQ, title, text, url, null);
    }

    public void shareViaQZone(Activity activity, String title, String text, String url) {
        share(activity, SHARE_MEDIA.QZONE, title, text, url, null);
    }

    /**
     * 分享网页链接；image为缩略图地址，没有时为null
     */
    private void share(final Activity activity, SHARE_MEDIA platform, String title, String text, String url,
                       String image) {
        // Captured now, so the success action runs only when sharing from the activity given to
        // init. A later close or init doesn't stop a share that has already started from running
        // it. A shareVia* call from that same activity also triggers it.
        final Runnable done = activity == this.activity ? onSuccess : null;
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(text);
        if (image != null) {
            // The thumbnail is built from the image address string.
            web.setThumb(new UMImage(activity, image));
        }
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // Toasts use the activity passed to share, which the callback captures as a final
                // variable.
                MToast.showText(activity, "分享成功");
                if (done != null) {
                    done.run();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                LogUtil.i("ShareUtils", "share error: " + t);
                MToast.showText(activity, "分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                MToast.showText(activity, "分享已取消");
            }
        }).share();
    }

    /**
     * Menu callbacks use the fields set by init. Before init or after close, activity is null.
     */
    @Override
    public void shareByWechat() {
        share(activity, SHARE_MEDIA.WEIXIN, title, text, url, image);
    }

    @Override
    public void shareByMoments() {
        share(activity, SHARE_MEDIA.WEIXIN_CIRCLE, title, text, url, image);
    }

    @Override
    public void shareByQQ() {
        share(activity, SHARE_MEDIA.QQ, title, text, url, image);
    }

    @Override
    public void shareByWeibo() {
        // Weibo can only be reached from the menu, since no shareVia method exists for it.
        share(activity, SHARE_MEDIA.SINA, title, text, url, image);
    }

    @Override
    public void shareByQZone() {
        share(activity, SHARE_MEDIA.QZONE, title, text, url, image);
    }
}
