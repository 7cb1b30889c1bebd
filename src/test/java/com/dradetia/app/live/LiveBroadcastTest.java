/*
 * Drives the anchor side of a live broadcast: the start form, starting with a password or after a
 * share, the anchor room and the end summary. startForm is the shared entry point. It prepares a
 * verified user, opens the form from the live tab and grants camera and microphone before the form
 * is built. The tests then compare the screens with the StubServer store and call the live API
 * directly to play a viewer. The first two tests stop their live through LIVE_STOP, and the third
 * closes it from the room, so no live is left running.
 */
package com.dradetia.app.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.activity.LiveAnchorActivity;
import com.dradetia.app.activity.LiveEndActivity;
import com.dradetia.app.activity.StartLiveActivity;
import com.dradetia.app.constants.API;
import com.dradetia.app.model.Live;
import com.dradetia.app.model.LiveStop;
import com.dradetia.stubserver.StubServer;
import com.dradetia.stubserver.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

/** J6 set up and start a broadcast, J7 the anchor room, J16 the end-of-live summary. */
public class LiveBroadcastTest extends LiveTestBase {

	/** the start form of a verified, signed-in user, reached from the live tab; camera and microphone allowed */
	static ActivityController<StartLiveActivity> startForm() {
		verifiedUser(true);
		liveTab().findViewById(R.id.treasure_ib_create_live).performClick();
		idle(800);
		// Permissions are granted before the activity is built, so the form is created with camera
		// and microphone already allowed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		ActivityController<StartLiveActivity> c = Robolectric.buildActivity(StartLiveActivity.class, started(StartLiveActivity.class));
		c.setup().visible();
		idle(1000);
		return c;
	}

	/** J6: title, password permission and located city go to the server; the anchor screen gets the live */
	@Test
	public void startPasswordLiveOpensAnchorScreen() {
		StartLiveActivity s = startForm().get();
		String city = text(s, R.id.start_live_tv_location);
		// The located city text must be filled and must not end in 市; the server later has to
		// store exactly this text.
		assertFalse(city.isEmpty() || city.endsWith("市"));
		click(s, R.id.start_live_btn_start);
		// With no title yet, starting is refused with a prompt, so the title is set before the
		// real start.
		assertEquals("请输入直播标题", toast());
		((EditText) s.findViewById(R.id.start_live_et_title)).setText("我的狗狗");
		click(s, R.id.start_live_ll_permission);
		clickInDialog(R.id.permission_btn_password);
		assertEquals("密码", text(s, R.id.start_live_tv_permission));
		LiveHomeTest.typeInDialog(R.id.input_pwd_et_pwd, "6666", R.id.input_pwd_btn_ok);
		click(s, R.id.start_live_btn_start);

		Intent anchor = started(LiveAnchorActivity.class);
		Live live = anchor.getParcelableExtra("live");
		assertTrue(s.isFinishing());
		Store.Live stored = StubServer.store().lives.get(live.getId());
		assertTrue(stored.living);
		assertEquals("我的狗狗", stored.title);
		// A password room is stored as encType 1, with the password typed in the dialog as
		// encValue.
		assertEquals(1, stored.encType);
		assertEquals("6666", stored.encValue);
		assertEquals(city, stored.location);
		assertEquals(stored.vdoid, anchor.getStringExtra("live_vdoid"));
		// Stops the live through the API so no open live of this user is left for later tests.
		live(API.LIVE_STOP, "liveId", live.getId());
	}

	/** J6 (share box): one box at a time; the live starts once the user is back from the share app */
	@Test
	public void shareBoxStartsLiveOnReturnFromSharing() {
		ActivityController<StartLiveActivity> c = startForm();
		StartLiveActivity s = c.get();
		((EditText) s.findViewById(R.id.start_live_et_title)).setText("分享开播");
		((CheckBox) s.findViewById(R.id.start_live_cb_wechat)).setChecked(true);
		((CheckBox) s.findViewById(R.id.start_live_cb_qq)).setChecked(true);
		// Checking QQ cleared WeChat, so only one share box stays checked.
		assertFalse(((CheckBox) s.findViewById(R.id.start_live_cb_wechat)).isChecked());
		click(s, R.id.start_live_btn_start);
		// With a share box chosen, the first tap creates no live yet; the live appears only once
		// the screen resumes as if back from the share app.
		assertNull(openLive(F.mUser.getId()));
		c.pause().resume();
		idle(1000);
		assertEquals("分享开播", openLive(F.mUser.getId()).title);
		started(LiveAnchorActivity.class);
		live(API.LIVE_STOP, "liveId", openLive(F.mUser.getId()).id);
	}

	/** J7 + J16: the anchor streams, sees a viewer come in, chats, closes the room and gets the summary */
	@Test
	public void anchorStreamsChatsAndEndsWithSummary() {
		StartLiveActivity s = startForm().get();
		((EditText) s.findViewById(R.id.start_live_et_title)).setText("主播间");
		click(s, R.id.start_live_btn_start);
		LiveAnchorActivity a = room(LiveAnchorActivity.class, started(LiveAnchorActivity.class));
		assertEquals(F.mUser.getNickName(), text(a, R.id.live_anchor_tv_username));
		assertEquals(F.mUser.getShowId(), text(a, R.id.live_anchor_tv_room_no));
		assertEquals(View.GONE, a.findViewById(R.id.live_anchor_rl_bg).getVisibility());

		Store.Live l = openLive(F.mUser.getId());
		String viewer = signInElsewhere();
		live(API.LIVE_ENTER_ROOM, "userId", viewer, "liveId", l.id);
		live(API.LIVE_ENTER_ROOM_NOTICE, "userId", viewer, "convId", l.convid);
		idle(500);
		// The viewer's entry reaches the chat once, under the viewer's name, and the audience
		// count shows one viewer.
		assertEquals(1, count(chat(a), StubServer.user(viewer).name + "|"));
		assertTrue(count(chat(a), "进入了房间") == 1);
		assertEquals("1人观看", text(a, R.id.live_anchor_tv_audience_cnt));

		say(a, R.id.live_anchor_ib_send_msg, "欢迎大家", false);
		assertEquals(1, count(chat(a), "欢迎大家"));

		click(a, R.id.live_anchor_ib_close);
		assertTrue(texts(dialog().findViewById(R.id.main)).contains("是否关闭直播间?"));
		clickInDialog(R.id.new_alert_btn_right);
		// The server's stored live object reads as not living once the close is confirmed.
		assertFalse(l.living);
		assertTrue(a.isFinishing());
		Intent end = started(LiveEndActivity.class);
		assertEquals(1, ((LiveStop) end.getParcelableExtra("live_result")).getCntWatch());
		LiveEndActivity e = start(LiveEndActivity.class, end);
		assertEquals("主播间", text(e, R.id.live_end_tv_title));
		// The summary shows the title, a duration of 00:01 and the one watch also counted in the
		// LiveStop result.
		assertEquals("00:01", text(e, R.id.live_end_tv_duration));
		assertEquals("1", text(e, R.id.live_end_tv_watch));
	}
}
