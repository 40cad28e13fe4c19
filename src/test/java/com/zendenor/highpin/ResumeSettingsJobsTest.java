/*
 * Drives the resume's editors, settings pages, simple sign-up resume and question page through
 * Robolectric, and checks each change both on screen and in the test server's store. Most tests
 * start with withResume, which signs a user up, stores a Chinese profile, signs in again and
 * empties the cached resume list, so every screen has to load from the server. When a screen opens
 * another, the test takes the next started intent from the shadow activity and builds that
 * activity from it; results go back through receiveResult. The private helpers tap dialog rows,
 * confirm date pickers, read shown text and find stored resume nodes.
 */
package com.zendenor.highpin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.highpin.activity.AdditionalDescriptionActivity;
import com.zendenor.highpin.activity.ResumeAskPreviewActivity;
import com.zendenor.highpin.fragment.resume.ResumeFlatFragment;
import com.zendenor.highpin.objects.PrefileInfo;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.intention.ResumeIntentionEditActivity;
import com.zendenor.highpin.page.misc.web_topresume_wenda;
import com.zendenor.highpin.page.resume.ResumeSettingsActivity;
import com.zendenor.highpin.page.resume.ResumeTabActivity;
import com.zendenor.highpin.page.resume.SpecificResumeSettingActivity;
import com.zendenor.highpin.page.resume.detail.edit.briefinfo.edit;
import com.zendenor.highpin.page.resume.detail.setting_addcompany;
import com.zendenor.highpin.page.resume.detail.settings;
import com.zendenor.highpin.page.resume.detail.settings_layout;
import com.zendenor.highpin.page.resume.edit.ResumeEducationEditActivity;
import com.zendenor.highpin.page.resume.edit.ResumePersonalInfoEditActivity;
import com.zendenor.highpin.page.resume.simple.SimpleEducation;
import com.zendenor.highpin.page.resume.simple.SimpleIntention;
import com.zendenor.highpin.page.resume.simple.SimpleJobcareer;
import com.zendenor.highpin.page.resume.simple.SimpleMicroinfo;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.DataClient;
import com.zendenor.highpin.tool.layout.ResumeItem;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 6-9 of the resume: its editors from the resume tab, its settings, the simple resume, the Q&A page. */
@RunWith(RobolectricTestRunner.class)
public class ResumeSettingsJobsTest {
	/**
	 * Application context for DataClient, Seeker and the intents built here.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void resumeQuestionPageOpensEditorsWithTheUsersDataAndGetsTheDescriptionBack() {
		TestServer.get();
		String mobile = withResume();
		// The question page's JavaScript interface is taken from the shadow WebView and called
		// directly, as the page's script would call it.
		web_topresume_wenda page = Robolectric.buildActivity(web_topresume_wenda.class, new Intent()).setup().get();
		web_topresume_wenda.JsObject bridge = (web_topresume_wenda.JsObject)
				Shadows.shadowOf(page.webView).getJavascriptInterface("JsObject");

		// the page's "sample" button: the preview of the parts, then the personal info
		bridge.appOperation(1, "");
		// Operation 1 started the preview, so its intent is taken from the page and the preview is
		// built from it.
		ResumeAskPreviewActivity preview = Robolectric.buildActivity(ResumeAskPreviewActivity.class,
				Shadows.shadowOf(page).getNextStartedActivity()).setup().get();
		TextView selfInfo = preview.findViewById(R.id.tabs_resume_main_selfinfo_textview);
		// The preview loads in the background. The wait ends only when the personal info block
		// reads 完整 and the cached profile name for language 1 matches the one that withResume
		// stored.
		assertTrue(Idle.until(() -> "完整".equals(selfInfo.getText().toString())
				&& ("姓名" + mobile).equals(PrefileInfo.getInstance(preview).getName(1))));
		preview.findViewById(R.id.tabs_resume_main_selfinfo).performClick();
		// Tapping the personal info block starts the brief-info editor, which must open with the
		// stored name.
		edit editor = Robolectric.buildActivity(edit.class, Shadows.shadowOf(preview).getNextStartedActivity())
				.setup().get();
		assertEquals("姓名" + mobile, ((ResumeItem) editor.findViewById(R.id.briefinfo_name)).getVal());
		// no education yet; adding one hands on the user and the resume
		assertEquals("待完善", ((TextView) preview.findViewById(R.id.tabs_resume_main_edubackground_textview)).getText());
		preview.findViewById(R.id.tabs_resume_main_edubackground).performClick();
		Activity educations = Robolectric.buildActivity(com.zendenor.highpin.page.resume.detail.edit.education.main.class,
				Shadows.shadowOf(preview).getNextStartedActivity()).setup().get();
		educations.findViewById(R.id.btn_add).performClick();
		Intent adding = Shadows.shadowOf(educations).getNextStartedActivity();
		// The add intent must carry the signed-in resume id and the user's id from the store, the
		// pair under which the education editor saves.
		assertEquals(String.valueOf(new Seeker(context).getResumeID()), adding.getStringExtra("resumeId"));
		assertEquals(TestServer.get().store.find("users", "mobile", mobile).get("id").getAsString(),
				adding.getStringExtra("userId"));

		// the page's "add description": one too long is refused, the edited one goes back to the page
		char[] tooLong = new char[501];
		// The text is 501 characters long, which the description editor refuses on save while
		// staying open.
		java.util.Arrays.fill(tooLong, '长');
		// Operation 3 opens the description editor for a result, so the text comes back to the
		// page through its activity result.
		bridge.appOperation(3, new String(tooLong));
		ShadowActivity.IntentForResult asked = Shadows.shadowOf(page).getNextStartedActivityForResult();
		AdditionalDescriptionActivity description = Robolectric.buildActivity(AdditionalDescriptionActivity.class,
				asked.intent).setup().get();
		description.findViewById(R.id.nav_save).performClick();
		assertEquals("内容长度超出限制", ShadowToast.getTextOfLatestToast());
		assertFalse(description.isFinishing());
		((EditText) description.findViewById(R.id.text_content)).setText("Looking for a CTO's role\nin Beijing");
		// After a valid edit, saving sets RESULT_OK with the text in the result intent.
		description.findViewById(R.id.nav_save).performClick();
		ShadowActivity shadow = Shadows.shadowOf(description);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// Handing the result back makes the page load a JavaScript call. The apostrophe is escaped
		// as \' and the newline becomes <br>, so "Looking for a CTO's role\nin Beijing" arrives as
		// 'Looking for a CTO\'s role<br>in Beijing'.
		Shadows.shadowOf(page).receiveResult(asked.intent, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals("javascript:editDescription('Looking for a CTO\\'s role<br>in Beijing')",
				Shadows.shadowOf(page.webView).getLastLoadedUrl());
	}

	@Test
	public void resumeTabEditorsStoreAChangeAndShowItInItsBlock() {
		TestServer.get();
		Screens.dictionaries();
		String mobile = withResume();
		ResumeTabActivity tab = Robolectric.buildActivity(ResumeTabActivity.class,
				new Intent().putExtra("resumeInfoInitSuccess", true)).setup().get();
		// shown gives "" until the block holds its name view, so this wait also covers the tab's
		// first load.
		assertTrue(Idle.until(() -> ("姓名" + mobile).equals(shown(tab, R.id.fl_resume_personal_info_container, R.id.tv_resume_name))));
		// The user's resume record in the store, found by the user's id; node reads its parts by
		// kind.
		JsonObject resume = TestServer.get().store.find("resumes", "userId",
				TestServer.get().store.find("users", "mobile", mobile).get("id").getAsString());

		// personal info: an empty name is refused, a new one stored and shown
		tab.findViewById(R.id.fl_resume_personal_info_container).findViewById(R.id.tv_resume_name).performClick();
		ShadowActivity.IntentForResult opened = Shadows.shadowOf(tab).getNextStartedActivityForResult();
		ResumePersonalInfoEditActivity personal = Robolectric.buildActivity(ResumePersonalInfoEditActivity.class,
				opened.intent).setup().get();
		// Editor rows are found by tag, and each row holds its own value field.
		EditText name = row(personal, "name").findViewById(R.id.et_resume_edit_value);
		name.setText("");
		personal.findViewById(R.id.nav_save).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		name.setText("改名" + mobile);
		personal.findViewById(R.id.nav_save).performClick();
		assertTrue(Idle.until(personal::isFinishing));
		assertEquals("改名" + mobile, node(resume, "profile").get("name").getAsString());
		// The tab gets only the editor's result code and no data, so it must fetch the new name
		// itself.
		Shadows.shadowOf(tab).receiveResult(opened.intent, Shadows.shadowOf(personal).getResultCode(), null);
		assertTrue(Idle.until(() -> ("改名" + mobile).equals(shown(tab, R.id.fl_resume_personal_info_container, R.id.tv_resume_name))));

		// a list part: an education added, stored and listed
		tab.findViewById(R.id.fl_add_education_experience).performClick();
		opened = Shadows.shadowOf(tab).getNextStartedActivityForResult();
		ResumeEducationEditActivity education = Robolectric.buildActivity(ResumeEducationEditActivity.class,
				opened.intent).setup().get();
		((EditText) row(education, "name").findViewById(R.id.et_resume_edit_value)).setText("Peking " + mobile);
		// Both date pickers are confirmed as they open, without turning the wheels.
		row(education, "start").performClick();
		submitPicker();
		row(education, "close").performClick();
		submitPicker();
		row(education, "major").performClick();
		// The major row starts a picker screen; its answer is handed back directly with a name and
		// a code instead of building that screen.
		Shadows.shadowOf(education).receiveResult(Shadows.shadowOf(education).getNextStartedActivity(),
				Activity.RESULT_OK, new Intent().putExtra("name", "计算机").putExtra("code", "8-801"));
		// The degree and full-time rows open bottom sheets, and sheetRow idles before tapping so
		// the sheet is the latest dialog.
		row(education, "degree").performClick();
		sheetRow(3);
		row(education, "full_time").performClick();
		sheetRow(0);
		education.findViewById(R.id.nav_save).performClick();
		assertTrue(Idle.until(education::isFinishing));
		assertEquals("Peking " + mobile, node(resume, "education").get("eduSchoolName").getAsString());
		// As with the personal info, the tab gets only the result code and must reload the list to
		// show the new school.
		Shadows.shadowOf(tab).receiveResult(opened.intent, Shadows.shadowOf(education).getResultCode(), null);
		assertTrue(Idle.until(() -> ("Peking " + mobile).equals(
				shown(tab, R.id.fl_resume_education_experience_container, R.id.tv_resume_education_experience_name))));
	}

	@Test
	public void resumeTabIntentionBlockOffersItsEditorOnceAStatusIsChosen() {
		TestServer.get();
		Screens.dictionaries();
		withResume();
		// The controller is kept so that the tab can be paused and resumed around the intention
		// editor.
		ActivityController<ResumeTabActivity> shown = Robolectric.buildActivity(ResumeTabActivity.class,
				new Intent().putExtra("resumeInfoInitSuccess", true)).setup();
		ResumeTabActivity tab = shown.get();
		// no intention and no status yet: the block offers to add one
		View add = tab.findViewById(R.id.fl_resume_edit_job_intention);
		// With no intention and no status stored, the add button is the visible entry of the
		// block.
		assertTrue(Idle.until(() -> add.getVisibility() == View.VISIBLE));
		add.performClick();
		// The tab is paused while the intention editor is in front and resumed after the status is
		// chosen, and the updated block is checked only after that resume.
		shown.pause();
		ResumeIntentionEditActivity list = Screens.open(tab, ResumeIntentionEditActivity.class);
		assertTrue(Idle.until(() -> Screens.shows(list, "请选择")));
		ResumeJobsTest.clickText(list.getWindow().getDecorView(), "请选择");
		// The status is chosen in the list page's dialog, and the list page must then show it.
		ResumeJobsTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我目前在职，正考虑换个新环境");
		assertTrue(Idle.until(() -> Screens.shows(list, "我目前在职，正考虑换个新环境")));
		shown.resume();
		// back on the tab the status shows, and the block's edit icon takes the add button's place
		assertTrue(Idle.until(() -> Screens.shows(tab, "我目前在职，正考虑换个新环境")));
		// Once a status exists, the block's edit icon is visible and the add button is gone.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_resume_edit_job_intention).getVisibility());
		assertEquals(View.GONE, add.getVisibility());
	}

	@Test
	public void aDeletedResumesPageGoesAwayAndOnlyTheNextOneShows() {
		TestServer.get();
		String mobile = withResume();
		// A second resume is stored for the same user, so the tab has two resume pages, only one
		// of which shows at a time.
		assertTrue(new DataClient(context).savePrefileInfo(1, "", "0",
				new BaseJSONObject().put("name", "第二份" + mobile)).hasData());
		ResumeTabActivity tab = Robolectric.buildActivity(ResumeTabActivity.class,
				new Intent().putExtra("resumeInfoInitSuccess", true)).setup().get();
		assertTrue(Idle.until(() -> shownPages(tab) == 1));
		tab.findViewById(R.id.iv_menu).performClick();
		// The menu's popup holds its entries by tag. Tag 2 leads to a dialog, and here its
		// negative button is the one that deletes.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(2).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Idle.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		// The cached list drops to one resume once the deletion has been processed.
		assertTrue(Idle.until(() -> ResumeListInfo.getInstance().getResumeList().length() == 1));
		// Pending main-looper work runs before the pages are counted, so a page still being
		// removed is no longer shown.
		ShadowLooper.idleMainLooper();
		assertEquals(1, shownPages(tab));
	}

	@Test
	public void resumeSettingsStoreTheDefaultLanguageVisibilityAndShieldedCompanies() {
		TestServer.get();
		String mobile = withResume();
		JsonObject user = TestServer.get().store.find("users", "mobile", mobile);
		// The settings list gets the cached resume list as JSON and a page position of 0.
		Intent fromMine = new Intent().putExtra("resumeListJson", ResumeListInfo.getInstance().getResumeList().toString())
				.putExtra("pagePosition", 0);
		ResumeSettingsActivity list = Robolectric.buildActivity(ResumeSettingsActivity.class, fromMine).setup().get();
		LinearLayout rows = list.findViewById(R.id.ll_resume_name_container);
		assertTrue(Idle.until(() -> rows.getChildCount() == 1));
		// The user record's resumeId leads to the resume record whose disclosureLevel is checked
		// below.
		JsonObject resume = TestServer.get().store.find("resumes", "id", user.get("resumeId").getAsString());

		// the first resume is the default and open: taken off, set again, made confidential
		rows.getChildAt(0).performClick();
		ShadowActivity.IntentForResult opened = Shadows.shadowOf(list).getNextStartedActivityForResult();
		SpecificResumeSettingActivity one = Robolectric.buildActivity(SpecificResumeSettingActivity.class, opened.intent)
				.setup().get();
		// Each tap on the default checkbox is stored at once: unsetting makes the user's
		// defaultResumeId 0, and setting it again makes it this resume's id.
		one.findViewById(R.id.cb_resume_default_status).performClick();
		assertTrue(Idle.until(() -> "取消默认简历成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, user.get("defaultResumeId").getAsInt());
		one.findViewById(R.id.cb_resume_default_status).performClick();
		assertTrue(Idle.until(() -> "设置默认简历成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(resume.get("id").getAsInt(), user.get("defaultResumeId").getAsInt());
		// Tapping the open-status checkbox stores disclosureLevel 1 for the resume and toasts
		// 简历已保密.
		one.findViewById(R.id.cb_resume_open_status).performClick();
		assertTrue(Idle.until(() -> "简历已保密".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, resume.get("disclosureLevel").getAsInt());
		// Returning with RESULT_CANCELED still leaves the row marked as default, because the
		// default was set again before leaving.
		Shadows.shadowOf(list).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tv_sign_default).getVisibility());

		// two companies shielded (an empty name refused), then one shown again
		LinearLayout shielded = list.findViewById(R.id.ll_blocked_company_container);
		// In each round the first save, with no name, is refused with a toast; the second, with
		// the name, finishes the page. The list is then handed result code 200.
		for (String company : new String[]{"Acme " + mobile, "Globex " + mobile}) {
			list.findViewById(R.id.tv_add_block_company).performClick();
			ShadowActivity.IntentForResult add = Shadows.shadowOf(list).getNextStartedActivityForResult();
			setting_addcompany adding = Robolectric.buildActivity(setting_addcompany.class, add.intent).setup().get();
			adding.findViewById(R.id.nav_save).performClick();
			assertEquals("请输入企业名称", ShadowToast.getTextOfLatestToast());
			((EditText) adding.findViewById(R.id.black_company_edit)).setText(company);
			adding.findViewById(R.id.nav_save).performClick();
			assertTrue(Idle.until(adding::isFinishing));
			Shadows.shadowOf(list).receiveResult(add.intent, 200, null);
		}
		assertTrue(Idle.until(() -> shielded.getChildCount() == 2));
		// Rows keep the order in which the companies were added. The first row's arrow removes
		// that company from both the list and the store.
		settings_layout first = (settings_layout) shielded.getChildAt(0);
		assertEquals("Acme " + mobile, first.getContentText());
		first.getArrow().performClick();
		assertTrue(Idle.until(() -> shielded.getChildCount() == 1));
		assertEquals("Globex " + mobile, ((settings_layout) shielded.getChildAt(0)).getContentText());
		assertNull(TestServer.get().store.find("shield_companies", "companyName", "Acme " + mobile));

		// the older settings page of the resume tab: the default resume's language
		Intent fromTab = new Intent().putExtra("resumeListJson", ResumeListInfo.getInstance().getResumeList().toString())
				.putExtra("pagePosition", 0);
		// The older settings page is built from the cached list. The last row of its defaults
		// section opens the language selector.
		settings older = Robolectric.buildActivity(settings.class, fromTab).setup().get();
		LinearLayout defaults = older.findViewById(R.id.settings_default_layout);
		defaults.getChildAt(defaults.getChildCount() - 1).performClick();
		// Row 1 of the selector makes the row show 英文 and stores the user's defaultResumeLang as
		// "2".
		tapRow(ShadowDialog.getLatestDialog(), R.id.widgets_selector_items, 1);
		assertTrue(Idle.until(() -> "英文".equals(((settings_layout) defaults.getChildAt(defaults.getChildCount() - 1)).getStatus())));
		assertEquals("2", user.get("defaultResumeLang").getAsString());
	}

	@Test
	public void simpleResumeAfterSignUpStoresEachStepToItsEnd() {
		TestServer.get();
		Screens.dictionaries();
		String mobile = Users.signUp(context);
		int userId = TestServer.get().store.find("users", "mobile", mobile).get("id").getAsInt();

		// personal info, as the phone sign-up opens it; a missing name is refused
		SimpleMicroinfo info = Robolectric.buildActivity(SimpleMicroinfo.class,
				new Intent().putExtra("register", "phone")).setup().get();
		// Submitting before a name is set is refused with a toast, and the page stays on this
		// step.
		info.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((ResumeItem) info.findViewById(R.id.microinfo_name)).setVal("简历" + mobile);
		info.findViewById(R.id.microinfo_birthday).performClick();
		submitPicker();
		info.findViewById(R.id.microinfo_workyear).performClick();
		submitPicker();
		// pick answers the city row with code "530" as the city picker screen would.
		pick(info, R.id.microinfo_location_briefinfo, new Intent().putExtra("code", "530"));
		pick(info, R.id.microinfo_location_hukou, new Intent().putExtra("code", "530"));
		info.findViewById(R.id.btn_submit).performClick();
		// Each submit starts the next step. Screens.next gives its intent, and the previous step's
		// data must already be in the store.
		SimpleIntention intention = Robolectric.buildActivity(SimpleIntention.class, Screens.next(info)).setup().get();
		JsonObject resume = TestServer.get().store.find("resumes", "userId", String.valueOf(userId));
		assertEquals("简历" + mobile, node(resume, "profile").get("name").getAsString());

		// the intention and the current status
		pick(intention, R.id.exp_address, new Intent().putExtra("params", "530"));
		// The intention pickers answer under the params key, while the salary picker answers with
		// a name and a code.
		pick(intention, R.id.exp_job, new Intent().putExtra("params", "1001000"));
		pick(intention, R.id.exp_trade, new Intent().putExtra("params", "1001"));
		pick(intention, R.id.exp_salary, new Intent().putExtra("name", "10-15万").putExtra("code", "2"));
		intention.findViewById(R.id.woke_status).performClick();
		tapRow(ShadowDialog.getLatestDialog(), R.id.ll_dialog_bottom_sheet_content, 0);
		// Choosing a status row saves it before any submit, so the wait is on the resume's
		// currentStatus field.
		assertTrue(Idle.until(() -> resume.has("currentStatus")));
		intention.findViewById(R.id.btn_submit).performClick();
		SimpleJobcareer career = Robolectric.buildActivity(SimpleJobcareer.class, Screens.next(intention)).setup().get();
		assertEquals("1001000", node(resume, "purpose").get("pnewPreferredJobType").getAsString());

		// the current job
		((ResumeItem) career.findViewById(R.id.jobcareer_name)).setVal("Acme " + mobile);
		((ResumeItem) career.findViewById(R.id.jobcareer_position)).setVal("Engineer");
		career.findViewById(R.id.jobcareer_time_leftll).performClick();
		submitPicker();
		pick(career, R.id.jobcareer_industry, new Intent().putExtra("params", "1001"));
		pick(career, R.id.jobcareer_discribe, new Intent().putExtra("params", "Built the shop"));
		career.findViewById(R.id.jobcareer_salary).performClick();
		// The salary dialog takes a typed amount; after it is confirmed, the submit button must be
		// enabled.
		Dialog salary = ShadowDialog.getLatestDialog();
		((EditText) salary.findViewById(R.id.views2_salary_value)).setText("30");
		salary.findViewById(R.id.views2_salary_confirm).performClick();
		assertTrue(career.findViewById(R.id.btn_submit).isEnabled());
		career.findViewById(R.id.btn_submit).performClick();
		SimpleEducation education = Robolectric.buildActivity(SimpleEducation.class, Screens.next(career)).setup().get();
		assertEquals("Acme " + mobile, node(resume, "jobcareer").get("companyName").getAsString());

		// the education, and the end: the home tabs
		((ResumeItem) education.findViewById(R.id.education_name)).setVal("Tsinghua");
		education.findViewById(R.id.education_time_leftll).performClick();
		submitPicker();
		education.findViewById(R.id.education_time_rightll).performClick();
		submitPicker();
		pick(education, R.id.education_major, new Intent().putExtra("name", "计算机").putExtra("code", "8-801"));
		education.findViewById(R.id.education_degree).performClick();
		tapRow(ShadowDialog.getLatestDialog(), R.id.widgets_selector_items, 3);
		education.findViewById(R.id.btn_submit).performClick();
		// The last submit shows an AlertDialog. Its negative button ends the flow, after which the
		// education is stored and the next screen is the home tabs' main activity.
		assertTrue(Idle.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("Tsinghua", node(resume, "education").get("eduSchoolName").getAsString());
		assertEquals(main.class.getName(), Screens.next(education).getComponent().getClassName());
	}

	@Test
	public void shieldedCompaniesStopAtTen() {
		TestServer.get();
		String mobile = withResume();
		int userId = TestServer.get().store.find("users", "mobile", mobile).get("id").getAsInt();
		// Ten shielded companies are put straight into the store, and with ten rows listed the add
		// entry must be hidden.
		for (int i = 0; i < 10; i++) {
			JsonObject company = new JsonObject();
			company.addProperty("userId", userId);
			company.addProperty("companyName", "Company " + i + " " + mobile);
			TestServer.get().store.add("shield_companies", company);
		}
		ResumeSettingsActivity list = Robolectric.buildActivity(ResumeSettingsActivity.class, new Intent()).setup().get();
		LinearLayout shielded = list.findViewById(R.id.ll_blocked_company_container);
		assertTrue(Idle.until(() -> shielded.getChildCount() == 10));
		assertEquals(View.GONE, list.findViewById(R.id.tv_add_block_company).getVisibility());

		// This intent carries the cached list but no pagePosition.
		Intent fromTab = new Intent().putExtra("resumeListJson", ResumeListInfo.getInstance().getResumeList().toString());
		settings older = Robolectric.buildActivity(settings.class, fromTab).setup().get();
		LinearLayout section = older.findViewById(R.id.settings_shield_layout);
		// the label, ten companies, the hidden add entry
		assertTrue(Idle.until(() -> section.getChildCount() == 12));
		assertEquals(View.GONE, older.findViewById(R.id.settings_add_shield).getVisibility());
	}

	@Test
	public void anEndBeforeTheStartIsRefused() {
		TestServer.get();
		Screens.dictionaries();
		withResume();
		Seeker seeker = new Seeker(context);
		// The simple pages take the language and the zhaopin-prefixed ids, so one intent serves
		// both of them.
		Intent ids = new Intent().putExtra("language", 1).putExtra("zhaopinUserId", String.valueOf(seeker.getSeekerID()))
				.putExtra("zhaopinResumeId", String.valueOf(seeker.getResumeID()));

		SimpleJobcareer career = Robolectric.buildActivity(SimpleJobcareer.class, ids).setup().get();
		((ResumeItem) career.findViewById(R.id.jobcareer_name)).setVal("Acme");
		career.findViewById(R.id.jobcareer_time_leftll).performClick();
		// submitPicker(0) keeps the start year as the wheel shows it, and submitPicker(2) turns
		// the end wheel back two years, so the save is refused with the page's own message.
		submitPicker(0);
		career.findViewById(R.id.jobcareer_time_rightll).performClick();
		submitPicker(2);
		career.findViewById(R.id.btn_submit).performClick();
		assertEquals("工作结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());

		SimpleEducation simple = Robolectric.buildActivity(SimpleEducation.class, ids).setup().get();
		((ResumeItem) simple.findViewById(R.id.education_name)).setVal("Tsinghua");
		simple.findViewById(R.id.education_time_leftll).performClick();
		submitPicker(0);
		simple.findViewById(R.id.education_time_rightll).performClick();
		submitPicker(2);
		simple.findViewById(R.id.btn_submit).performClick();
		assertEquals("毕业时间不能早于入学时间", ShadowToast.getTextOfLatestToast());

		// The education editor opened from the tab takes createdUserId and resumeId instead.
		Intent fromTab = new Intent().putExtra("language", 1).putExtra("createdUserId", String.valueOf(seeker.getSeekerID()))
				.putExtra("resumeId", String.valueOf(seeker.getResumeID()));
		ResumeEducationEditActivity edit = Robolectric.buildActivity(ResumeEducationEditActivity.class, fromTab).setup().get();
		((EditText) row(edit, "name").findViewById(R.id.et_resume_edit_value)).setText("Tsinghua");
		row(edit, "start").performClick();
		submitPicker(0);
		row(edit, "close").performClick();
		submitPicker(2);
		edit.findViewById(R.id.nav_save).performClick();
		assertEquals("毕业时间不能早于入学时间", ShadowToast.getTextOfLatestToast());
		// "至今" as the end is no end
		row(edit, "close").performClick();
		// Setting the year wheel to its maximum picks 至今. With that end the date check passes, and
		// the next check, on the major, is the one that refuses the save.
		NumberPicker years = ShadowDialog.getLatestDialog().findViewById(R.id.widgets_picker_year);
		years.setValue(years.getMaxValue());
		submitPicker(0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a second tap on save counts after 400 ms
		edit.findViewById(R.id.nav_save).performClick();
		assertEquals("请选择专业名称", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aShieldedCompanyOfSpacesIsRefused() {
		TestServer.get();
		withResume();
		ResumeSettingsActivity list = Robolectric.buildActivity(ResumeSettingsActivity.class, new Intent()).setup().get();
		LinearLayout rows = list.findViewById(R.id.ll_resume_name_container);
		assertTrue(Idle.until(() -> rows.getChildCount() == 1));
		list.findViewById(R.id.tv_add_block_company).performClick();
		setting_addcompany adding = Robolectric.buildActivity(setting_addcompany.class,
				Shadows.shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		EditText name = adding.findViewById(R.id.black_company_edit);
		// A name made only of spaces is refused just like an empty one, and the page does not
		// finish.
		name.setText("   ");
		adding.findViewById(R.id.nav_save).performClick();
		assertEquals("请输入企业名称", ShadowToast.getTextOfLatestToast());
		assertFalse(adding.isFinishing());
	}

	@Test
	public void anEnglishEducationEndingNowIsStoredAsGoingOn() {
		TestServer.get();
		Screens.dictionaries();
		String mobile = withResume();
		Seeker seeker = new Seeker(context);
		// Language 2 opens the editor for the English resume.
		Intent fromTab = new Intent().putExtra("language", 2).putExtra("createdUserId", String.valueOf(seeker.getSeekerID()))
				.putExtra("resumeId", String.valueOf(seeker.getResumeID()));
		ResumeEducationEditActivity edit = Robolectric.buildActivity(ResumeEducationEditActivity.class, fromTab).setup().get();
		((EditText) row(edit, "name").findViewById(R.id.et_resume_edit_value)).setText("Peking " + mobile);
		row(edit, "start").performClick();
		submitPicker(2);
		// the last entry of the year wheel is "Now"
		row(edit, "close").performClick();
		NumberPicker years = ShadowDialog.getLatestDialog().findViewById(R.id.widgets_picker_year);
		years.setValue(years.getMaxValue());
		submitPicker(0);
		row(edit, "major").performClick();
		Shadows.shadowOf(edit).receiveResult(Shadows.shadowOf(edit).getNextStartedActivity(),
				Activity.RESULT_OK, new Intent().putExtra("name", "计算机").putExtra("code", "8-801"));
		row(edit, "degree").performClick();
		sheetRow(3);
		row(edit, "full_time").performClick();
		sheetRow(0);
		edit.findViewById(R.id.nav_save).performClick();
		assertTrue(Idle.until(edit::isFinishing));
		// An English education whose end is the wheel's last entry, Now, is stored with eduEndDate
		// "0".
		assertEquals("0", TestServer.get().store.find("resume_nodes", "eduSchoolName", "Peking " + mobile)
				.get("eduEndDate").getAsString());
	}

	@Test
	public void theResumePartsPreviewGivesTheLanguageBackAfterARotation() {
		TestServer.get();
		withResume();
		Seeker seeker = new Seeker(context);
		// The stored language is 2 before the preview opens, and the preview switches it to 1
		// while it is shown.
		seeker.setLanguage(2);
		web_topresume_wenda page = Robolectric.buildActivity(web_topresume_wenda.class, new Intent()).setup().get();
		web_topresume_wenda.JsObject bridge = (web_topresume_wenda.JsObject)
				Shadows.shadowOf(page.webView).getJavascriptInterface("JsObject");
		bridge.appOperation(1, "");
		ActivityController<ResumeAskPreviewActivity> preview = Robolectric.buildActivity(ResumeAskPreviewActivity.class,
				Shadows.shadowOf(page).getNextStartedActivity()).setup();
		assertEquals(1, seeker.getLanguageI());
		// After a recreate and a finish the language is back at 2, so the value to restore
		// survives the rotation.
		preview.recreate();
		preview.get().finish();
		assertEquals(2, seeker.getLanguageI());
	}

	/** The resume pages that the resume tab shows. */
	private static int shownPages(ResumeTabActivity tab) {
		// Counts only ResumeFlatFragment pages that are added and not hidden, so other fragments
		// and hidden pages are left out.
		int shown = 0;
		for (Fragment page : tab.getSupportFragmentManager().getFragments()) {
			if (page instanceof ResumeFlatFragment && page.isAdded() && !page.isHidden()) {
				shown++;
			}
		}
		return shown;
	}

