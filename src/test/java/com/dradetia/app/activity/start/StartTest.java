/*
 * Walks the app's start screens under Robolectric with native graphics, following the started
 * intents from splash through guide to the main screen, the tab bar, the advert splash and key
 * handling. Each screen of interest goes through shot. shot numbers a file name from the shared
 * shots counter, writes the drawn window as a PNG when the window has a size, and always writes
 * the visible texts beside it through the recursive texts walk. splash is the common step for
 * splash screens: take a snapshot, let the delayed hand-off run, then return the intent it
 * started.
 */
package com.dradetia.app.activity.start;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetia.app.AppTest;
import com.dradetia.app.R;
import com.dradetia.app.fragment.HomeFragment;
import com.dradetia.app.fragment.LiveFragment;
import com.dradetia.app.fragment.MessageFragment;
import com.dradetia.app.fragment.PcenterFragment;
import com.dradetia.app.fragment.PublishFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the backend stand-in up, then the launcher through MyApplication along the start path, each screen
 * written to target/start/ as a PNG with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {
	/**
	 * Counts snapshots across every test in the run, so the prefixes 01-, 02-, … keep the order in
	 * which the shots were taken.
	 */
	private static int shots;

	@Test
	public void firstRunShowsGuideThenMainLaterRunsSecondSplash() throws Exception {
		Intent guide = splash(Robolectric.buildActivity(SplashActivity.class).setup().get(), "splash");
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().visible().get();
		((ViewPager) g.findViewById(R.id.guide_view_pager)).setCurrentItem(2, false);
		idle(1000);
		shot(g, "guide");
		g.findViewById(R.id.guide_btn_enter_app).performClick();
		Intent main = next();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(g.isFinishing());
		MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().visible().get();
		idle(2000);
		shot(m, "main");

		// This second launch lands on Splash2Activity rather than the guide, which rests on the
		// guide having been entered earlier in this same test.
		Intent second = splash(Robolectric.buildActivity(SplashActivity.class).setup().get(), "splash-again");
		assertEquals(Splash2Activity.class.getName(), second.getComponent().getClassName());
		Intent again = splash(Robolectric.buildActivity(Splash2Activity.class, second).setup().get(), "splash2");
		assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
	}

	@Test
	public void eachTabShowsItsFragment() throws Exception {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		int[] tabs = {R.id.home_wrapper, R.id.publish_wrapper, R.id.live_wrapper, R.id.message_wrapper, R.id.pcenter_wrapper};
		Class<?>[] fragments = {HomeFragment.class, PublishFragment.class, LiveFragment.class, MessageFragment.class, PcenterFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			m.findViewById(tabs[i]).performClick();
			idle(2000);
			Fragment shown = null;
			// Only one fragment may be visible after a tap. A second visible one fails the assert.
			// If none is visible, shown stays null and getClass throws.
			for (Fragment f : m.getSupportFragmentManager().getFragments()) {
				if (!f.isHidden()) {
					assertNull("one fragment shown", shown);
					shown = f;
				}
			}
			assertEquals(fragments[i], shown.getClass());
			shot(m, "tab-" + fragments[i].getSimpleName());
		}
	}

	@Test
	public void advertSplashSkipsOnceAndBackEndsItsCountdown() throws Exception {
		Splash3Activity skipped = Robolectric.buildActivity(Splash3Activity.class).setup().get();
		// One splash is skipped by tapping its timer text; the other is backed out of and
		// destroyed. Neither may start the main screen afterwards.
		ActivityController<Splash3Activity> left = Robolectric.buildActivity(Splash3Activity.class).setup();
		skipped.findViewById(R.id.tv_time).performClick();
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(skipped.isFinishing());
		left.get().onBackPressed();
		left.pause().stop().destroy();
		Thread.sleep(11500); // the countdown ticks on a Timer thread, in real time
		idle(500);
		// Once the countdown would have run out, no further screen has been started, so back plus
		// destroy stopped the timer.
		assertNull(next());
	}

	@Test
	public void mainScreenLeavesOtherKeysToTheSystem() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Volume-up must return false so the system still handles the key.
		assertFalse(m.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	private static Intent splash(Activity a, String name) throws Exception {
		shot(a, name);
		// Lets the splash's delayed hand-off run before the started intent is read.
		idle(3000);
		return next();
	}

	private static void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		File dir = new File("target/start");
		dir.mkdirs();
		String file = String.format("%02d-%s", ++shots, name);
		// Bitmap.createBitmap throws on a zero width or height, so a window that was never laid
		// out gets only its text file.
		if (v.getWidth() > 0 && v.getHeight() > 0) {
			Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			try (FileOutputStream o = new FileOutputStream(new File(dir, file + ".png"))) {
				b.compress(Bitmap.CompressFormat.PNG, 100, o);
			}
		}
		try (PrintWriter w = new PrintWriter(new File(dir, file + ".txt"), "UTF-8")) {
			texts(v, w);
		}
	}

	private static void texts(View v, PrintWriter w) {
		// Only shown, non-empty TextViews are written, in depth-first child order, so hidden views
		// and blank labels stay out of the text file.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			w.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), w);
			}
		}
	}
}
