/*
 * Runs the launcher activity under Robolectric and follows the screens it starts, then prints the
 * last screen's visible text and ids. Each hop waits for the current activity to start another or
 * to finish, then builds the started class from its intent by reflection. The walk stops after
 * five hops, when nothing is started, or when the new screen stays open. print then walks the view
 * tree recursively.
 */
package com.zendenor.highpin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendenor.highpin.page.misc.starter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's start here (README): the stub server, then the launcher activity under Robolectric,
 * following the screens it opens, and printing what the first screen shows.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		System.out.println("stub server at " + TestServer.get().baseUrl());
		// the host's media player: the guide's video plays for 3 seconds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		Activity activity = Robolectric.buildActivity(starter.class).setup().get();
		// At most five hops, so screens that keep starting one another still end the walk.
		for (int hop = 0; hop < 5; hop++) {
			final Activity current = activity;
			Idle.until(() -> Shadows.shadowOf(current).peekNextStartedActivity() != null || current.isFinishing());
			Intent next = Shadows.shadowOf(current).getNextStartedActivity();
			if (next == null) {
				break;
			}
			System.out.println(current.getClass().getSimpleName() + " opens " + next.getComponent().getShortClassName());
			try {
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			// A screen that is not finishing right after setup is taken as the one that stays, so
			// the walk stops there.
			if (!activity.isFinishing()) {
				break;
			}
		}
		System.out.println("screen: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// A hidden view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views with text print it, and other leaf views print their id's resource name. Groups
		// print nothing themselves and pass the same indent down, so the output is flat.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (!(view instanceof ViewGroup) && view.getId() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + " "
					+ view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
