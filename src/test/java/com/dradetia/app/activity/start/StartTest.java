package com.dradetia.app.activity.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dradetia.app.R;
import com.dradetia.stubserver.StubServer;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	private Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsGuideThenMainLaterRunsSecondSplash() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Intent guide = next();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		((ViewPager) g.findViewById(R.id.guide_view_pager)).setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		g.findViewById(R.id.guide_btn_enter_app).performClick();
		Intent main = next();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, main).setup();

		Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Intent second = next();
		assertEquals(Splash2Activity.class.getName(), second.getComponent().getClassName());
		Robolectric.buildActivity(Splash2Activity.class, second).setup();
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
	}
}
