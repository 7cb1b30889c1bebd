/*
 * Runs the broadcaster side of a live room: it reads a Live from the intent extras, sets up a
 * KSYStreamer to push camera and microphone to that Live's upload URL, and joins the room's
 * instant-messaging conversation. init builds the chat list, the streamer and the IM client in
 * that order. The streamer's camera-ready info event starts pushing, and its open-success event
 * removes the cover and the loading dialog. Incoming IM messages are filtered by conversation id
 * and switched on the "type" inside "_lcattrs". Most types become a locally built text message
 * appended to the chat list, and gifts also queue animations. Server calls go through loadData
 * with an API value; initParams fills that call's parameters from shared fields (audienceId,
 * mLiveId, speakerMsg), and disposeResult handles the reply. Closing asks for confirmation, sends
 * LIVE_STOP, and on success opens the end screen and sets isLiveStop so onDestroy does not send it
 * again.
 */
package com.dradetia.app.activity;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.dradetia.app.dialogs.ManagementMenuDialog;
import com.dradetia.app.dialogs.OnNewClickListener;
import com.dradetia.app.model.Audience;
import com.dradetia.app.model.Gift;
import com.dradetia.app.model.Live;
import com.dradetia.app.model.MParam;
import com.dradetia.app.model.MsgChatGift;
import com.dradetia.app.model.MsgInRoom;
import com.dradetia.app.model.MsgRoomInfo;
import com.dradetia.app.model.MsgSpeaker;
import com.dradetia.app.model.RefreshLiveRoomEvent;
import com.dradetia.app.model.User;
import com.dradetia.app.model.UserNumeral;
import com.dradetia.app.result.Result;
import com.dradetia.app.result.ResultGetNumeral;
import com.dradetia.app.result.ResultGetRobotInfo;
import com.dradetia.app.result.ResultGetUserInfo;
import com.dradetia.app.result.ResultLiveStop;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.ImageLoaderUtil;
import com.dradetia.app.utils.ShareUtils;
import com.dradetia.app.view.BarrageView;
import com.dradetia.app.view.CameraHintView;
import com.dradetia.app.view.ChatPopupWindow;
import com.dradetia.app.view.HorizontalListView;
import com.dradetia.app.view.livegift.AnimMessage;
import com.dradetia.app.view.livegift.LPAnimationManager;
import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.meg7.widget.CustomShapeImageView;
import com.nostra13.universalimageloader.utils.L;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;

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
 * The activity is its own listener for button clicks, watcher-list taps, management-menu choices
 * and chat-name taps, so each callback tells its source apart by view id, by parent view or by the
 * API being handled.
 */
