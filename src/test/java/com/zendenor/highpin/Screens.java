package com.zendenor.highpin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zendenor.highpin.page.misc.starter;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.service.DictInitService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's screens for the job tests: the home tabs as the app's start opens them, the screen that a screen
 * opens next, and the texts that a screen shows.
 */
public final class Screens {
	private Screens() {
	}

	/**
	 * Starts the app from its launcher for the signed-in user, who has seen the guide; runs the dictionary
	 * service that the start asks for and returns the home tabs that it opens.
	 */
	public static main home() {
		new Config(RuntimeEnvironment.getApplication()).setWelcomed(true);
		Activity start = Robolectric.buildActivity(starter.class).setup().get();
		runDictInit();
		return open(start, main.class);
	}

	/** The home tabs as the app's start opens them, on the "mine" tab once it shows. */
	public static main mineTab() {
		main home = home();
		home.findViewById(R.id.btn_tab_seeker).performClick();
		assertTrue(Idle.until(() -> home.findViewById(R.id.iv_setting) != null));
		return home;
	}

	/** Runs the dictionary service that the app's start asked for, as Android would. */
	public static void runDictInit() {
		Intent service;
		while ((service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (DictInitService.class.getName().equals(service.getComponent().getClassName())) {
				Robolectric.buildIntentService(DictInitService.class, service).create().handleIntent();
			}
		}
	}

	/** The bundled dictionaries that the app's start writes, for a test that opens its screens without the start. */
	public static void dictionaries() {
		Robolectric.buildIntentService(DictInitService.class, new Intent()).create().handleIntent();
	}

	/** The next screen that the activity opens, once its background work has landed. */
	public static Intent next(Activity from) {
		assertTrue(Idle.until(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null));
		return Shadows.shadowOf(from).getNextStartedActivity();
	}

	/**
	 * The next screen that the activity opens, which must be of the class, once its background work has landed;
	 * started intents that open no screen (the location permission request) are passed over.
	 */
	public static Intent started(Activity from, Class<? extends Activity> screen) {
		assertTrue(Idle.until(() -> {
			Intent next = Shadows.shadowOf(from).peekNextStartedActivity();
			while (next != null && next.getComponent() == null) {
				Shadows.shadowOf(from).getNextStartedActivity();
				next = Shadows.shadowOf(from).peekNextStartedActivity();
			}
			return next != null;
		}));
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The screen of the class that the activity opens next (see started), opened with the intent it was sent. */
	public static <T extends Activity> T open(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
	}

	/** Lets the main looper's clock move on, so that frames are drawn (Picasso waits for one to fit) and delayed work runs. */
	public static boolean drawn() {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return true;
	}

	/** The text of the text view with the id, or null while there is none. */
	public static String textOf(Activity activity, int id) {
		return textOf(activity.getWindow().getDecorView(), id);
	}

	/** The text of the text view with the id under the view, or null while there is none. */
	public static String textOf(View parent, int id) {
		View view = parent.findViewById(id);
		return view == null ? null : ((TextView) view).getText().toString();
	}

	/** The texts that a view shows, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				out.append(((TextView) view).getText()).append('\n');
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					out.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return out.toString();
	}

	/** The shown text view with the text (any text when null), or null. */
	public static View find(View root, String text) {
		if (!root.isShown()) {
			return null;
		}
		if (root instanceof TextView && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether the activity shows the text. */
	public static boolean shows(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text) != null;
	}

	/** The list row (a child of the list view) that shows the text, or null while the text stands outside a list. */
	public static View rowOf(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		while (view != null && !(view.getParent() instanceof AbsListView)) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		return view;
	}
}
