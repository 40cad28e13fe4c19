package com.zendenor.highpin;

import android.content.Intent;

import com.zendenor.highpin.page.misc.starter;
import com.zendenor.highpin.page.misc.welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstStartShowsTheWelcomeGuide() throws Exception {
		TestServer.get();
		starter activity = Robolectric.buildActivity(starter.class).setup().get();
		assertTrue(Idle.until(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(welcome.class.getName(), next.getComponent().getClassName());
	}
}
