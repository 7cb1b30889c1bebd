package com.dradetia.app.live;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.dradetia.app.R;
import com.dradetia.app.activity.LiveAudienceActivity;
import com.dradetia.app.activity.LiveSearchActivity;
import com.dradetia.app.activity.PlaybackActivity;
import com.dradetia.app.activity.StartLiveActivity;
import com.dradetia.app.activity.personalcenter.AuthActivity;
import com.dradetia.app.activity.start.MainActivity;
import com.dradetia.app.constants.API;
import com.dradetia.app.model.LiveEnterRoom;
import com.dradetia.app.model.LiveRoom;
import com.dradetia.app.model.Playback;
import com.dradetia.app.utils.Contant;
import com.dradetia.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;

/** J1 live tab, J2 entering rooms (public, password, ticket, level), J3 search, J4 playback, J5 verification gate. */
public class LiveHomeTest extends LiveTestBase {

	/** J1 + J2 (public room): banner and hot rooms; a tapped public room opens the audience screen */
	@Test
	public void liveTabShowsRoomsAndEntersPublicRoom() {
		String title = "狗狗直播" + System.nanoTime();
		JsonObject open = anchorLive(title, 0, null);
		signIn(newPhone());
		MainActivity m = liveTab();

		ViewPager banner = (ViewPager) ((ViewGroup) m.findViewById(R.id.treasure_convenient_banner)).getChildAt(0);
		assertEquals(1, banner.getAdapter().getCount());
		GridView rooms = (GridView) m.findViewById(R.id.treasure_gv_live);
		assertTrue(0 <= itemShowing(rooms, StubServer.user(open.get("userId").getAsString()).name + "|0|" + title));

		clickItem(rooms, title);
		Intent audience = started(LiveAudienceActivity.class);
		assertEquals(open.get("id").getAsLong(), ((LiveRoom) audience.getParcelableExtra("live_room")).getId());
		assertEquals(StubServer.store().seed.get("room_bulletin").getAsString(),
				((LiveEnterRoom) audience.getParcelableExtra("live_enter_room")).getRoomBulletin());
	}

	/** J4: the playbacks tab lists an ended live; its screen plays the recording and shows the anchor and the views */
	@Test
	public void playbackShowsAnchorAndViews() {
		String title = "回放" + System.nanoTime();
		JsonObject l = anchorLive(title, 0, null);
		String viewer = signIn(newPhone());
		live(API.LIVE_ENTER_ROOM, "userId", viewer, "liveId", l.get("id").getAsLong());
		live(API.LIVE_STOP, "liveId", l.get("id").getAsLong());
		MainActivity m = liveTab();
		m.findViewById(R.id.treasure_rb_playbacks).performClick();
		GridView playbacks = (GridView) m.findViewById(R.id.treasure_gv_playbacks);
		assertTrue(playbacks.isShown());
		clickItem(playbacks, StubServer.user(l.get("userId").getAsString()).name + "|观看 1次");
		Intent i = started(PlaybackActivity.class);
		String vdoid = StubServer.store().lives.get(l.get("id").getAsLong()).vdoid;
		assertTrue(((Playback) i.getParcelableExtra("play_back")).getLivePath().endsWith(vdoid + ".mp4"));
		PlaybackActivity p = start(PlaybackActivity.class, i);
		assertEquals(StubServer.user(l.get("userId").getAsString()).name, text(p, R.id.playback_tv_name));
		assertEquals("1人看过", text(p, R.id.playback_tv_watch));
		assertEquals(android.view.View.GONE, p.findViewById(R.id.playback_img_cover).getVisibility());
	}

	/** J2 (password room): a wrong password is refused with the server's message, the right one lets in */
	@Test
	public void passwordRoomNeedsTheRightPassword() {
		String title = "密码房" + System.nanoTime();
		anchorLive(title, 1, "8888");
		signIn(newPhone());
		MainActivity m = liveTab();
		GridView rooms = (GridView) m.findViewById(R.id.treasure_gv_live);
		clickItem(rooms, title);
		typeInDialog(R.id.input_pwd_et_pwd, "1234", R.id.input_pwd_btn_ok);
		assertEquals("房间密码错误", toast());
		assertNull(nextScreen());
		clickItem(rooms, title);
		typeInDialog(R.id.input_pwd_et_pwd, "8888", R.id.input_pwd_btn_ok);
		started(LiveAudienceActivity.class);
	}

