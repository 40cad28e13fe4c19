/*
 * Drives the job pickers under Robolectric. Each test builds a caller screen and taps a row so
 * that it starts a picker for a result. The picker is then built from the exact intent the caller
 * sent, its choices are tapped and saved, and its result code and intent are fed back to the
 * caller through handBack. Results are read from the picker's result intent and compared with what
 * the caller then shows. For the subscription they are also compared with the row the stub server
 * stored. open and province only peek at the started intent, while handBack consumes it, so each
 * opened picker must be handed back before the caller's next picker is opened.
 */
package com.zendenor.highpin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.highpin.activity.LocationActivity;
import com.zendenor.highpin.activity.expectcity.ExpectCityActivity;
import com.zendenor.highpin.activity.expectcity.ExpectLocationActivity;
import com.zendenor.highpin.page.inputs.checkbox.industry_expect;
import com.zendenor.highpin.page.inputs.checkbox.position_expect;
import com.zendenor.highpin.page.inputs.checkbox.position_expect_1;
import com.zendenor.highpin.page.inputs.soleline.SalarylistActivity;
import com.zendenor.highpin.page.resume.edit.ResumeJobIntentionEditActivity;
import com.zendenor.highpin.page.tabs.chance.JobSubscribeActivity;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.layout.SearchItem;
import com.zendenor.highpin.tool.selector.Choice;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The pickers, each opened by a real caller with the extras it sends, handing its choice back to it. */
@RunWith(RobolectricTestRunner.class)
public class PickerJobsTest {
	/**
	 * Subscription flow: two hot cities, one industry and up to three positions are picked, and
	 * the saved subscription is then read back from the store.
	 */
	@Test
	public void subscriptionPicksPlacesIndustriesAndPositionsAndAFourthPositionIsRefused() {
		// Kept so that the saved subscription can be looked up once the screen has closed.
		Store store = TestServer.get().store;
		// The mobile returned here is the only link to the new user's id, which is looked up after
		// the save.
		String mobile = Users.signUp(RuntimeEnvironment.getApplication());
		Screens.dictionaries();
		JobSubscribeActivity subscribe = Robolectric.buildActivity(JobSubscribeActivity.class).setup().get();

		// open also asserts that the tapped row started a LocationActivity, not some other screen.
		LocationActivity places = open(subscribe, R.id.jobsub_location, LocationActivity.class);
		ExpandableListView cities = places.findViewById(R.id.locationlist);
		// The Choice behind each tile is read from the adapter's data, so its key and val can be
		// checked after the picker returns.
		Choice first = city(cities, 0);
		Choice second = city(cities, 1);
		((NavBar) places.findViewById(R.id.navbar)).getButtonSave().performClick();
		handBack(subscribe, places);
		// The two keys come back joined by a comma in tap order, with no spaces. Tapping tile 0
		// and then tile 1 gives "key0,key1".
		assertEquals(first.key + "," + second.key, resultOf(places));
		// The joined order of the shown names is not asserted, only that each name appears.
		String shown = text(subscribe, R.id.jobsub_location);
		assertTrue(shown, shown.contains(first.val) && shown.contains(second.val));

		industry_expect industries = open(subscribe, R.id.jobsub_industry, industry_expect.class);
		ExpandableListView sectors = industries.findViewById(R.id.list_content);
		// The Choice is read before the tap, because the result is compared with its key and the
		// row text with its val.
		Choice industry = (Choice) sectors.getExpandableListAdapter().getChild(1, 0);
		// With a null convertView the adapter builds a fresh row, and the test taps that row's
		// item_block and relies on the click being routed to the picker.
		sectors.getExpandableListAdapter().getChildView(1, 0, false, null, sectors).findViewById(R.id.item_block)
				.performClick();
		industries.findViewById(R.id.widgets_search_right).performClick();
		handBack(subscribe, industries);
		assertEquals(industry.key, resultOf(industries));
		assertEquals(industry.val, text(subscribe, R.id.jobsub_industry));

		position_expect positions = open(subscribe, R.id.jobsub_position, position_expect.class);
		ListView kinds = positions.findViewById(R.id.list_content);
		StringBuilder keys = new StringBuilder();
		// Taps four groups across the kinds in list order, so that the fourth tap hits the
		// three-item limit. k moves to the next kind once its groups run out. Example: with 2
		// groups in kind 0, the taps are (0,0), (0,1), (1,0) and (1,1).
		for (int k = 0, picked = 0; picked < 4; k++) {
			ExpandableListView kind = kinds.getAdapter().getView(k, null, kinds).findViewById(R.id.expanlist);
			ExpandableListAdapter groups = kind.getExpandableListAdapter();
			// picked counts taps, not accepted picks, and it rises with i, so the inner loop stops
			// mid-kind once four taps are done.
			for (int i = 0; i < groups.getGroupCount() && picked < 4; i++, picked++) {
				groups.getGroupView(i, false, null, kind).findViewById(R.id.item_checker).performClick();
				// Only taps 0, 1 and 2 are expected in the result. The fourth tap is the refused
				// one.
				if (picked < 3) {
					// The comma goes only before the second and later keys, matching the joined
					// form that the picker returns.
					keys.append(keys.length() > 0 ? "," : "").append(((Choice) groups.getGroup(i)).key);
				}
			}
		}
		// The refusal is seen only as the latest toast, raised by the fourth tap.
		assertEquals("最多选择3项", ShadowToast.getTextOfLatestToast());
		positions.findViewById(R.id.widgets_search_right).performClick();
		handBack(subscribe, positions);
		// The result holds just the three accepted keys, so the refused pick left no trace.
		assertEquals(keys.toString(), resultOf(positions));

		((NavBar) subscribe.findViewById(R.id.jobsub_navbar)).getButtonSave().performClick();
		// The save goes through the server before the screen finishes, so the test waits for
		// isFinishing before it reads the store.
		assertTrue(Idle.until(subscribe::isFinishing));
		// The subscription row is keyed by user id, which is reached from the mobile that signUp
		// returned.
		String userId = store.find("users", "mobile", mobile).get("id").getAsString();
		JsonObject saved = store.find("job_subscriptions", "userId", userId);
		assertEquals(first.key + "," + second.key, saved.get("desiredWorkLocation").getAsString());
		assertEquals(industry.key, saved.get("desiredIndustry").getAsString());
		assertEquals(keys.toString(), saved.get("desiredJobtype").getAsString());
	}

