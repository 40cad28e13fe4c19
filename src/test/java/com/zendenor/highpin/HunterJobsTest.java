/*
 * Covers the pages reached from a job's author, a company's page and a hunter's, plus the popular
 * hunter list, hunter search and the full comment list, all backed by the server's Store. Records
 * are built with record and job, which store a related JsonObject as its "id", so seeded rows link
 * by id. Screens are opened either as a job detail would open them, through authorOfJob, or
 * straight from an intent with Robolectric. Names from fresh carry a counter and a time-derived
 * suffix so tests sharing the Store don't collide. Many asserts compare or search the flattened
 * "text|" strings from text, and loads are awaited with Idle.until.
 */
package com.zendenor.highpin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.highpin.page.info.CommentOfHeadhunterActivity;
import com.zendenor.highpin.page.info.CompanyDetailActivity;
import com.zendenor.highpin.page.info.ComplainActivity;
import com.zendenor.highpin.page.info.HeadhunterDetailActivity;
import com.zendenor.highpin.page.info.hunter.HeadhunterDetailActivity530;
import com.zendenor.highpin.page.info.hunter.HunterPositionListFragment;
import com.zendenor.highpin.page.info.position.main_viewpager;
import com.zendenor.highpin.page.tabs.chance.ListHunter;
import com.zendenor.highpin.page.tabs.chance.hunter.SearchHunterActivity;
import com.zendenor.highpin.page.tabs.chance.hunter.SearchHunterListFragment;
import com.zendenor.highpin.page.tabs.chance.hunter.SearchHunterSuggestionActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.model.Job.JobDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The pages of a job's author: a company's and a hunter's, from a job's detail; the hunter lists. */
@RunWith(RobolectricTestRunner.class)
public class HunterJobsTest {
	/**
	 * Counter shared by fresh and the unknown company id, so each name and id in a run differs.
	 */
	private static int names;