	/** Taps a row of a bottom list. */
	private static void tapRow(Dialog dialog, int list, int index) {
		((LinearLayout) dialog.findViewById(list)).getChildAt(index).performClick();
	}

	/** The text of a view in a block of a screen; "" while the block has no such view. */
	private static String shown(Activity activity, int block, int view) {
		// A missing block, or a block without the view, gives "", so waits that use it keep
		// polling instead of throwing.
		View container = activity.findViewById(block);
		TextView text = container == null ? null : container.findViewById(view);
		return text == null ? "" : text.getText().toString();
	}

	/** An editor's row by its tag. */
	private static View row(Activity editor, String tag) {
		// Searches the whole decor view by tag, so a row is found wherever it sits in the layout.
		return editor.getWindow().getDecorView().findViewWithTag(tag);
	}

	/** Taps a row of the bottom sheet that an editor opened. */
	private static void sheetRow(int index) {
		// The result is ignored. The call is made for its idling, so the sheet is the latest
		// dialog by the time it is read.
		Idle.until(() -> true);
		tapRow(ShadowDialog.getLatestDialog(), R.id.widgets_sheet_items, index);
	}

	/** Opens the picker screen by its row and hands back its answer, as the picker does. */
	private static void pick(Activity activity, int row, Intent answer) {
		// The intent is taken as one started for a result and answered with RESULT_OK, without
		// building the picker screen.
		activity.findViewById(row).performClick();
		Intent asked = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
	}

