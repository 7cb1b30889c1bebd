/*
 * Plays a viewer's live RTMP stream and runs the room's chat, gifts, speaker messages and
 * moderation around it. init reads the room parcelables from the intent, builds the views, starts
 * the KSYTextureView player and opens the AVIM client, which joins the conversation and then sends
 * LIVE_ENTER_ROOM_NOTICE through loadData. Incoming conversation messages pass through
 * mAvimMsgHandler, which dispatches on the numeric type in _lcattrs and turns most of them into
 * new AVIMTextMessage items appended to the chat list; some also start a gift animation or change
 * the ban and manager flags. Server requests get their parameters in initParams from fields set
 * just before each loadData call, and their replies are handled in disposeResult.
 */
package com.dradetia.app.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.adapter.LiveAudienceAdapter;
import com.dradetia.app.adapter.LiveChatAdapter;
import com.dradetia.app.constants.API;
import com.dradetia.app.dialogs.GiftDialog;
import com.dradetia.app.dialogs.InputLuckBagNumDialog;
import com.dradetia.app.model.Audience;
import com.dradetia.app.model.Gift;
import com.dradetia.app.model.LiveEnterRoom;
import com.dradetia.app.model.LiveRoom;
import com.dradetia.app.model.MParam;
import com.dradetia.app.model.MsgChatGift;
import com.dradetia.app.model.MsgInRoom;
import com.dradetia.app.model.MsgRoomInfo;
import com.dradetia.app.model.MsgSpeaker;
import com.dradetia.app.model.RefreshLiveRoomEvent;
import com.dradetia.app.model.User;
import com.dradetia.app.model.UserNumeral;
import com.dradetia.app.result.Result;
import com.dradetia.app.result.ResultGetGiftAll;
import com.dradetia.app.result.ResultGetNumeral;
import com.dradetia.app.result.ResultGetRobotInfo;
import com.dradetia.app.result.ResultGetUserInfo;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.ImageLoaderUtil;
import com.dradetia.app.utils.L;
import com.dradetia.app.utils.ShareUtils;
import com.dradetia.app.view.AudienceManagementMenuDialog;
import com.dradetia.app.view.BarrageView;
import com.dradetia.app.view.ChatPopupWindow;
import com.dradetia.app.view.HorizontalListView;
import com.dradetia.app.view.livegift.AnimMessage;
import com.dradetia.app.view.livegift.LPAnimationManager;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.meg7.widget.CustomShapeImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, watcher-strip taps, gift dialog actions, the
 * management menu, chat user taps and luck-bag counts. All of these callbacks share its fields,
 * mainly audienceId, gift, giftNum and speakerMsg, which a callback sets just before the loadData
 * call that reads them.
 */
public class LiveAudienceActivity extends DataLoadActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GiftDialog.OnGiftActionListener, AudienceManagementMenuDialog.OnAudienceManagementMenuSelectListener, LiveChatAdapter.OnLiveChatUserClickListener, InputLuckBagNumDialog.OnInputLuckBagNumListener {
    private final static String TAG = "LiveAudienceActivity";
    private KSYTextureView mVideoView;

    private CustomShapeImageView mImgAvatar;   //主播头像
    private View mRlBg; //背景的布局，控制布局的显示
    private ImageView mImgBg;

    private TextView mTvUsername;   //主播姓名
    private TextView mTvAudienceCnt;    //观看人数
    private Button mBtnConcern;   //关注
    private HorizontalListView mHlvWatchers;
    private TextView mTvRoomNo; //房间号
    private ImageView mImgCrown;   //金皇冠

    private View llLiveUserInfo;
    private CustomShapeImageView imgAvatar;
    private ImageView imgGender;
    private TextView tvUserName;
    private ImageView imgGrade;
    private TextView tvIdNo;
    private TextView tvCity;
    private TextView tvSignature;
    private TextView tvSentCoinCnt;
    private TextView tvRainbowCardCnt;
    private TextView tvFollowCnt;
    private TextView tvFansCnt;

    private View llLiveInterrupt;
    private ImageView mImgInterruptBg;
    private CustomShapeImageView mImgInterruptAvatar;
    private TextView mTvInterruptUserName;
    private Button mBtnInterruptConcern;

    private BarrageView mBarrageView;

    private TextView mTvRainbowCardCnt;
    private RecyclerView recyclerChat;

    private String mRtmpLiveUrl;

    /**
     * Backs mLiveAudienceAdapter, which was built with this same list, so setMsgRoomInfo refills
     * it in place instead of replacing it. onItemClick indexes into it by the tapped position.
     */
    private List<Audience> mAudiences;
    private LiveAudienceAdapter mLiveAudienceAdapter;

    private boolean mRecording = false;

    /**
     * Sent by initParams as liveId for the LIVE_OUT_ROOM, USER_ATTENTION and LIVE_BAN requests.
     */
    private long mLiveId;
    private LiveRoom mLiveRoom;
    private LiveEnterRoom mLiveEnterRoom;

    /**
     * isBan and isManager start from the enter-room parcel and are then changed only by type 19 to
     * 22 messages whose id matches this viewer.
     */
    private boolean isBan;
    private boolean isManager;
    /**
     * isAnchor and isSelfInfo describe the profile currently being requested. They are set before
     * each USER_INFO or USER_ROBOT_INFO load and read by setContent and setRobotContent to decide
     * whether the management button shows.
     */
    private boolean isAnchor;
    private boolean isSelfInfo;

    private RelativeLayout mRootView;
    private SVGAImageView svgaImageView;
    private LinearLayoutManager linearLayoutManager;
    private LiveChatAdapter chatAdapter;
    private LinearLayout giftCon;

    private User audienceInfo;

    /**
     * Id of the user whose profile was requested last. initParams sends it for USER_INFO,
     * USER_ROBOT_INFO and LIVE_BAN, so ban() acts on whichever profile card was opened most
     * recently.
     */
    private long audienceId;
    /**
     * Used to filter incoming messages in mAvimMsgHandler and sent as convId with the gift,
     * speaker, enter-room and share requests.
     */
    private String mConversationId;
    private String vdoid;

    private AVIMClient client;
    /**
     * Stays null until client.open succeeds, so a send attempted before then ends in the catch of
     * sendMessage.
     */
    private AVIMConversation conv;
    /**
     * The same list object is handed to chatAdapter. Items are only appended, through
     * addChatItemToView, so list indices and adapter positions always match.
     */
    private List<AVIMTextMessage> listMessages = new ArrayList<>();