	/** J2 (ticket room): the price is asked for; too few coins is refused, enough coins pay once */
	@Test
	public void ticketRoomChargesCoinsOnce() {
		String title = "门票房" + System.nanoTime();
		JsonObject l = anchorLive(title, 2, "10");
		String uid = signIn(newPhone());
		MainActivity m = liveTab();
		GridView rooms = (GridView) m.findViewById(R.id.treasure_gv_live);
		clickItem(rooms, title);
		assertTrue(texts(dialog().findViewById(R.id.main)).contains("进入本房间需支付10萌币，是否进入"));
		clickInDialog(R.id.new_alert_btn_right);
		assertEquals("彩虹币不足", toast());
		assertNull(nextScreen());

		StubServer.user(uid).coins = 15;
		clickItem(rooms, title);
		clickInDialog(R.id.new_alert_btn_right);
		started(LiveAudienceActivity.class);
		assertEquals(5, StubServer.user(uid).coins);
		assertEquals(10, StubServer.user(l.get("userId").getAsString()).coinsReceived);
		clickItem(rooms, title);
		started(LiveAudienceActivity.class);
		assertEquals(5, StubServer.user(uid).coins);
	}

	/** J2 (level room): the level is named; a user below it is refused, at it let in */
	@Test
	public void levelRoomNeedsTheLevel() {
		String title = "等级房" + System.nanoTime();
		anchorLive(title, 3, "3");
		String uid = signIn(newPhone());
		MainActivity m = liveTab();
		GridView rooms = (GridView) m.findViewById(R.id.treasure_gv_live);
		clickItem(rooms, title);
		assertTrue(texts(dialog().findViewById(R.id.main)).contains("该房间有等级限制，需要Level3"));
		clickInDialog(R.id.new_alert_btn_right);
		assertEquals("进入房间等级不够", toast());
		StubServer.user(uid).level = 3;
		clickItem(rooms, title);
		clickInDialog(R.id.new_alert_btn_right);
		started(LiveAudienceActivity.class);
	}

	/** J3: an empty search is refused; a search by title lists the room, which can be entered */
	@Test
	public void searchFindsRoomAndEntersIt() {
		String title = "搜索房" + System.nanoTime();
		anchorLive(title, 0, null);
		signIn(newPhone());
		MainActivity m = liveTab();
		m.findViewById(R.id.live_ll_search).performClick();
		LiveSearchActivity s = start(LiveSearchActivity.class, started(LiveSearchActivity.class));
		click(s, R.id.search_btn_search);
		assertEquals("请输入昵称、房间号、关键词", toast());
		((EditText) s.findViewById(R.id.search_et_keywords)).setText(title);
		click(s, R.id.search_btn_search);
		GridView found = (GridView) s.findViewById(R.id.search_gv_live);
		assertEquals(1, found.getAdapter().getCount());
		clickItem(found, title);
		started(LiveAudienceActivity.class);
	}

	/** J5: "我要直播" leads an unverified user to verification, a verified one to the start form */
	@Test
	public void createLiveChecksVerification() {
		String uid = signIn(newPhone());
		MainActivity m = liveTab();
		m.findViewById(R.id.treasure_ib_create_live).performClick();
		idle(800);
		started(AuthActivity.class);
		shop(Contant.AUTH_SUFFIX + "act=auth&user_id=" + uid + "&realname=%E5%BC%A0%E4%B8%89&idcard=110101199001011234");
		m.findViewById(R.id.treasure_ib_create_live).performClick();
		idle(800);
		started(StartLiveActivity.class);
	}

	static void typeInDialog(int editId, String text, int okId) {
		EditText e = (EditText) dialog().findViewById(editId);
		e.requestFocus();
		e.setText(text);
		clickInDialog(okId);
	}
}