	/** Confirms the date that the open date picker shows. */
	private static void submitPicker() {
		submitPicker(0);
	}

	/** Confirms the open date picker, its year turned back by the years given. */
	private static void submitPicker(int yearsBack) {
		// The year wheel's value is lowered by yearsBack before the submit: 0 keeps the year
		// shown, and 2 moves it two years earlier.
		NumberPicker years = ShadowDialog.getLatestDialog().findViewById(R.id.widgets_picker_year);
		years.setValue(years.getValue() - yearsBack);
		ShadowDialog.getLatestDialog().findViewById(R.id.widgets_picker_submit).performClick();
	}

	/** The stored part of a kind of the resume (the first one). */
	private static JsonObject node(JsonObject resume, String kind) {
		// Scans every stored node and returns the first one with this resume's id and kind; if
		// none matches, it throws an AssertionError that names the kind.
		for (JsonObject n : TestServer.get().store.list("resume_nodes")) {
			if (n.get("resumeId").getAsInt() == resume.get("id").getAsInt() && kind.equals(n.get("kind").getAsString())) {
				return n;
			}
		}
		throw new AssertionError("no " + kind);
	}

	/**
	 * Signs a new user up with a Chinese resume whose personal info is stored, and signs in again as the app
	 * does at its start (the sign-in gives the resume id); returns the mobile.
	 */
	private String withResume() {
		String mobile = Users.signUp(context);
		DataClient client = new DataClient(context);
		// The name and the email are built from the mobile, so the checks can tell this user's
		// records apart on screen and in the store.
		BaseJSONObject profile = new BaseJSONObject().put("name", "姓名" + mobile).put("gender", 1)
				.put("birthDay", "1990-05").put("workStartedYear", "2012-07").put("currentCity", "530")
				.put("hukouCity", "530").put("email", mobile + "@example.com");
		// The profile is saved for language 1, and the reply must carry data.
		assertTrue(client.savePrefileInfo(1, "", "0", profile).hasData());
		assertTrue(client.userSignin(mobile, "secret1").hasValidData());
		// a fresh start of the app: no resume list loaded yet
		ResumeListInfo.getInstance().setResumeList(new BaseJSONVector());
		return mobile;
	}

}
