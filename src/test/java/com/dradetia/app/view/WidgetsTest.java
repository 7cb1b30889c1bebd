/*
 * Checks the app's own widgets one at a time on a bare Activity: the confirm dialog's buttons, the
 * status panels, the banner's timed page turns, the tap-aware banner pager, the fragment loading
 * dialog and the live chat row colouring. Timing tests move the main looper's clock forward
 * instead of sleeping. Span, bind and message build chat rows and read back their colour spans.
 */
package com.dradetia.app.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dradetia.app.R;
import com.dradetia.app.adapter.GuideAdapter;
import com.dradetia.app.adapter.LiveChatAdapter;
import com.dradetia.app.constants.LayoutStatus;
import com.dradetia.app.dialogs.NewAlertDialog;
import com.dradetia.app.dialogs.OnNewClickListener;
import com.dradetia.app.fragment.BaseFragment;
import com.dradetia.app.model.Banner;
import com.dradetia.app.view.convenientbanner.ConvenientBanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * JUnit makes a new test instance for each test, so each test gets a fresh activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void confirmDialogReportsTheButtonAndCloses() {
		final List<String> clicks = new ArrayList<>();
		// Each button gets a new dialog, because a click must close the dialog it came from.
		for (int id : new int[]{R.id.new_alert_btn_left, R.id.new_alert_btn_right}) {
			NewAlertDialog d = new NewAlertDialog(activity);
			d.setOnNewClickListener(new OnNewClickListener() {
				@Override public void onLeftClick() { clicks.add("left"); }
				@Override public void onRightClick() { clicks.add("right"); }
			});
			d.show();
			d.findViewById(id).performClick();
			assertFalse(d.isShowing());
		}
		// Left and right each report once, in click order.
		assertEquals(Arrays.asList("left", "right"), clicks);
	}

	@Test
	public void statusLayoutShowsOnePanelAndReloadsFromTheFailedOne() {
		StatusLayout s = new StatusLayout(activity);
		final int[] reloads = {0};
		s.setOnClickReloadListener(new StatusLayout.OnClickReloadListener() {
			@Override public void onClickReload() { reloads[0]++; }
		});
		// The layout starts hidden until a status is set.
		assertEquals(View.GONE, s.getVisibility());
		s.updateStatus(LayoutStatus.LOADING);
		assertEquals(View.VISIBLE, s.findViewById(R.id.status_layout_ll_loading).getVisibility());
		s.updateStatus(LayoutStatus.LOAD_FAILED);
		assertEquals(View.GONE, s.findViewById(R.id.status_layout_ll_loading).getVisibility());
		// Both panels are tapped while in the failed state; the count of 1 shows that only the
		// load-failed panel calls reload.
		s.findViewById(R.id.status_layout_ll_network_disconnect).performClick();
		s.findViewById(R.id.status_layout_ll_load_fail).performClick();
		assertEquals(1, reloads[0]);
		// Success hides the whole layout, not just one panel.
		s.updateStatus(LayoutStatus.SUCCESS);
		assertEquals(View.GONE, s.getVisibility());
	}

	@Test
	public void bannerTurnsPagesAndWrapsUntilStopped() {
		ConvenientBanner<Banner> banner = new ConvenientBanner<>(activity);
		activity.setContentView(banner);
		banner.setPages(BannerImageHolderView::new, Arrays.asList(new Banner(), new Banner(), new Banner()));
		ViewPager pager = (ViewPager) banner.getChildAt(0);
		banner.startTurning(5000);
		// Each 5 s step turns one page, and the third step wraps from 2 back to 0.
		int[] expected = {1, 2, 0};
		for (int page : expected) {
			shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
			assertEquals(page, pager.getCurrentItem());
		}
		banner.stopTurning();
		// After stopping, 10 s of clock leaves the page at 0.
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void bannerPagerTappedKeepsOneTurn() {
		List<View> pages = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			pages.add(new View(activity));
		}
		MyBannerPager pager = new MyBannerPager(activity);
		activity.setContentView(pager);
		pager.setAdapter(new GuideAdapter(pages, activity));
		pager.startBanner();
		// Two taps in a row, each a down and an up at one point, must not stack extra turns.
		for (int tap = 0; tap < 2; tap++) {
			long t = SystemClock.uptimeMillis();
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		}
		// Every 3.5 s the page moves once, along 1, 2, 3 and then back to 1.
		for (int page : new int[]{1, 2, 3, 1}) {
			shadowOf(Looper.getMainLooper()).idleFor(3500, TimeUnit.MILLISECONDS);
			assertEquals(page, pager.getCurrentItem());
		}
	}

	/** a second loading dialog replaces the first, so the load's end leaves none on screen */
	public static class TwoLoads extends BaseFragment {
		@Override protected int getLayoutResID() { return R.layout.guide_dot; }
		@Override protected void init() {
			showLoadingDialog();
			showLoadingDialog("加载中");
			dismissLoadingDialog();
		}
	}

	@Test
	public void secondLoadingDialogLeavesNoneShowing() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TwoLoads()).commitNow();
		// Both dialogs were shown, and neither is still showing after the one dismiss call.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void chatRowsHideThePrefixAndColourEachType() {
		List<AVIMTextMessage> messages = new ArrayList<>();
		messages.add(message(0, "小明", "你好"));
		messages.add(message(2, "小红", "送了1个礼物"));
		messages.add(message(25, "小刚", "分享了直播"));
		LiveChatAdapter adapter = new LiveChatAdapter(messages, activity);
		FrameLayout parent = new FrameLayout(activity);

		TextView chat = bind(adapter, parent, 0);
		assertEquals("Lv 10  小明: 你好", chat.getText().toString());
		// The first span covers "Lv 10  小明:", 10 characters, in transparent, which hides that
		// prefix.
		assertEquals("Lv 10  小明:".length(), span(chat, 0).end);
		assertEquals(Color.TRANSPARENT, span(chat, 0).color);

		TextView gift = bind(adapter, parent, 1);
		// For a gift the first span covers only the 2-character name, and the row's text colour is
		// purple.
		assertEquals("小红".length(), span(gift, 0).end);
		assertEquals(Color.parseColor("#6f359e"), gift.getCurrentTextColor());

		TextView share = bind(adapter, parent, 2);
		assertEquals(Color.parseColor("#f3b66b"), span(share, 0).color);
		assertEquals(Color.parseColor("#25a4e8"), span(share, 1).color);
		// The second span starts at 3, just after the name and its trailing space.
		assertEquals("小刚 ".length(), span(share, 1).start);
	}

	/**
	 * The adapter reads type, name, message and level from the message attributes; level is "3"
	 * for every message.
	 */
	private static AVIMTextMessage message(int type, String name, String text) {
		Map<String, Object> attrs = new HashMap<>();
		attrs.put("type", type);
		attrs.put("name", name);
		attrs.put("message", text);
		attrs.put("level", "3");
		AVIMTextMessage m = new AVIMTextMessage();
		m.setAttrs(attrs);
		return m;
	}

	private static TextView bind(LiveChatAdapter adapter, FrameLayout parent, int position) {
		// Makes a holder with view type 0 and binds it at the given position, the way a
		// RecyclerView would.
		RecyclerView.ViewHolder h = adapter.onCreateViewHolder(parent, 0);
		adapter.onBindViewHolder((LiveChatAdapter.ViewHolder) h, position);
		return (TextView) h.itemView.findViewById(R.id.tv_content);
	}

	private static class Span {
		int start, end, color;
	}

	private static Span span(TextView v, int index) {
		Spanned text = (Spanned) v.getText();
		// index picks from the array that getSpans returns for the whole text.
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		Span s = new Span();
		s.start = text.getSpanStart(spans[index]);
		s.end = text.getSpanEnd(spans[index]);
		s.color = spans[index].getForegroundColor();
		return s;
	}
}
