/*
 * Tests drive the app's launcher activity under Robolectric and check which screen it opens next,
 * using the Screens helpers to wait for and open started intents. Each test calls TestServer.get()
 * first, then sets up the stored state the start reads: a fresh install opens the welcome guide, a
 * welcomed but signed-out install opens sign-in, and signedIn() leads to the home tabs. The guide
 * tests leave the guide by its last page or by its video ending, then start again to check the
 * welcomed flag was kept. Other tests check the dictionary labels the start seeds and the notice
 * tab's helper row handing its bundled page to WeexPageActivity.
 */
package com.zendenor.highpin;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zendenor.highpin.page.auth.signin;
import com.zendenor.highpin.page.misc.starter;
import com.zendenor.highpin.page.misc.welcome;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.page.weex.WeexPageActivity;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.helper.Mapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's start: the guide, sign-in or home tabs, the dictionaries it seeds and the Weex help page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void firstStartShowsTheWelcomeGuide() {
		TestServer.get();
		assertEquals(welcome.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void guideLeftByItsLastPageOpensSignInAndIsNotShownAgain() {
		TestServer.get();
		welcome guide = guide();
		ViewPager pager = guide.findViewById(R.id.viewpager);
		// Passing false skips the scroll animation, so page index 3 is current at once and no
		// frames need to run.
		pager.setCurrentItem(3, false);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// only the last page takes a tap
			if (pager.getChildAt(i).isClickable()) {
				pager.getChildAt(i).performClick();
			}
		}
		assertEquals(signin.class.getName(), Screens.next(guide).getComponent().getClassName());
		// A second starter built in the same application reads the stored flag, so getting sign-in
		// rather than the guide shows the flag persisted.
		assertEquals(signin.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void guideLeftByItsVideoEndOpensSignInAndIsNotShownAgain() {
		TestServer.get();
		welcome guide = guide();
		// the host creates the video's surface after the player is prepared
		ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf((SurfaceView) guide.findViewById(R.id.surface)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The provider in guide() makes the video 3000 ms long, so 4 seconds on the clock passes
		// its end; with less than 3 seconds the completion handler would not have run.
		Shadows.shadowOf(guide.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(signin.class.getName(), Screens.next(guide).getComponent().getClassName());
		assertEquals(signin.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void signedInStartOpensTheHomeTabs() {
		TestServer.get();
		signedIn();
		assertEquals(main.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void startSeedsIndustryAndPositionLabels() {
		TestServer.get();
		start();
		// Robolectric only records started services, so the dictionary service must be run by hand
		// before Mapper can read labels.
		Screens.runDictInit();
		Mapper mapper = new Mapper(context);
		assertEquals("金融", mapper.getDictionaryValue("2000", Mapper.INDUSTRY, 1));
		assertEquals("技术", mapper.getDictionaryValue("1000000", Mapper.POSITION, 1));
		// An unknown code gives an empty string, not null.
		assertEquals("", mapper.getDictionaryValue("999", Mapper.INDUSTRY, 1));
	}

	@Test
	public void messageTabHelperRowHandsTheBundledHelpPageToTheRenderer() {
		TestServer.get();
		signedIn();
		main tabs = Screens.home();
		tabs.findViewById(R.id.btn_tab_notice).performClick();
		// Lets posted work on the main looper run before the helper row is looked up.
		ShadowLooper.idleMainLooper();
		tabs.findViewById(R.id.ll_notice_helper).performClick();
		Intent weex = Screens.next(tabs);
		assertEquals(WeexPageActivity.class.getName(), weex.getComponent().getClassName());

		// Clearing the log leaves only entries written while the page is set up below.
		ShadowLog.reset();
		WeexPageActivity page = Robolectric.buildActivity(WeexPageActivity.class, weex).setup().get();
		ShadowLooper.idleMainLooper();
		assertFalse(page.isFinishing());
		boolean rendered = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXSDKInstance")) {
			// The |= keeps rendered true once any entry matches; the pattern accepts any path
			// before the bundled file name.
			rendered |= item.msg.matches("render .*/weex/help.list.weex.js failed: no Weex renderer here");
		}
		assertTrue(rendered);
	}

	/** Starts the app from its launcher; returns the screen that it opens. */
	private Intent start() {
		return Screens.next(Robolectric.buildActivity(starter.class).setup().get());
	}

	/** The guide that a first start opens; its video plays for 3 seconds. */
	private welcome guide() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// The provider is set before the guide is built, so its player gets the 3000 ms duration.
		return Robolectric.buildActivity(welcome.class, start()).setup().get();
	}

	/** A user signed up and in on this install, which has shown its guide. */
	private void signedIn() {
		// Both steps come before start() in each caller, since the starter reads them when it is
		// created.
		Users.signUp(context);
		new Config(context).setWelcomed(true);
	}
}