public class LiveAnchorActivity extends DataLoadActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
        ManagementMenuDialog.OnManagementMenuSelectListener, LiveChatAdapter.OnLiveChatUserClickListener {
	private static final String TAG = "LiveAnchorActivity";

	/***************** Intent extra ******************/
	private Live mLive;
	/**
	 * Id of this live session, sent as "liveId" with LIVE_STOP, LIVE_SET_MANAGER and LIVE_BAN.
	 */
	private long mLiveId;
	/**
	 * Push URL handed to the streamer in initKSYStreamer, so loadExtraData must have run before
	 * that.
	 */
	private String mUpliveUrl;
	/**
	 * Id of this room's IM conversation: the client joins it, the message handler drops anything
	 * from other conversations, and it is sent as "convId" with speaker messages.
	 */
	private String mConversationId;
	private String mVdoid;

	/***************** 布局控件 *******************/
	private View mRlBg;
	private ImageView mImgBg;
	private RelativeLayout mRootView;
	private CustomShapeImageView mImgAvatar;
	private TextView mTvUsername;
	/**
	 * Updated only from room-info messages (type 9), as "<count>人观看".
	 */
	private TextView mTvAudienceCnt;
	private HorizontalListView mHlvWatchers;
	/**
	 * Updated only from room-info messages, from the room's rainbow-card count.
	 */
	private TextView mTvRainbowCardCnt;
	private TextView mTvRoomNo;
	/**
	 * GL surface the streamer draws the camera preview into; its touch events go to a
	 * CameraTouchHelper for focus and zoom.
	 */
	private GLSurfaceView mCameraPreviewView;
	private CameraHintView mCameraHintView;
    /**
     * Profile card shared by the own-avatar, watcher-list and chat-name lookups; it is shown by
     * setContent or setRobotContent and hidden again by most bottom-bar buttons.
     */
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
    /**
     * Made invisible when the anchor is viewing their own profile, so the management menu is only
     * reachable for other users.
     */
    private Button btnManagement;

	/*****************  数据 ********************/
	private List<Audience> mAudiences;
    /**
     * Set before each profile request and read when the reply arrives, to decide whether the
     * management button is shown.
     */
    private boolean isViewSelfInfo;
    private LiveAudienceAdapter mLiveAudienceAdapter;

	/***************** 直播参数 ******************/
	private KSYStreamer mStreamer;
	private Handler mMainHandler;
	/**
	 * True after startStream and false after stopStream or a confirmed close; onShootClick uses it
	 * to decide which one to call.
	 */
	private boolean mRecording = false;
    /**
     * Set only after LIVE_STOP succeeds, so onDestroy skips a second stop request.
     */
    private boolean isLiveStop;

    private BarrageView mBarrageView;

    private Animation showAction;
    private Animation exitAction;
    /**
     * Target user for USER_INFO, USER_GET_NUMERAL, USER_ROBOT_INFO, LIVE_SET_MANAGER and LIVE_BAN;
     * set on every profile tap, so set-manager and ban act on whoever was looked up last.
     */
    private long audienceId;
    private User audienceInfo;
    private RecyclerView recyclerChat;
    /**
     * Backing list for chatAdapter; entries are added through addChatItemToView.
     */
    private List<AVIMTextMessage> listMessages = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private LiveChatAdapter chatAdapter;
    /**
     * Holds the speaker text between the chat popup callback and initParams, which reads it when
     * building the GIFT_SPEAKER_MSG request.
     */
    private String speakerMsg;

    private SVGAParser parser;
    /**
     * Plays one full-screen SVGA gift animation at a time; setLoops(1) in initView makes each gift
     * end with onFinished, which drives the queue.
     */
    private SVGAImageView svgaImageView;
    private String shareTitle;
    private String shareContent;
    private String shareImage;
    private String shareUrl;
    /**
     * Stays null until the IM client opens successfully; if it is still null, the exception from
     * sendMessage is caught and only logged.
     */
    private AVIMConversation conv;
    private AVIMClient client;

    /**
     * Registered globally for typed messages in initIMConversation and unregistered in onDestroy.
     * sendMessage also calls it directly after a successful send, so the anchor's own chat lines
     * reach the list through the same type switch.
     */
    AVIMMessageHandler mAvimMsgHandler = new AVIMMessageHandler(){
        @Override
        public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
            // 只处理本直播间的消息
            if (!mConversationId.equals(conversation.getConversationId())) return;
            try {
                // The payload is JSON whose "_lcattrs" object carries an int "type" and an
                // optional "content" string; for example type 4 with a content string goes to
                // setMsgInRoom.
                JSONObject dataJson = new JSONObject(message.getContent());
                dataJson = dataJson.getJSONObject("_lcattrs");
                // A missing "_lcattrs" or "type" throws JSONException, which is caught below, and
                // the message is dropped.
                int msgType = dataJson.getInt("type");
                // content stays null when the attrs have no "content"; type 0 does not need it
                // because the received message itself is shown.
                String content = null;
                if(dataJson!=null){
                    if(dataJson.has("content")){
                        content = dataJson.getString("content");
                        L.d("onMessage","Type:"+msgType+" Content:"+content);
                    }
                }
                // Types not listed fall to default and are ignored.
                switch (msgType) {
                    case 0: // 评论消息
                        // The received message object itself is appended; every other type builds
                        // a new local message instead.
                        addChatItemToView((AVIMTextMessage) message);
                        break;
                    case 4: // 进入房间消息
                        setMsgInRoom(msgType,content);
                        break;
                    case 5: // 离开房间消息
                        setMsgOutRoom(msgType,content);
                        break;
                    case 9: // 直播间信息消息
                        setMsgRoomInfo(content);
                        break;
                    case 2: // 聊天送礼物
                        setMsgChatGift(msgType,content);
                        break;
                    case 17: //喇叭消息
                        setMsgSpeaker(msgType,content);
                        break;
                    case 19: //设为管理员消息
                        setMsgSetManager(msgType,content);
                        break;
                    case 20: //取消管理员消息
                        setMsgCancelManager(msgType,content);
                        break;
                    case 21: //用户禁言消息
                        setMsgBan(msgType,content);
                        break;
                    case 22: //用户取消禁言消息
                        setMsgUnban(msgType,content);
                        break;
                    case 15: // 刷新直播列表
                        EventBus.getDefault().post(new RefreshLiveRoomEvent());
                        break;
                    case 25: // 分享成功消息
                        setMsgShareSuccess(msgType,content);
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * SVGA asset names of gifts waiting while another animation plays; drained one at a time in
     * onFinished.
     */
    private Queue<String> queue = new LinkedList<>();
    /**
     * True from the first startGiftAnimation until the queue empties or parsing fails; while true,
     * new gifts are queued instead of played.
     */
    private boolean isAnimPlay;
    private LinearLayout giftCon;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_live_anchor;
	}

	@Override
	protected void init() {
		// Order matters: initView reads mLive and the streamer and IM setup read the URL and
		// conversation id, and setListener needs mStreamer and mHlvWatchers to exist. The loading
		// dialog stays up until the streamer reports that the stream opened.
		loadExtraData();
		initView();
		setListener();
		showLoadingDialog();
	}

	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		// Expects a Live parcel under "live"; its id, push URL and conversation id are copied into
		// fields for the streamer, the IM client and the server requests.
		if (bundle != null) {
			mLive = bundle.getParcelable("live");
			mLiveId = mLive.getId();
			mUpliveUrl = mLive.getUpliveUrl();
			mConversationId = mLive.getConvid();
			mVdoid = bundle.getString("live_vdoid");

		}
	}

	private void initView() {
		// Fullscreen with the screen kept on, so the broadcast is not cut by the display sleeping.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mRlBg = findViewById(R.id.live_anchor_rl_bg);
        mImgBg = (ImageView) this.findViewById(R.id.live_anchor_img_bg);
        // F.mUser's head image is used both as the cover behind the preview and as the anchor
        // avatar; the cover is hidden once the stream opens.
        ImageLoaderUtil.display(F.mUser.getHeadImage(), mImgBg);
        mRootView = (RelativeLayout) this.findViewById(R.id.rootView);
        mImgAvatar = (CustomShapeImageView) findViewById(R.id.live_anchor_img_avatar);
        ImageLoaderUtil.display(F.mUser.getHeadImage(), mImgAvatar);
        mTvUsername = (TextView) findViewById(R.id.live_anchor_tv_username);
        mTvUsername.setText(F.mUser.getNickName());
        mTvAudienceCnt = (TextView) findViewById(R.id.live_anchor_tv_audience_cnt);
        mAudiences = new ArrayList<>();
        mHlvWatchers = (HorizontalListView) findViewById(R.id.live_anchor_hlv_watchers);
        mLiveAudienceAdapter = new LiveAudienceAdapter(this, mAudiences);
        mHlvWatchers.setAdapter(mLiveAudienceAdapter);
        mTvRainbowCardCnt = (TextView) findViewById(R.id.live_anchor_tv_rainbow_card_cnt);
        mTvRoomNo = (TextView) findViewById(R.id.live_anchor_tv_room_no);
        mTvRoomNo.setText(F.mUser.getShowId());

        // 用户资料
        llLiveUserInfo = findViewById(R.id.live_user_info_ll_content);
        // Forced visible here; setContent and setRobotContent then hide it again when the profile
        // shown is the anchor's own.
        findViewById(R.id.live_user_info_btn_management).setVisibility(View.VISIBLE);
        imgAvatar = (CustomShapeImageView) this.findViewById(R.id.live_user_info_img_avatar);
        imgGender = (ImageView) this.findViewById(R.id.live_user_info_img_gender);
        tvUserName = (TextView) this.findViewById(R.id.live_user_info_tv_user_name);
        imgGrade = (ImageView) this.findViewById(R.id.live_user_info_img_grade);
        tvIdNo = (TextView) this.findViewById(R.id.live_user_info_tv_id_no);
        tvCity = (TextView) this.findViewById(R.id.live_user_info_tv_city);
        tvSignature = (TextView) this.findViewById(R.id.live_user_info_tv_signature);
        tvSentCoinCnt = (TextView) this.findViewById(R.id.live_user_info_tv_sent_coin_cnt);
        tvRainbowCardCnt = (TextView) this.findViewById(R.id.live_user_info_tv_rainbow_card_cnt);
        tvFollowCnt = (TextView) this.findViewById(R.id.live_user_info_tv_follow_cnt);
        tvFansCnt = (TextView) this.findViewById(R.id.live_user_info_tv_fan_cnt);
        btnManagement = (Button) this.findViewById(R.id.live_user_info_btn_management);
        showAction = AnimationUtils.loadAnimation(this, R.anim.pop_enter_anim);
        exitAction = AnimationUtils.loadAnimation(this, R.anim.pop_exit_anim);

        recyclerChat = (RecyclerView) this.findViewById(R.id.recycler_chat);
        // Must run before initIMConversation, because addChatItemToView only appends once
        // linearLayoutManager has been set here.
        initChatRecycleView();
        initKSYStreamer();
        initIMConversation();
        svgaImageView = (SVGAImageView) this.findViewById(R.id.live_anchor_svga_gift_anim);
        // One loop per gift, so onFinished fires after every gift and can start the next queued
        // one.
        svgaImageView.setLoops(1);
        parser = new SVGAParser(this);

        // Second gift path for ids 13 to 17, drawn into giftCon; it is released in onDestroy.
        LPAnimationManager.init(this);
        giftCon = (LinearLayout)findViewById(R.id.live_anchor_ll_gift_con);
        LPAnimationManager.addGiftContainer(giftCon);
        mBarrageView = (BarrageView) this.findViewById(R.id.live_anchor_barrage);

        // 分享
        shareTitle = "\uD83D\uDC97我在萌宠宠物信息交易平台开播啦";
        // Share text combines F.mUser's nickname and the live title, each wrapped in 【】.
        shareContent = "\uD83C\uDF08【" + F.mUser.getNickName() + "】正在直播【" + mLive.getLiveTitle() + "】";
        shareImage = F.mUser.getHeadImage();
        shareUrl = Contant.ShareUrl;
    }

    private void initChatRecycleView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.recyclerChat.getLayoutParams();
        // Chat list width is 60% of the display, cast down to int; for example a 1080 px wide
        // display gives 648 px.
        params.width = (int) (F.mDisplayWidth * 0.6);
        this.recyclerChat.setLayoutParams(params);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps a short history pinned to the bottom, next to the input
        // area.
        linearLayoutManager.setStackFromEnd(true);
        chatAdapter = new LiveChatAdapter(listMessages, this);
        recyclerChat.setLayoutManager(linearLayoutManager);
        recyclerChat.setHasFixedSize(false);
        recyclerChat.setAdapter(chatAdapter);
        chatAdapter.setOnLiveChatUserClickListener(this);
    }

    private void initKSYStreamer() {
        mCameraHintView = (CameraHintView) findViewById(R.id.live_anchor_camera_hint);
        mCameraPreviewView = (GLSurfaceView) findViewById(R.id.live_anchor_camera_preview);
        // Created in initKSYStreamer and used only for the delayed stream restart in the error
        // listener; onDestroy clears its pending callbacks.
        mMainHandler = new Handler();

        mStreamer = new KSYStreamer(this);
        L.d(TAG, mUpliveUrl);
        mStreamer.setUrl(mUpliveUrl);

        // Preview and encoded output both run at 15 fps, so frames are not resampled between them.
        mStreamer.setPreviewFps(15);
        mStreamer.setTargetFps(15);
        mStreamer.setVideoBitrate(600000, 800000, 200000);
        mStreamer.setAudioBitrate(48000);

        mStreamer.setPreviewResolution(3);
        mStreamer.setTargetResolution(3);
        mStreamer.setEncodeMethod(3);
        mStreamer.setRotateDegrees(0);
        mStreamer.setEnableAutoRestart(true, 3000);

        // Portrait is locked here, to match the zero rotation set on the streamer above.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mStreamer.setDisplayPreview(mCameraPreviewView);
        mStreamer.setEnableStreamStatModule(true);
        mStreamer.enableDebugLog(false);
        // The front camera image is mirrored.
        mStreamer.setFrontCameraMirror(true);
        mStreamer.setMuteAudio(false);
        mStreamer.setEnableAudioPreview(false);

        mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 19);
        mStreamer.setEnableImgBufBeauty(true);
        mStreamer.getImgTexFilterMgt().setOnErrorListener(new ImgFilterBase.OnErrorListener() {
            @Override
            public void onError(ImgTexFilterBase filter, int errno) {
                showToast("当前机型不支持该滤镜");
                // 回退为无滤镜
                mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 0);
            }
        });
        // Tapping and pinching the preview drive focus and zoom on the streamer's camera, and
        // CameraHintView draws the focus rectangle and zoom ratio.
        CameraTouchHelper cameraTouchHelper = new CameraTouchHelper();
        cameraTouchHelper.setCameraCapture(mStreamer.getCameraCapture());
        mCameraPreviewView.setOnTouchListener(cameraTouchHelper);
        // set CameraHintView to show focus rect and zoom ratio
        cameraTouchHelper.setCameraHintView(mCameraHintView);
    }

    private void initIMConversation() {
        // Registration is process-wide for all typed messages, which is why the handler first
        // checks the conversation id.
        AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, mAvimMsgHandler);
        // The IM client id is F.mUser's id turned into a string.
        client = AVIMClient.getInstance(""+F.mUser.getId());
        client.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e){
                if(e == null){
                    // conv is set only when the client opened without error; the result of join is
                    // ignored.
                    conv = client.getConversation(mConversationId);
                    conv.join(new AVIMConversationCallback() {
                        @Override
                        public void done(AVIMException e) {
                        }
                    });
                }
            }});
    }

    /**
     * Appends the message, notifies an insert at the last index, then jumps and smooth-scrolls to
     * the end. For example, with 5 entries the new one goes in at index 5 and the list scrolls to
     * 5. Before initChatRecycleView has run, the message is dropped.
     */
    private void addChatItemToView(AVIMTextMessage message) {
        if (linearLayoutManager != null) {
            listMessages.add(message);
            chatAdapter.notifyItemInserted(listMessages.size() - 1);

            linearLayoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
            linearLayoutManager.smoothScrollToPosition(recyclerChat,null,chatAdapter.getItemCount() - 1);
        }
    }

    private void setMsgChatGift(int msgType, String content) {
        // The gift is given the count, sender avatar and sender name so the animation overlays can
        // show them. Ids 1 to 8 each map to one SVGA asset played through the full-screen queue,
        // and ids 13 to 17 go to LPAnimationManager. Other ids play no animation, but the chat
        // line below is still added.
        final MsgChatGift chatGift = fromJson(content,MsgChatGift.class);
        Gift gift = chatGift.getGift();
        gift.setNum(chatGift.getGiftNum());
        gift.setHeadImage(chatGift.getFromUserHeadImage());
        gift.setNickName(chatGift.getFromUserName());
        // 666.svga    礼物1
        // petdog.svga 礼物2
        // bigchicken.svga 礼物3
        // villa.svga 礼物4
        // grilledchicken.svga 礼物5
        // snacks.svga 礼物6
        // dogfood.svga 礼物7
        // tin.svga 礼物8
        if (gift.getId()==1){
            startGiftAnimation("666.svga");
        }else if (gift.getId()==2){
            startGiftAnimation("petdog.svga");
        }else if (gift.getId()==3){
            startGiftAnimation("bigchicken.svga");
        }else if (gift.getId()==4){
            startGiftAnimation("villa.svga");
        }else if (gift.getId()==5){
            startGiftAnimation("grilledchicken.svga");
        }else if (gift.getId()==6){
            startGiftAnimation("snacks.svga");
        }else if (gift.getId()==7){
            startGiftAnimation("dogfood.svga");
        }else if (gift.getId()==8){
            startGiftAnimation("tin.svga");
        }else if (gift.getId()==13){
            LPAnimationManager.addAnimalMessage(new AnimMessage(gift));
        }else if (gift.getId()==14){
            LPAnimationManager.addAnimalMessage(new AnimMessage(gift));
        }else if (gift.getId()==15){
            LPAnimationManager.addAnimalMessage(new AnimMessage(gift));
        }else if (gift.getId()==16){
            LPAnimationManager.addAnimalMessage(new AnimMessage(gift));
        }else if (gift.getId()==17){
            LPAnimationManager.addAnimalMessage(new AnimMessage(gift));
        }

        // For example, giftNum 3 and a gift named X give "送给你3个X".
        String text="送给你"+chatGift.getGiftNum()+"个"+gift.getName();
        AVIMTextMessage giftMessage = new AVIMTextMessage();
        Map<String,Object> sendAttrs = new HashMap<String,Object>();
        // Local entries use the same attribute keys ("type", "message", "level", "name") as the
        // outgoing chat messages built in sendChatMessage.
        sendAttrs.put("type", msgType);
        sendAttrs.put("message", text);
        sendAttrs.put("level", F.mUser.getLevel());
        sendAttrs.put("name", chatGift.getFromUserName());
        giftMessage.setAttrs(sendAttrs);
        addChatItemToView(giftMessage);
    }

    private void setMsgInRoom(int msgType,String content) {
        // Entry, exit, manager and ban notices all parse content as MsgInRoom and differ only in
        // the message text; a null parse result adds nothing.
        MsgInRoom msgInRoom = fromJson(content, MsgInRoom.class);
        if (msgInRoom != null) {
            AVIMTextMessage inRoomMessage = new AVIMTextMessage();
            Map<String,Object> sendAttrs = new HashMap<String,Object>();
            sendAttrs.put("type", msgType);
            sendAttrs.put("message", "进入了房间");
            sendAttrs.put("level", msgInRoom.getLevel());
            sendAttrs.put("name", msgInRoom.getNickName());
            // The sender's id is kept in the attrs alongside the name; the entry built in
            // setMsgChatGift carries no "userId".
            sendAttrs.put("userId", msgInRoom.getId());
            inRoomMessage.setAttrs(sendAttrs);
            addChatItemToView(inRoomMessage);
        }
    }

    private void setMsgOutRoom(int msgType,String content) {
        MsgInRoom msgInRoom = fromJson(content,MsgInRoom.class);
        if (msgInRoom != null) {
            AVIMTextMessage outRoomMessage = new AVIMTextMessage();
            Map<String,Object> sendAttrs = new HashMap<String,Object>();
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
	 * Replaces the watcher strip wholesale with the users in the room-info message, then refreshes
	 * the watcher and rainbow-card counters. For example, cntWatch 12 shows "12人观看".
	 */
	private void setMsgRoomInfo(String content) {
        MsgRoomInfo roomInfo = fromJson(content,MsgRoomInfo.class);
        if (roomInfo != null) {
            mAudiences.clear();
            List<Audience> newList = roomInfo.getUsers();
            if (newList.size() > 0) {
                mAudiences.addAll(newList);
            }
            mLiveAudienceAdapter.notifyDataSetChanged();
            mTvAudienceCnt.setText(roomInfo.getCntWatch() + "人观看");
            mTvRainbowCardCnt.setText("" + roomInfo.getRainbowCard());
        }
	}

    /**
     * Serializes full-screen gift animations. If gifts A, B and C arrive together, A plays while B
     * and C are queued; when A finishes B starts, then C, and after C the flag is cleared.
     */
    private void startGiftAnimation(String assetsName) {
        if (isAnimPlay) {
            queue.offer(assetsName);
        } else {
            isAnimPlay = true;
            playGiftAnimation(assetsName);
        }
    }

    /**
     * Parses the named SVGA file asynchronously and starts playback once it is ready. On a parse
     * error, only the playing flag is cleared, so the next gift starts at once.
     */
    private void playGiftAnimation(String assetsName) {
        parser.parse(assetsName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaImageView.setImageDrawable(drawable);
                svgaImageView.startAnimation();
            }

            @Override
            public void onError() {
                isAnimPlay = false;
            }
        });
        // The callback is set again on every play, replacing the previous one, so only one
        // onFinished handler is ever active.
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                // Chains straight into the next queued gift without clearing isAnimPlay, so gifts
                // arriving meanwhile still queue behind it.
                String assetsName = queue.poll();
                if (assetsName != null) {
                    playGiftAnimation(assetsName);
                }else {
                    isAnimPlay = false;
                }
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
    }

    /**
     * Speaker messages appear twice: as a chat line prefixed "喇叭消息：" and as a barrage item
     * scrolling over the video.
     */
    private void setMsgSpeaker(int msgType,String content) {
        MsgSpeaker msgSpeaker=fromJson(content,MsgSpeaker.class);
        if (msgSpeaker!=null){

            AVIMTextMessage speakerMessage = new AVIMTextMessage();
            Map<String,Object> sendAttrs = new HashMap<String,Object>();
            sendAttrs.put("type", msgType);
            sendAttrs.put("message", "喇叭消息：" + msgSpeaker.getMsg());
            sendAttrs.put("level", msgSpeaker.getUser().getLevel());
            sendAttrs.put("name", msgSpeaker.getUser().getNickName());
            speakerMessage.setAttrs(sendAttrs);
            addChatItemToView(speakerMessage);

            // The second argument passed to createBarrageView here is false.
            mBarrageView.createBarrageView(msgSpeaker, false);
        }

    }

    private void setMsgSetManager(int msgType, String content) {
        MsgInRoom msgInRoom = fromJson(content, MsgInRoom.class);
        if (msgInRoom != null) {
            AVIMTextMessage setManagerMessage = new AVIMTextMessage();
            Map<String,Object> sendAttrs = new HashMap<String,Object>();
            sendAttrs.put("type", msgType);
            sendAttrs.put("message", "已被设为管理员");
            sendAttrs.put("level", msgInRoom.getLevel());
            sendAttrs.put("name", msgInRoom.getNickName());
            sendAttrs.put("userId", msgInRoom.getId());
            setManagerMessage.setAttrs(sendAttrs);
            addChatItemToView(setManagerMessage);
        }
    }

    /**
     * Same MsgInRoom shape as the set-manager notice, with the "cancelled" text.
     */
    private void setMsgCancelManager(int msgType, String content) {
        MsgInRoom msgInRoom = fromJson(content, MsgInRoom.class);
        if (msgInRoom != null) {
            AVIMTextMessage cancelManagerMessage = new AVIMTextMessage();
            Map<String,Object> sendAttrs = new HashMap<String,Object>();
            sendAttrs.put("type", msgType);
            sendAttrs.put("message", "已被取消管理员");
            sendAttrs.put("level", msgInRoom.getLevel());
            sendAttrs.put("name", msgInRoom.getNickName());
            sendAttrs.put("userId", msgInRoom.getId());
            cancelManagerMessage.setAttrs(sendAttrs);
            addChatItemToView(cancelManagerMessage);
        }
    }

    /**
     * Ban and unban notices come from IM messages; the anchor's own ban request in ban() only
     * produces a toast when the server replies.
     */
    private void setMsgBan(int msgType, String content) {
        MsgInRoom msgInRoom = fromJson(content, MsgInRoom.class);
        if (msgInRoom != null) {
            AVIMTextMessage banMessage = new AVIMTextMessage();
            Map<String,Object> sendAttrs = new HashMap<String,Object>();
            sendAttrs.put("type", msgType);
            sendAttrs.put("message", "已被禁言");
            sendAttrs.put("level", msgInRoom.getLevel());
            sendAttrs.put("name", msgInRoom.getNickName());
            sendAttrs.put("userId", msgInRoom.getId());
            banMessage.setAttrs(sendAttrs);
            addChatItemToView(banMessage);
        }
    }

    private void setMsgUnban(int msgType, String content) {
        MsgInRoom msgInRoom = fromJson(content, MsgInRoom.class);
        if (msgInRoom != null) {
            AVIMTextMessage unbanMessage = new AVIMTextMessage();
            Map<String,Object> sendAttrs = new HashMap<String,Object>();
            sendAttrs.put("type", msgType);
            sendAttrs.put("message", "已被取消禁言");
            sendAttrs.put("level", msgInRoom.getLevel());
            sendAttrs.put("name", msgInRoom.getNickName());
            sendAttrs.put("userId", msgInRoom.getId());
            unbanMessage.setAttrs(sendAttrs);
            addChatItemToView(unbanMessage);
        }
    }

    /**
     * The content here is parsed as a User, and the entry carries that user's level, name and id.
     */
    private void setMsgShareSuccess(int msgType,String content) {
        User user = fromJson(content,User.class);
        AVIMTextMessage shareSuccessMsg = new AVIMTextMessage();
        Map<String,Object> sendAttrs = new HashMap<String,Object>();
        sendAttrs.put("type", msgType);
        sendAttrs.put("message", "分享了该直播间");
        sendAttrs.put("level", user.getLevel());
        sendAttrs.put("name", user.getNickName());
        sendAttrs.put("userId", user.getId());
        shareSuccessMsg.setAttrs(sendAttrs);
        addChatItemToView(shareSuccessMsg);
    }
	
    private void setListener() {
        int[] resIds = {
                R.id.live_anchor_img_avatar,
                R.id.live_anchor_ib_close,
                R.id.live_anchor_ll_rainbow_cnt,
                R.id.live_user_info_ib_close,
                R.id.live_user_info_btn_management,
                R.id.live_user_info_ll_fans,
                R.id.live_user_info_ll_follow,
                R.id.live_anchor_ib_send_msg,
                R.id.live_anchor_ib_share,
                R.id.live_anchor_ib_camera,
        };
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
        // The info listener is what starts pushing once the camera is ready, so it is attached
        // here before onResume starts the preview.
        mStreamer.setOnInfoListener(mOnInfoListener);
        mStreamer.setOnErrorListener(mOnErrorListener);
        mHlvWatchers.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.live_anchor_img_avatar: // 点击用户头像
            // Tapping the anchor avatar loads the anchor's own profile, which hides the management
            // button.
            isViewSelfInfo=true;
            audienceId=F.mUser.getId();
            loadData(API.USER_INFO, false);
            break;
        case R.id.live_anchor_ib_close: // 关闭
            onBackoffClick();
            break;
        case R.id.live_anchor_ib_send_msg: // 消息
            llLiveUserInfo.setVisibility(View.GONE);
            // Opening the chat input hides the profile card so the two panels do not overlap.
            ChatPopupWindow chatPopupWindow = new ChatPopupWindow(this, mOnChatCallBack, false);
            chatPopupWindow.showPopupWindow(mRootView);
            break;
        case R.id.live_anchor_ib_share: // 分享
            llLiveUserInfo.setVisibility(View.GONE);
            showShareMenuDialog();
            break;
        case R.id.live_anchor_ib_camera: // 切换镜头
            llLiveUserInfo.setVisibility(View.GONE);
            onSwitchCamera();
            break;
        // 关闭资料窗口
        case R.id.live_user_info_ib_close:
            llLiveUserInfo.setVisibility(View.GONE);
            break;
        // 管理按钮
        case R.id.live_user_info_btn_management:
            showManagementMenuDialog();
            break;
        default:
            break;
        }
    }

    /**
     * Ordinary text goes straight into the IM conversation. Speaker text is instead sent to the
     * server through GIFT_SPEAKER_MSG, with the text parked in speakerMsg until initParams reads
     * it.
     */
    ChatPopupWindow.OnChatCallBack mOnChatCallBack = new ChatPopupWindow.OnChatCallBack() {
        @Override
        public void chat(boolean isCommonMsg, String content) {
            if (isCommonMsg) {
                sendChatMessage(content);
            } else {
                speakerMsg = content;
                loadData(API.GIFT_SPEAKER_MSG, false);
            }
        }
    };

    @Override
    public void onLiveChatUserItemClick(long audienceId) {
        // Chat-name taps can point at the anchor too, so the self flag is computed by comparing
        // the id with F.mUser's.
        isViewSelfInfo=(audienceId==F.mUser.getId());
        this.audienceId = audienceId;
        loadData(API.USER_INFO, false);
    }

    /**
     * Type 0 with the anchor's id, level and name; after a successful send it comes back through
     * the handler's case 0 and appears in the list.
     */
    private void sendChatMessage(String message) {
        AVIMTextMessage sendMessage = new AVIMTextMessage();
        Map<String,Object> sendAttrs = new HashMap<String,Object>();
        sendAttrs.put("type", 0);
        sendAttrs.put("message", message);
        sendAttrs.put("userId", F.mUser.getId());
        sendAttrs.put("level", F.mUser.getLevel());
        sendAttrs.put("name", F.mUser.getNickName());
        sendMessage.setAttrs(sendAttrs);
        sendMessage(sendMessage);
    }

    /**
     * The message is added locally only after the service confirms the send; a failed send is
     * logged and shown nowhere.
     */
    private void sendMessage(final AVIMTextMessage sendMessage) {
        try {
            conv.sendMessage(sendMessage, new AVIMConversationCallback() {

                @Override
                public void done(AVIMException e) {
                    if(e == null){
                        // 消息发送成功
                        mAvimMsgHandler.onMessage(sendMessage,conv,client);
                        L.d(TAG,"消息发送成功");
                    }else {
                        // 消息发送失败
                        L.d(TAG,"消息发送失败："+e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            L.e(TAG,"消息发送失败2："+e);
        }
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Robots are queried with USER_ROBOT_INFO, which initParams sends as "id"; real users use
		// USER_INFO with "userId".
		if (parent == mHlvWatchers) {
            isViewSelfInfo = false;
            audienceId=mAudiences.get(position).getId();
            loadData(mAudiences.get(position).isRobot() ?
                    API.USER_ROBOT_INFO : API.USER_INFO, false);
		}
	}

    /**
     * The menu dialog spans the full display width and sits at the bottom; its choices come back
     * through setManager and ban.
     */
    private void showManagementMenuDialog() {
        ManagementMenuDialog dialog = new ManagementMenuDialog(this);
        dialog.setOnManagementMenuSelectListener(this);
        WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    public void setManager() {
        // Acts on audienceId, that is, the user whose profile card was last opened.
        loadData(API.LIVE_SET_MANAGER, false);
    }

    @Override
    public void ban() {
        loadData(API.LIVE_BAN, false);
    }
	
	private void showShareMenuDialog() {
        // The share dialog is set up with the title, content and URL built in initView; the last
        // argument is null, and shareImage is not passed.
        ShareUtils.getInstance().init(this,shareTitle,shareContent,shareUrl,null);
        ShareUtils.getInstance().open();
    }

	@Override
	public void onResume() {
		super.onResume();
		// Preview starts before the streamer resumes, and onPause does the reverse; starting the
		// preview is what leads to the camera-ready event that starts pushing.
		mStreamer.startCameraPreview();
		mStreamer.onResume();
        mBarrageView.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		mStreamer.onPause();
        mStreamer.stopCameraPreview();
        mBarrageView.hide();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        LPAnimationManager.release();
        // Destroying the activity without a confirmed stop still asks the server to end the live.
        if (!isLiveStop) loadData(API.LIVE_STOP, false);
        AVIMMessageManager.unregisterMessageHandler(AVIMTypedMessage.class, mAvimMsgHandler);
		if (mMainHandler != null) {
			// Removes any pending 3-second restart, so startStream is not posted after the
			// streamer is released below.
			mMainHandler.removeCallbacksAndMessages(null);
			mMainHandler = null;
		}
		mStreamer.release();
        mBarrageView.stop();
	}

	@Override
	protected void initParams(MParam param) {
		// Maps each API to its request parameters from the shared fields; APIs not listed get no
		// parameters here.
		switch (param.getApi()) {
            case LIVE_STOP: // 结束直播
                param.addParam("liveId", mLiveId);
                break;
            case USER_INFO: // 查询用户信息
            case USER_GET_NUMERAL: // 查询粉丝数量和关注数量
                param.addParam("userId", audienceId);
                break;
            case USER_ROBOT_INFO: // 查询机器人信息
                param.addParam("id", audienceId);
                break;
            case LIVE_SET_MANAGER: // 设为管理员
            case LIVE_BAN: // 禁言
                param.addParam("userId", audienceId);
                param.addParam("liveId", mLiveId);
                break;
            case GIFT_SPEAKER_MSG: // 扬声器消息
                param.addParam("from", F.mUser.getId());
                param.addParam("convId", mConversationId);
                param.addParam("msg", speakerMsg);
                break;
            default:
            	break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response shows a generic request-error toast and skips all handling.
        if (response == null) {
            showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            return;
        }
        switch (api) {
            case LIVE_STOP: // 结束直播
                ResultLiveStop resultLiveStop = fromJson(response, ResultLiveStop.class);
                // On success, the live and the server's stop result go to LiveEndActivity, and
                // isLiveStop is set before finish so onDestroy does not send another stop.
                if (resultLiveStop.isSuccess()) {
                    Bundle extra = new Bundle();
                    extra.putParcelable("live", mLive);
                    extra.putParcelable("live_result", resultLiveStop.getResult());
                    switchActivity(LiveEndActivity.class, extra);
                    isLiveStop = true;
                    finish();
                } else {
                    showToast(resultLiveStop.getMsg());
                }
                break;
            case USER_INFO: // 查询用户信息
                ResultGetUserInfo resultGetUserInfo = fromJson(response, ResultGetUserInfo.class);
                if (resultGetUserInfo.isSuccess()) {
                    ResultGetUserInfo.Data data = resultGetUserInfo.getResult();
                    if (data != null) {
                        setContent(data);
                    }
                }
                break;
            case USER_GET_NUMERAL: // 查询粉丝数量和关注数量
                ResultGetNumeral resultGetNumeral = fromJson(response, ResultGetNumeral.class);
                if (resultGetNumeral.isSuccess()) {
                    UserNumeral userNumeral = resultGetNumeral.getResult();
                    if (userNumeral != null) {
                        // Follow and fan counts are shown as plain numbers, with "" + turning them
                        // into strings.
                        tvFollowCnt.setText("" + userNumeral.getCntAttentions());
                        tvFansCnt.setText("" + userNumeral.getCntFans());
                    }
                }
                break;
            case USER_ROBOT_INFO: // 查询机器人信息
                ResultGetRobotInfo resultGetRobotInfo = fromJson(response, ResultGetRobotInfo.class);
                if (resultGetRobotInfo.isSuccess()) {
                    if (resultGetRobotInfo.getResult() != null) {
                        setRobotContent(resultGetRobotInfo.getResult());
                    }
                }
                break;
            case LIVE_SET_MANAGER: // 设为管理员
                Result resultSetManager = fromJson(response, Result.class);
                if (resultSetManager.isSuccess()) {
                    showToast("设置管理员成功");
                } else {
                    showToast(resultSetManager.getMsg());
                }
                break;
            case LIVE_BAN: // 禁言
                Result resultBan = fromJson(response, Result.class);
                if (resultBan.isSuccess()) {
                    showToast("已禁言该用户");
                } else {
                    showToast(resultBan.getMsg());
                }
                break;
            case GIFT_SPEAKER_MSG: // 扬声器消息
                Result resultSpeakerMsg = fromJson(response, Result.class);
                // A successful speaker request shows nothing here; the speaker message itself
                // arrives later over IM as type 17.
                if (!resultSpeakerMsg.isSuccess()) {
                    showToast(resultSpeakerMsg.getMsg());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the profile card and shows it. The show id and signature are only overwritten when
     * non-empty, so an empty value leaves the text from the previous lookup.
     */
    private void setContent(ResultGetUserInfo.Data data) {
        audienceInfo = data.getUser();
        if (audienceInfo != null) {
            ImageLoaderUtil.display(audienceInfo.getHeadImage(), imgAvatar);
            // INVISIBLE rather than GONE keeps the card's layout the same whether or not the
            // button is shown.
            btnManagement.setVisibility(isViewSelfInfo ? View.INVISIBLE : View.VISIBLE);
            tvUserName.setText(audienceInfo.getNickName());
            if (!TextUtils.isEmpty(audienceInfo.getShowId())) {
                tvIdNo.setText(audienceInfo.getShowId());
            }
            tvCity.setText(audienceInfo.getCity());
            if (!TextUtils.isEmpty(audienceInfo.getSignature())) {
                tvSignature.setText(audienceInfo.getSignature());
            }
            tvSentCoinCnt.setText("" + audienceInfo.getDradetiaCurrencyGive());
            llLiveUserInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same filling as setContent, but for a robot the User comes directly as the result rather
     * than inside a Data wrapper.
     */
    private void setRobotContent(User data) {
        audienceInfo = data;
        if (audienceInfo != null) {
            ImageLoaderUtil.display(audienceInfo.getHeadImage(), imgAvatar);
            btnManagement.setVisibility(isViewSelfInfo ? View.INVISIBLE : View.VISIBLE);
            tvUserName.setText(audienceInfo.getNickName());
            if (!TextUtils.isEmpty(audienceInfo.getShowId())) {
                tvIdNo.setText(audienceInfo.getShowId());
            }
            tvCity.setText(audienceInfo.getCity());
            if (!TextUtils.isEmpty(audienceInfo.getSignature())) {
                tvSignature.setText(audienceInfo.getSignature());
            }
            tvSentCoinCnt.setText("" + audienceInfo.getDradetiaCurrencyGive());
            llLiveUserInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation through the same dialog as the close button instead of
        // leaving at once.
        onBackoffClick();
    }

    /**
     * 开始推流
     *
     */
    private void startStream() {
        mStreamer.startStream();
        mRecording = true;
    }

    /**
     * 停止推流
     *
     */
    private void stopStream() {
        mStreamer.stopStream();
        mRecording = false;
    }

    /**
     * Reacts to streamer events by the names logged below: camera init done sets 50 Hz
     * anti-banding and starts pushing, and stream open success hides the cover and the loading
     * dialog. The bandwidth events divide by 1000, so 600000 logs as 600.
     */
    private KSYStreamer.OnInfoListener mOnInfoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            switch (what){
                case 1000:
                    L.d(TAG, "KSY_STREAMER_CAMERA_INIT_DONE");
                    setCameraAntiBanding50Hz();
                    startStream();
                    break;
                case 0:
                    L.d(TAG, "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                    mRlBg.setVisibility(View.GONE);
                    dismissLoadingDialog();
                    break;
                case 3001:
                    Log.d(TAG, "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
                    break;
                case 3002:
                    L.d(TAG, "BW raise to " + msg1 / 1000 + "kbps");
                    break;
                case 3003:
                    L.d(TAG, "BW drop to " + msg1 / 1000 + "kpbs");
                    break;
                default:
                    L.d(TAG, "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
                    break;
            }
        }
    };

    /**
     * The first switch only logs. The second decides the recovery: camera-server death stops the
     * preview, the camera and audio-recorder errors listed do nothing more, and every other code
     * stops pushing and restarts it 3 seconds later on mMainHandler.
     */
    private KSYStreamer.OnErrorListener mOnErrorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            switch (what) {
                case -2007:
                    L.d(TAG, "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                    break;
                case -2006:
                    L.d(TAG, "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                    break;
                case -2005:
                    L.d(TAG, "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                    break;
                case -2004:
                    L.d(TAG, "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms");
                    break;
                case -2003:
                    L.d(TAG, "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                    break;
                case -2002:
                    L.d(TAG, "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                    break;
                case -2001:
                    L.d(TAG, "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                    break;
                case -1011:
                    L.d(TAG, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                    break;
                case -1010:
                    L.d(TAG, "KSY_STREAMER_ERROR_PUBLISH_FAILED");
                    break;
                case -1009:
                    L.d(TAG, "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                    break;
                case -1008:
                    L.d(TAG, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                    break;
                case -1007:
                    L.d(TAG, "KSY_STREAMER_ERROR_CONNECT_BREAKED");
                    break;
                case -1006:
                    L.d(TAG, "KSY_STREAMER_ERROR_CONNECT_FAILED");
                    break;
                case -1004:
                    L.d(TAG, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                    break;
                case -1003:
                    L.d(TAG, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                    break;
                default:
                    L.d(TAG, "what="+what+" msg1="+msg1+" msg2="+msg2);
                    break;
            }
            switch (what) {
                case -2006: // 相机服务挂掉
                    mStreamer.stopCameraPreview();
                    break;
                case -2005:
                case -2001:
                case -2002:
                case -2003:
                    break;
                default:
                    // 其余错误：停止推流，3秒后重试
                    stopStream();
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startStream();
                        }
                    }, 3000);
            }
        }
    };

    private void setCameraAntiBanding50Hz() {
        // If the camera returns no parameters, anti-banding is skipped.
        Camera.Parameters parameters = mStreamer.getCameraCapture().getCameraParameters();
        if (parameters != null) {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
            mStreamer.getCameraCapture().setCameraParameters(parameters);
        }
    }

    /**
     * 切换摄像头
     *
     */
    private void onSwitchCamera() {
        mStreamer.switchCamera();
        // Hides the focus and zoom hints, which belonged to the previous camera.
        mCameraHintView.hideAll();
    }

    private void onBackoffClick() {
        showNewAlertDialog("是否关闭直播间?", "取消", "确定", new OnNewClickListener() {
            @Override
            public void onLeftClick() {}

            @Override
            public void onRightClick() {
                // Marks recording as off before the stop request; the actual leave happens in
                // disposeResult once LIVE_STOP succeeds, and a failure only shows the server
                // message.
                mRecording = false;
                loadData(API.LIVE_STOP, false);
            }
        });
    }

    /**
     * Toggles pushing based on mRecording.
     */
    private void onShootClick() {
        if (mRecording) {
            stopStream();
        } else {
            startStream();
        }
    }

}
