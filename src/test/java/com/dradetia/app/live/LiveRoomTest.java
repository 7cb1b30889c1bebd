package com.dradetia.app.live;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.activity.LiveAnchorActivity;
import com.dradetia.app.activity.LiveAudienceActivity;
import com.dradetia.app.activity.RechargeCoinActivity;
import com.dradetia.app.constants.API;
import com.dradetia.app.model.Audience;
import com.dradetia.app.model.Live;
import com.dradetia.app.utils.GiftShowManager;
import com.dradetia.stubserver.Store;
import com.dradetia.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J8 watching, J9 chat and speaker messages, J10 profile card, J11 room management, J12 share, J13 gifts. */
public class LiveRoomTest extends LiveTestBase {

	String anchorId, viewerId;
	Store.Live live;
	LiveAnchorActivity anchor;
	LiveAudienceActivity audience;

	/** an anchor on air in its room screen, and a signed-in viewer with that many coins who entered from the live tab */
	void onAir(long coins, boolean viewerScreen) {
		anchorId = verifiedUser(true);
		as(anchorId);
		String title = "直播间" + System.nanoTime();
		JsonObject l = startLive(anchorId, title, 0, null);
		live = StubServer.store().lives.get(l.get("id").getAsLong());
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveAnchorActivity.class)
				.putExtra("live", F.fromJson(l.toString(), Live.class)).putExtra("live_vdoid", live.vdoid);
		anchor = room(LiveAnchorActivity.class, i);
		if (!viewerScreen) {
			return;
		}
		viewerId = signIn(newPhone());
		StubServer.user(viewerId).coins = coins;
		clickItem((GridView) liveTab().findViewById(R.id.treasure_gv_live), title);
		audience = room(LiveAudienceActivity.class, started(LiveAudienceActivity.class));
	}

	String name(String uid) {
		return StubServer.user(uid).name;
	}

	/** J8: the viewer sees the anchor, the bulletin and the count, follows; the anchor sees the viewer come and go */
	@Test
	public void viewerWatchesAndLeaves() {
		onAir(0, true);
		assertEquals(name(anchorId), text(audience, R.id.live_audience_tv_username));
		assertEquals(String.valueOf(100000 + Long.parseLong(anchorId)), text(audience, R.id.live_audience_tv_room_no));
		assertEquals(View.GONE, audience.findViewById(R.id.live_audience_rl_bg).getVisibility());
		assertTrue(chat(audience).get(0).contains(StubServer.store().seed.get("room_bulletin").getAsString()));
		assertEquals("1人观看", text(audience, R.id.live_audience_tv_audience_cnt));
		assertTrue(count(chat(anchor), name(viewerId) + "|") > 0 && count(chat(anchor), "进入了房间") > 0);
		assertTrue(drawn(anchor).contains("进入了房间"));
		assertEquals("1人观看", text(anchor, R.id.live_anchor_tv_audience_cnt));
		assertTrue(live.viewers.contains(viewerId));
		click(audience, R.id.live_audience_btn_concern);
		assertEquals(View.GONE, audience.findViewById(R.id.live_audience_btn_concern).getVisibility());
		assertTrue(StubServer.user(viewerId).follows.contains(anchorId));

		click(audience, R.id.live_audience_ib_close);
		assertTrue(audience.isFinishing());
		leave(audience);
		assertFalse(live.viewers.contains(viewerId));
		assertTrue(count(chat(anchor), "离开了房间") > 0);
		assertEquals("0人观看", text(anchor, R.id.live_anchor_tv_audience_cnt));
	}

	/** J8 (room closed): when the anchor ends the live, the viewer sees it and goes back to the list */
	@Test
	public void viewerSeesTheLiveClose() {
		onAir(0, true);
		live(API.LIVE_STOP, "liveId", live.id);
		idle(500);
		assertEquals(View.VISIBLE, audience.findViewById(R.id.live_interrupt_ll_content).getVisibility());
		assertTrue(count(chat(audience), "系统消息：主播已关闭直播间") > 0);
		click(audience, R.id.live_interrupt_btn_back_main);
		assertTrue(audience.isFinishing());
	}

	/** J8 (rooms apart): the room a viewer left earlier shows nothing in the room it watches now */
	@Test
	public void earlierRoomStaysOut() {
		onAir(0, true);
		leave(audience);
		String title = "下一个" + System.nanoTime();
		anchorLive(title, 0, null);
		clickItem((GridView) liveTab().findViewById(R.id.treasure_gv_live), title);
		LiveAudienceActivity now = room(LiveAudienceActivity.class, started(LiveAudienceActivity.class));
		live(API.LIVE_STOP, "liveId", live.id);
		idle(500);
		assertNotEquals(View.VISIBLE, now.findViewById(R.id.live_interrupt_ll_content).getVisibility());
		assertEquals(0, count(chat(now), "主播已关闭直播间"));
	}

	/** J9: a chat reaches the anchor; a speaker message is paid and shown as a row and a barrage */
	@Test
	public void viewerChatsAndSendsPaidSpeakerMessage() {
		onAir(12, true);
		say(audience, R.id.live_audience_ib_send_msg, "主播好", false);
		assertTrue(count(chat(audience), "主播好") > 0);
		assertTrue(count(chat(anchor), "主播好") > 0 && count(chat(anchor), name(viewerId) + ":") > 0);

		say(audience, R.id.live_audience_ib_send_msg, "这是一条超过二十个字的喇叭消息这是一条超过二十个字", true);
		assertEquals("字数不能超过20字", toast());
		final StringBuilder barrage = new StringBuilder();
		final List<View> items = new ArrayList<>();
		((ViewGroup) anchor.findViewById(R.id.live_anchor_barrage)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				barrage.append(texts(child));
				items.add(child);
			}

			public void onChildViewRemoved(View parent, View child) {
			}
		});
		say(audience, R.id.live_audience_ib_send_msg, "大家好", true);
		assertEquals(7, StubServer.user(viewerId).coins);
		assertTrue(count(chat(anchor), "喇叭消息：大家好") > 0);
		assertTrue(barrage.toString(), barrage.toString().contains("大家好"));
		say(audience, R.id.live_audience_ib_send_msg, "再来一条", true);
		say(audience, R.id.live_audience_ib_send_msg, "没钱了", true);
		assertEquals("彩虹币不足", toast());
		assertEquals(2, StubServer.user(viewerId).coins);
		idle(3000);
		assertTrue(items.get(0).getRight() + items.get(0).getTranslationX() <= 0);
	}

	/** the content of each chat row as drawn: the characters no transparent span covers */
	static List<String> drawn(Activity room) {
		List<String> rows = new ArrayList<>();
		for (View row : chatRows(room)) {
			Spanned t = new SpannedString(((TextView) row.findViewById(R.id.tv_content)).getText());
			StringBuilder sb = new StringBuilder(t);
			for (ForegroundColorSpan s : t.getSpans(0, t.length(), ForegroundColorSpan.class)) {
				if (s.getForegroundColor() == Color.TRANSPARENT) {
					for (int c = t.getSpanStart(s); c < t.getSpanEnd(s); c++) sb.setCharAt(c, ' ');
				}
			}
			rows.add(sb.toString().trim());
		}
		return rows;
	}

	/** J13 (gift rows): the timer of a gift row manager ends when the room holding its rows is closed */
	@Test
	public void giftRowTimerEndsWithTheRoom() throws InterruptedException {
		onAir(0, false);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		new GiftShowManager(anchor, (LinearLayout) anchor.findViewById(R.id.live_anchor_ll_gift_con));
		List<Thread> timers = new ArrayList<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getName().startsWith("Timer")) timers.add(t);
		}
		assertEquals(1, timers.size());
		leave(anchor);
		timers.get(0).join(3000);
		assertFalse(timers.get(0).isAlive());
	}

	/** J10: the viewer opens the anchor's card; the anchor opens the viewer's card from the audience strip */
	@Test
	public void profileCardsShowTheUser() {
		onAir(0, true);
		click(audience, R.id.live_audience_img_avatar);
		assertEquals(View.VISIBLE, audience.findViewById(R.id.live_user_info_ll_content).getVisibility());
		assertEquals(name(anchorId), text(audience, R.id.live_user_info_tv_user_name));
		assertEquals(String.valueOf(100000 + Long.parseLong(anchorId)), text(audience, R.id.live_user_info_tv_id_no));
		assertNotEquals(View.VISIBLE, audience.findViewById(R.id.live_user_info_btn_management).getVisibility());

		as(anchorId);
		cardOnStrip(anchor, R.id.live_anchor_hlv_watchers, viewerId);
		assertEquals(name(viewerId), text(anchor, R.id.live_user_info_tv_user_name));
		assertEquals(View.VISIBLE, anchor.findViewById(R.id.live_user_info_btn_management).getVisibility());
	}

	/** J11: from a viewer's card the anchor makes one viewer a manager and mutes another */
	@Test
	public void anchorSetsManagerAndMutes() {
		onAir(0, false);
		String manager = viewerEnters(), muted = viewerEnters();
		cardOnStrip(anchor, R.id.live_anchor_hlv_watchers, manager);
		click(anchor, R.id.live_user_info_btn_management);
		clickInDialog(R.id.management_menu_btn_set_manager);
		assertEquals("设置管理员成功", toast());
		assertTrue(live.managers.contains(manager));
		cardOnStrip(anchor, R.id.live_anchor_hlv_watchers, muted);
		click(anchor, R.id.live_user_info_btn_management);
		clickInDialog(R.id.management_menu_btn_ban);
		assertEquals("已禁言该用户", toast());
		assertTrue(live.mutes.contains(muted));
		assertTrue(count(chat(anchor), name(manager) + " 已被设为管理员") > 0 && count(chat(anchor), name(muted) + " 已被禁言") > 0);
	}

	/** J11 (manager, muted user): a viewer made manager mutes another; others' mutes leave a viewer's chat alone, its own stops it */
	@Test
	public void managerMutesAndMutedViewerCannotChat() {
		onAir(0, true);
		String other = viewerEnters(), third = viewerEnters();
		as(viewerId);
		live(API.LIVE_BAN, "userId", other, "liveId", live.id);
		live(API.LIVE_SET_MANAGER, "userId", viewerId, "liveId", live.id);
		idle(500);
		say(audience, R.id.live_audience_ib_send_msg, "我还能说话", false);
		assertTrue(count(chat(anchor), "我还能说话") > 0);
		cardOnStrip(audience, R.id.live_audience_hlv_watchers, third);
		assertEquals(View.VISIBLE, audience.findViewById(R.id.live_user_info_btn_management).getVisibility());
		click(audience, R.id.live_user_info_btn_management);
		clickInDialog(R.id.audience_management_menu_btn_ban);
		assertEquals("已禁言该用户", toast());
		assertTrue(live.mutes.contains(third));

		live(API.LIVE_BAN, "userId", viewerId, "liveId", live.id);
		idle(500);
		say(audience, R.id.live_audience_ib_send_msg, "被禁言了", false);
		assertEquals("您已被禁言", toast());
		assertEquals(0, count(chat(anchor), "被禁言了|"));
	}

	/** another viewer enters the room from its own device (outside this app) */
	String viewerEnters() {
		String uid = signInElsewhere();
		live(API.LIVE_ENTER_ROOM, "userId", uid, "liveId", live.id);
		live(API.LIVE_ENTER_ROOM_NOTICE, "userId", uid, "convId", live.convid);
		idle(500);
		return uid;
	}

	void cardOnStrip(Activity room, int stripId, String uid) {
		AdapterView<?> strip = (AdapterView<?>) room.findViewById(stripId);
		for (int i = 0; i < strip.getAdapter().getCount(); i++) {
			if (((Audience) strip.getAdapter().getItem(i)).getId() == Long.parseLong(uid)) {
				strip.performItemClick(strip.getAdapter().getView(i, null, strip), i, 0);
				idle(800);
				return;
			}
		}
		throw new AssertionError("not on the strip: " + uid);
	}

	/** J12: both rooms open the share menu; a share to a signed-in WeChat succeeds and both rooms show it */
	@Test
	public void shareTheRoom() {
		onAir(0, true);
		UMShareAPI.setPlatformUserForTest(SHARE_MEDIA.WEIXIN, "wx1", "微信用户", "");
		click(audience, R.id.live_audience_ib_share);
		clickInDialog(R.id.share_menu_btn_wechat);
		assertEquals("分享成功", toast());
		idle(500);
		assertTrue(count(chat(audience), "分享了该直播间") > 0 && count(chat(anchor), "分享了该直播间") > 0);
		click(anchor, R.id.live_anchor_ib_share);
		clickInDialog(R.id.share_menu_btn_qq);
		assertEquals("分享已取消", toast());
	}

	/** J13: gifts cost coins and play on both rooms; too few coins is refused; recharge is one tap away */
	@Test
	public void viewerSendsGifts() {
		onAir(5, true);
		click(audience, R.id.live_audience_ib_gift);
		assertEquals("5", text(dialog(), R.id.gift_tv_rainbow_cnt));
		sendGift("666", 0);
		assertEquals("4", text(dialog(), R.id.gift_tv_rainbow_cnt));
		assertEquals(4, StubServer.user(viewerId).coins);
		assertEquals(1, StubServer.user(anchorId).coinsReceived);
		assertTrue(((SVGAImageView) anchor.findViewById(R.id.live_anchor_svga_gift_anim)).getDrawable() instanceof SVGADrawable);
		assertTrue(count(chat(anchor), "送给你1个666") > 0);
		assertTrue(count(chat(audience), "送给主播1个666") > 0);
		assertEquals("1", text(anchor, R.id.live_anchor_tv_rainbow_card_cnt));

		sendGift("鲜花", 1);
		assertTrue(texts(audience.findViewById(R.id.live_audience_ll_gift_con)).contains("送出鲜花"));
		assertEquals("2", text(dialog(), R.id.gift_tv_rainbow_cnt));

		sendGift("别墅", 0);
		assertEquals("彩虹币不足", toast());
		assertEquals(2, StubServer.user(viewerId).coins);
		clickInDialog(R.id.gift_btn_recharge);
		started(RechargeCoinActivity.class);
	}

	void sendGift(String name, int page) {
		ViewPager pager = (ViewPager) dialog().findViewById(R.id.viewpager);
		pager.setCurrentItem(page, false);
		idle(200);
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView g = (GridView) pager.getChildAt(i);
			if (itemShowing(g, name) >= 0) {
				clickItem(g, name);
				clickInDialog(R.id.gift_btn_send);
				return;
			}
		}
		throw new AssertionError("no gift " + name);
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
