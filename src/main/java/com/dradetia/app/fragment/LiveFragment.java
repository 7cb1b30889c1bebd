/*
 * Drives the live tab: a pull list whose TreasureView header shows banners and live rooms, and a
 * grid of past playbacks, with a radio group choosing which one is visible. Requests are started
 * with loadData, initParams adds each API's parameters and disposeResult handles the response
 * text. A successful banner response chains into the live room request, so refresh and load-more
 * on the live side both start at BANNER_ALL. A room click stores the room in mLiveRoom and, by its
 * encryption type, may ask for a password, check a ticket or confirm a level before
 * LIVE_ENTER_ROOM, whose success opens the audience screen.
 */
package com.dradetia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;
import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.activity.LiveAudienceActivity;
import com.dradetia.app.activity.LiveSearchActivity;
import com.dradetia.app.activity.PlaybackActivity;
import com.dradetia.app.activity.StartLiveActivity;
import com.dradetia.app.activity.personalcenter.AuthActivity;
import com.dradetia.app.activity.personalcenter.LoginActivity;
import com.dradetia.app.adapter.DummyAdapter;
import com.dradetia.app.adapter.IndexPlaybackAdapter;
import com.dradetia.app.constants.API;
import com.dradetia.app.constants.LayoutStatus;
import com.dradetia.app.dialogs.InputPwdDialog;
import com.dradetia.app.dialogs.OnNewClickListener;
import com.dradetia.app.model.Banner;
import com.dradetia.app.model.CheckAuthResult;
import com.dradetia.app.model.LiveRoom;
import com.dradetia.app.model.MParam;
import com.dradetia.app.model.Playback;
import com.dradetia.app.model.RefreshLiveRoomEvent;
import com.dradetia.app.model.User;
import com.dradetia.app.net.NetWork;
import com.dradetia.app.result.ResultGetBanner;
import com.dradetia.app.result.ResultGetLiveRoom;
import com.dradetia.app.result.ResultGetPlayback;
import com.dradetia.app.result.ResultGetUserInfo;
import com.dradetia.app.result.ResultLiveEnterRoom;
import com.dradetia.app.result.ResultLiveIsPayTicket;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.MyPreferences;
import com.dradetia.app.view.StatusLayout;
import com.dradetia.app.view.TreasureView;
import com.dradetia.app.view.pullview.AbPullListView;
import com.dradetia.app.view.pullview.listener.AbOnListViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播
 *
 */