	/**
	 * The job intention editor takes one position, where a second pick replaces the first, and a
	 * salary from a flat list.
	 */
	@Test
	public void intentionPicksOnePositionAndASalary() {
		TestServer.get();
		Screens.dictionaries();
		ResumeJobIntentionEditActivity intention = newIntention();

		// Each row of the intention editor is found by its tag inside the personal-info container,
		// not by id.
		intention.findViewById(R.id.ll_resume_edit_personal_info).findViewWithTag("position").performClick();
		// The request is only peeked at here. handBack consumes it later, which is why the salary
		// request further down is the next one peeked.
		Intent request = Shadows.shadowOf(intention).peekNextStartedActivityForResult().intent;
		position_expect_1 positions = Robolectric.buildActivity(position_expect_1.class, request).setup().get();
		ListView kinds = positions.findViewById(R.id.list_content);
		ExpandableListView kind = kinds.getAdapter().getView(0, null, kinds).findViewById(R.id.expanlist);
		ExpandableListAdapter groups = kind.getExpandableListAdapter();
		// one position at most: the second pick takes the first one's place
		groups.getChildView(0, 0, false, null, kind).findViewById(R.id.item_block).performClick();
		groups.getChildView(0, 1, false, null, kind).findViewById(R.id.item_block).performClick();
		// The second child tapped is the expected result, so the first pick must have been
		// dropped.
		Choice position = (Choice) groups.getChild(0, 1);
		positions.findViewById(R.id.widgets_search_right).performClick();
		handBack(intention, positions);
		assertEquals(position.key, resultOf(positions));
		// value reads the row's tv_resume_edit_value text, which should now hold the picked name.
		assertEquals(position.val, value(intention, "position"));

		intention.findViewById(R.id.ll_resume_edit_personal_info).findViewWithTag("salary").performClick();
		request = Shadows.shadowOf(intention).peekNextStartedActivityForResult().intent;
		SalarylistActivity salaries = Robolectric.buildActivity(SalarylistActivity.class, request).setup().get();
		ListView list = salaries.findViewById(R.id.listview);
		// Item 2 is read before its row is tapped, so that its code and name can be compared
		// afterwards.
		Choice salary = (Choice) list.getAdapter().getItem(2);
		// Tapping the row alone finishes the salary picker, which has no save button. handBack
		// asserts that it is finishing.
		list.getAdapter().getView(2, null, list).performClick();
		handBack(intention, salaries);
		// This picker returns its choice under "code", not under the "params" extra that resultOf
		// reads.
		assertEquals(salary.getCode(), Shadows.shadowOf(salaries).getResultIntent().getStringExtra("code"));
		// getName is called with 1, the same value that newIntention passes as the "language"
		// extra.
		assertEquals(salary.getName(1), value(intention, "salary"));
	}

