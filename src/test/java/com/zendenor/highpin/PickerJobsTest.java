package com.zendenor.highpin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zendenor.highpin.activity.LocationActivity;
import com.zendenor.highpin.page.inputs.checkbox.industry_expect;
import com.zendenor.highpin.page.inputs.checkbox.position_expect;
import com.zendenor.highpin.page.tabs.chance.JobSubscribeActivity;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.layout.SearchItem;
import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.tool.service.DictInitService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pickers, each opened by a real caller with the extras it sends, handing its choice back to it. */
@RunWith(RobolectricTestRunner.class)
public class PickerJobsTest {
	@Test
	public void subscriptionPicksPlacesIndustriesAndPositionsAndAFourthPositionIsRefused() {
		Store store = TestServer.get().store;
		String mobile = Users.signUp(RuntimeEnvironment.getApplication());
		dictionaries();
		JobSubscribeActivity subscribe = Robolectric.buildActivity(JobSubscribeActivity.class).setup().get();

		LocationActivity places = open(subscribe, R.id.jobsub_location, LocationActivity.class);
		ExpandableListView cities = places.findViewById(R.id.locationlist);
		Choice first = city(cities, 0);
		Choice second = city(cities, 1);
		((NavBar) places.findViewById(R.id.navbar)).getButtonSave().performClick();
		handBack(subscribe, places);
		assertEquals(first.key + "," + second.key, resultOf(places));
		String shown = text(subscribe, R.id.jobsub_location);
		assertTrue(shown, shown.contains(first.val) && shown.contains(second.val));

		industry_expect industries = open(subscribe, R.id.jobsub_industry, industry_expect.class);
		ExpandableListView sectors = industries.findViewById(R.id.list_content);
		Choice industry = (Choice) sectors.getExpandableListAdapter().getChild(1, 0);
		sectors.getExpandableListAdapter().getChildView(1, 0, false, null, sectors).findViewById(R.id.item_block)
				.performClick();
		industries.findViewById(R.id.widgets_search_right).performClick();
		handBack(subscribe, industries);
		assertEquals(industry.key, resultOf(industries));
		assertEquals(industry.val, text(subscribe, R.id.jobsub_industry));

		position_expect positions = open(subscribe, R.id.jobsub_position, position_expect.class);
		ListView kinds = positions.findViewById(R.id.list_content);
		StringBuilder keys = new StringBuilder();
		for (int k = 0, picked = 0; picked < 4; k++) {
			ExpandableListView kind = kinds.getAdapter().getView(k, null, kinds).findViewById(R.id.expanlist);
			ExpandableListAdapter groups = kind.getExpandableListAdapter();
			for (int i = 0; i < groups.getGroupCount() && picked < 4; i++, picked++) {
				groups.getGroupView(i, false, null, kind).findViewById(R.id.item_checker).performClick();
				if (picked < 3) {
					keys.append(keys.length() > 0 ? "," : "").append(((Choice) groups.getGroup(i)).key);
				}
			}
		}
		assertEquals("最多选择3项", ShadowToast.getTextOfLatestToast());
		positions.findViewById(R.id.widgets_search_right).performClick();
		handBack(subscribe, positions);
		assertEquals(keys.toString(), resultOf(positions));

		((NavBar) subscribe.findViewById(R.id.jobsub_navbar)).getButtonSave().performClick();
		assertTrue(Idle.until(subscribe::isFinishing));
		String userId = store.find("users", "mobile", mobile).get("id").getAsString();
		JsonObject saved = store.find("job_subscriptions", "userId", userId);
		assertEquals(first.key + "," + second.key, saved.get("desiredWorkLocation").getAsString());
		assertEquals(industry.key, saved.get("desiredIndustry").getAsString());
		assertEquals(keys.toString(), saved.get("desiredJobtype").getAsString());
	}

	// ------------------------------------------------------------------ helpers

	/** The app's start fills the dictionaries that the pickers read. */
	private static void dictionaries() {
		Robolectric.buildIntentService(DictInitService.class, new Intent()).create().handleIntent();
	}

	/** Clicks the caller's view and opens the picker it starts, with the intent it sends. */
	private static <T extends Activity> T open(Activity caller, int viewId, Class<T> picker) {
		caller.findViewById(viewId).performClick();
		Intent intent = Shadows.shadowOf(caller).peekNextStartedActivityForResult().intent;
		assertEquals(picker.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(picker, intent).setup().get();
	}

	/** Hands the finished picker's result to the caller, as Android does. */
	private static void handBack(Activity caller, Activity picker) {
		assertTrue(picker.isFinishing());
		Intent request = Shadows.shadowOf(caller).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(caller).receiveResult(request, Shadows.shadowOf(picker).getResultCode(),
				Shadows.shadowOf(picker).getResultIntent());
	}

	private static String resultOf(Activity picker) {
		return Shadows.shadowOf(picker).getResultIntent().getStringExtra("params");
	}

	/** Taps a hot city of the place picker; returns it. */
	private static Choice city(ExpandableListView list, int index) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		@SuppressWarnings("unchecked")
		Choice choice = ((List<Choice>) adapter.getChild(0, 0)).get(index);
		ViewGroup tiles = adapter.getChildView(0, 0, false, null, list).findViewById(R.id.find_key_history_ll);
		tiles.getChildAt(index).performClick();
		return choice;
	}

	private static String text(Activity activity, int searchItemId) {
		return ((SearchItem) activity.findViewById(searchItemId)).val_txt.getText().toString();
	}
}
