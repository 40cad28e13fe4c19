/*
 * Drives the job-seeker screens end to end: each test signs up a fresh user with Users.signUp,
 * seeds jobs straight into the server's Store and resumes through DataClient, opens screens
 * through Screens or Robolectric controllers, then checks both the views and the Store records the
 * app's requests left behind. Screens started for a result are opened from the intent the caller
 * started, and their result is passed back by hand with receiveResult, since Robolectric does not
 * deliver it itself. Job names and keywords carry the user's mobile number so records from other
 * tests in the same Store are told apart. Loads are asynchronous, so checks wait on Idle.until.
 */
package com.zendenor.highpin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.highpin.activity.SearchActivity;
import com.zendenor.highpin.activity.SearchResultActivity;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.info.position.main_viewpager;
import com.zendenor.highpin.page.quick.EditQuickFindJobActivity;
import com.zendenor.highpin.page.quick.SelectQuickResumeActivity;
import com.zendenor.highpin.page.quick.ShowQuickFindInfoActivity;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.DataClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.server.Store;

import static com.zendenor.highpin.Screens.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home feed, search, job detail and quick job finding, signed in against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void homeFeedListsTheJobsLoadsTheNextPageAndOpensADetail() {
		Store store = TestServer.get().store;
		String mobile = Users.signUp(context);
		// 25 jobs give a first page of 20 and a second page of 5.
		JsonObject[] jobs = new JsonObject[25];
		for (int i = 0; i < jobs.length; i++) {
			jobs[i] = addJob(store, "Feed " + mobile + " #" + i, 2);
		}
		main home = Screens.home();
		RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_base_list);
		// 21 rows are the 20 jobs of the first page plus one extra row at the end.
		assertTrue(Idle.until(() -> list.getAdapter().getItemCount() == 21));
		// The list is newest first, so the last job added, #24, is at the top.
		assertEquals("Feed " + mobile + " #24", jobNameAt(list, 0));

		// Scrolling far past the end makes the list ask for the next page.
		list.scrollBy(0, 100000);
		assertTrue(Idle.until(() -> list.getAdapter().getItemCount() > 21));
		// Position 20 is the 21st job from the top: 24 − 20 gives #4, the first job of the second
		// page.
		assertEquals("Feed " + mobile + " #4", jobNameAt(list, 20));

		list.findViewHolderForAdapterPosition(20).itemView.performClick();
		main_viewpager detail = Screens.open(home, main_viewpager.class);
		// The detail screen gets the job's store id as its "id" extra.
		assertEquals(jobs[4].get("id").getAsInt(), detail.getIntent().getIntExtra("id", 0));
		assertTrue(Idle.until(() -> ("Feed " + mobile + " #4").equals(textOf(detail, R.id.job_name))));
	}

	@Test
	public void jobDetailFavoursAppliesWithAResumeAndShowsBothOnReopening() {
		Store store = TestServer.get().store;
		String mobile = Users.signUp(context);
		// The user's store id, to compare with the owner of the favourite below.
		String user = store.find("users", "userName", mobile).get("id").getAsString();
		JsonObject job = addJob(store, "Detail " + mobile, 2);
		main_viewpager detail = openDetail(job);
		// Before any click the button shows the not-favoured label.
		assertEquals("收藏", textOf(detail, R.id.btn_favor_text));

		detail.findViewById(R.id.btn_favor_ll).performClick();
		assertTrue(Idle.until(() -> "已收藏".equals(textOf(detail, R.id.btn_favor_text))));
		// The favourite record carries the signed-in user's id.
		assertEquals(user, store.find("favorites", "jobId", job.get("id").getAsString()).get("userId").getAsString());

		// no resume yet: the user is told so, and nothing is sent
		detail.findViewById(R.id.btn_apply).performClick();
		// With no resume the apply click only shows a toast, and the null check confirms no
		// application was recorded.
		assertTrue(Idle.until(() -> "您还没有简历".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(store.find("applies", "jobId", job.get("id").getAsString()));
		// With a resume added, the same button now sends the application.
		addResume(mobile);
		detail.findViewById(R.id.btn_apply).performClick();
		assertTrue(Idle.until(() -> store.find("applies", "jobId", job.get("id").getAsString()) != null));

		// A newly opened detail screen must read both the applied and the favoured state back from
		// the server.
		main_viewpager again = openDetail(job);
		assertEquals("已投递", ((TextView) again.findViewById(R.id.btn_apply)).getText().toString());
		assertEquals("已收藏", ((TextView) again.findViewById(R.id.btn_favor_text)).getText().toString());
		again.findViewById(R.id.btn_favor_ll).performClick();
		assertTrue(Idle.until(() -> store.find("favorites", "jobId", job.get("id").getAsString()) == null));
		// Finishing after unfavouring returns RESULT_OK; the default of true in getBooleanExtra
		// makes the assert fail if isFavored is absent.
		again.finish();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(again).getResultCode());
		assertFalse(Shadows.shadowOf(again).getResultIntent().getBooleanExtra("isFavored", true));
	}

	@Test
	public void searchRefusesABlankKeywordSearchesTwoKeywordsFiltersAndKeepsTheHistory() {
		Store store = TestServer.get().store;
		String mobile = Users.signUp(context);
		String alpha = "Alpha" + mobile;
		String beta = "Beta" + mobile;
		addJob(store, alpha + " analyst", 2);
		// Category 1 is a hunter's job and 2 a company's, as addJob describes, so the filter below
		// can tell the two Beta jobs apart.
		addJob(store, beta + " hunter's", 1);
		addJob(store, beta + " company's", 2);
		main home = Screens.home();
		home.findViewById(R.id.tv_search_position).performClick();
		SearchActivity search = Screens.open(home, SearchActivity.class);
		EditText box = (EditText) search.findViewById(R.id.text_search);
		// A blank keyword is refused with a toast and the search screen stays open.
		box.setText("  ");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());

		box.setText(alpha);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchResultActivity results = Screens.open(search, SearchResultActivity.class);
		// Only the Alpha job matches, because the keyword includes this test's mobile number.
		assertTrue(Idle.until(() -> Arrays.asList(alpha + " analyst").equals(resultNames(results))));

		// the second keyword through the result page's search box
		results.findViewById(R.id.text_search).performClick();
		// The intent is peeked, not taken, so Screens.open can still use it; it is kept to match
		// the result to the request in receiveResult.
		Intent again = Shadows.shadowOf(results).peekNextStartedActivityForResult().intent;
		SearchActivity second = Screens.open(results, SearchActivity.class);
		EditText secondBox = (EditText) second.findViewById(R.id.text_search);
		secondBox.setText(beta);
		secondBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Opened from the result page, the search screen returns RESULT_OK with the keyword
		// instead of opening another result page.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(second).getResultCode());
		Shadows.shadowOf(results).receiveResult(again, Activity.RESULT_OK, Shadows.shadowOf(second).getResultIntent());
		// Both Beta jobs are listed, the company's job first because it was added later.
		assertTrue(Idle.until(() -> Arrays.asList(beta + " company's", beta + " hunter's").equals(resultNames(results))));

		// more filters: companies' jobs only
		results.findViewById(R.id.more_layout).performClick();
		// This option keeps only the company's jobs once the filter is submitted.
		results.findViewById(R.id.searchresult_more_zhiwei_qiye).performClick();
		results.findViewById(R.id.search_result_pop_submit).performClick();
		assertTrue(Idle.until(() -> Arrays.asList(beta + " company's").equals(resultNames(results))));

		// Leaving the results and opening search from the home screen again shows the keyword
		// history.
		results.findViewById(R.id.search_result_cancle).performClick();
		home.findViewById(R.id.tv_search_position).performClick();
		SearchActivity reopened = Screens.open(home, SearchActivity.class);
		List<String> keywords = texts(reopened.findViewById(R.id.job_tags));
		// The history lists the latest keyword first: beta, then alpha.
		assertEquals(Arrays.asList(beta, alpha), keywords.subList(0, 2));
		assertTrue(textOf(reopened, R.id.find_history_text1).startsWith(beta));
		// The first history line also names the company filter used with beta.
		assertTrue(textOf(reopened, R.id.find_history_text1).contains("企业"));
	}

	@Test
	public void quickJobFindingRefusesAnEmptyTextPublishesWithAChosenResumeThenEdits() {
		Store store = TestServer.get().store;
		String mobile = Users.signUp(context);
		// Two resumes, so the picker offers a choice; the editor preselects the first.
		addResume(mobile);
		addResume(mobile);
		String user = store.find("users", "userName", mobile).get("id").getAsString();
		main home = Screens.home();
		home.findViewById(R.id.view_publish).performClick();
		EditQuickFindJobActivity edit = Screens.open(home, EditQuickFindJobActivity.class);
		assertTrue(Idle.until(() -> "我的简历1".equals(textOf(edit, R.id.tv_quick_resume))));
		// Publishing with empty demand text is refused with a toast.
		edit.findViewById(R.id.tv_submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) edit.findViewById(R.id.et_quick_desire)).setText("Analyst in Shanghai " + mobile);
		pickTheSecondResume(edit);
		assertEquals("我的简历2", textOf(edit, R.id.tv_quick_resume));
		edit.findViewById(R.id.tv_submit).performClick();
		// Publishing writes a quick_jobs record keyed by the user, holding the text and the name
		// of the chosen resume.
		assertTrue(Idle.until(() -> store.find("quick_jobs", "userId", user) != null));
		JsonObject quick = store.find("quick_jobs", "userId", user);
		assertEquals("Analyst in Shanghai " + mobile, quick.get("demandContent").getAsString());
		assertEquals("我的简历2", quick.get("resumeName").getAsString());

		// The confirm button is looked up through the window's decor view; its click opens the
		// screen that shows the published entry.
		edit.getWindow().getDecorView().findViewById(R.id.tv_confirm).performClick();
		ShowQuickFindInfoActivity show = Screens.open(edit, ShowQuickFindInfoActivity.class);
		assertTrue(Idle.until(() -> quick.get("demandContent").getAsString().equals(textOf(show, R.id.tv_quick_content))));
		show.findViewById(R.id.ll_quick_edit).performClick();
		// Kept to hand the editor's result back to the show screen below.
		Intent editIntent = Shadows.shadowOf(show).peekNextStartedActivityForResult().intent;
		EditQuickFindJobActivity change = Screens.open(show, EditQuickFindJobActivity.class);
		assertTrue(Idle.until(() -> quick.get("demandContent").getAsString().equals(textOf(change, R.id.et_quick_desire))));
		((EditText) change.findViewById(R.id.et_quick_desire)).setText("Analyst in Beijing " + mobile);
		change.findViewById(R.id.tv_submit).performClick();
		// Submitting an edit finishes the editor, and the record fetched earlier must then hold
		// the new text.
		assertTrue(Idle.until(change::isFinishing));
		assertEquals("Analyst in Beijing " + mobile, quick.get("demandContent").getAsString());
		// Only the result code is passed back, so the show screen must reload the text from the
		// server.
		Shadows.shadowOf(show).receiveResult(editIntent, Shadows.shadowOf(change).getResultCode(), null);
		assertTrue(Idle.until(() -> ("Analyst in Beijing " + mobile).equals(textOf(show, R.id.tv_quick_content))));
	}

	@Test
	public void aResumeCreatedMeanwhileLeavesTheChosenResumeOnTheQuickJob() {
		Store store = TestServer.get().store;
		String mobile = Users.signUp(context);
		addResume(mobile);
		addResume(mobile);
		String user = store.find("users", "userName", mobile).get("id").getAsString();
		main home = Screens.home();
		home.findViewById(R.id.view_publish).performClick();
		// Built through a controller rather than Screens.open, so the test can pause and resume
		// the editor.
		ActivityController<EditQuickFindJobActivity> screen = Robolectric.buildActivity(EditQuickFindJobActivity.class,
				Screens.started(home, EditQuickFindJobActivity.class)).setup();
		EditQuickFindJobActivity edit = screen.get();
		assertTrue(Idle.until(() -> "我的简历1".equals(textOf(edit, R.id.tv_quick_resume))));
		((EditText) edit.findViewById(R.id.et_quick_desire)).setText("Tester in Hangzhou " + mobile);
		pickTheSecondResume(edit);

		// another resume is made, as the personal-info editor makes one, before the user comes back
		screen.pause();
		// A third resume is added while the editor is paused.
		addResume(mobile);
		context.sendBroadcast(new Intent("ACTION_CREATE_NEW_RESUME"));
		// Runs the main looper so the broadcast reaches its receivers before the editor resumes.
		ShadowLooper.idleMainLooper();
		screen.resume();
		// The app's shared resume list must have reloaded all three resumes.
		assertTrue(Idle.until(() -> ResumeListInfo.getInstance().getResumeList().length() == 3));
		// The reload must not reset the choice: the second resume stays selected.
		assertEquals("我的简历2", textOf(edit, R.id.tv_quick_resume));
		edit.findViewById(R.id.tv_submit).performClick();
		assertTrue(Idle.until(() -> store.find("quick_jobs", "userId", user) != null));
		assertEquals("我的简历2", store.find("quick_jobs", "userId", user).get("resumeName").getAsString());
	}

	@Test
	public void theFeedsShortLastPageEndsItsPaging() {
		Store store = TestServer.get().store;
		String mobile = Users.signUp(context);
		// pages of 20, the last one of 5
		int jobs = store.list("jobs").size() + 25 - store.list("jobs").size() % 20;
		// Starts from the current count, so only the missing jobs are added.
		for (int i = store.list("jobs").size(); i < jobs; i++) {
			addJob(store, "Paged " + mobile + " #" + i, 2);
		}
		RecyclerView list = (RecyclerView) Screens.home().findViewById(R.id.rv_base_list);
		assertTrue(Idle.until(() -> list.getAdapter().getItemCount() > 1));
		// Scrolls page by page until every job plus the end row is listed; each pass must add rows
		// or the wait fails.
		while (list.getAdapter().getItemCount() < jobs + 1) {
			int before = list.getAdapter().getItemCount();
			list.scrollBy(0, 100000);
			assertTrue(Idle.until(() -> list.getAdapter().getItemCount() > before));
		}
		// a job published after the end is not asked for
		addJob(store, "Late " + mobile, 2);
		// Scrolling after the short last page must not fetch the late job.
		list.scrollBy(0, 100000);
		// The last child is the end row with its no-more-data text.
		assertEquals("没有更多数据了", ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString());
		assertEquals(jobs + 1, list.getAdapter().getItemCount());
	}

	@Test
	public void aServerErrorOnAListShowsItsMessageAndItsRetryLoadsTheList() {
		Store store = TestServer.get().store;
		String mobile = Users.signUp(context);
		addResume(mobile);
		// the session ends on the server's side
		Seeker seeker = new Seeker(context);
		String ended = seeker.getToken();
		// Removing the user's token rows on the server makes the next request with the saved token
		// fail.
		store.remove("tokens", "userId", store.find("users", "userName", mobile).get("id").getAsString());
		Activity pick = Robolectric.buildActivity(SelectQuickResumeActivity.class,
				new Intent().putExtra("resumeId", -1)).setup().visible().get();
		// The server's error text is shown and the list stays empty.
		assertTrue(Idle.until(() -> "出了点问题，请刷新重试".equals(textOf(pick, R.id.tv_error_info))));
		ListView resumes = (ListView) pick.findViewById(R.id.div_list);
		// The footers are subtracted, so zero means no resume rows at all.
		assertEquals(0, resumes.getAdapter().getCount() - resumes.getFooterViewsCount());

		// the app signs in again meanwhile
		assertTrue(Idle.until(() -> !ended.equals(seeker.getToken())));
		// The refresh waits for the new token; refreshing earlier would hit the same error.
		pick.findViewById(R.id.tv_refresh).performClick();
		// After the refresh the one resume is listed.
		assertTrue(Idle.until(() -> resumes.getAdapter().getCount() - resumes.getFooterViewsCount() == 1));
		assertEquals("我的简历1", textOf(resumes.getAdapter().getView(0, null, resumes), R.id.tv_quick_resume_name));
	}

	/** A company's (category 2) or a hunter's (1) job, as the other side publishes it. */
	private static JsonObject addJob(Store store, String name, int category) {
		JsonObject job = new JsonObject();
		job.addProperty("name", name);
		job.addProperty("category", category);
		job.addProperty("companyName", "Company of " + name);
		job.addProperty("wage", "10-15k");
		// Returns the stored record, whose "id" the tests read to find the job again.
		return store.add("jobs", job);
	}

	/** The job name shown in a list's row, scrolled into view. */
	private static String jobNameAt(RecyclerView list, int position) {
		// Scrolls first because findViewHolderForAdapterPosition returns null for a row that is
		// not laid out.
		list.scrollToPosition(position);
		// the next frame lays the list out
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_job_name))
				.getText().toString();
	}

	/** A job's detail opened as the lists open it, once its detail has loaded. */
	private static main_viewpager openDetail(JsonObject job) {
		Intent intent = new Intent();
		intent.putExtra("id", job.get("id").getAsInt());
		intent.putExtra("type", job.get("category").getAsInt());
		// Extras as a list row sets them, so the detail loads as it would when opened from a list.
		intent.putExtra("mode", 1);
		main_viewpager detail = Robolectric.buildActivity(main_viewpager.class, intent).setup().visible().get();
		// Waits for the apply button and for this job's name, so the detail has loaded for this
		// job and not some other.
		assertTrue(Idle.until(() -> detail.findViewById(R.id.btn_apply) != null
				&& job.get("name").getAsString().equals(textOf(detail, R.id.job_name))));
		return detail;
	}

	/** Picks the second of the user's resumes on the quick job's resume picker and hands it back. */
	private static void pickTheSecondResume(EditQuickFindJobActivity edit) {
		edit.findViewById(R.id.tv_quick_resume).performClick();
		SelectQuickResumeActivity pick = Screens.open(edit, SelectQuickResumeActivity.class);
		ListView resumes = (ListView) pick.findViewById(R.id.div_list);
		// Three rows are the user's two resumes and one footer.
		assertTrue(Idle.until(() -> resumes.getAdapter().getCount() == 3));
		// Position 1 is the second resume.
		resumes.performItemClick(resumes.getAdapter().getView(1, null, resumes), 1, 1);
		// Hands the picker's result code and intent back to the editor, matched to the editor's
		// request.
		Shadows.shadowOf(edit).receiveResult(Shadows.shadowOf(edit).getNextStartedActivityForResult().intent,
				Shadows.shadowOf(pick).getResultCode(), Shadows.shadowOf(pick).getResultIntent());
	}

	/** Gives the signed-in user a new resume through the app's data layer. */
	private void addResume(String mobile) {
		// The save must report valid, so a failure stops the test here rather than in a later
		// wait.
		assertTrue(new DataClient(context).savePrefileInfo(1, "", "0",
				new BaseJSONObject().put("name", "Resume of " + mobile)).isValid());
	}

	/** The job names that the search result list shows. */
	private static List<String> resultNames(SearchResultActivity results) {
		ListView list = (ListView) results.findViewById(R.id.div_list);
		List<String> names = new ArrayList<>();
		// Skips header and footer rows so only job rows are read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			names.add(textOf(list.getAdapter().getView(i, null, list), R.id.tv_job_name));
		}
		return names;
	}

	/** The texts of the text views under a view, in order. */
	private static List<String> texts(View view) {
		// Collects depth-first, so the texts come in layout order.
		List<String> out = new ArrayList<>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