	/**
	 * Two-level place pick: the province picker starts a city picker. Saving with no city is
	 * refused, and a picked city comes back through both levels.
	 */
	@Test
	public void intentionPicksACityThroughItsProvince() {
		TestServer.get();
		Screens.dictionaries();
		ResumeJobIntentionEditActivity intention = newIntention();

		ExpectLocationActivity places = province(intention, "548");
		ExpectCityActivity cities = Robolectric.buildActivity(ExpectCityActivity.class,
				Shadows.shadowOf(places).peekNextStartedActivityForResult().intent).setup().get();
		((NavBar) cities.findViewById(R.id.navbar)).getButtonSave().performClick();
		assertEquals("请选择地点", ShadowToast.getTextOfLatestToast());
		assertFalse(cities.isFinishing());
		tapCity(cities, "765");
		((NavBar) cities.findViewById(R.id.navbar)).getButtonSave().performClick();
		// The order matters. The city result goes to the province picker first, which makes it
		// finish, and only then does the province picker's result reach the intention.
		handBack(places, cities);
		handBack(intention, places);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(places).getResultCode());
		assertEquals("765", resultOf(places));
		// fullAddress joins the province key and the city key with "|". Province "548" and city
		// "765" give "548|765".
		assertEquals("548|765", Shadows.shadowOf(places).getResultIntent().getStringExtra("fullAddress"));
		assertEquals("广东-深圳", value(intention, "location"));
	}

	/**
	 * An intention stored with two city ids is edited, and only the newly picked city is returned.
	 */
	@Test
	public void aOnePlaceIntentionThatHeldTwoCitiesKeepsOnlyTheNewPick() {
		TestServer.get();
		Screens.dictionaries();
		// two cities, as the older intention editor (up to three) stored them; this one takes one place
		ResumeJobIntentionEditActivity intention = newIntention("{\"cityId\":\"763,653\"}");

		ExpectLocationActivity places = province(intention, "548");
		ExpectCityActivity cities = Robolectric.buildActivity(ExpectCityActivity.class,
				Shadows.shadowOf(places).peekNextStartedActivityForResult().intent).setup().get();
		tapCity(cities, "765");
		((NavBar) cities.findViewById(R.id.navbar)).getButtonSave().performClick();
		handBack(places, cities);
		// Only the new key comes back. Neither of the two stored ids is kept in the result.
		assertEquals("765", resultOf(places));
	}

	// ------------------------------------------------------------------ helpers

	/** Clicks the caller's view and opens the picker it starts, with the intent it sends. */
	private static <T extends Activity> T open(Activity caller, int viewId, Class<T> picker) {
		// The click must start an activity for result, or the peek below has nothing to return.
		caller.findViewById(viewId).performClick();
		Intent intent = Shadows.shadowOf(caller).peekNextStartedActivityForResult().intent;
		// Fails at once if the row started a different screen than the test expects.
		assertEquals(picker.getName(), intent.getComponent().getClassName());
		// setup runs the picker through create, start and resume, so its lists are populated
		// before the test reads them.
		return Robolectric.buildActivity(picker, intent).setup().get();
	}

	/** Hands the finished picker's result to the caller, as Android does. */
	private static void handBack(Activity caller, Activity picker) {
		// A picker that has not finished has no final result, so handing one back is refused here.
		assertTrue(picker.isFinishing());
		// getNextStartedActivityForResult removes the caller's pending request. receiveResult then
		// matches the result to it by this intent to find the request code.
		Intent request = Shadows.shadowOf(caller).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(caller).receiveResult(request, Shadows.shadowOf(picker).getResultCode(),
				Shadows.shadowOf(picker).getResultIntent());
	}

	/** Opens the intention's place picker from its row and taps the province; returns the place picker. */
	private static ExpectLocationActivity province(ResumeJobIntentionEditActivity intention, String key) {
		// The place row of the intention editor starts ExpectLocationActivity, built here from
		// that intent.
		intention.findViewById(R.id.ll_resume_edit_personal_info).findViewWithTag("location").performClick();
		Intent request = Shadows.shadowOf(intention).peekNextStartedActivityForResult().intent;
		ExpectLocationActivity places = Robolectric.buildActivity(ExpectLocationActivity.class, request).setup().get();
		ExpandableListView provinces = places.findViewById(R.id.locationlist);
		ExpandableListAdapter adapter = provinces.getExpandableListAdapter();
		// Scans every group and child and taps each child whose key matches. It does not stop at
		// the first match, and a key that matches nothing taps nothing.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (key.equals(((Choice) adapter.getChild(g, c)).key)) {
					adapter.getChildView(g, c, false, null, provinces).performClick();
				}
			}
		}
		// The caller reads the city picker that the province tap started from this picker's
		// started activities.
		return places;
	}

	/** Taps a city of the city picker's list. */
	private static void tapCity(ExpectCityActivity cities, String key) {
		// Scans the whole flat list and taps every row whose Choice key matches.
		ListView list = cities.findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (key.equals(((Choice) list.getAdapter().getItem(i)).key)) {
				list.getAdapter().getView(i, null, list).performClick();
			}
		}
	}

	/** A new job intention, as the intention list's add button opens it. */
	private static ResumeJobIntentionEditActivity newIntention() {
		// "{}" stands for an intention with no stored fields.
		return newIntention("{}");
	}

	/** A job intention with the stored fields given. */
	private static ResumeJobIntentionEditActivity newIntention(String saved) {
		// These are the extras the editor is built with. "intention" carries the stored fields as
		// a JSON string.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResumeJobIntentionEditActivity.class);
		intent.putExtra("title", "求职意向");
		intent.putExtra("language", 1);
		intent.putExtra("createdUserId", "0");
		intent.putExtra("resumeId", "0");
		intent.putExtra("resumeNo", "");
		intent.putExtra("intention", saved);
		intent.putExtra("showDelete", false);
		return Robolectric.buildActivity(ResumeJobIntentionEditActivity.class, intent).setup().get();
	}

	/**
	 * Returns the displayed value of the editor row with the given tag.
	 */
	private static String value(ResumeJobIntentionEditActivity intention, String row) {
		View view = intention.findViewById(R.id.ll_resume_edit_personal_info).findViewWithTag(row);
		return ((TextView) view.findViewById(R.id.tv_resume_edit_value)).getText().toString();
	}

	private static String resultOf(Activity picker) {
		// Most pickers return their choice as the "params" string extra.
		return Shadows.shadowOf(picker).getResultIntent().getStringExtra("params");
	}

	/** Taps a hot city of the place picker; returns it. */
	private static Choice city(ExpandableListView list, int index) {
		// Group 0, child 0 holds the hot cities as one list of Choice, drawn as tiles in
		// find_key_history_ll.
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		@SuppressWarnings("unchecked")
		Choice choice = ((List<Choice>) adapter.getChild(0, 0)).get(index);
		ViewGroup tiles = adapter.getChildView(0, 0, false, null, list).findViewById(R.id.find_key_history_ll);
		// Tile order is assumed to follow list order, so the tile at index matches the Choice
		// returned.
		tiles.getChildAt(index).performClick();
		return choice;
	}

	private static String text(Activity activity, int searchItemId) {
		// Reads the value text of a SearchItem row on the subscription screen.
		return ((SearchItem) activity.findViewById(searchItemId)).val_txt.getText().toString();
	}
}