public class LiveFragment extends DataLoadFragment implements View.OnClickListener, AbOnListViewListener,
		AdapterView.OnItemClickListener, StatusLayout.OnClickReloadListener, TreasureView.OnLiveRoomClickListener,
		InputPwdDialog.OnInputPwdListener, RadioGroup.OnCheckedChangeListener {
	
	private RadioGroup mRgTab;									// 导航条
	private StatusLayout mStatusLayout;									// 状态图
	private AbPullListView mLvHotLives;									// 热门直播列表
	private TreasureView mHeaderView;
	
	private List<Playback> mPlaybacks;
	private IndexPlaybackAdapter mPlaybackAdapter;						// 回放列表适配器
	private GridView mLvPlaybacks;										// 回放列表	

	/**
	 * Set by onCheckedChanged; decides whether onRefresh and onLoadMore page the playback grid or
	 * the live list.
	 */
	private boolean isPlaybackContent;									// 标识当前加载的内容是否是往期重放
	/**
	 * 1-based page sent with LIVE_ROOMS, reset to 1 on refresh; disposeResult also reads it to
	 * choose between stopping refresh and stopping load-more.
	 */
	private int mHotLivePage = 1;										// 直播页面
	private int mPlaybackPage = 1;										// 回放页面
	
	/**
	 * Room chosen in onLiveRoomClick; its id goes into the ticket and enter-room parameters and it
	 * is handed to the audience screen, so it must be set before those requests.
	 */
	private LiveRoom mLiveRoom;
	/**
	 * Password typed for a password room, sent with LIVE_ENTER_ROOM only when not null.
	 */
	private String mEncryptionValue;
	/**
	 * Ticket price taken from a paid room's encryption value, shown in the pay confirmation text.
	 */
	private String ticketCnt;
	protected MyPreferences myPreferences;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.fragment_live;
	}

	@Override
	protected void init() {
		initView();
		setListener();
		
		// Banners go first because their success triggers the live room request; playbacks load
		// page 1 at the same time.
		loadData(API.BANNER_ALL, false);
		loadData(API.LIVE_LOG_LIST, false);
	}
	
	/**
	 * Starts the status layout in LOADING; rooms and banners are drawn by the TreasureView header,
	 * while the list itself only gets a DummyAdapter.
	 */
	private void initView() {
		myPreferences = MyPreferences.getPreferences();
		myPreferences.init(getActivity());
		// 设置顶部状态栏与activity重叠(完全显示widget)
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Saves the current installation in the background and, once that completes, saves it
		// again whatever the outcome; the error argument is not inspected.
		AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				// 保存完成后再保存一次
				AVInstallation.getCurrentInstallation().saveInBackground();
			}
		});
		mRgTab = (RadioGroup) findViewById(R.id.treasure_rg_tab);
		
		mStatusLayout = (StatusLayout) findViewById(R.id.treasure_status_layout);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		
		mLvHotLives = (AbPullListView) findViewById(R.id.treasure_lv_lives);
		mLvHotLives.setPullRefreshEnable(true);
		// Load-more stays off until disposeResult receives a full page of 10 rooms.
		mLvHotLives.setPullLoadEnable(false);
		mHeaderView = new TreasureView(mContext);
		mLvHotLives.addHeaderView(mHeaderView);
		mLvHotLives.setAdapter(new DummyAdapter());
		
		mPlaybacks = new ArrayList<Playback>();
		mLvPlaybacks = (GridView) findViewById(R.id.treasure_gv_playbacks);
		mPlaybackAdapter = new IndexPlaybackAdapter(mContext, mPlaybacks);
		mLvPlaybacks.setAdapter(mPlaybackAdapter);
	}
	
	private void setListener() {
		int[] resIds = new int[]{
				R.id.treasure_ib_create_live,
				R.id.treasure_ib_top,
				R.id.live_ll_search
		};
		for (int resId : resIds) {
			findViewById(resId).setOnClickListener(this);
		}
		mRgTab.setOnCheckedChangeListener(this);
		mStatusLayout.setOnClickReloadListener(this);
		mLvHotLives.setAbOnListViewListener(this);
		mLvPlaybacks.setOnItemClickListener(this);
		mHeaderView.setOnLiveRoomClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.live_ll_search:
			switchActivity(LiveSearchActivity.class, null);
			break;
		case R.id.treasure_ib_create_live:
			// Starting a live needs a stored user id; without one the login screen opens instead
			// of the authorization check.
			if(!TextUtils.isEmpty(myPreferences.getUid())) {
				checkAuth();
			}else {
				switchActivity(LoginActivity.class, null);
			}
			break;
		case R.id.treasure_ib_top:
			mLvHotLives.smoothScrollToPosition(0);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The NetWork instance is taken on attach, so it exists before a click can reach
		// checkAuth.
		netWork = NetWork.getInstance(activity);
	}
	
	private NetWork netWork;
	private void checkAuth() {
		String url = Contant.IP + Contant.AUTH_SUFFIX + "act=judge_auth&user_id=" + myPreferences.getUid();
		// The reply comes back through handler, tagged with REQUEST_NETWORK_CHECK_AUTH as the
		// request code.
		StringRequest request = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_CHECK_AUTH);
		// 15 s initial timeout, 2 retries, multiplier 2.0: each retry adds twice the current
		// timeout, giving 15 s, then 45 s, then 135 s.
		request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, 2.0f));
		netWork.getRequestQueue().add(request);
	}
	
	private final int REQUEST_NETWORK_CHECK_AUTH = 1;
	
	/**
	 * Handles checkAuth replies: what -1 shows a network toast, 1 carries the JSON body in obj;
	 * the progress dialog is closed for every message.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.getInstance().closeDialogProgress();
			switch (msg.what) {
			case -1:
				showToast("请求失败,请检查网络");
				break;
			case 1:
				String data = (String) msg.obj;
				LogUtil.i("datanetwork", "====>"+data);
				int which = msg.arg1;
				int pos = msg.arg2;	
				Gson gson = new Gson();
				Type type = new TypeToken<CheckAuthResult>(){
				}.getType();
				CheckAuthResult result = null;
				try {
					result = gson.fromJson(data, type);
				} catch (JsonSyntaxException e) {
					// Unparsable JSON ends handling with no message to the user.
					break;
				}
				if(result==null){
					Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_SHORT).show();
				}else{
					// Result 0 opens the authorization screen; 1 opens the start-live screen only
					// when arg1 equals the auth request code; any other value does nothing.
					if (result.getResult() == 0) {// 未认证
						// 跳转到认证界面
						Intent intent = new Intent(getActivity(),AuthActivity.class);
						startActivity(intent);						
					} else if (result.getResult() == 1) {
						if (which == REQUEST_NETWORK_CHECK_AUTH) {// 直播
							switchActivity(StartLiveActivity.class,null);
						} 
					}
				}				
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both views are hidden first, so an unknown id leaves neither visible and
		// isPlaybackContent unchanged.
		mLvHotLives.setVisibility(View.GONE);
		mLvPlaybacks.setVisibility(View.GONE);
		switch (checkedId) {
		case R.id.treasure_rb_hot_live:
			mLvHotLives.setVisibility(View.VISIBLE);
			isPlaybackContent = false;
			break;
		case R.id.treasure_rb_playbacks:
			mLvPlaybacks.setVisibility(View.VISIBLE);
			isPlaybackContent = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mPlaybacks directly, since the grid has no header rows.
		Playback playback = mPlaybacks.get(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable("play_back", playback);
		switchActivity(PlaybackActivity.class, bundle);
	}
	
	@Override
	public void onLiveRoomClick(LiveRoom liveRoom) {
		if(TextUtils.isEmpty(myPreferences.getUid())){
			switchActivity(LoginActivity.class, null);
		}else {
			// Rooms that are not live are ignored; encryption types outside 0 to 3 do nothing
			// beyond storing mLiveRoom.
			if (liveRoom.isLiving()) {
				mLiveRoom = liveRoom;
				int encryptionType = liveRoom.getEncryptionType();
				String encryptionValue = liveRoom.getEncryptionValue();
				// Cleared on each room click so a password from an earlier room is not sent with
				// this one.
				mEncryptionValue = null;
				switch (encryptionType) {
				case 0:// 普通房间
					loadData(API.LIVE_ENTER_ROOM, false);
					break;
				case 1:// 密码房间
					showInputPwdDialog();
					break;
				case 2:// 收费房间
					// The server is asked first whether this user has already paid for the room.
					ticketCnt = encryptionValue;
					loadData(API.LIVE_IS_PAY_TICKET, true);
					break;
				case 3:// 等级房间
					// Here the encryption value is the required level; entering happens only after
					// the user confirms.
					showNewAlertDialog("该房间有等级限制，需要Level" + encryptionValue, "取消", "确认", new OnNewClickListener() {
						@Override
						public void onRightClick() {
							loadData(API.LIVE_ENTER_ROOM, false);
						}
						
						@Override
						public void onLeftClick() {}
					});
					break;
				default:
					break;
				}
			}
		}
	}
	
	@Override
	public void onBannerClick(Banner banner) {
	}
	
	private void showInputPwdDialog() {
		InputPwdDialog dialog = new InputPwdDialog(mContext);
		dialog.setOnInputPwdListener(this);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog is widened to F.mDisplayWidth before showing; the typed value comes back in
		// onInputPwd.
		params.width = F.mDisplayWidth;
	    dialog.getWindow().setAttributes(params); 
		dialog.show();
	}

	@Override
	public void onInputPwd(String pwd) {
		hideSoftInput();
		// A null password sends nothing; any other value, even empty, is stored and used to enter
		// the room.
		if (pwd != null) {
			mEncryptionValue = pwd;
			loadData(API.LIVE_ENTER_ROOM, false);
		} 
	}
	
	@Override
	public void onRefresh() {
		// Only the visible tab reloads: playbacks fetch page 1 directly, the live side restarts at
		// banners, which then fetch live page 1.
		if (isPlaybackContent) {
			mPlaybackPage = 1;
			loadData(API.LIVE_LOG_LIST, false);
		} else {
			mHotLivePage = 1;
			loadData(API.BANNER_ALL, false);
		}
	}

	@Override
	public void onLoadMore() {
		if (isPlaybackContent) {
			mPlaybackPage++;
			loadData(API.LIVE_LOG_LIST, false);
		} else {
			// Example: after page 2 of rooms, load-more sets page 3 and asks for banners again,
			// whose success requests LIVE_ROOMS with page 3.
			mHotLivePage++;
			loadData(API.BANNER_ALL, false);
		}
	}
	
	@Override
	protected void initParams(MParam mParam) {
		// Ticket and enter-room read mLiveRoom, so they need a prior room click; BANNER_ALL gets
		// no parameters here.
		switch (mParam.getApi()) {
		case LIVE_ROOMS:
			mParam.addParam("page", mHotLivePage);
			mParam.addParam("pageSize", 10);
			break;
		case USER_INFO:
			mParam.addParam("userId", myPreferences.getUid());
			break;
		case LIVE_IS_PAY_TICKET:
			mParam.addParam("userId", myPreferences.getUid());
			mParam.addParam("liveId", mLiveRoom.getId());
			break;
		case LIVE_ENTER_ROOM:
			mParam.addParam("userId",myPreferences.getUid());
			mParam.addParam("liveId", mLiveRoom.getId());
			if (mEncryptionValue != null) {
				mParam.addParam("encryptionValue", mEncryptionValue);
			}
			break;
		case LIVE_LOG_LIST:
			mParam.addParam("page", mPlaybackPage);
			mParam.addParam("pageSize", 10);
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String result) {
		// Only mHotLivePage chooses which pull indicator stops, for every API including playbacks
		// and user info.
		if (mHotLivePage == 1) {
			mLvHotLives.stopRefresh();
		} else {
			mLvHotLives.stopLoadMore();
		}
		// A null result counts as a failed request: the failure screen while the status layout
		// still covers the content, a toast afterwards.
		if (result == null) {
			if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}
		} else {
			switch (api) {
			case LIVE_ROOMS:
				ResultGetLiveRoom getLiveRoom = fromJson(result, ResultGetLiveRoom.class);
				if (getLiveRoom.isSuccess()) {
					if (getLiveRoom.getResult() != null) {
						List<LiveRoom> newList = getLiveRoom.getResult();
						mHeaderView.setLiveRoomContent(mHotLivePage, newList);
						// A page of 10 keeps load-more on; a shorter page, such as 7 rooms, turns
						// it off.
						mLvHotLives.setPullLoadEnable(newList.size() == 10);// pageSize = 10, 不等于10代表已无更多数据
					}
					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					// After the first successful room load, later failures show a toast instead of
					// the failure screen until setLoadContent(true) is called again.
					mStatusLayout.setLoadContent(false);
				}
				break;
				
			case USER_INFO:
				ResultGetUserInfo resultGetUserInfo = fromJson(result, ResultGetUserInfo.class);
				if (resultGetUserInfo.isSuccess()) {
					ResultGetUserInfo.Data data = resultGetUserInfo.getResult();
					User user = data.getUser();
					user.setLive(data.getLive());
					// The saved user keeps the channels already held in F.mUser and is marked
					// logged in.
					user.setChannels(F.mUser.getChannels());
					user.setLogin(true);
					F.saveUserInfo(user);
				}
				break;
			
			case LIVE_IS_PAY_TICKET:
				ResultLiveIsPayTicket isPayTicket = fromJson(result, ResultLiveIsPayTicket.class);
				if(!isPayTicket.isSuccess()){
					showToast(isPayTicket.getMsg());
				}else if(isPayTicket.getResult().isPay()){// 已经支付
					loadData(API.LIVE_ENTER_ROOM, false);
				}else{
					showNewAlertDialog("进入本房间需支付"+ticketCnt+"萌币，是否进入", "取消", "确认", new OnNewClickListener() {
						@Override
						public void onRightClick() {
							loadData(API.LIVE_ENTER_ROOM, false);
						}
						
						@Override
						public void onLeftClick() {}
					});
				}
				break;
				
			case LIVE_ENTER_ROOM:
				ResultLiveEnterRoom resultLiveEnterRoom = fromJson(result, ResultLiveEnterRoom.class);
				if(!resultLiveEnterRoom.isSuccess()){
					showToast(resultLiveEnterRoom.getMsg());
				}else{
					Bundle bundle = new Bundle();
					// The stored room and the enter-room result both travel to the audience
					// screen.
					bundle.putParcelable("live_room", mLiveRoom);
					bundle.putParcelable("live_enter_room", resultLiveEnterRoom.getResult());
					switchActivity(LiveAudienceActivity.class, bundle);
				}
				break;
			case LIVE_LOG_LIST:
				ResultGetPlayback getPlaybacks = fromJson(result, ResultGetPlayback.class);
				if (getPlaybacks.isSuccess() && getPlaybacks.getResult() != null) {
					List<Playback> newList = getPlaybacks.getResult();
					// Page 1 replaces the list and later pages append; an empty page changes
					// nothing, though the adapter is still notified.
					if (mPlaybackPage == 1) {
						mPlaybacks.clear();
					}
					if (newList.size() > 0) {
						mPlaybacks.addAll(newList);
					}
					mPlaybackAdapter.notifyDataSetChanged();
				}
				break;
			case BANNER_ALL:
				ResultGetBanner getBanners = fromJson(result, ResultGetBanner.class);
				if (getBanners.isSuccess()) {
					List<Banner> banners = getBanners.getResult();
					// Banners are shown only when the list is non-empty, but live rooms are
					// requested after any successful banner response and never after a failed one.
					if (banners.size() > 0) {
						mHeaderView.setBannerContent(banners);
					}
					loadData(API.LIVE_ROOMS, false);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// User info reloads on every resume while logged in; the banner header turns only between
		// onResume and onStop.
		if(!TextUtils.isEmpty(myPreferences.getUid()))
			loadData(API.USER_INFO, false);
		mHeaderView.startTurning();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment again also reloads user info, as onResume may not run for a hidden
		// fragment.
		if (!hidden && !TextUtils.isEmpty(myPreferences.getUid())) {
			loadData(API.USER_INFO, false);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mHeaderView.stopTurning();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole lifetime so a RefreshLiveRoomEvent delivered on the
		// main thread triggers onRefresh.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(RefreshLiveRoomEvent event) {
		onRefresh();
	}
	
	@Override
	protected void showNetworkConnection(boolean connected) {
		// Puts the status layout back over the content; on reconnection it shows LOADING and
		// refreshes the visible tab.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(connected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
		if (connected) {
			onRefresh();
		}
	}
	
	@Override
	public void onClickReload() {
		// Reload from the failure screen repeats the same refresh with the status layout covering
		// the content again.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		onRefresh();
	}

}
