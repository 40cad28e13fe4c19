/*
 * Robolectric tests that drive the job seeker's "mine" tab screens against an in-process test
 * server. Each test seeds that server's Store with hunters, jobs, invitations or comments, in the
 * records the hunter side would write. It then clicks through real activities and waits with
 * Idle.until for async answers to reach the main looper. Finally it checks both what the screens
 * show and what the store holds. When a click starts a screen, the tests take the intent recorded
 * by the activity's shadow and build that activity themselves, chaining results back through
 * receiveResult.
 */
package com.zendenor.highpin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.highpin.page.info.position.main_viewpager;
import com.zendenor.highpin.page.inputs.image;
import com.zendenor.highpin.page.resume.detail.edit.briefinfo.edit;
import com.zendenor.highpin.page.seeker.applies.main_applies;
import com.zendenor.highpin.page.seeker.comment.details;
import com.zendenor.highpin.page.seeker.comment.reply;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.page.tabs.notice.JobInvitation;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.DataClient;
import com.zendenor.highpin.tool.http.HighpinRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

import static com.zendenor.highpin.Screens.drawn;
import static com.zendenor.highpin.Screens.find;
import static com.zendenor.highpin.Screens.rowOf;
import static com.zendenor.highpin.Screens.shows;
import static com.zendenor.highpin.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The jobs of the "mine" tab: applications, favourites, comments on hunters, invitations, the avatar. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
	/**
	 * Application context used for sign-up, the session and direct DataClient calls; JUnit gives
	 * each test method its own instance.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void applicationsFromJobDetailAreListedViewedExpandedAndRemoved() {
		// Records returned by store.find are edited in place below, and the test relies on later
		// responses carrying those edits.
		Store store = TestServer.get().store;
		signedInWithResume("投递人");
		String first = hunterJob("申请甲职位");
		String second = hunterJob("申请乙职位");
		// Each application is made through the job detail's apply dialog, so the app itself
		// creates the store records.
		apply(first);
		apply(second);
		// the hunter views the second resume; the first job goes offline
		JsonObject viewed = store.find("applies", "jobId", second);
		// Status 4 is set on both the record and a newly appended step; the test expects the
		// "looked" filter to pick up this record and only this one.
		viewed.addProperty("status", 4);
		JsonObject step = new JsonObject();
		step.addProperty("status", 4);
		step.addProperty("statusText", "简历被查看");
		step.addProperty("time", "2026-12-01 10:00:00");
		viewed.getAsJsonArray("steps").add(step);
		// A jobStatus of 0 on the first job is what the later button press must report with the
		// "此职位已下线" toast.
		store.find("jobs", "id", first).addProperty("jobStatus", 0);

		Activity applies = openFromMineTab(R.id.job_progress, main_applies.class);
		assertTrue(Idle.until(() -> shows(applies, "申请甲职位") && shows(applies, "申请乙职位")));
		// The looked tab must drop the first job and keep the second.
		applies.findViewById(R.id.btn_looked).performClick();
		assertTrue(Idle.until(() -> shows(applies, "申请乙职位") && !shows(applies, "申请甲职位")));

		applies.findViewById(R.id.btn_all).performClick();
		assertTrue(Idle.until(() -> shows(applies, "申请甲职位")));
		View row = rowOf(applies, "申请甲职位");
		// Tapping the row expands it in place, so the history panel lives inside the same row.
		row.performClick();
		assertTrue(Idle.until(() -> rowOf(applies, "申请甲职位").findViewById(R.id.job_expands).isShown()));
		// The expanded history of the first application must hold its "已投递" step.
		assertTrue(texts(rowOf(applies, "申请甲职位").findViewById(R.id.job_expands)).contains("已投递"));
		rowOf(applies, "申请甲职位").findViewById(R.id.seeker_item_button).performClick();
		// The toast is read straight after the click, so the offline check must not wait on the
		// server.
		assertEquals("此职位已下线", ShadowToast.getTextOfLatestToast());

		// A long press opens a platform AlertDialog here, while the favourites screen uses the
		// support library's one.
		rowOf(applies, "申请甲职位").performLongClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertTrue(Idle.until(() -> !shows(applies, "申请甲职位")));
		// Confirming removes the record from the store, and the other application stays listed.
		assertNull(store.find("applies", "jobId", first));
		assertTrue(shows(applies, "申请乙职位"));
	}

	@Test
	public void favouredJobsAreListedAndOneIsRemoved() {
		Store store = TestServer.get().store;
		int userId = signedInWithResume("收藏人");
		String first = hunterJob("收藏甲职位");
		String second = hunterJob("收藏乙职位");
		// Each job is favoured from its own detail screen, and the loop waits for the success
		// toast each time.
		for (String jobId : new String[]{first, second}) {
			Activity detail = jobDetail(jobId);
			detail.findViewById(R.id.iv_favor).performClick();
			assertTrue(Idle.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		}

		// Fully qualified because the imported main is the tabs screen, not the favourites one.
		Activity favored = openFromMineTab(R.id.ll_user_collection, com.zendenor.highpin.page.seeker.favored.main.class);
		assertTrue(Idle.until(() -> shows(favored, "收藏甲职位") && shows(favored, "收藏乙职位")));
		View row = rowOf(favored, "收藏甲职位");
		// A long press reveals the row's delete icon. Idle.until with an always-true condition
		// runs just one pass of the main looper, which lets that reveal land before iv_delete is
		// clicked.
		row.findViewById(R.id.rl_content).performLongClick();
		Idle.until(() -> true);
		row.findViewById(R.id.iv_delete).performClick();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertTrue(Idle.until(() -> !shows(favored, "收藏甲职位")));
		assertTrue(shows(favored, "收藏乙职位"));
		// Only the removed job's favourite is gone; the other still belongs to this user.
		assertNull(store.find("favorites", "jobId", first));
		assertEquals(userId, store.find("favorites", "jobId", second).get("userId").getAsInt());
	}

	@Test
	public void twoFavouredJobsUnfavouredBeforeTheFirstAnswerAreBothRemoved() {
		Store store = TestServer.get().store;
		signedInWithResume("连删收藏人");
		String first = hunterJob("连删甲职位");
		String second = hunterJob("连删乙职位");
		for (String jobId : new String[]{first, second}) {
			Activity detail = jobDetail(jobId);
			detail.findViewById(R.id.iv_favor).performClick();
			assertTrue(Idle.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		}

		Activity favored = openFromMineTab(R.id.ll_user_collection, com.zendenor.highpin.page.seeker.favored.main.class);
		assertTrue(Idle.until(() -> shows(favored, "连删甲职位") && shows(favored, "连删乙职位")));
		// the row below is unfavoured while the request of the row above is still out
		View a = rowOf(favored, "连删甲职位");
		// The rows are found by job name, but their order in the list isn't fixed, so it is read
		// from the adapter positions.
		View b = rowOf(favored, "连删乙职位");
		AbsListView list = (AbsListView) a.getParent();
		boolean aAbove = list.getPositionForView(a) < list.getPositionForView(b);
		// The three steps for both rows run without idling in between, so the second delete is
		// sent before the first answer is handled.
		for (View row : aAbove ? new View[]{a, b} : new View[]{b, a}) {
			row.findViewById(R.id.rl_content).performLongClick();
			row.findViewById(R.id.iv_delete).performClick();
			((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		}
		// Both deletes must succeed: both records gone from the store and both rows gone from the
		// screen.
		assertTrue(Idle.until(() -> store.find("favorites", "jobId", first) == null
				&& store.find("favorites", "jobId", second) == null
				&& !shows(favored, "连删甲职位") && !shows(favored, "连删乙职位")));
	}

	@Test
	public void aHuntersNewCommentIsAnsweredAndListedAmongTheWrittenOnes() {
		// Called only for its effect, since the store isn't needed directly in this test.
		TestServer.get();
		int userId = signedInWithResume("评价人");
		// The returned object is the stored record, so the server's updates to the reply fields
		// can be read off it directly.
		JsonObject appraise = hunterComment(userId, "评价职位", "候选人沟通顺畅");

		Activity comments = openFromMineTab(R.id.ll_user_comment, com.zendenor.highpin.page.seeker.comment.main.class);
		assertTrue(Idle.until(() -> shows(comments, "评价职位猎头") && shows(comments, "候选人沟通顺畅")));
		// hunterJob names the hunter after the job plus "猎头", so "评价职位" gives the row "评价职位猎头".
		rowOf(comments, "评价职位猎头").findViewById(R.id.seeker_main_content_layout).performClick();
		Activity commentScreen = Robolectric.buildActivity(details.class,
				Shadows.shadowOf(comments).getNextStartedActivity()).setup().get();
		// Empty text first, to trip the content check before anything is sent.
		Activity replyScreen = replyFrom(commentScreen, R.id.details_Comment_btn, "");
		replyScreen.findViewById(R.id.btn_reply_submit).performClick();
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());

		((TextView) replyScreen.findViewById(R.id.et_reply_content)).setText("猎头很专业");
		((RatingBar) replyScreen.findViewById(R.id.rb_reply_professional)).setRating(5);
		((RatingBar) replyScreen.findViewById(R.id.rb_reply_manner)).setRating(4);
		// submitInto waits until the reply screen finishes, then hands its result back to the
		// comment screen.
		submitInto(commentScreen, replyScreen);
		assertEquals("猎头很专业", appraise.get("reply").getAsString());
		// A manner rating of 4 must reach the store as the integer 4.
		assertEquals(4, appraise.get("manner").getAsInt());
		// The "old" tab lists answered comments, where the reply text now appears.
		comments.findViewById(R.id.tv_comment_tab_old).performClick();
		assertTrue(Idle.until(() -> shows(comments, "猎头很专业")));
	}

	@Test
	public void invitationsOpenedFromTheListAreAcceptedAndRejectedWithAReason() {
		Store store = TestServer.get().store;
		int userId = signedInWithResume("受邀人");
		// Each invitation points at its own new job and hunter.
		JsonObject accepted = invite(userId, hunterJob("邀请甲职位"));
		JsonObject rejected = invite(userId, hunterJob("邀请乙职位"));

		Activity invitations = openFromMineTab(R.id.job_invitation, JobInvitation.class);
		assertTrue(Idle.until(() -> shows(invitations, "邀请甲职位") && shows(invitations, "邀请乙职位")));
		Activity first = invitationDetail(invitations, "邀请甲职位");
		first.findViewById(R.id.btn_accept).performClick();
		assertTrue(Idle.until(() -> shows(first, "已接受")));
		// Accepting must store status 2 on the invitation record.
		assertEquals(2, accepted.get("status").getAsInt());

		Activity second = invitationDetail(invitations, "邀请乙职位");
		second.findViewById(R.id.btn_reject).performClick();
		// Rejecting first opens a list of reasons; the wait lasts until its "其他" option is on
		// screen.
		assertTrue(Idle.until(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "其他") != null));
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "其他");
		// One looper pass, so the text dialog that "其他" opens becomes the latest dialog.
		Idle.until(() -> true);
		Dialog reason = ShadowDialog.getLatestDialog();
		// a reason past 50 characters is cut to 50
		String reasonText = "已有合适的机会" + new String(new char[53]).replace('\0', '。');
		((TextView) findEditText(reason.getWindow().getDecorView())).setText(reasonText);
		((android.support.v7.app.AlertDialog) reason).getButton(Dialog.BUTTON_POSITIVE).performClick();
		// The rejection is confirmed through the support library AlertDialog's positive button.
		assertTrue(Idle.until(() -> shows(second, "已拒绝")));
		assertEquals(3, rejected.get("status").getAsInt());
		// Choosing "其他" must be sent as reason "8", with the typed text going to otherReason.
		assertEquals("8", rejected.get("reason").getAsString());
		// The typed text is 7 characters plus 53 full stops, 60 in all, so only its first 50
		// characters may be stored.
		assertEquals(reasonText.substring(0, 50), rejected.get("otherReason").getAsString());

		// btn_ok filters to accepted invitations, btn_refuse to rejected ones, and btn_no to
		// unanswered ones.
		invitations.findViewById(R.id.btn_ok).performClick();
		assertTrue(Idle.until(() -> shows(invitations, "邀请甲职位") && !shows(invitations, "邀请乙职位")));
		invitations.findViewById(R.id.btn_refuse).performClick();
		assertTrue(Idle.until(() -> shows(invitations, "邀请乙职位") && !shows(invitations, "邀请甲职位")));
		invitations.findViewById(R.id.btn_no).performClick();
		// Both invitations are answered, so the unanswered tab shows its empty message.
		assertTrue(Idle.until(() -> shows(invitations, "还没有未回复的职位邀请")));
	}

	@Test
	public void theMineTabShowsTheUserAndTheUploadedAvatar() throws Exception {
		Store store = TestServer.get().store;
		// A user with no resume yet, to check that the avatar refuses to open.
		Users.signUp(context);
		main tabs = Screens.mineTab();
		View avatar = tabs.findViewById(R.id.tabs_seeker_main_head);
		// no resume yet: the photo can't be chosen
		assertTrue(Idle.until(() -> {
			// The click sits inside the condition, so each poll retries it until the user's data
			// has loaded and the toast appears.
			avatar.performClick();
			return "请先创建简历".equals(ShadowToast.getTextOfLatestToast());
		}));

		// A second fresh user, this time with a resume, becomes the one the tab shows.
		int userId = signedInWithResume("头像人");
		// One invitation, so the badge must read "1".
		invite(userId, hunterJob("头像职位"));
		// A new tab instance, so it loads the new user's name and counts.
		main again = Screens.mineTab();
		assertTrue(Idle.until(() -> shows(again, "头像人") && shows(again, "1")));
		assertEquals("1", ((TextView) again.findViewById(R.id.job_invitation_badge)).getText().toString());
		ImageView head = again.findViewById(R.id.tabs_seeker_main_head);
		// The click is retried until the photo source selector, tagged "selector", is added.
		assertTrue(Idle.until(() -> {
			head.performClick();
			return again.getSupportFragmentManager().findFragmentByTag("selector") != null;
		}));
		// One looper pass, so the fragment's dialog exists before its window is searched.
		Idle.until(() -> true);
		click(((android.support.v4.app.DialogFragment) again.getSupportFragmentManager().findFragmentByTag("selector"))
				.getDialog().getWindow().getDecorView(), "从相册选择");
		// The selector starts the image input screen, which in turn starts the album picker.
		Intent pick = Shadows.shadowOf(again).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(image.class, pick).setup().get();
		Intent album = Shadows.shadowOf(picker).getNextStartedActivity();
		// A real 40×30 JPEG in the cache dir gives the returned URI content the app can read.
		java.io.File photo = new java.io.File(context.getCacheDir(), "album.jpg");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The album result goes to the picker first, and the picker's own result then goes back to
		// the tab.
		Shadows.shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Shadows.shadowOf(again).receiveResult(pick, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());

		assertTrue(Idle.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
		// Photos are keyed by the user id as a string.
		assertTrue(store.find("photos", "userId", "" + userId) != null);
		// the photo comes back from the address the server gave, in place of the placeholder
		assertTrue(Idle.until(() -> drawn() && head.getDrawable() != null
				&& Shadows.shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.user));
	}

	// ------------------------------------------------------------------ the rules these jobs rest on

	@Test
	public void theInvitationBadgeHidesAtZeroAndCapsAbove99() {
		TestServer.get();
		int userId = signedInWithResume("徽标人");
		main tabs = Screens.mineTab();
		TextView badge = tabs.findViewById(R.id.job_invitation_badge);
		// With zero invitations the badge must stay hidden once the user has loaded.
		assertTrue(Idle.until(() -> shows(tabs, "徽标人") && !badge.isShown()));
		String jobId = hunterJob("徽标职位");
		// 100 invitations, one more than 99, so the count must be shown as "99+".
		for (int i = 0; i < 100; i++) {
			invite(userId, jobId);
		}
		// A new tab instance, so the count is loaded again.
		main again = Screens.mineTab();
		TextView capped = again.findViewById(R.id.job_invitation_badge);
		assertTrue(Idle.until(() -> capped.isShown()));
		assertEquals("99+", capped.getText().toString());
	}

	@Test
	public void emptyApplicationTabsSayWhatIsMissing() {
		TestServer.get();
		signedInWithResume("无申请人");
		Activity applies = openFromMineTab(R.id.job_progress, main_applies.class);
		assertTrue(Idle.until(() -> shows(applies, "您还没有申请过职位")));
		applies.findViewById(R.id.btn_looked).performClick();
		assertTrue(Idle.until(() -> shows(applies, "还没有被查看的职位申请")));
		applies.findViewById(R.id.btn_intent).performClick();
		assertTrue(Idle.until(() -> shows(applies, "还没有有意向的职位申请")));
		applies.findViewById(R.id.btn_refuse).performClick();
		assertTrue(Idle.until(() -> shows(applies, "还没有不合适的职位申请")));
	}

	@Test
	public void aReplyNeedsBothScoresAndAFurtherCommentFollowsIt() {
		TestServer.get();
		int userId = signedInWithResume("追评人");
		JsonObject appraise = hunterComment(userId, "追评职位", "准备充分");
		// The comment screen is opened straight from its id extra instead of through the list.
		Intent intent = new Intent(context, details.class);
		intent.putExtra("commentId", appraise.get("id").getAsString());
		Activity commentScreen = Robolectric.buildActivity(details.class, intent).setup().get();

		Activity replyScreen = replyFrom(commentScreen, R.id.details_Comment_btn, "回复但没打分");
		replyScreen.findViewById(R.id.btn_reply_submit).performClick();
		assertEquals("请为猎头打分", ShadowToast.getTextOfLatestToast());
		// A reply that fails the score check sends nothing, so the record gains no reply field.
		assertFalse(appraise.has("reply"));
		((RatingBar) replyScreen.findViewById(R.id.rb_reply_professional)).setRating(3);
		((RatingBar) replyScreen.findViewById(R.id.rb_reply_manner)).setRating(3);
		submitInto(commentScreen, replyScreen);

		// The follow-up comment uses the same reply screen with the score bars hidden, and it is
		// stored as cH_Comment.
		Activity further = replyFrom(commentScreen, R.id.details_addComment_btn, "补充一句");
		assertFalse(further.findViewById(R.id.ll_reply_scores).isShown());
		submitInto(commentScreen, further);
		assertEquals("补充一句", appraise.get("cH_Comment").getAsString());
		// Once the follow-up is stored, the comment screen shows "已完成".
		assertTrue(Idle.until(() -> shows(commentScreen, "已完成")));
	}

	@Test
	public void theProfileEditorShowsTheUploadedPhotoFromItsHeadImg() throws Exception {
		TestServer.get();
		int userId = signedInWithResume("编辑头像人");
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// The photo is uploaded through the app's own client as one-line Base64 (NO_WRAP).
		assertTrue(new DataClient(context).saveUserHeadImage("" + userId,
				Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)).hasData());
		// the resume page hands the editor the profile it loaded
		String profile = new HighpinRequest(context).getRetrofit()
				.create(HighpinRequest.getBaseInfo.class)
				.getProfile("4.1", 1, userId, 0L).execute().body();
		Intent intent = new Intent(context, edit.class);
		intent.putExtra("language", 1);
		intent.putExtra("createdUserId", (long) userId);
		// Only the body object of the profile answer is passed, under the extra name prefile_info.
		intent.putExtra("prefile_info", BaseJSONObject.from(profile).getBaseJSONObject("body").toString());
		Activity editor = Robolectric.buildActivity(edit.class, intent).setup().get();
		ImageView logo = editor.findViewById(R.id.user_logo);
		// drawn() and a drawable other than R.drawable.user show that the editor loaded the photo
		// from headImg.
		assertTrue(Idle.until(() -> drawn() && logo.getDrawable() != null
				&& Shadows.shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.user));
	}

	// ------------------------------------------------------------------ helpers

	/** The comment of the hunter of a new job on the user, put in the store as the hunter's side would. */
	private JsonObject hunterComment(int userId, String jobName, String text) {
		// hunterJob also makes the job's hunter, and the stored job is read back to copy both ids
		// into the comment.
		JsonObject job = TestServer.get().store.find("jobs", "id", hunterJob(jobName));
		JsonObject appraise = new JsonObject();
		appraise.addProperty("userId", userId);
		appraise.addProperty("hunterId", job.get("hunterId").getAsInt());
		appraise.addProperty("jobId", job.get("id").getAsInt());
		appraise.addProperty("status", 1);
		appraise.addProperty("viewed", 0);
		appraise.addProperty("hC_Comment", text);
		appraise.addProperty("hC_CreateTime", "2026-12-01 10:00:00");
		// store.add gives the record its id; the caller reads that id off the returned object.
		return TestServer.get().store.add("appraises", appraise);
	}

	/** Presses the comment screen's button and writes the text into the reply screen it opens. */
	private static Activity replyFrom(Activity commentScreen, int button, String text) {
		// The buttons appear only after the comment has loaded.
		assertTrue(Idle.until(() -> commentScreen.findViewById(button).isShown()));
		commentScreen.findViewById(button).performClick();
		// peek leaves the intent queued, so submitInto can later take that same intent and pass it
		// to receiveResult.
		Activity replyScreen = Robolectric.buildActivity(reply.class,
				Shadows.shadowOf(commentScreen).peekNextStartedActivity()).setup().get();
		((TextView) replyScreen.findViewById(R.id.et_reply_content)).setText(text);
		return replyScreen;
	}

	/** Submits the reply and hands its result back to the comment screen. */
	private static void submitInto(Activity commentScreen, Activity replyScreen) {
		replyScreen.findViewById(R.id.btn_reply_submit).performClick();
		assertTrue(Idle.until(replyScreen::isFinishing));
		// The result is delivered against the intent that started the reply, matching it to that
		// request.
		Shadows.shadowOf(commentScreen).receiveResult(Shadows.shadowOf(commentScreen).getNextStartedActivity(),
				Shadows.shadowOf(replyScreen).getResultCode(), Shadows.shadowOf(replyScreen).getResultIntent());
	}

	/** An unanswered invitation of the hunter to the job, put in the store as the hunter's side would. */
	private static JsonObject invite(int userId, String jobId) {
		JsonObject invite = new JsonObject();
		invite.addProperty("userId", userId);
		// hunterJob returns the id as a string, while the invitation stores it as an integer.
		invite.addProperty("jobId", Integer.parseInt(jobId));
		invite.addProperty("status", 1);
		invite.addProperty("recommendType", 1);
		invite.addProperty("isOpen", 2);
		invite.addProperty("time", "2026-12-01 10:00:00");
		return TestServer.get().store.add("invites", invite);
	}

	/** Taps the invitation's row and opens the job detail it starts. */
	private static Activity invitationDetail(Activity invitations, String jobName) {
		View row = rowOf(invitations, jobName);
		AbsListView list = (AbsListView) row.getParent();
		int position = list.getPositionForView(row);
		// performItemClick reaches the list's item click listener, which a plain performClick on
		// the row would not.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		Intent next = Shadows.shadowOf(invitations).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(main_viewpager.class, next).setup().get();
		// The accept button appears only once the invitation detail has loaded.
		assertTrue(Idle.until(() -> detail.findViewById(R.id.btn_accept) != null));
		return detail;
	}

	/**
	 * Depth-first search that returns the first EditText under root in child order, or null if
	 * there is none.
	 */
	private static View findEditText(View root) {
		if (root instanceof EditText) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findEditText(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Signs a fresh user up and gives it a resume under the name; returns the user's id. */
	private int signedInWithResume(String name) {
		// signUp signs the new user in, so Seeker then reads that user's id.
		Users.signUp(context);
		int userId = new Seeker(context).getSeekerID();
		// Creates the resume with just a name, which the "mine" tab and comment rows then display.
		new DataClient(context).savePrefileInfo("1", "" + userId, "0", new BaseJSONObject().put("name", name));
		return userId;
	}

	/** A hunter's job, put in the store as the hunter's side would; returns its id. */
	private String hunterJob(String name) {
		Store store = TestServer.get().store;
		// Each job gets its own hunter, named after the job.
		JsonObject hunter = new JsonObject();
		hunter.addProperty("name", name + "猎头");
		hunter.addProperty("companyName", "猎头公司");
		store.add("hunters", hunter);
		JsonObject job = new JsonObject();
		job.addProperty("name", name);
		job.addProperty("category", 1);
		// The hunter's id exists only because store.add set it on this same object.
		job.addProperty("hunterId", hunter.get("id").getAsInt());
		job.addProperty("wage", "30-40万");
		job.addProperty("areaCns", "北京");
		job.addProperty("workYears", "5年以上");
		job.addProperty("degree", "本科");
		job.addProperty("refreshDate", "2026-12-01 10:00:00");
		// Returned as a string because the callers query the store and build intents from it.
		return String.valueOf(store.add("jobs", job).get("id").getAsInt());
	}

	/** Opens a hunter job's detail as a list does. */
	private Activity jobDetail(String jobId) {
		// The same extras a job list puts on its intent.
		Intent intent = new Intent(context, main_viewpager.class);
		intent.putExtra("id", Integer.parseInt(jobId));
		intent.putExtra("type", 1);
		intent.putExtra("mode", 1);
		intent.putExtra("position", 0);
		Activity detail = Robolectric.buildActivity(main_viewpager.class, intent).setup().get();
		// Waits for the apply button, which appears only once the detail has loaded.
		assertTrue(Idle.until(() -> detail.findViewById(R.id.btn_apply) != null));
		return detail;
	}

	/** Applies from the job's detail with the user's resume. */
	private void apply(String jobId) {
		jobDetail(jobId).findViewById(R.id.btn_apply).performClick();
		assertTrue(Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		// The apply dialog's choice is found with a null text, so no particular label is matched.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null);
		// Waits until the application reaches the store, so later steps see it.
		assertTrue(Idle.until(() -> TestServer.get().store.find("applies", "jobId", jobId) != null));
	}

	/** Opens the "mine" tab, clicks the entry and opens the screen it starts. */
	private Activity openFromMineTab(int entry, Class<? extends Activity> screen) {
		Activity tabs = Screens.mineTab();
		tabs.findViewById(entry).performClick();
		// Screens.open builds the screen from the intent the click started.
		return Screens.open(tabs, screen);
	}

	private static void click(View root, String text) {
		View view = find(root, text);
		// Fails with the missing text in its message when no view shows it.
		assertTrue("no " + text, view != null);
		view.performClick();
	}
}