	@Test
	public void companyPageFromACompanyJobShowsItsJobsAndIsCollected() {
		Store store = TestServer.get().store;
		Users.signUp(RuntimeEnvironment.getApplication());
		String name = fresh("公司");
		JsonObject company = record("name", name, "industryName", "互联网", "address", "北京海淀");
		store.add("companies", company);
		// job stores the company's id under companyId, linking the job to the page being tested.
		JsonObject job = store.add("jobs", job("companyId", company, "type", 2, "name", fresh("产品经理")));
		store.add("jobs", job("companyId", company, "type", 2, "name", fresh("测试工程师")));

		// Type 2 opens the detail as a company's job, whose author block leads to the company
		// page.
		View author = authorOfJob(job, 2);
		author.performClick();
		CompanyDetailActivity page = Screens.open((Activity) author.getContext(), CompanyDetailActivity.class);
		ListView jobs = page.findViewById(R.id.lv_positions);
		// Four rows: a header at 0, the newer job at 1, the first job at 2 and the end row at 3.
		assertTrue(Idle.until(() -> jobs.getAdapter() != null && jobs.getAdapter().getCount() == 4));
		assertEquals(name, ((TextView) page.findViewById(R.id.tv_company_name)).getText().toString());
		assertEquals(job.get("name").getAsString(), ((JobDetail) jobs.getAdapter().getItem(2)).getName());
		assertEquals("没有更多职位了", ((TextView) jobs.getAdapter().getView(3, null, jobs)).getText().toString());

		((NavBar) page.findViewById(R.id.navbar)).getButtonSave().performClick();
		assertTrue(Idle.until(() -> "已收藏公司".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(company.get("id"), store.find("company_collections", "companyId",
				company.get("id").getAsString()).get("companyId"));

		// Tapping row 2 opens the job detail with that job's id.
		jobs.performItemClick(null, 2, 2);
		Intent detail = Screens.started(page, main_viewpager.class);
		assertEquals(job.get("id").getAsInt(), detail.getIntExtra("id", 0));
	}

	@Test
	public void hunterPageFromAHunterJobShowsItsJobsFollowsAndTakesAComplaint() {
		Store store = TestServer.get().store;
		Users.signUp(RuntimeEnvironment.getApplication());
		String name = fresh("猎头");
		JsonObject hunter = store.add("hunters", record("name", name, "level", "高级顾问", "companyName", "猎头公司"));
		JsonObject job = store.add("jobs", job("hunterId", hunter, "type", 1, "name", fresh("财务总监")));

		// Type 1 opens the detail as a hunter's job, whose author block leads to the hunter page.
		View author = authorOfJob(job, 1);
		author.performClick();
		HeadhunterDetailActivity530 page = Screens.open((Activity) author.getContext(), HeadhunterDetailActivity530.class);
		TextView follow = page.findViewById(R.id.tv_follow_hunter);
		// The follow button becomes visible once the hunter has loaded.
		assertTrue(Idle.until(() -> follow.getVisibility() == View.VISIBLE));
		assertEquals(name, ((TextView) page.findViewById(R.id.tv_hunter_name)).getText().toString());

		TabLayout tabs = page.findViewById(R.id.tab_hunter_detail);
		((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
		View jobs = fragment(page, HunterPositionListFragment.class).getView();
		assertTrue(Idle.until(() -> text(jobs).contains(job.get("name").getAsString())));

		follow.performClick();
		// Following changes the button's text and stores a hunter_follows record.
		assertTrue(Idle.until(() -> "已关注".equals(follow.getText().toString())));
		assertNotNull(store.find("hunter_follows", "hunterId", hunter.get("id").getAsString()));

		page.findViewById(R.id.iv_complaint).performClick();
		// The complaint screen's intent is taken off the queue and built by hand from it.
		Intent complain = Shadows.shadowOf(page).getNextStartedActivity();
		ComplainActivity form = Robolectric.buildActivity(ComplainActivity.class, complain).setup().get();
		RadioGroup reasons = form.findViewById(R.id.rg_complain_reason);
		((RadioButton) reasons.getChildAt(1)).setChecked(true);
		View submit = form.findViewById(R.id.tv_submit);
		// Submit stays disabled until a description is typed.
		assertFalse(submit.isEnabled());
		((EditText) form.findViewById(R.id.et_complain_desc)).setText("推荐的职位和说的不一样");
		assertTrue(submit.isEnabled());
		submit.performClick();
		assertTrue(Idle.until(form::isFinishing));
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(form).getResultCode());
		// The report is keyed by the hunter's id under HunterUserID.
		JsonObject report = store.find("hunter_reports", "HunterUserID", hunter.get("id").getAsString());
		assertEquals(2, report.get("ReasonType").getAsInt());
		assertEquals("推荐的职位和说的不一样", report.get("RContent").getAsString());
	}

	@Test
	public void popularListOpensTheOlderHunterPageAndAllItsComments() {
		Store store = TestServer.get().store;
		Users.signUp(RuntimeEnvironment.getApplication());
		String name = fresh("人气猎头");
		JsonObject hunter = store.add("hunters", record("name", name, "companyName", "猎头公司"));
		// Five follower records from made-up user ids.
		for (int i = 1; i <= 5; i++) {
			store.add("hunter_follows", record("userId", 900000 + i, "hunterId", hunter));
		}
		// Three evaluations whose times increase with i, so comment 3 is the newest.
		for (int i = 1; i <= 3; i++) {
			store.add("hunter_evaluations", record("userId", 0, "hunterId", hunter, "Score", 4, "StarTags", "1",
					"ReplyContent", "评价" + i, "IsAnonymity", 1, "time", "2026-12-0" + i + " 10:00:00"));
		}

		// the hunter tab's popular list opens the list with type 2
		Intent popular = new Intent(RuntimeEnvironment.getApplication(), ListHunter.class).putExtra("type", 2);
		ListHunter list = Robolectric.buildActivity(ListHunter.class, popular).setup().get();
		ListView rows = list.findViewById(R.id.list_hunter_listView);
		assertTrue(Idle.until(() -> rows.getAdapter().getCount() > 1));
		// The search starts at row 1; row 0 is not read as a hunter.
		int row = 1;
		while (!name.equals(((BaseJSONObject) rows.getAdapter().getItem(row)).getString("Name"))) {
			row++;
		}
		rows.getAdapter().getView(row, null, rows).findViewById(R.id.listhunter_item_view).performClick();
		HeadhunterDetailActivity page = Screens.open(list, HeadhunterDetailActivity.class);
		ViewGroup comments = page.findViewById(R.id.ll_headhunter_comment_block);
		assertTrue(Idle.until(() -> comments.getVisibility() == View.VISIBLE));
		// The hunter page shows only the two newest comments; comment 1 is left for the full list.
		assertTrue(text(comments).contains("评价3") && text(comments).contains("评价2"));
		assertFalse(text(comments).contains("评价1"));
		((ViewGroup) comments.getChildAt(comments.getChildCount() - 1)).getChildAt(0).performClick();
		CommentOfHeadhunterActivity allComments = Screens.open(page, CommentOfHeadhunterActivity.class);
		ListView lines = allComments.findViewById(R.id.lv_all_comment);
		// the header, the three comments and the footer
		assertTrue(Idle.until(() -> lines.getAdapter().getCount() == 5));
		// Row 3 holds comment 1: header at 0, then comments 3, 2 and 1, then the end row at 4.
		assertEquals("评价1", ((BaseJSONObject) lines.getAdapter().getItem(3)).getString("ReplyContent"));
		assertEquals("没有更多评价了", ((TextView) lines.getAdapter().getView(4, null, lines)).getText().toString());
		assertTrue(text(lines).contains(name));
	}

	@Test
	public void hunterSearchByNameRefusesABlankKeywordAndKeepsTheSearch() {
		Store store = TestServer.get().store;
		Users.signUp(RuntimeEnvironment.getApplication());
		String name = fresh("搜索猎头");
		JsonObject hunter = store.add("hunters", record("name", name, "level", "合伙人", "industryNames", "互联网"));
		// the app's start fills the dictionaries
		Screens.dictionaries();

		SearchHunterSuggestionActivity suggestion = Robolectric.buildActivity(SearchHunterSuggestionActivity.class)
				.setup().get();
		// it asks for the location permission first
		Shadows.shadowOf(suggestion).getNextStartedActivity();
		EditText input = suggestion.findViewById(R.id.et_search_hunter);
		// An empty keyword is refused with a toast and starts nothing.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(suggestion).getNextStartedActivity());
		input.setText(name);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent next = Screens.started(suggestion, SearchHunterActivity.class);
		// The suggestion screen finishes after starting the results.
		assertTrue(suggestion.isFinishing());

		SearchHunterActivity results = Robolectric.buildActivity(SearchHunterActivity.class, next).setup().get();
		ListView found = fragment(results, SearchHunterListFragment.class).getView().findViewById(R.id.div_list);
		// Two rows: the one matching hunter at 0 and one more row.
		assertTrue(Idle.until(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2));
		assertEquals(name, ((BaseJSONObject) found.getAdapter().getItem(0)).getString("Name"));
		found.getAdapter().getView(0, null, found).performClick();
		Intent detail = Screens.started(results, HeadhunterDetailActivity530.class);
		// The hunter page gets the hunter's id as id_author.
		assertEquals(hunter.get("id").getAsInt(), detail.getIntExtra("id_author", 0));
		// The searched word is counted once on the server.
		assertEquals(1, store.find("hunter_search_words", "word", name).get("count").getAsInt());

		SearchHunterSuggestionActivity again = Robolectric.buildActivity(SearchHunterSuggestionActivity.class)
				.setup().get();
		// A new suggestion screen lists the word in its history.
		assertTrue(text(again.findViewById(R.id.ll_search_hunter_history)).contains(name));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void aCompanyPageThatFailsShowsTheServersMessageAndARefreshLoadsIt() {
		Store store = TestServer.get().store;
		Users.signUp(RuntimeEnvironment.getApplication());
		// An id above the seeded ranges, so no company has it yet.
		int id = 800000 + (++names);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailActivity.class);
		intent.putExtra("id_author", id);
		intent.putExtra("id_source", 0);
		CompanyDetailActivity page = Robolectric.buildActivity(CompanyDetailActivity.class, intent).setup().get();
		TextView error = page.findViewById(R.id.tv_error_info);
		// the server's code and message
		assertTrue(Idle.until(() -> "140002企业不存在".equals(error.getText().toString()) && error.isShown()));

		// A company is added under that very id, so the refresh finds it.
		JsonObject company = store.add("companies", record("id", id, "name", fresh("公司")));
		store.add("jobs", job("companyId", company, "type", 2, "name", fresh("运营经理")));
		page.findViewById(R.id.tv_refresh).performClick();
		ListView jobs = page.findViewById(R.id.lv_positions);
		// Three rows: header, the one job and the end row.
		assertTrue(Idle.until(() -> jobs.getAdapter().getCount() == 3));
		assertFalse(error.isShown());
	}

	@Test
	public void aCompanysJobsNarrowToTheCityPicked() {
		Store store = TestServer.get().store;
		Users.signUp(RuntimeEnvironment.getApplication());
		JsonObject company = store.add("companies", record("name", fresh("公司")));
		// The two jobs get different location codes, so picking a city keeps just one of them.
		store.add("jobs", job("companyId", company, "type", 2, "name", fresh("北京职位"), "location", "530"));
		JsonObject shanghai = store.add("jobs", job("companyId", company, "type", 2, "name", fresh("上海职位"),
				"location", "538"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailActivity.class);
		intent.putExtra("id_author", company.get("id").getAsInt());
		CompanyDetailActivity page = Robolectric.buildActivity(CompanyDetailActivity.class, intent).setup().get();
		ListView jobs = page.findViewById(R.id.lv_positions);
		// the city filter is there once its own request, apart from the jobs', has come back
		assertTrue(Idle.until(() -> jobs.getAdapter().getCount() == 4
				&& page.findViewById(R.id.lv_position_location) != null));

		ViewGroup filters = page.findViewById(R.id.ll_headhunter_detail_button);
		// The second filter button opens the city list.
		filters.getChildAt(1).performClick();
		ListView cities = page.findViewById(R.id.lv_position_location);
		int row = 0;
		// Finds the city row by its label rather than by position.
		while (!"上海".equals(((BaseJSONObject) cities.getAdapter().getItem(row)).getString("DicItemCNText"))) {
			row++;
		}
		cities.performItemClick(null, row, row);
		// Three rows: header, the one job in that city, end row.
		assertTrue(Idle.until(() -> jobs.getAdapter().getCount() == 3));
		assertEquals(shanghai.get("name").getAsString(), ((JobDetail) jobs.getAdapter().getItem(1)).getName());
		// The button now shows the city; text adds '|' after each text view, which is stripped.
		assertEquals("上海", text(filters.getChildAt(1)).replace("|", ""));
	}

	@Test
	public void aTapOnTheCompanysHeadOpensNoJob() {
		Store store = TestServer.get().store;
		Users.signUp(RuntimeEnvironment.getApplication());
		JsonObject company = store.add("companies", record("name", fresh("公司")));
		store.add("jobs", job("companyId", company, "type", 2, "name", fresh("设计师")));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailActivity.class);
		intent.putExtra("id_author", company.get("id").getAsInt());
		CompanyDetailActivity page = Robolectric.buildActivity(CompanyDetailActivity.class, intent).setup().get();
		ListView jobs = page.findViewById(R.id.lv_positions);
		assertTrue(Idle.until(() -> jobs.getAdapter().getCount() == 3));
		// Row 0 is the header, so tapping it must start nothing.
		jobs.performItemClick(null, 0, 0);
		assertNull(Shadows.shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void aHunterPageWithoutNetworkShowsTheErrorWithNoLoadingDialog() {
		TestServer.get();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeadhunterDetailActivity530.class);
		intent.putExtra("id_author", 1);
		ActivityController<HeadhunterDetailActivity530> screen = Robolectric.buildActivity(HeadhunterDetailActivity530.class, intent);
		// The activity is taken before setup so the connectivity shadow is changed before onCreate
		// runs.
		HeadhunterDetailActivity530 page = screen.get();
		// A null active network is read as no connection.
		Shadows.shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		screen.setup();
		assertTrue(text(page.getWindow().getDecorView()).contains("网络没有连接"));
		// None of the dialogs shown during setup may still be showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void hunterJobsComeTenAPageAndStopAtTheShortPage() {
		Store store = TestServer.get().store;
		Users.signUp(RuntimeEnvironment.getApplication());
		JsonObject hunter = store.add("hunters", record("name", fresh("猎头")));
		// Eleven jobs: a full page of ten, then a short page of one.
		for (int i = 1; i <= 11; i++) {
			store.add("jobs", job("hunterId", hunter, "type", 1, "name", "职位" + i));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeadhunterDetailActivity530.class);
		intent.putExtra("id_author", hunter.get("id").getAsInt());
		HeadhunterDetailActivity530 page = Robolectric.buildActivity(HeadhunterDetailActivity530.class, intent).setup().get();
		TabLayout tabs = page.findViewById(R.id.tab_hunter_detail);
		assertTrue(Idle.until(() -> page.findViewById(R.id.tv_follow_hunter).isShown()));
		((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
		RecyclerView list = fragment(page, HunterPositionListFragment.class).getView().findViewById(R.id.rv_base_list);
		// the jobs and the footer
		assertTrue(Idle.until(() -> list.getAdapter().getItemCount() == 11));
		list.scrollToPosition(10);
		// Reaching the last row fetches the second page: eleven jobs plus the end row.
		assertTrue(Idle.until(() -> list.getAdapter().getItemCount() == 12));
		list.scrollToPosition(11);
		// The short page ends paging, so the list ends with the oldest job's row and the end text.
		assertTrue(Idle.until(() -> text(list).endsWith("职位1|2026-12-01|北京|没有更多职位了|")));
	}

	@Test
	public void allCommentsNarrowToATag() {
		Store store = TestServer.get().store;
		JsonObject hunter = store.add("hunters", record("name", fresh("猎头")));
		// Tag 1 is on two comments and tags 2 and 3 on one each, matching the chip counts below
		// after the all-comments chip of 3.
		for (String tags : new String[]{"1", "1,2", "3"}) {
			store.add("hunter_evaluations", record("userId", 0, "hunterId", hunter, "Score", 5, "StarTags", tags,
					"ReplyContent", "标签" + tags, "time", "2026-12-01 10:00:00"));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentOfHeadhunterActivity.class);
		intent.putExtra("headhunterId", hunter.get("id").getAsInt());
		intent.putExtra("headhunterNo", "H" + hunter.get("id").getAsString());
		intent.putExtra("hunterName", hunter.get("name").getAsString());
		CommentOfHeadhunterActivity page = Robolectric.buildActivity(CommentOfHeadhunterActivity.class, intent).setup().get();
		ViewGroup chips = page.findViewById(R.id.tag_hunter_comment);
		ListView lines = page.findViewById(R.id.lv_all_comment);
		// Four chips are the all chip and three tags; five rows are header, three comments and
		// footer.
		assertTrue(Idle.until(() -> chips.getChildCount() == 4 && lines.getAdapter().getCount() == 5));
		assertEquals("全部3|专业靠谱2|响应及时1|推荐精准1|", text(chips));

		// Chip 2 is the second tag, carried only by the "1,2" comment, so three rows remain:
		// header, that comment, footer.
		chips.getChildAt(2).performClick();
		assertTrue(Idle.until(() -> lines.getAdapter().getCount() == 3));
		assertEquals("标签1,2", ((BaseJSONObject) lines.getAdapter().getItem(1)).getString("ReplyContent"));
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the job's detail as a list does and returns its author block once it shows. */
	private static View authorOfJob(JsonObject job, int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), main_viewpager.class);
		intent.putExtra("id", job.get("id").getAsInt());
		intent.putExtra("type", type);
		intent.putExtra("mode", 1);
		// The same extras a list row sets, so the detail loads as it does from a list.
		intent.putExtra("position", 0);
		main_viewpager detail = Robolectric.buildActivity(main_viewpager.class, intent).setup().get();
		View[] name = new View[1];
		// The array lets the lambda keep the view it found for use after the wait.
		assertTrue(Idle.until(() -> (name[0] = detail.findViewById(R.id.author_name)) != null
				&& ((TextView) name[0]).getText().length() > 0));
		View view = name[0];
		// Climbs to the nearest ancestor with a click listener, which is the view a tap on the
		// name reaches.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		return view;
	}

	/**
	 * Returns the first fragment of the given type held by the support fragment manager, and fails
	 * the test with an AssertionError if there is none.
	 */
	private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static String fresh(String prefix) {
		// For example, with names at 3 and a nanoTime ending in 12345, fresh("X") gives
		// "X4-12345".
		return prefix + (++names) + "-" + System.nanoTime() % 100000;
	}

	/**
	 * Takes key, value pairs: a JsonObject value is stored as its "id" element, a Number as a
	 * number, and anything else as its string form.
	 */
	private static JsonObject record(Object... fields) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < fields.length; i += 2) {
			Object value = fields[i + 1];
			if (value instanceof JsonObject) {
				o.add((String) fields[i], ((JsonObject) value).get("id"));
			} else if (value instanceof Number) {
				o.addProperty((String) fields[i], (Number) value);
			} else {
				o.addProperty((String) fields[i], String.valueOf(value));
			}
		}
		return o;
	}

	private static JsonObject job(Object... fields) {
		JsonObject o = record(fields);
		// Fixed wage, area and refresh time, which the job rows display.
		o.addProperty("wage", "30-50万");
		o.addProperty("areaCns", "北京");
		o.addProperty("refreshDate", "2026-12-01 10:00:00");
		return o;
	}

	/**
	 * Each text view adds its text and '|', depth-first: a layout holding "a" and "b" gives
	 * "a|b|".
	 */
	private static String text(View view) {
		StringBuilder b = new StringBuilder();
		if (view instanceof TextView) {
			b.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				b.append(text(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return b.toString();
	}
}
