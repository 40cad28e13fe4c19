/*
 * Walks the resume tab end to end against the stub server. A fresh user is signed up, the app is
 * started from its launcher, and each editor is opened by tapping the tab's rows. Editors and
 * pickers are built from the intent their caller sent (started), and their results are fed back
 * (back). CONTROLLERS lets started pause the caller and back resume it, so the caller gets the
 * resume that a real return would give it. Assertions check both the screens' texts and the stub
 * store's rows, and server answers are awaited with Idle.until.
 */
package com.zendenor.highpin;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.zendenor.highpin.page.inputs.checkbox.industry_expect;
import com.zendenor.highpin.page.inputs.checkbox.position_expect_1;
import com.zendenor.highpin.page.inputs.soleline.SalarylistActivity;
import com.zendenor.highpin.page.inputs.soleline.citylist;
import com.zendenor.highpin.page.inputs.soleline.edumajor;
import com.zendenor.highpin.page.inputs.soleline.hukou;
import com.zendenor.highpin.activity.expectcity.ExpectLocationActivity;
import com.zendenor.highpin.page.intention.ResumeIntentionEditActivity;
import com.zendenor.highpin.page.intention.ResumeIntentionUpdateConfirmActivity;
import com.zendenor.highpin.page.misc.starter;
import com.zendenor.highpin.page.resume.edit.ResumeJobIntentionEditActivity;
import com.zendenor.highpin.page.resume.detail.view.ResumePreviewActivity;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.DataClient;
import com.zendenor.highpin.tool.layout.ResumeItem;
import com.zendenor.highpin.tool.selector.Choice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.zendenor.highpin.Screens.find;
import static com.zendenor.highpin.Screens.textOf;
import static com.zendenor.highpin.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The resume jobs from the resume tab (TabsResumeFragment and its ResumeFragment pages), signed in against the
 * stub server: each editor opened the way the tab opens it, filled through its own rows and pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeJobsTest {
	/** The screens that a test opened, to pause them while another is on top and resume them after. */
	private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

	/**
	 * After creation the tab shows the name, a completeness percentage and the section states, and
	 * the preview shows the entered fields.
	 */
	@Test
	public void theResumeTabOffersCreationThenShowsTheSavedPersonalInfoItsCompletenessAndPreview() throws Exception {
		TestServer.get();
		Activity main = openResumeTab();
		createResume(main, "张小明");

		assertEquals("张小明", textOf(main, R.id.tabs_resume_main_name));
		// With only personal info filled, the completeness shown is 25%.
		assertEquals("25%", textOf(main, R.id.tabs_resume_main_precent));
		assertEquals("完整", textOf(main, R.id.tabs_resume_main_selfinfo_textview));
		assertEquals("待完善", textOf(main, R.id.tabs_resume_main_jobexp_textview));
		main.findViewById(R.id.tabs_resume_main_preview).performClick();
		Activity preview = started(main, ResumePreviewActivity.class);
		// The preview loads over the network, so the test waits for the name before checking the
		// other fields.
		assertTrue(Idle.until(() -> texts(decor(preview)).contains("张小明")));
		String shown = texts(decor(preview));
		// The two places picked and the email typed in createResume must all reach the preview.
		assertTrue(shown, shown.contains("广东-深圳") && shown.contains("湖北-武汉") && shown.contains("me@example.com"));
	}

	/**
	 * The personal-info editor shows the saved values, refuses an empty name, and stores and shows
	 * an edit.
	 */
	@Test
	public void personalInfoRefusesAnEmptyNameThenIsStoredAndShownBack() throws Exception {
		TestServer.get();
		Activity main = openResumeTab();
		createResume(main, "李四");
		main.findViewById(R.id.tabs_resume_main_selfinfo).performClick();
		Activity edit = started(main, com.zendenor.highpin.page.resume.detail.edit.briefinfo.edit.class);
		// The editor opens with the values that createResume saved.
		assertEquals("李四", row(edit, R.id.briefinfo_name));
		assertEquals("武汉", row(edit, R.id.briefinfo_hukou));

		// An empty name must be refused with a toast while the editor stays open.
		type(edit, R.id.briefinfo_name, "");
		save(edit);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		type(edit, R.id.briefinfo_name, "李思思");
		edit.findViewById(R.id.briefinfo_location).performClick();
		// The current location is re-picked. The hukou row is left as it was, and its stored value
		// is also asserted below.
		pick(edit, citylist.class, "江苏", "南京");
		save(edit);
		assertTrue(Idle.until(edit::isFinishing));
		back(main, edit);
		// The tab reloads after the editor closes, so the name is polled until it changes.
		assertTrue(Idle.until(() -> textOf(main, R.id.tabs_resume_main_name).equals("李思思")));
		assertEquals("南京", textOf(main, R.id.tabs_resume_main_location));
		// The stored personal-info node is found by the new name.
		JsonObject stored = TestServer.get().store.find("resume_nodes", "name", "李思思");
		assertEquals("635", stored.get("currentCity").getAsString());
		assertEquals("736", stored.get("hukouCity").getAsString());
	}

	/**
	 * Work experiences: add, edit and delete, with a save refused while the company name is empty.
	 */
	@Test
	public void workExperiencesAreAddedEditedAndDeletedAndAnEmptyCompanyIsRefused() throws Exception {
		TestServer.get();
		Activity main = openResumeTab();
		createResume(main, "王五");
		main.findViewById(R.id.tabs_resume_main_jobexp).performClick();
		Activity list = started(main, com.zendenor.highpin.page.resume.detail.edit.jobcareer.main.class);

		list.findViewById(R.id.btn_add).performClick();
		Activity edit = started(list, com.zendenor.highpin.page.resume.detail.edit.jobcareer.edit.class);
		type(edit, R.id.jobcareer_title, "工程师");
		// The start is six years back and the end three years back, a valid order.
		pickDate(edit, R.id.jobcareer_start, 6);
		pickDate(edit, R.id.jobcareer_close, 3);
		save(edit);
		// The refusal arrives as a toast after the save, so it is polled for rather than read at
		// once.
		assertTrue(Idle.until(() -> "请输入公司名称".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(edit.isFinishing());
		type(edit, R.id.jobcareer_name, "甲公司");
		saved(list, edit);
		list.findViewById(R.id.btn_add).performClick();
		edit = started(list, com.zendenor.highpin.page.resume.detail.edit.jobcareer.edit.class);
		type(edit, R.id.jobcareer_name, "乙公司");
		// The second experience is given a start date only, and its save must still succeed.
		pickDate(edit, R.id.jobcareer_start, 2);
		saved(list, edit);
		assertTrue(Idle.until(() -> rows(list).size() == 2));

		// Row 0 is the first experience added, as the company name asserted next confirms.
		rowView(list, 0).performClick();
		edit = started(list, com.zendenor.highpin.page.resume.detail.edit.jobcareer.edit.class);
		assertEquals("甲公司", row(edit, R.id.jobcareer_name));
		type(edit, R.id.jobcareer_title, "高级工程师");
		saved(list, edit);
		assertTrue(Idle.until(() -> rows(list).get(0).contains("高级工程师")));
		// Row 1, the second experience, is deleted.
		delete(list, 1);
		assertTrue(Idle.until(() -> rows(list).size() == 1));
		assertTrue(rows(list).get(0).contains("甲公司"));
		// Exactly one of the two companies is left in the store. The row check above shows which
		// one.
		assertEquals(1, nodes("jobcareer", "companyName", "甲公司") + nodes("jobcareer", "companyName", "乙公司"));
	}

	/**
	 * Educations: add, edit and delete, with a graduation earlier than the start refused.
	 */
	@Test
	public void educationsAreAddedEditedAndDeletedAndAGraduationBeforeTheStartIsRefused() throws Exception {
		TestServer.get();
		Activity main = openResumeTab();
		createResume(main, "赵六");
		main.findViewById(R.id.tabs_resume_main_edubackground).performClick();
		Activity list = started(main, com.zendenor.highpin.page.resume.detail.edit.education.main.class);

		// The start is eight years back and the end nine, so the end falls a year before the start
		// and the save is refused.
		Activity edit = addEducation(list, "清华大学", 8, 9);
		save(edit);
		assertEquals("毕业时间不能早于入学时间", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// The end is moved to four years back, after the start, and the save goes through.
		pickDate(edit, R.id.education_close, 4);
		saved(list, edit);
		// The second school runs from four years back to one year back.
		saved(list, addEducation(list, "北京大学", 4, 1));
		assertTrue(Idle.until(() -> rows(list).size() == 2));

		// Row 1 is the second school added, as the following assertion shows.
		rowView(list, 1).performClick();
		edit = started(list, com.zendenor.highpin.page.resume.detail.edit.education.edit.class);
		assertEquals("北京大学", row(edit, R.id.education_name));
		type(edit, R.id.education_name, "北京大学医学部");
		saved(list, edit);
		assertTrue(Idle.until(() -> rows(list).get(1).contains("北京大学医学部")));
		// Row 0, the first school, is deleted, which the store count then confirms.
		delete(list, 0);
		assertTrue(Idle.until(() -> rows(list).size() == 1));
		assertEquals(0, nodes("education", "eduSchoolName", "清华大学"));
		assertEquals(1, nodes("education", "eduSchoolName", "北京大学医学部"));
	}

	/**
	 * Projects: add, edit and delete, with a save refused while the duty is empty.
	 */
	@Test
	public void projectsAreAddedEditedAndDeletedAndAnEmptyDutyIsRefused() throws Exception {
		TestServer.get();
		Activity main = openResumeTab();
		createResume(main, "钱七");
		main.findViewById(R.id.tabs_resume_main_projectexp).performClick();
		Activity list = started(main, com.zendenor.highpin.page.resume.detail.edit.project.main.class);

		// Both projects are added the same way. Only the first also tries saving before a duty is
		// set.
		for (String name : new String[]{"支付系统", "搜索系统"}) {
			list.findViewById(R.id.btn_add).performClick();
			Activity edit = started(list, com.zendenor.highpin.page.resume.detail.edit.project.edit.class);
			type(edit, R.id.projects_name, name);
			pickDate(edit, R.id.projects_start, 3);
			pickDate(edit, R.id.projects_close, 1);
			if (name.equals("支付系统")) {
				save(edit);
				assertEquals("请输入项目职责", ShadowToast.getTextOfLatestToast());
				assertFalse(edit.isFinishing());
			}
			// The duty is entered in its own text editor, started from the row, and handed back
			// before the project is saved.
			edit.findViewById(R.id.projects_jobTitle).performClick();
			Activity duty = started(edit, com.zendenor.highpin.page.inputs.textarea.base.class);
			((EditText) duty.findViewById(R.id.text_content)).setText("负责后端");
			save(duty);
			back(edit, duty);
			saved(list, edit);
		}
		assertTrue(Idle.until(() -> rows(list).size() == 2));

		rowView(list, 0).performClick();
		Activity edit = started(list, com.zendenor.highpin.page.resume.detail.edit.project.edit.class);
		// The edited project still shows the duty entered when it was added.
		assertEquals("负责后端", row(edit, R.id.projects_jobTitle));
		type(edit, R.id.projects_name, "支付系统二期");
		saved(list, edit);
		assertTrue(Idle.until(() -> rows(list).get(0).contains("支付系统二期")));
		// Row 1, the second project, is deleted.
		delete(list, 1);
		assertTrue(Idle.until(() -> rows(list).size() == 1));
		assertEquals(0, nodes("project", "proExpProjectName", "搜索系统"));
		assertEquals(1, nodes("project", "proExpProjectName", "支付系统二期"));
	}

	/**
	 * Mailing from the preview stores an export row for the address, with the language that was
	 * tapped.
	 */
	@Test
	public void theResumeIsMailedInTheLanguagePickedInThePreview() throws Exception {
		TestServer.get();
		Activity main = openResumeTab();
		createResume(main, "吴十");
		main.findViewById(R.id.tabs_resume_main_preview).performClick();
		Activity preview = started(main, ResumePreviewActivity.class);
		preview.findViewById(R.id.resume_details_main_out).performClick();
		// The export form is a popup window, not a dialog, so it is reached through lastWindow.
		View popup = lastWindow();
		popup.findViewById(R.id.expoer_mail_eng_ll).performClick();
		// The nanoTime suffix gives a new address each run, so the store lookup finds only this
		// export.
		String mail = "wu" + System.nanoTime() + "@example.com";
		((EditText) popup.findViewById(R.id.export_mail)).setText(mail);
		popup.findViewById(R.id.btn_send_resumeTomail).performClick();
		assertTrue(Idle.until(() -> TestServer.get().store.find("resume_exports", "email", mail) != null));
		// After the English option was tapped, the stored lang is asserted as "2".
		assertEquals("2", TestServer.get().store.find("resume_exports", "email", mail).get("lang").getAsString());
	}

	/** The view of the window shown last, such as a popup window's content. */
	@SuppressWarnings("unchecked")
	private static View lastWindow() throws Exception {
		// WindowManagerGlobal and its mViews list are hidden platform members, reached by
		// reflection. The list holds the root view of each window added.
		Class<?> global = Class.forName("android.view.WindowManagerGlobal");
		java.lang.reflect.Field views = global.getDeclaredField("mViews");
		views.setAccessible(true);
		// getInstance is static, so it is invoked with a null receiver.
		List<View> shown = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
		// The last root view added is the newest window, here the popup just shown.
		return shown.get(shown.size() - 1);
	}

	/** Opens the education editor from its list and fills it in, with the years that start and end lie back. */
	private static Activity addEducation(Activity list, String school, int startBack, int endBack) throws Exception {
		// The editor is returned unsaved, so the caller can test a refusal or save it itself.
		list.findViewById(R.id.btn_add).performClick();
		Activity edit = started(list, com.zendenor.highpin.page.resume.detail.edit.education.edit.class);
		type(edit, R.id.education_name, school);
		pickDate(edit, R.id.education_start, startBack);
		pickDate(edit, R.id.education_close, endBack);
		edit.findViewById(R.id.education_major).performClick();
		// The major is picked from a two-level list. Degree and full-time are taken as the first
		// choice of their selector dialogs.
		pick(edit, edumajor.class, "工学", "软件工程");
		edit.findViewById(R.id.education_degree).performClick();
		firstChoice();
		edit.findViewById(R.id.education_full_time).performClick();
		firstChoice();
		return edit;
	}

	/**
	 * Two job intentions are saved, with a missing salary refused, and the work status is set from
	 * the list and from the update page shown at the next start.
	 */
	@Test
	public void jobIntentionsAndTheStatusAreStoredAndListedAndTheUpdatePageStoresItsStatus() throws Exception {
		TestServer.get();
		// A resume is needed first. A second start of the app then gives the home tabs that offer
		// the intention edit.
		createResume(openResumeTab(), "孙八");
		Activity home = startApp();
		// The intention entry shows only after the home tab has loaded.
		assertTrue(Idle.until(() -> home.findViewById(R.id.tv_edit_intention) != null));
		home.findViewById(R.id.tv_edit_intention).performClick();
		Activity list = started(home, ResumeIntentionEditActivity.class);

		list.findViewById(R.id.tv_intention_add).performClick();
		Activity edit = started(list, ResumeJobIntentionEditActivity.class);
		choose(edit, "location", ExpectLocationActivity.class, "深圳");
		choose(edit, "industry", industry_expect.class, "计算机软件");
		choose(edit, "position", position_expect_1.class, "软件开发", "Java开发工程师");
		// Saving without a salary is refused through a dialog, not a toast.
		save(edit);
		assertTrue(find(dialog(), "请选择具体薪资") != null);
		choose(edit, "salary", SalarylistActivity.class, "20-30万");
		saved(list, edit);
		list.findViewById(R.id.tv_intention_add).performClick();
		edit = started(list, ResumeJobIntentionEditActivity.class);
		choose(edit, "location", ExpectLocationActivity.class, "北京");
		choose(edit, "industry", industry_expect.class, "银行");
		choose(edit, "position", position_expect_1.class, "销售", "销售经理");
		choose(edit, "salary", SalarylistActivity.class, "30-50万");
		saved(list, edit);
		assertTrue(Idle.until(() -> texts(decor(list)).contains("销售经理")));
		assertTrue(texts(decor(list)).contains("Java开发工程师"));
		// The status row shows its placeholder text until a status is picked.
		clickText(decor(list), "请选择");
		clickText(dialog(), "我目前在职，正考虑换个新环境");
		assertTrue(Idle.until(() -> find(decor(list), "我目前在职，正考虑换个新环境") != null));
		// One stored intention for each of the two positions picked.
		assertEquals(2, nodes("purpose", "pnewPreferredJobType", "1001001") + nodes("purpose", "pnewPreferredJobType", "2001001"));
		// The status picked on the list is stored on the resume, found through its personal-info
		// node.
		assertEquals(2, resumeOf("孙八").get("currentStatus").getAsInt());

		// This start opens the update confirm page, where the status can be changed again.
		Activity again = startApp();
		Activity confirm = started(again, ResumeIntentionUpdateConfirmActivity.class);
		clickText(decor(confirm), "我目前在职，正考虑换个新环境");
		clickText(dialog(), "我目前已离职，可快速到岗");
		assertTrue(Idle.until(() -> find(decor(confirm), "我目前已离职，可快速到岗") != null));
		assertEquals(1, resumeOf("孙八").get("currentStatus").getAsInt());
		confirm.findViewById(R.id.tv_intention_update_confirm).performClick();
		// The confirm button closes the page.
		assertTrue(confirm.isFinishing());
	}

	/**
	 * The self-introduction is cut to 500 characters, saved, and then shown as complete and in the
	 * preview.
	 */
	@Test
	public void theSelfIntroductionIsCutToItsLimitSavedAndShownOnTheTabAndThePreview() throws Exception {
		TestServer.get();
		Activity main = openResumeTab();
		createResume(main, "周九");
		main.findViewById(R.id.tabs_resume_main_selfrate).performClick();
		Activity intro = started(main, com.zendenor.highpin.page.inputs.textarea.base.class);
		StringBuilder text = new StringBuilder("踏实肯干");
		// The text grows until it reaches 510 characters. It starts with 4 and each addition adds
		// 5, so 4 + 5·102 = 514 characters, which is over the limit.
		while (text.length() < 510) {
			text.append("，乐于学习");
		}
		((EditText) intro.findViewById(R.id.text_content)).setText(text);
		// The counter reads 500/500, so the field has cut the text at 500.
		assertEquals("500/500", textOf(intro, R.id.span_count));
		save(intro);
		assertTrue(Idle.until(intro::isFinishing));
		back(main, intro);
		assertTrue(Idle.until(() -> textOf(main, R.id.tabs_resume_main_selfrate_textview).equals("完整")));
		// Only the first 500 characters are stored.
		assertEquals(1, nodes("self", "selfEvaContent", text.substring(0, 500)));

		main.findViewById(R.id.tabs_resume_main_preview).performClick();
		Activity preview = started(main, ResumePreviewActivity.class);
		assertTrue(Idle.until(() -> texts(decor(preview)).contains(text.substring(0, 500))));
	}

	/**
	 * After one of two resumes is deleted, a language switch is made before the list has been
	 * reloaded, and the delete entry must then hide.
	 */
	@Test
	public void theLanguageIsSwitchedAfterADeleteBeforeTheListHasComeAgain() throws Exception {
		TestServer.get();
		newUser();
		// Two resumes are saved through the client directly, so the tab has two to show.
		DataClient client = new DataClient(RuntimeEnvironment.getApplication());
		client.savePrefileInfo(1, "0", "0", new BaseJSONObject().put("name", "吴甲"));
		client.savePrefileInfo(1, "0", "0", new BaseJSONObject().put("name", "吴乙"));
		Activity main = resumeTab();
		main.findViewById(R.id.tabs_resume__main_delete).performClick();
		dialog().findViewById(android.R.id.button2).performClick();
		// the answers are run one at a time, so that the list that the delete asks for again is still on its way
		ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
		// Ten seconds at most. Past that the assertion inside the loop fails.
		long end = System.currentTimeMillis() + 10000;
		while (!"删除成功".equals(ShadowToast.getTextOfLatestToast())) {
			assertTrue(System.currentTimeMillis() < end);
			// When nothing is queued, the test sleeps briefly so that answers from other threads
			// can post their tasks.
			if (looper.isIdle()) {
				Thread.sleep(20);
			} else {
				looper.runOneTask();
			}
		}
		// Straight after the delete, the delete entry is still visible.
		assertEquals(View.VISIBLE, main.findViewById(R.id.tabs_resume__main_delete).getVisibility());
		main.findViewById(R.id.tabs_resume__main_lagll).performClick();
		assertTrue(Idle.until(() -> main.findViewById(R.id.tabs_resume__main_delete).getVisibility() == View.GONE));
	}

	/**
	 * A list first loaded while offline shows the tab's error view, and a reload once back online
	 * shows the resume.
	 */
	@Test
	public void aListLoadedOfflineIsReloadedAndShownOnceOnline() throws Exception {
		TestServer.get();
		newUser();
		new DataClient(RuntimeEnvironment.getApplication()).savePrefileInfo(1, "0", "0", new BaseJSONObject().put("name", "郑丙"));
		Activity main = startApp();
		ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected state is kept so it can be restored after the offline part.
		NetworkInfo connected = network.getActiveNetworkInfo();
		// A null active network makes the app treat the device as offline.
		Shadows.shadowOf(network).setActiveNetworkInfo(null);
		main.findViewById(R.id.btn_tab_resume).performClick();
		assertTrue(Idle.until(() -> main.findViewById(R.id.tabs_resume_errordata) != null
				&& main.findViewById(R.id.tabs_resume_errordata).isShown()));
		// the tab's own error view (each resume page has one too)
		View error = main.findViewById(R.id.tabs_resume_errordata);
		Shadows.shadowOf(network).setActiveNetworkInfo(connected);
		// The network is restored before the reload is tapped, so the reload succeeds.
		error.findViewById(R.id.tabs_resume_reload).performClick();
		assertTrue(Idle.until(() -> "郑丙".equals(textOf(main, R.id.tabs_resume_main_name))));
		assertFalse(error.isShown());
	}

	/**
	 * Closing the settings makes the tab load its list again and show the resume.
	 */
	@Test
	public void theResumeTabShowsItsResumeAgainWhenItsSettingsClose() throws Exception {
		TestServer.get();
		Activity main = openResumeTab();
		createResume(main, "吴十");
		ViewPager pages = main.findViewById(R.id.viewpager_resume);
		// The current adapter is kept, so that a reload can be told apart from the same pages.
		PagerAdapter loaded = pages.getAdapter();
		main.findViewById(R.id.tabs_resume__main_settingll).performClick();
		Activity settings = started(main, com.zendenor.highpin.page.resume.detail.settings.class);
		settings.findViewById(R.id.nav_back).performClick();
		back(main, settings);
		// the tab loads its list again and puts in new pages
		assertTrue(Idle.until(() -> pages.getAdapter() != loaded));
		// The error view stays hidden after this reload.
		assertEquals(View.GONE, main.findViewById(R.id.tabs_resume_errordata).getVisibility());
		assertTrue(Idle.until(() -> textOf(main, R.id.tabs_resume_main_name).equals("吴十")));
	}

	/** Opens a picker from an editor's row, taps the texts in turn, confirms if it is still open, and hands the choice back. */
	private static void choose(Activity editor, String row, Class<? extends Activity> type, String... texts) throws Exception {
		// The row is found by its tag anywhere in the window.
		decor(editor).findViewWithTag(row).performClick();
		Activity picker = started(editor, type);
		for (String text : texts) {
			clickText(decor(picker), text);
			// Idling after each tap lets the picker handle it, for instance opening a level or
			// finishing, before the next text is looked up.
			ShadowLooper.idleMainLooper();
		}
		// Some pickers close on the last tap. Others need "确定", and it is tapped only if the
		// picker is still open.
		if (!picker.isFinishing()) {
			clickText(decor(picker), "确定");
		}
		back(editor, picker);
	}

	static View decor(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** Taps the first choice of the bottom list (ItemSelector) shown last. */
	private static void firstChoice() {
		((ViewGroup) dialog().findViewById(R.id.widgets_selector_items)).getChildAt(0).performClick();
	}

	/** What the dialog shown last shows. */
	private static View dialog() {
		// Only the newest dialog is reached, so each call reads the dialog opened by the tap just
		// before.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Signs a fresh user up, starts the app and opens the resume tab, which offers to create a resume. */
	private static Activity openResumeTab() throws Exception {
		// A fresh user has no resume, so the tab must show its "none" view.
		newUser();
		Activity main = resumeTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tabs_resume__main_none).getVisibility());
		return main;
	}

	/** Signs a fresh user up, as one who has seen the welcome guide; returns the mobile. */
	static String newUser() {
		// The map is static and outlives each test. Clearing it keeps started and back from
		// pausing or resuming an earlier test's screens.
		CONTROLLERS.clear();
		String mobile = Users.signUp(RuntimeEnvironment.getApplication());
		new Config(RuntimeEnvironment.getApplication()).setWelcomed(true);
		// the user has let the app know the location that the home tabs ask for
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		// The mobile is returned, though most callers here ignore it.
		return mobile;
	}

	/** Starts the app and opens the resume tab, once it shows either no resume or the first one loaded. */
	static Activity resumeTab() throws Exception {
		Activity main = startApp();
		main.findViewById(R.id.btn_tab_resume).performClick();
		// The tab is ready once its "none" view shows, or once a completeness text ending in "%"
		// has appeared.
		assertTrue(Idle.until(() -> main.findViewById(R.id.tabs_resume__main_none) != null
				&& (main.findViewById(R.id.tabs_resume__main_none).getVisibility() == View.VISIBLE
				|| main.findViewById(R.id.tabs_resume_main_precent) != null
				&& textOf(main, R.id.tabs_resume_main_precent).endsWith("%"))));
		return main;
	}

	/**
	 * Starts the app from its launcher, which has its DictInitService write the bundled dictionaries: the home
	 * tabs of a signed-in user.
	 */
	private static Activity startApp() throws Exception {
		Activity start = Robolectric.buildActivity(starter.class).setup().get();
		// Screens.runDictInit runs right after the launcher is built and before the home tabs are
		// read.
		Screens.runDictInit();
		// A signed-in user's launcher must start the home tabs, which started asserts.
		return started(start, com.zendenor.highpin.page.tabs.main.class);
	}

	/** The tab's "create resume" with the personal info filled in through the editor's rows and pickers. */
	private static void createResume(Activity main, String name) throws Exception {
		main.findViewById(R.id.tabs_resume__main_creat).performClick();
		Activity edit = started(main, com.zendenor.highpin.page.resume.detail.edit.briefinfo.edit.class);
		type(edit, R.id.briefinfo_name, name);
		edit.findViewById(R.id.briefinfo_gender).performClick();
		// Gender takes the first choice. Birthday and working years take the pickers' preset
		// values by just confirming.
		firstChoice();
		edit.findViewById(R.id.briefinfo_birthday).performClick();
		dialog().findViewById(R.id.widgets_picker_submit).performClick();
		edit.findViewById(R.id.briefinfo_workyear).performClick();
		dialog().findViewById(R.id.widgets_picker_submit).performClick();
		edit.findViewById(R.id.briefinfo_location).performClick();
		pick(edit, citylist.class, "广东", "深圳");
		edit.findViewById(R.id.briefinfo_hukou).performClick();
		pick(edit, hukou.class, "湖北", "武汉");
		type(edit, R.id.briefinfo_email, "me@example.com");
		save(edit);
		// The save waits on the server, so the editor's finishing is polled for.
		assertTrue(Idle.until(edit::isFinishing));
		back(main, edit);
		// The tab reloads on return. It is ready once the percentage is shown.
		assertTrue(Idle.until(() -> main.findViewById(R.id.tabs_resume_main_precent) != null
				&& textOf(main, R.id.tabs_resume_main_precent).endsWith("%")));
	}

	/** Picks an item by its group's and its own name in a two-level list that the caller opened, and hands the choice back. */
	private static void pick(Activity caller, Class<? extends Activity> list, String group, String item)
			throws Exception {
		// The caller must already have been tapped, so the picker is the screen it started.
		Activity picker = started(caller, list);
		ExpandableListView content = picker.findViewById(R.id.list_content);
		ExpandableListAdapter adapter = content.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			if (((Choice) adapter.getGroup(g)).val.equals(group)) {
				// The group is tapped before its children are, and a child is matched only under
				// the named group.
				adapter.getGroupView(g, false, null, content).findViewById(R.id.item_block).performClick();
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {
					if (((Choice) adapter.getChild(g, c)).val.equals(item)) {
						adapter.getChildView(g, c, false, null, content).findViewById(R.id.item_block).performClick();
					}
				}
			}
		}
		// A child tap must close the picker, since this picker has no save button.
		assertTrue(picker.isFinishing());
		back(caller, picker);
	}

	/** Taps the view that shows the text (or the nearest of its parents that takes taps). */
	static void clickText(View root, String text) {
		View view = find(root, text);
		assertTrue(text, view != null);
		// Climbs parents until a view has click listeners, so that tapping a label reaches the row
		// or button that owns it.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	static void type(Activity activity, int row, String text) {
		((ResumeItem) activity.findViewById(row)).edit_val.setText(text);
	}

	/** Opens a row's month picker, picks the year that lies the years back and confirms. */
	static void pickDate(Activity activity, int row, int yearsBack) {
		activity.findViewById(row).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		NumberPicker year = picker.findViewById(R.id.widgets_picker_year);
		// The target year is the current year minus yearsBack, as text. With yearsBack 6, it is
		// six years before now.
		String wanted = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - yearsBack);
		// The year column shows displayed values, so the index of the wanted text is used as the
		// picker's value.
		year.setValue(Arrays.asList(year.getDisplayedValues()).indexOf(wanted));
		picker.findViewById(R.id.widgets_picker_submit).performClick();
	}

	/** Saves an editor that a list opened, and lets the list load again when the editor has closed. */
	private static void saved(Activity list, Activity editor) {
		save(editor);
		// The wait's result is not used directly. The assertion after it carries the latest toast
		// as its message, so a refused save shows why.
		Idle.until(editor::isFinishing); assertTrue(ShadowToast.getTextOfLatestToast(), editor.isFinishing());
		back(list, editor);
	}

	/** The texts of each row of a list screen's list. */
	private static List<String> rows(Activity list) {
		// Each row is built fresh from the adapter with a null convertView, and all its texts are
		// joined by texts.
		List<String> rows = new ArrayList<>();
		ListView view = list.findViewById(R.id.div_list);
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			rows.add(texts(view.getAdapter().getView(i, null, view)));
		}
		return rows;
	}

	private static View rowView(Activity list, int position) {
		ListView view = list.findViewById(R.id.div_list);
		// Returns a fresh view of the row. Clicks on it reach the list screen only through
		// listeners that the adapter sets.
		return view.getAdapter().getView(position, null, view);
	}

	/** A long press on a row and "确定" in the dialog that asks. */
	private static void delete(Activity list, int position) {
		rowView(list, position).performLongClick();
		// button1 of the dialog that asks is tapped to confirm the delete.
		dialog().findViewById(android.R.id.button1).performClick();
	}

	/** The stored resume whose personal info has the name. */
	private static JsonObject resumeOf(String name) {
		// The personal-info node gives the resumeId, through which the resume row is found.
		String id = TestServer.get().store.find("resume_nodes", "name", name).get("resumeId").getAsString();
		return TestServer.get().store.find("resumes", "id", id);
	}

	/** How many stored resume parts of the kind have the field's value. */
	static int nodes(String kind, String field, String value) {
		int count = 0;
		// Counts across all stored nodes. The has check skips nodes that lack the field.
		for (JsonObject node : TestServer.get().store.list("resume_nodes")) {
			if (node.get("kind").getAsString().equals(kind) && node.has(field)
					&& node.get(field).getAsString().equals(value)) {
				count++;
			}
		}
		return count;
	}

	static String row(Activity activity, int row) {
		// Returns the current value of a ResumeItem row.
		return ((ResumeItem) activity.findViewById(row)).getVal();
	}

	/** The editor's save button, pressed a moment after the last tap (editors ignore a second tap within 400 ms). */
	static void save(Activity editor) {
		// The looper clock is moved on a second, past the editors' 400 ms guard, so the save tap
		// is not ignored.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		editor.findViewById(R.id.nav_save).performClick();
	}

	/** The screen that the activity started next, which must be of the class, opened with the intent it was sent. */
	static <T extends Activity> T started(Activity from, Class<T> type) throws Exception {
		// Screens.started asserts the class and returns the intent that was sent.
		Intent next = Screens.started(from, type);
		// Pausing the caller here is what lets back resume it later.
		if (CONTROLLERS.containsKey(from)) {
			CONTROLLERS.get(from).pause();
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
		// Registers the new screen so it can be paused and resumed in turn when it starts another.
		CONTROLLERS.put(controller.get(), controller);
		return controller.get();
	}

	/** Hands the result that a finished screen set back to the screen that started it. */
	static void back(Activity caller, Activity done) {
		// The screen was built from the intent its caller sent, so getIntent serves as the request
		// for receiveResult to match.
		Shadows.shadowOf(caller).receiveResult(done.getIntent(), Shadows.shadowOf(done).getResultCode(),
				Shadows.shadowOf(done).getResultIntent());
		// Resuming the caller after the result matches the real order of onActivityResult followed
		// by onResume.
		if (CONTROLLERS.containsKey(caller)) {
			CONTROLLERS.get(caller).resume();
		}
	}
}
