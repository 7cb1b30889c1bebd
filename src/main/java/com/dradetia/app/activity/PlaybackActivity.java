/*
 * Replay screen that reads a Playback from the Intent extras under play_back, shows the cover,
 * avatar, nickname and view count, and plays the recording path with KSYTextureView. The loading
 * dialog opens in init and closes either on a player error or when the player reports rendering
 * start, which also hides the cover. onResume and onPause move the player between foreground and
 * background, and onDestroy releases it.
 */
package com.dradetia.app.activity;

import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.model.Playback;
import com.dradetia.app.utils.ImageLoaderUtil;
import com.dradetia.app.utils.LogUtil;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;

/**
 * 直播回放：显示主播和观看人次，用KSYTextureView播放回放的录制文件。
 * 封面和加载框一直显示到视频开始渲染。
 */
public class PlaybackActivity extends DataLoadActivity implements View.OnClickListener {
    private static final String TAG = "PlaybackActivity";

    private KSYTextureView mVideoView;
    private ImageView mImgCover;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_playback;
    }

    @Override
    protected void init() {
        // The caller must supply extras with a play_back Parcelable; without extras this line
        // throws.
        Playback playback = getIntent().getExtras().getParcelable("play_back");

        mImgCover = (ImageView) findViewById(R.id.playback_img_cover);
        ImageLoaderUtil.display(playback.getLiveCover(), mImgCover);
        ImageLoaderUtil.display(playback.getHeadImage(), (ImageView) findViewById(R.id.playback_img_avatar));
        ((TextView) findViewById(R.id.playback_tv_name)).setText(playback.getNickName());
        ((TextView) findViewById(R.id.playback_tv_watch)).setText(playback.getCntWatch() + "人看过");
        findViewById(R.id.playback_btn_close).setOnClickListener(this);

        showLoadingDialog();
        initPlayer(playback.getLivePath());
    }

    private void initPlayer(String url) {
        mVideoView = (KSYTextureView) findViewById(R.id.playback_player_surface);
        mVideoView.setKeepScreenOn(true);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Playback starts only once the asynchronous preparation begun by prepareAsync below has
        // finished.
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                mVideoView.setVideoScalingMode(2);
                mVideoView.start();
            }
        });
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                // 3：视频开始渲染
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    mImgCover.setVisibility(View.GONE);
                    dismissLoadingDialog();
                }
                return false;
            }
        });
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                LogUtil.i(TAG, "OnErrorListener, Error:" + what + ",extra:" + extra);
                dismissLoadingDialog();
                showToast("回放播放失败");
                return false;
            }
        });
        // The listeners are attached before setDataSource and prepareAsync, so no prepare, info or
        // error callback fires before they are in place.
        try {
            mVideoView.setDataSource(url);
            mVideoView.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playback_btn_close:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers the time after onDestroy has released and cleared the player.
        if (null != mVideoView) {
            mVideoView.runInForeground();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mVideoView) {
            mVideoView.runInBackground(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing and then clearing the field lets the other lifecycle callbacks skip a released
        // player.
        super.onDestroy();
        if (null != mVideoView) {
            mVideoView.release();
            mVideoView = null;
        }
    }
}