    /**
     * SVGA asset names waiting while another one plays, and isAnimPlay is true while one is
     * running. Example: gift ids 1 and 2 arriving back to back play 666.svga right away and queue
     * petdog.svga, which starts from onFinished.
     */
    private Queue<String> queue = new LinkedList<>();
    private boolean isAnimPlay;
    private SVGAParser parser;

    /**
     * gift and giftNum are read by initParams for GIFT_GIVE and again by disposeResult to charge
     * gift.getAmount() * giftNum.
     */
    private int giftNum;
    private Gift gift;
    /**
     * Holds the most recent gift dialog so that onResume, the close-room message and a successful
     * GIFT_GIVE can reach it. It stays null until the first GIFT_ALL reply.
     */
    private GiftDialog giftdialog;
    /**
     * Text for the GIFT_SPEAKER_MSG request, set in mOnChatCallBack just before loadData is
     * called.
     */
    private String speakerMsg;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_live_audience;
    }

    @Override
    protected void init() {
        // The order matters: initView dereferences mLiveRoom and mLiveEnterRoom, which
        // loadExtraData fills, and setListener attaches to views that initView finds. The loading
        // dialog shown last is dismissed only when the player reports that video rendering has
        // started.
        loadExtraData();
        initView();
        setListener();
        showLoadingDialog();
    }

    /**
     * Callers must pass both the live_room and live_enter_room parcelables, because both are
     * dereferenced without checks. The values copied here feed the stream URL, the conversation id
     * and the starting ban and manager flags.
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mLiveRoom = bundle.getParcelable("live_room");
            mLiveEnterRoom = bundle.getParcelable("live_enter_room");
            mLiveId = mLiveRoom.getId();
            mRtmpLiveUrl = mLiveRoom.getRtmpliveUrl();
            mConversationId = mLiveRoom.getConvid();
            isBan = mLiveEnterRoom.isBan();
            isManager = mLiveEnterRoom.isManager();
            vdoid = mLiveEnterRoom.getVdoid();
        }
    }

    /**
     * Builds every view from the two room parcelables, then starts playback and the IM session.
     * The anchor's head image fills the background, the avatar and both images of the interrupt
     * panel, so the screen shows something before the stream renders.
     */
    private void initView() {
        // Sets full screen and keeps the screen on for the whole activity, on top of
        // setKeepScreenOn on the player view.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mRootView = findViewById(R.id.rootView);

        mRlBg = findViewById(R.id.live_audience_rl_bg);
        mImgBg = (ImageView) findViewById(R.id.live_audience_img_bg);
        ImageLoaderUtil.display(mLiveRoom.getHeadImage(), mImgBg);

        mImgAvatar = (CustomShapeImageView) findViewById(R.id.live_audience_img_avatar);
        ImageLoaderUtil.display(mLiveRoom.getHeadImage(), mImgAvatar);
        mTvUsername = (TextView) findViewById(R.id.live_audience_tv_username);
        mTvUsername.setText(mLiveRoom.getNickName());
        mTvAudienceCnt = (TextView) findViewById(R.id.live_audience_tv_audience_cnt);
        mBtnConcern = (Button) findViewById(R.id.live_audience_btn_concern);
        mAudiences = new ArrayList<>();
        mHlvWatchers = (HorizontalListView) findViewById(R.id.live_audience_hlv_watchers);
        mLiveAudienceAdapter = new LiveAudienceAdapter(this, mAudiences);
        mHlvWatchers.setAdapter(mLiveAudienceAdapter);
        mTvRainbowCardCnt = (TextView) findViewById(R.id.live_audience_tv_rainbow_card_cnt);
        mTvRoomNo = (TextView) findViewById(R.id.live_audience_tv_room_no);
        mTvRoomNo.setText(mLiveRoom.getShowId());
        mImgCrown = (ImageView) findViewById(R.id.live_audience_img_crown);
        mImgCrown.setVisibility(mLiveRoom.hasCrown() ? View.VISIBLE : View.INVISIBLE);

        llLiveUserInfo = findViewById(R.id.live_user_info_ll_content);
        imgAvatar = (CustomShapeImageView) findViewById(R.id.live_user_info_img_avatar);
        imgGender = (ImageView) findViewById(R.id.live_user_info_img_gender);
        tvUserName = (TextView) findViewById(R.id.live_user_info_tv_user_name);
        imgGrade = (ImageView) findViewById(R.id.live_user_info_img_grade);
        tvIdNo = (TextView) findViewById(R.id.live_user_info_tv_id_no);
        tvCity = (TextView) findViewById(R.id.live_user_info_tv_city);
        tvSignature = (TextView) findViewById(R.id.live_user_info_tv_signature);
        tvSentCoinCnt = (TextView) findViewById(R.id.live_user_info_tv_sent_coin_cnt);
        tvRainbowCardCnt = (TextView) findViewById(R.id.live_user_info_tv_rainbow_card_cnt);
        tvFollowCnt = (TextView) findViewById(R.id.live_user_info_tv_follow_cnt);
        tvFansCnt = (TextView) findViewById(R.id.live_user_info_tv_fan_cnt);

        llLiveInterrupt = findViewById(R.id.live_interrupt_ll_content);
        mImgInterruptBg = (ImageView) findViewById(R.id.live_interrupt_img_bg);
        ImageLoaderUtil.display(mLiveRoom.getHeadImage(), mImgInterruptBg);
        mImgInterruptAvatar = (CustomShapeImageView) findViewById(R.id.live_interrupt_img_avatar);
        ImageLoaderUtil.display(mLiveRoom.getHeadImage(), mImgInterruptAvatar);
        mTvInterruptUserName = (TextView) findViewById(R.id.live_interrupt_tv_user_name);
        mTvInterruptUserName.setText(mLiveRoom.getNickName());
        mBtnInterruptConcern = (Button) findViewById(R.id.live_interrupt_btn_concern);

        recyclerChat = (RecyclerView) findViewById(R.id.recycler_chat);
        // This has to run before setRoomBulletin below, because addChatItemToView does nothing
        // while linearLayoutManager is still null.
        initChatRecycleView();

        // The bulletin is added only when the enter-room data carries a non-empty one, so it
        // becomes the first chat line.
        if (!TextUtils.isEmpty(mLiveEnterRoom.getRoomBulletin())) {
            setRoomBulletin();
        }

        // Both calls start asynchronous work. Their results arrive later through the player
        // listeners and the IM callbacks.
        initKSYMediaPlayer();
        initIMConversation();

        svgaImageView = findViewById(R.id.live_audience_svga_gift_anim);
        // Each SVGA animation plays once, so onFinished fires and the gift queue moves on.
        svgaImageView.setLoops(1);
        parser = new SVGAParser(this);

        // The gift container is registered here and LPAnimationManager is released in onDestroy.
        // Gift ids 13 to 17 animate inside giftCon.
        LPAnimationManager.init(LiveAudienceActivity.this);
        giftCon = findViewById(R.id.live_audience_ll_gift_con);
        LPAnimationManager.addGiftContainer(giftCon);

        mBarrageView = findViewById(R.id.live_audience_barrage);

        // These share fields are read later by showShareMenuDialog.
        shareTitle = "💗我在萌宠宠物信息交易平台开播啦";
        shareContent = "🌈【" + mLiveRoom.getNickName() + "】正在直播【" + mLiveRoom.getLiveTitle() + "】";
        shareImage = mLiveRoom.getHeadImage();
        shareUrl = Contant.ShareUrl;
    }

    private void initChatRecycleView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerChat.getLayoutParams();
        // The chat list takes 60 percent of the display width, truncated to an int. For example,
        // 1080 pixels gives 648.
        params.width = (int) (F.mDisplayWidth * 0.6);
        recyclerChat.setLayoutParams(params);

        linearLayoutManager = new LinearLayoutManager(this);
        // 设置RecyclerView 布局
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps the newest messages at the bottom, next to the input
        // controls.
        linearLayoutManager.setStackFromEnd(true);

        chatAdapter = new LiveChatAdapter(listMessages, this);

        // 设置Adapter
        recyclerChat.setLayoutManager(linearLayoutManager);
        recyclerChat.setHasFixedSize(false);
        recyclerChat.setAdapter(chatAdapter);

        chatAdapter.setOnLiveChatUserClickListener(this);
    }

    private void setRoomBulletin() {
        // Builds a local chat item with type 3, level 0 and an empty name. It is never sent
        // through the conversation, so only this viewer sees it.
        AVIMTextMessage bulletinMessage = new AVIMTextMessage();
        Map<String, Object> sendAttrs = new HashMap<>();
        sendAttrs.put("type", 3); //房间公告
        sendAttrs.put("message", mLiveEnterRoom.getRoomBulletin());
        sendAttrs.put("level", 0);
        sendAttrs.put("name", "");
        bulletinMessage.setAttrs(sendAttrs);
        addChatItemToView(bulletinMessage);
    }

    /**
     * 初始化KSYMediaPlayer
     */
    private void initKSYMediaPlayer() {
        // The listeners are registered before setRtmpLiveUrl starts the asynchronous prepare, so
        // the prepared and info callbacks are in place when the stream responds.
        mVideoView = (KSYTextureView) findViewById(R.id.live_audience_player_surface);

        mVideoView.setKeepScreenOn(true);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Playback starts here and not right after prepareAsync, because prepareAsync
                // returns before the stream is ready.
                mVideoView.setVideoScalingMode(2);
                mVideoView.start();
            }
        });

        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                // Only MEDIA_INFO_VIDEO_RENDERING_START changes the UI: it hides the head-image
                // background layer and dismisses the loading dialog. The other listed codes only
                // reach L.d, and every path returns false.
                switch (what) {
                    case 701:
                        L.d(TAG, "Buffering Start.");
                        break;
                    case 702:
                        L.d(TAG, "Buffering End.");
                        break;
                    case 10002:
                        L.d(TAG, "Audio Rendering Start.");
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        L.d(TAG, "Video Rendering Start.");
                        mRlBg.setVisibility(View.GONE);
                        dismissLoadingDialog();
                        break;
                    case 50001:
                        L.d(TAG, "Succeed to reload video.");
                        return false;
                }
                return false;
            }
        });

        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                // Errors only reach L.d. The player is not reset, so if rendering never started,
                // the background layer and the loading dialog stay up.
                L.d(TAG, "OnErrorListener, Error:" + what + ",extra:" + extra);
                return false;
            }
        });

        mVideoView.setScreenOnWhilePlaying(true);
        mVideoView.setBufferTimeMax(1.0f);
        mVideoView.setTimeout(20, 30);
        setRtmpLiveUrl(mRtmpLiveUrl);
    }

    /**
     * If setDataSource throws an IOException, prepareAsync is skipped and onPrepared never runs.
     * The only dismissLoadingDialog call in this class is in the info listener.
     */
    private void setRtmpLiveUrl(String rtmpUrl) {
        try {
            mVideoView.setDataSource(rtmpUrl);
            mVideoView.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler is registered first. Then the calls chain: open the client, get the conversation
     * by mConversationId, join it, and only after a successful join send LIVE_ENTER_ROOM_NOTICE.
     * The client id is the string form of F.mUser.getId(), the same id that the type 19 to 22
     * cases compare against.
     */
    private void initIMConversation() {
        /*********注册消息事件监听**********/
        AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, mAvimMsgHandler);

        /**********登录**********/
        client = AVIMClient.getInstance(F.mUser.getId() + "");

        // 向云端注册
        client.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                // If open or join fails there is no retry, and the enter-room notice is never
                // sent.
                if (e == null) {
                    // 根据 id 获取对话实例
                    conv = avimClient.getConversation(mConversationId);

                    // 加入对话
                    conv.join(new AVIMConversationCallback() {
                        @Override
                        public void done(AVIMException e) {
                            if (e == null) {
                                //通知服务器进入房间了
                                loadData(API.LIVE_ENTER_ROOM_NOTICE, false);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 消息接收处理类
     */
    private AVIMMessageHandler mAvimMsgHandler = new AVIMMessageHandler() {
        // Messages from other conversations are ignored. sendMessage also calls this method
        // directly with each message it has sent successfully, so this viewer's own chat line
        // takes the same path as everyone else's.
        @Override
        public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
            // message 为接收到的消息
            // conversation 为接收消息的 Conversation
            // 只处理本直播间的消息
            if (!mConversationId.equals(conversation.getConversationId())) return;

            String msgInfo;
            try {
                msgInfo = message.getContent();
                // The custom attributes sit under _lcattrs in the JSON content. A message without
                // them, or without an integer type, throws a JSONException and is dropped by the
                // catch below. The optional content string is itself JSON, which each setMsg
                // method parses with fromJson.
                JSONObject msgJo = new JSONObject(msgInfo);
                JSONObject msgAttrJo = msgJo.getJSONObject("_lcattrs");

                int msgType = msgAttrJo.getInt("type");
                String msgAttrContent = null;
                if (msgAttrJo != null && msgAttrJo.has("content")) {
                    msgAttrContent = msgAttrJo.getString("content");
                    L.d("onMessage", "Type:" + msgType + " Content:" + msgAttrContent);
                }

                // Types not listed here are ignored, and that includes 3, which appears only on
                // the locally built bulletin. Type 0 chat messages are appended exactly as
                // received. Every other handled type is rebuilt into a new AVIMTextMessage that
                // carries type, message, level and name, plus userId for membership events.
                switch (msgType) {
                    case 0: //聊天消息
                        addChatItemToView((AVIMTextMessage) message);
                        break;
                    case 2:   //礼物消息
                        setMsgChatGift(msgType, msgAttrContent);
                        break;
                    case 4:    //进入房间消息
                        setMsgInRoom(msgType, msgAttrContent);
                        break;
                    case 5:   //离开房间消息
                        setMsgOutRoom(msgType, msgAttrContent);
                        break;
                    case 9: //房间所有信息消息（用于刷新在线的观众）
                        setMsgRoomInfo(msgAttrContent);
                        break;
                    case 15: //关闭房间
                        // Adds the system line first, dismisses an open gift dialog, then shows
                        // the interrupt panel with its follow, view-info and back-to-main buttons
                        // over the stream.
                        setMsgCloseRoom(msgType);
                        if (giftdialog != null) {
                            giftdialog.dismiss();
                        }
                        llLiveInterrupt.setVisibility(View.VISIBLE);
                        break;
                    case 17: //喇叭
                        setMsgSpeaker(msgType, msgAttrContent);
                        break;
                    case 19: //设置管理员
                        // isManager decides whether the management button appears on the next
                        // profile opened. Only a message about this viewer changes it.
                        if (fromJson(msgAttrContent, MsgInRoom.class).getId() == F.mUser.getId()) isManager = true;
                        setMsgSetManager(msgType, msgAttrContent);
                        break;
                    case 20: //取消管理员
                        if (fromJson(msgAttrContent, MsgInRoom.class).getId() == F.mUser.getId()) isManager = false;
                        setMsgCancelManager(msgType, msgAttrContent);
                        break;
                    case 21: //禁言
                        // isBan is checked both when the chat popup opens and again when a message
                        // is submitted. Only a message about this viewer changes it.
                        if (fromJson(msgAttrContent, MsgInRoom.class).getId() == F.mUser.getId()) isBan = true;
                        setMsgBan(msgType, msgAttrContent);
                        break;
                    case 22: //取消禁言
                        if (fromJson(msgAttrContent, MsgInRoom.class).getId() == F.mUser.getId()) isBan = false;
                        setMsgUnban(msgType, msgAttrContent);
                        break;
                    case 25: //分享成功
                        setMsgShareSuccess(msgType, msgAttrContent);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Does nothing until initChatRecycleView has created linearLayoutManager. Otherwise it appends
     * the item, notifies the adapter of exactly the new last position and scrolls there. Example:
     * with 4 items, the new one gets index 4, the count becomes 5 and the scroll target is 4. The
     * instant scroll moves the list near the end before the smooth scroll finishes the move.
     */
    private void addChatItemToView(AVIMTextMessage sendMessage) {
        if (null != linearLayoutManager) {
            listMessages.add(sendMessage);
            chatAdapter.notifyItemInserted(listMessages.size() - 1);
            linearLayoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
            linearLayoutManager.smoothScrollToPosition(recyclerChat, null, chatAdapter.getItemCount() - 1);
        }
    }

    private void setMsgChatGift(int msgType, String msgAttrContent) {
        // Copies the count, head image and sender name from the message onto the Gift, so that
        // AnimMessage for ids 13 to 17 carries who sent what and how many.
        MsgChatGift chatGift = fromJson(msgAttrContent, MsgChatGift.class);
        Gift gift = chatGift.getGift();
        gift.setNum(chatGift.getGiftNum());
        gift.setHeadImage(chatGift.getFromUserHeadImage());
        gift.setNickName(chatGift.getFromUserName());

        // Ids 1 to 8 each map to one bundled SVGA file played through the queue in
        // startGiftAnimation. Ids 13 to 17 go to LPAnimationManager instead. Any other id only
        // produces the chat line below.
        if (gift.getId() == 1) {
            startGiftAnimation("666.svga");
        } else if (gift.getId() == 2) {
            startGiftAnimation("petdog.svga");
        } else if (gift.getId() == 3) {
            startGiftAnimation("bigchicken.svga");
        } else if (gift.getId() == 4) {
            startGiftAnimation("villa.svga");
        } else if (gift.getId() == 5) {
            startGiftAnimation("grilledchicken.svga");
        } else if (gift.getId() == 6) {
            startGiftAnimation("snacks.svga");
        } else if (gift.getId() == 7) {
            startGiftAnimation("dogfood.svga");
        } else if (gift.getId() == 8) {
            startGiftAnimation("tin.svga");
        } else if (gift.getId() == 13) {
            LPAnimationManager.addAnimalMessage(new AnimMessage(gift));
        } else if (gift.getId() == 14) {
            LPAnimationManager.addAnimalMessage(new AnimMessage(gift));
        } else if (gift.getId() == 15) {
            LPAnimationManager.addAnimalMessage(new AnimMessage(gift));
        } else if (gift.getId() == 16) {
            LPAnimationManager.addAnimalMessage(new AnimMessage(gift));
        } else if (gift.getId() == 17) {
            LPAnimationManager.addAnimalMessage(new AnimMessage(gift));
        }

        // The line is built from the gift count and gift name between fixed text. A count of 3
        // puts "3" right after the first fragment.
        String msg = "送给主播" + chatGift.getGiftNum() + "个" + gift.getName();

        AVIMTextMessage giftMessage = new AVIMTextMessage();
        Map<String, Object> sendAttrs = new HashMap<>();
        sendAttrs.put("type", msgType);
        sendAttrs.put("message", msg);
        // Gift lines always use level 1 and the sender's name, whatever the sender's real level.
        sendAttrs.put("level", 1);
        sendAttrs.put("name", chatGift.getFromUserName());
        giftMessage.setAttrs(sendAttrs);

        addChatItemToView(giftMessage);
    }

    private void setMsgInRoom(int msgType, String msgAttrContent) {
        // A null parse result adds nothing. Enter and leave lines keep the user's level, nickname
        // and id, while the close-room and speaker lines use level 1 and an empty name.
        MsgInRoom msgInRoom = fromJson(msgAttrContent, MsgInRoom.class);
        if (null != msgInRoom) {
            AVIMTextMessage inRoomMessage = new AVIMTextMessage();
            Map<String, Object> sendAttrs = new HashMap<>();
            sendAttrs.put("type", msgType);
            sendAttrs.put("message", "进入了房间");
            sendAttrs.put("level", msgInRoom.getLevel());
            sendAttrs.put("name", msgInRoom.getNickName());
            sendAttrs.put("userId", msgInRoom.getId());
            inRoomMessage.setAttrs(sendAttrs);

            addChatItemToView(inRoomMessage);
        }
    }

    private void setMsgOutRoom(int msgType, String msgAttrContent) {
        // Mirrors setMsgInRoom; only the fixed message text differs.
        MsgInRoom msgInRoom = fromJson(msgAttrContent, MsgInRoom.class);
        if (null != msgInRoom) {
            AVIMTextMessage outRoomMessage = new AVIMTextMessage();
            Map<String, Object> sendAttrs = new HashMap<>();
            sendAttrs.put("type", msgType);
            sendAttrs.put("message", "离开了房间");
            sendAttrs.put("level", msgInRoom.getLevel());
            sendAttrs.put("name", msgInRoom.getNickName());
            sendAttrs.put("userId", msgInRoom.getId());
            outRoomMessage.setAttrs(sendAttrs);

            addChatItemToView(outRoomMessage);
        }
    }

    /**
     * Replaces the watcher list as a whole instead of merging, so anyone missing from the latest
     * room info drops off the strip. getUsers() must not return null. An empty list leaves the
     * strip empty.
     */
    private void setMsgRoomInfo(String msgAttrContent) {
        MsgRoomInfo roomInfo = fromJson(msgAttrContent, MsgRoomInfo.class);
        if (null != roomInfo) {
            mAudiences.clear();

            List<Audience> newList = roomInfo.getUsers();
            if (newList.size() > 0) {
                mAudiences.addAll(newList);
            }
            mLiveAudienceAdapter.notifyDataSetChanged();

            // The watcher count is getCntWatch() followed by a fixed suffix; for example 12 shows
            // as 12 and then the suffix. The rainbow-card count is shown as a plain number.
            mTvAudienceCnt.setText(roomInfo.getCntWatch() + "人观看");
            mTvRainbowCardCnt.setText("" + roomInfo.getRainbowCard());
        }
    }

    /**
     * Builds the system line for a closed room with level 1 and no name. The interrupt panel
     * itself is shown by the caller.
     */
    private void setMsgCloseRoom(int msgType) {
        AVIMTextMessage closeRoomMessage = new AVIMTextMessage();
        if (null != closeRoomMessage) {
            Map<String, Object> sendAttrs = new HashMap<>();
            sendAttrs.put("type", msgType);
            sendAttrs.put("message", "系统消息：主播已关闭直播间");
            sendAttrs.put("level", 1);
            sendAttrs.put("name", "");
            closeRoomMessage.setAttrs(sendAttrs);

            addChatItemToView(closeRoomMessage);
        }
    }

    //喇叭消息
    private void setMsgSpeaker(int msgType, String msgAttrContent) {
        // Speaker text goes to the chat list behind a fixed prefix and is also handed to
        // mBarrageView as a barrage item.
        MsgSpeaker msgSpeaker = fromJson(msgAttrContent, MsgSpeaker.class);
        if (null != msgSpeaker) {
            AVIMTextMessage speakerMessage = new AVIMTextMessage();
            Map<String, Object> sendAttrs = new HashMap<>();
            sendAttrs.put("type", msgType);
            sendAttrs.put("message", "喇叭消息：" + msgSpeaker.getMsg());
            sendAttrs.put("level", 1);
            sendAttrs.put("name", "");
            speakerMessage.setAttrs(sendAttrs);

            addChatItemToView(speakerMessage);
            mBarrageView.createBarrageView(msgSpeaker, false);
        }
    }

    //设置管理
    private void setMsgSetManager(int msgType, String msgAttrContent) {
        // Same shape as the enter and leave lines. The caller has already updated isManager when
        // the message is about this viewer. The other moderation builders below follow this
        // pattern with their own fixed text.
        MsgInRoom msgInRoom = fromJson(msgAttrContent, MsgInRoom.class);
        if (null != msgInRoom) {
            AVIMTextMessage setManagerMessage = new AVIMTextMessage();
            Map<String, Object> sendAttrs = new HashMap<>();
            sendAttrs.put("type", msgType);
            sendAttrs.put("message", "已被设为管理员");
            sendAttrs.put("level", msgInRoom.getLevel());
            sendAttrs.put("name", msgInRoom.getNickName());
            sendAttrs.put("userId", msgInRoom.getId());
            setManagerMessage.setAttrs(sendAttrs);

            addChatItemToView(setManagerMessage);
        }
    }

    //取消管理
    private void setMsgCancelManager(int msgType, String msgAttrContent) {
        MsgInRoom msgInRoom = fromJson(msgAttrContent, MsgInRoom.class);
        if (null != msgInRoom) {
            AVIMTextMessage cancelManagerMessage = new AVIMTextMessage();
            Map<String, Object> sendAttrs = new HashMap<>();
            sendAttrs.put("type", msgType);
            sendAttrs.put("message", "已被取消管理员");
            sendAttrs.put("level", msgInRoom.getLevel());
            sendAttrs.put("name", msgInRoom.getNickName());
            sendAttrs.put("userId", msgInRoom.getId());
            cancelManagerMessage.setAttrs(sendAttrs);

            addChatItemToView(cancelManagerMessage);
        }
    }

    //设置禁言
    private void setMsgBan(int msgType, String msgAttrContent) {
        MsgInRoom msgInRoom = fromJson(msgAttrContent, MsgInRoom.class);
        if (null != msgInRoom) {
            AVIMTextMessage banMessage = new AVIMTextMessage();
            Map<String, Object> sendAttrs = new HashMap<>();
            sendAttrs.put("type", msgType);
            sendAttrs.put("message", "已被禁言");
            sendAttrs.put("level", msgInRoom.getLevel());
            sendAttrs.put("name", msgInRoom.getNickName());
            sendAttrs.put("userId", msgInRoom.getId());
            banMessage.setAttrs(sendAttrs);

            addChatItemToView(banMessage);
        }
    }

    //取消禁言
    private void setMsgUnban(int msgType, String msgAttrContent) {
        MsgInRoom msgInRoom = fromJson(msgAttrContent, MsgInRoom.class);
        if (null != msgInRoom) {
            AVIMTextMessage unbanMessage = new AVIMTextMessage();
            Map<String, Object> sendAttrs = new HashMap<>();
            sendAttrs.put("type", msgType);
            sendAttrs.put("message", "已被取消禁言");
            sendAttrs.put("level", msgInRoom.getLevel());
            sendAttrs.put("name", msgInRoom.getNickName());
            sendAttrs.put("userId", msgInRoom.getId());
            unbanMessage.setAttrs(sendAttrs);

            addChatItemToView(unbanMessage);
        }
    }

    private void setMsgShareSuccess(int msgType, String msgAttrContent) {
        // Unlike the other membership lines, the content is parsed as a full User, and the level,
        // nickname and id are read from it.
        User user = fromJson(msgAttrContent, User.class);
        AVIMTextMessage shareSuccessMsg = new AVIMTextMessage();
        Map<String, Object> sendAttrs = new HashMap<>();
        sendAttrs.put("type", msgType);
        sendAttrs.put("message", "分享了该直播间");
        sendAttrs.put("level", user.getLevel());
        sendAttrs.put("name", user.getNickName());
        sendAttrs.put("userId", user.getId());
        shareSuccessMsg.setAttrs(sendAttrs);

        addChatItemToView(shareSuccessMsg);
    }

    /**
     * Every id in resIds must exist in the inflated layout, because the result of findViewById is
     * used directly to attach this activity as the click listener.
     */
    private void setListener() {
        int[] resIds = {R.id.live_audience_img_avatar, R.id.live_audience_btn_concern, R.id.live_audience_ll_rainbow_cnt
                , R.id.live_user_info_btn_management
                , R.id.live_audience_ib_close, R.id.live_user_info_ib_close
                , R.id.live_user_info_ll_fans, R.id.live_user_info_ll_follow
                , R.id.live_interrupt_btn_concern, R.id.live_interrupt_btn_view_info, R.id.live_interrupt_btn_back_main, R.id.live_audience_ib_send_msg
                , R.id.live_audience_ib_gift, R.id.live_audience_ib_share};
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }

        mHlvWatchers.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The chat, gift and share cases hide the profile card first, so it is not left open under
        // the popup or dialog that follows.
        switch (view.getId()) {
            case R.id.live_audience_img_avatar:
                // Marks the profile as the anchor's, so setContent keeps the management button
                // hidden even for a manager.
                isAnchor = true;
                isSelfInfo = false;
                audienceId = mLiveRoom.getUserId();
                loadData(API.USER_INFO, false);
                break;

            case R.id.live_audience_btn_concern: //关注
                loadData(API.USER_ATTENTION, false);
                break;

            case R.id.live_audience_ib_close: //返回键
                // Releases the player and finishes. onDestroy then sends LIVE_OUT_ROOM.
                videoPlayEnd();
                break;

            case R.id.live_audience_ib_send_msg: //聊天消息
                llLiveUserInfo.setVisibility(View.GONE);

                // isBan is passed in at the moment the popup opens. mOnChatCallBack checks the
                // live field again when the user submits, so a ban that arrives while the popup is
                // open still blocks sending.
                ChatPopupWindow chatPopupWindow = new ChatPopupWindow(this, mOnChatCallBack, isBan);
                chatPopupWindow.showPopupWindow(mRootView);
                break;

            case R.id.live_audience_ib_gift: //打开礼物
                llLiveUserInfo.setVisibility(View.GONE);
                loadData(API.GIFT_ALL, false);
                break;

            case R.id.live_audience_ib_share: //分享
                llLiveUserInfo.setVisibility(View.GONE);
                showShareMenuDialog();
                break;

            case R.id.live_interrupt_btn_concern: //关注
                loadData(API.USER_ATTENTION, false);
                break;

            case R.id.live_interrupt_btn_back_main: //返回首页
                // Posts RefreshLiveRoomEvent on the default EventBus before leaving, for any
                // subscriber registered for it.
                EventBus.getDefault().post(new RefreshLiveRoomEvent());
                videoPlayEnd();
                break;

            case R.id.live_user_info_ib_close: //返回键
                llLiveUserInfo.setVisibility(View.GONE);
                break;

            case R.id.live_user_info_btn_management: //管理
                showManagementMenuDialog();
                break;
        }
    }

    @Override
    public void onLiveChatUserItemClick(long audienceId) {
        // Only an id is available from a chat item, so this always requests USER_INFO, unlike
        // onItemClick, which checks isRobot first.
        isAnchor = (audienceId == mLiveRoom.getUserId());
        isSelfInfo = (audienceId == F.mUser.getId());
        this.audienceId = audienceId;
        loadData(API.USER_INFO, false);
    }

    /**
     * Opens the menu at full display width, anchored at the bottom. Its ban choice comes back
     * through ban().
     */
    protected void showManagementMenuDialog() {
        AudienceManagementMenuDialog dialog = new AudienceManagementMenuDialog(this);
        dialog.setOnAudienceManagementMenuSelectListener(this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    public void ban() {
        // Bans audienceId, the last profile opened. The button that leads here is shown only to
        // managers viewing someone who is neither themselves nor the anchor.
        loadData(API.LIVE_BAN, false);
    }

    /**
     * When checked is true, the text goes out as an ordinary chat message through the
     * conversation, with no length check. Otherwise it becomes a speaker message sent through
     * GIFT_SPEAKER_MSG, limited to 20 characters: 21 characters show a toast and send nothing.
     */
    ChatPopupWindow.OnChatCallBack mOnChatCallBack = new ChatPopupWindow.OnChatCallBack() {
        @Override
        public void chat(boolean checked, String msg) {
            if (isBan) {
                showRichToast(R.mipmap.ic_ban, "您已被禁言");
            } else {
                if (checked) {
                    sendChatMessage(msg);
                } else {
                    if (msg.length() > 20) {
                        showToast("字数不能超过20字");
                    } else {
                        speakerMsg = msg;
                        loadData(API.GIFT_SPEAKER_MSG, false);
                    }
                }
            }
        }
    };

    private void sendChatMessage(String desc) {
        AVIMTextMessage sendMessage = new AVIMTextMessage();

        Map<String, Object> sendAttrs = new HashMap<>();
        // Type 0 makes the local echo through onMessage land in the plain chat case. The level is
        // fixed at 1 for messages sent from here.
        sendAttrs.put("type", 0); //聊天消息
        sendAttrs.put("message", desc);
        sendAttrs.put("userId", F.mUser.getId());
        sendAttrs.put("level", 1);
        sendAttrs.put("name", F.mUser.getNickName());
        sendMessage.setAttrs(sendAttrs);

        sendMessage(sendMessage);
    }

    /**
     * The message reaches the local list only after the server acknowledges it, through the direct
     * onMessage call. A failed send leaves no chat line and is only passed to L.d. The catch
     * covers exceptions thrown before the callback, such as conv still being null.
     */
    private void sendMessage(final AVIMTextMessage sendMessage) {
        try {
            conv.sendMessage(sendMessage, new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    if (e == null) {
                        mAvimMsgHandler.onMessage(sendMessage, conv, client);
                        L.d(TAG, "消息发送成功");
                    } else {
                        L.d(TAG, "消息发送失败：" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            L.e(TAG, "消息发送失败2：" + e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the watcher strip is handled. Robots are looked up with USER_ROBOT_INFO, which
        // initParams sends as id rather than userId. isAnchor is forced to false for taps on the
        // strip.
        if (adapterView == mHlvWatchers) {
            audienceId = mAudiences.get(i).getId();
            isAnchor = false;
            isSelfInfo = (audienceId == F.mUser.getId());
            loadData(mAudiences.get(i).isRobot() ? API.USER_ROBOT_INFO : API.USER_INFO, false);
        }
    }

    private String shareTitle;
    private String shareContent;
    private String shareImage;
    private String shareUrl;

    /**
     * init and setOnSuccess are called on the ShareUtils instance each time before open. A
     * successful share reports USER_SHARE_SUCCESS with this viewer's id and the conversation id.
     */
    private void showShareMenuDialog() {
        ShareUtils.getInstance().init(this, shareTitle, shareContent, shareUrl, null);
        ShareUtils.getInstance().setOnSuccess(() -> loadData(API.USER_SHARE_SUCCESS, false));
        ShareUtils.getInstance().open();
    }

    @Override
    protected void onResume() {
        // Brings the player back to the foreground and refreshes the gift dialog's balance, for
        // example after returning from RechargeCoinActivity through onRecharge. It also restarts
        // the barrage that onPause hid.
        super.onResume();
        if (null != mVideoView) {
            mVideoView.runInForeground();
        }
        if (null != giftdialog) {
            giftdialog.updateRainbowCnt();
        }
        mBarrageView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mVideoView) {
            // Moves the player to the background instead of releasing it, so onResume can resume
            // the same instance.
            mVideoView.runInBackground(true);
        }
        mBarrageView.hide();
    }

    @Override
    protected void onDestroy() {
        // The handler is unregistered so messages stop reaching this destroyed activity.
        // LIVE_OUT_ROOM is requested here, so leaving is reported whichever path finished the
        // activity. mVideoView may already be null after videoPlayEnd, which is why the release is
        // guarded.
        super.onDestroy();
        LPAnimationManager.release();
        AVIMMessageManager.unregisterMessageHandler(AVIMTypedMessage.class, mAvimMsgHandler);
        loadData(API.LIVE_OUT_ROOM, false);
        mBarrageView.stop();
        if (null != mVideoView) {
            mVideoView.release();
            mVideoView = null;
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case LIVE_OUT_ROOM:
                param.addParam("userId", F.mUser.getId());
                param.addParam("liveId", mLiveId);
                break;

            case USER_ATTENTION:
                param.addParam("userId", F.mUser.getId());
                param.addParam("liveId", mLiveId);
                param.addParam("attentionUserId", mLiveRoom.getUserId());
                break;

            case USER_INFO:
            case USER_GET_NUMERAL:
                param.addParam("userId", audienceId);
                break;

            case USER_ROBOT_INFO:
                param.addParam("id", audienceId);
                break;

            case GIFT_GIVE: //赠送礼物
                // gift stays null until onGiftSend runs. onInputLuckBagNum reuses the gift chosen
                // last, with its own count.
                param.addParam("from", F.mUser.getId());
                param.addParam("to", mLiveRoom.getUserId());
                param.addParam("convId", mConversationId);
                param.addParam("giftId", gift.getId());
                param.addParam("giftNum", giftNum);
                break;

            case GIFT_SPEAKER_MSG:
                param.addParam("from", F.mUser.getId());
                param.addParam("convId", mConversationId);
                param.addParam("msg", speakerMsg);
                break;

            case LIVE_ENTER_ROOM_NOTICE:
                param.addParam("userId", F.mUser.getId());
                param.addParam("convId", mConversationId);
                break;

            case LIVE_BAN:
                param.addParam("userId", audienceId);
                param.addParam("liveId", mLiveId);
                break;

            case USER_SHARE_SUCCESS:
                param.addParam("userId", F.mUser.getId());
                param.addParam("convId", mConversationId);
                break;

        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response == null) {
            showRichToast(R.mipmap.ic_request_error, R.string.request_error);
        } else {
            switch (api) {
                case USER_ATTENTION:
                    Result resultAttention = fromJson(response, Result.class);
                    if (resultAttention.isSuccess()) {
                        // A successful follow hides the follow button in the header and the one on
                        // the interrupt panel, so neither can be pressed again.
                        mBtnConcern.setVisibility(View.GONE);
                        mBtnInterruptConcern.setVisibility(View.INVISIBLE);
                        AVInstallation.getCurrentInstallation().saveInBackground();
                    } else {
                        showToast(resultAttention.getMsg());
                    }
                    break;

                case USER_INFO:
                    ResultGetUserInfo resultGetUserInfo = fromJson(response, ResultGetUserInfo.class);
                    if (resultGetUserInfo.isSuccess()) {
                        ResultGetUserInfo.Data data = resultGetUserInfo.getResult();
                        if (null != data) {
                            setContent(data);
                        }
                    }
                    break;

                case USER_GET_NUMERAL:
                    ResultGetNumeral resultGetNumeral = fromJson(response, ResultGetNumeral.class);
                    if (resultGetNumeral.isSuccess()) {
                        UserNumeral userNumeral = resultGetNumeral.getResult();
                        if (null != userNumeral) {
                            tvFollowCnt.setText(userNumeral.getCntAttentions() + "");
                            tvFansCnt.setText(userNumeral.getCntFans() + "");
                        }
                    }
                    break;

                case USER_ROBOT_INFO:
                    ResultGetRobotInfo resultGetRobotInfo = fromJson(response, ResultGetRobotInfo.class);
                    if (resultGetRobotInfo.isSuccess() && resultGetRobotInfo.getResult() != null) {
                        setRobotContent(resultGetRobotInfo.getResult());
                    }
                    break;

                case GIFT_ALL:
                    ResultGetGiftAll resultGetGiftAll = fromJson(response, ResultGetGiftAll.class);
                    if (resultGetGiftAll.isSuccess()) {
                        showGiftDialog(resultGetGiftAll.getResult());
                    }
                    break;

                case GIFT_GIVE:
                    Result resultGiftGive = fromJson(response, Result.class);
                    if (resultGiftGive.isSuccess()) {
                        // The balance is reduced by price times count after the server confirms
                        // the gift. For example, an amount of 10 with giftNum 5 subtracts 50, and
                        // the dialog then shows the new balance.
                        F.mUser.subGiftCoin(gift.getAmount() * giftNum);
                        if (null != giftdialog) {
                            giftdialog.updateRainbowCnt();
                        }
                    } else {
                        showToast(resultGiftGive.getMsg());
                    }
                    break;

                case GIFT_SPEAKER_MSG:
                    Result resultSpeakerMsg = fromJson(response, Result.class);
                    if (!resultSpeakerMsg.isSuccess()) {
                        showToast(resultSpeakerMsg.getMsg());
                    }
                    break;

                case LIVE_BAN:
                    Result resultBan = fromJson(response, Result.class);
                    if (!resultBan.isSuccess()) {
                        showToast(resultBan.getMsg());
                    } else {
                        showToast("已禁言该用户");
                    }
                    break;

            }
        }
    }

    /**
     * Starts right away when nothing is playing. Otherwise the name waits in the queue, and
     * onFinished in playGiftAnimation takes it up.
     */
    private void startGiftAnimation(String name) {
        if (isAnimPlay) {
            queue.offer(name);
        } else {
            isAnimPlay = true;
            playGiftAnimation(name);
        }
    }

    /**
     * Parses the named asset and starts it once parsing completes. The callback is set again on
     * every call; its onFinished polls the queue and recurses, so queued animations play one after
     * another until the queue is empty. If parsing fails, isAnimPlay is cleared, but queued names
     * stay queued until the next gift starts a new chain.
     */
    private void playGiftAnimation(String name) {
        parser.parse(name, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                svgaImageView.setImageDrawable(drawable);
                svgaImageView.startAnimation();
            }

            @Override
            public void onError() {
                isAnimPlay = false;
            }
        });
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                String name = queue.poll();
                if (name != null) {
                    playGiftAnimation(name);
                } else {
                    isAnimPlay = false;
                }
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
    }

    /**
     * A new dialog is built for every GIFT_ALL reply and replaces the reference in giftdialog. It
     * opens at full width, anchored at the bottom.
     */
    private void showGiftDialog(List<Gift> gifts) {
        giftdialog = new GiftDialog(this);
        giftdialog.setOnGiftActionListener(this);
        giftdialog.setGifts(gifts);
        WindowManager.LayoutParams lp = giftdialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        giftdialog.getWindow().setAttributes(lp);
        giftdialog.getWindow().setGravity(Gravity.BOTTOM);
        giftdialog.show();
    }

    @Override
    public void onRecharge() {
        switchActivity(RechargeCoinActivity.class, null);
    }

    @Override
    public void onGiftSend(Gift gift) {
        // Choosing a gift in the dialog always sends a count of 1. Larger counts come through
        // onInputLuckBagNum.
        this.gift = gift;
        giftNum = 1;
        loadData(API.GIFT_GIVE, false);
    }

    @Override
    public void onInputLuckBagNum(int num) {
        giftNum = num;
        loadData(API.GIFT_GIVE, false);
    }

    /**
     * Fills the shared profile card and shows it. The management button appears only when this
     * viewer is a manager and the profile is neither their own nor the anchor's. For example, a
     * manager tapping another watcher sees it, but tapping the anchor's avatar does not show it.
     */
    private void setContent(ResultGetUserInfo.Data data) {
        audienceInfo = data.getUser();
        if (null != audienceInfo) {
            ImageLoaderUtil.display(audienceInfo.getHeadImage(), imgAvatar);
            if (TextUtils.isEmpty(audienceInfo.getGender())) {
                imgGender.setVisibility(View.INVISIBLE);
            } else {
                imgGender.setImageResource(audienceInfo.getGender().equals("男") ? R.mipmap.ic_male : R.mipmap.ic_female);
            }
            tvUserName.setText(audienceInfo.getNickName());
            if (!TextUtils.isEmpty(audienceInfo.getShowId())) {
                tvIdNo.setText(audienceInfo.getShowId());
            }
            tvCity.setText(audienceInfo.getCity());
            if (!TextUtils.isEmpty(audienceInfo.getSignature())) {
                tvSignature.setText(audienceInfo.getSignature());
            }
            tvSentCoinCnt.setText("" + audienceInfo.getDradetiaCurrencyGive());

            findViewById(R.id.live_user_info_btn_management).setVisibility((isManager && !isSelfInfo && !isAnchor) ? View.VISIBLE : View.INVISIBLE);

            llLiveUserInfo.setVisibility(View.VISIBLE);
        }
    }

    //设置关于机器人的内容
    private void setRobotContent(User data) {
        audienceInfo = data;
        if (null != audienceInfo) {
            ImageLoaderUtil.display(audienceInfo.getHeadImage(), imgAvatar);
            if (TextUtils.isEmpty(audienceInfo.getGender())) {
                imgGender.setVisibility(View.INVISIBLE);
            } else {
                imgGender.setImageResource(audienceInfo.getGender().equals("男") ? R.mipmap.ic_male : R.mipmap.ic_female);
            }
            tvUserName.setText(audienceInfo.getNickName());
            if (!TextUtils.isEmpty(audienceInfo.getShowId())) {
                tvIdNo.setText(audienceInfo.getShowId());
            }
            tvCity.setText(audienceInfo.getCity());
            if (!TextUtils.isEmpty(audienceInfo.getSignature())) {
                tvSignature.setText(audienceInfo.getSignature());
            }
            tvSentCoinCnt.setText("" + audienceInfo.getDradetiaCurrencyGive());

            findViewById(R.id.live_user_info_btn_management).setVisibility((isManager && !isSelfInfo && !isAnchor) ? View.VISIBLE : View.INVISIBLE);

            llLiveUserInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, the player is released and finish is called before the default key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            videoPlayEnd();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releasing and clearing mVideoView here lets the null checks in onPause and onDestroy skip
     * the player afterwards.
     */
    private void videoPlayEnd() {
        if (null != mVideoView) {
            mVideoView.release();
            mVideoView = null;
        }
        finish();
    }
}
