/*
 * Checks two resume rules end to end against the test server: which blocks the resume tab marks
 * complete, judged separately for each language from the parts stored through DataClient, and how
 * the project and education editors order a start and an end date. Each test first gets the test
 * server and a new user, then creates a resume with savePrefileInfo and reads the user and resume
 * ids from the reply, which the later saves and editor intents need. The editors are built
 * straight from the intents their lists would send. Results are read from the screen (toasts,
 * finishing) and from the stored nodes.
 */
package com.zendenor.highpin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.NumberPicker;

import com.zendenor.highpin.page.resume.detail.edit.project.edit;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.DataClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zendenor.highpin.ResumeJobsTest.pickDate;
import static com.zendenor.highpin.ResumeJobsTest.save;
import static com.zendenor.highpin.Screens.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that the resume jobs rest on: completeness from the stored parts, and the editors' date order. */
@RunWith(RobolectricTestRunner.class)
public class ResumeRulesTest {
	/**
	 * Application context from Robolectric, used by the DataClient calls and by the editor intents
	 * below.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void eachPartIsCompleteWhenItIsStoredInTheLanguageShown() throws Exception {
		TestServer.get();
		ResumeJobsTest.newUser();
		DataClient client = new DataClient(context);
		// The reply's data holds the ids of the new resume, and every part saved below is stored
		// under those two ids.
		BaseJSONObject resume = BaseJSONObject.from(client.savePrefileInfo(1, "0", "0",
				new BaseJSONObject().put("name", "吴十")).getData());
		String userId = resume.getString("zhaopinUserId");
		String resumeId = resume.getString("zhaopinResumeId");
		// Language 1 gets a project and an education, language 2 only an education, so the two
		// languages end up with different sets of complete blocks.
		client.saveUserJobProject(1, userId, resumeId, new BaseJSONObject().put("proExpProjectName", "风控系统"));
		client.saveUserEducation(1, userId, resumeId, new BaseJSONObject().put("eduSchoolName", "复旦大学"));
		client.saveUserEducation(2, userId, resumeId, new BaseJSONObject().put("eduSchoolName", "Fudan University"));

		Activity main = ResumeJobsTest.resumeTab();
		// Three of the six blocks are complete in the Chinese resume (personal info, project,
		// education), while the work, intention and self-rating blocks stay at 待完善.
		assertEquals("50%", textOf(main, R.id.tabs_resume_main_precent));
		assertEquals("完整", textOf(main, R.id.tabs_resume_main_selfinfo_textview));
		assertEquals("完整", textOf(main, R.id.tabs_resume_main_projectexp_textview));
		assertEquals("完整", textOf(main, R.id.tabs_resume_main_edubackground_textview));
		assertEquals("待完善", textOf(main, R.id.tabs_resume_main_jobexp_textview));
		assertEquals("待完善", textOf(main, R.id.tabs_resume_main_jobintent_textview));
		assertEquals("待完善", textOf(main, R.id.tabs_resume_main_selfrate_textview));

		// the English resume: only its education is stored
		main.findViewById(R.id.tabs_resume__main_lagll).performClick();
		// Switching the language reloads in the background, so the test waits for the percentage
		// to change before it reads the blocks.
		assertTrue(Idle.until(() -> textOf(main, R.id.tabs_resume_main_precent).equals("15%")));
		assertEquals("Complete", textOf(main, R.id.tabs_resume_main_edubackground_textview));
		assertEquals("Incomplete", textOf(main, R.id.tabs_resume_main_selfinfo_textview));
		assertEquals("Incomplete", textOf(main, R.id.tabs_resume_main_projectexp_textview));
	}

	@Test
	public void anEndMayFallInTheStartMonthOrBeUpToNowButNotBeforeTheStart() throws Exception {
		TestServer.get();
		ResumeJobsTest.newUser();
		DataClient client = new DataClient(context);
		BaseJSONObject resume = BaseJSONObject.from(client.savePrefileInfo(1, "0", "0",
				new BaseJSONObject().put("name", "郑十一")).getData());

		// The pickDate arguments given here put the end before the start; the editor refuses the
		// save with a toast and does not finish.
		Activity before = project(resume, "早结束的项目");
		pickDate(before, R.id.projects_start, 2);
		pickDate(before, R.id.projects_close, 3);
		save(before);
		assertEquals("项目结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
		assertFalse(before.isFinishing());

		Activity sameMonth = project(resume, "一个月的项目");
		pickDate(sameMonth, R.id.projects_start, 1);
		pickDate(sameMonth, R.id.projects_close, 1);
		save(sameMonth);
		// An end in the same month as the start is accepted: the editor saves and finishes.
		assertTrue(Idle.until(sameMonth::isFinishing));

		Activity upToNow = project(resume, "进行中的项目");
		pickDate(upToNow, R.id.projects_start, 1);
		// An end of 至今 has no date of its own, so it passes the order check whatever the start is.
		pickUpToNow(upToNow, R.id.projects_close);
		save(upToNow);
		assertTrue(Idle.until(upToNow::isFinishing));

		// still studying: the education editor as the education list opens it for an entry
		Intent intent = new Intent(context, com.zendenor.highpin.page.resume.detail.edit.education.edit.class)
				.putExtra("language", 1)
				.putExtra("userId", resume.getString("zhaopinUserId"))
				.putExtra("resumeId", resume.getString("zhaopinResumeId"))
				.putExtra("item", new BaseJSONObject().put("eduSchoolName", "浙江大学").put("eduMajorV", "软件工程")
						.put("eduBackgroundTranslation", "硕士").put("eduFullTime", "y").toString());
		// The education editor takes its ids as userId and resumeId and its entry as item, unlike
		// the project editor's zhaopin-prefixed keys and project_json.
		Activity studying = Robolectric.buildActivity(
				com.zendenor.highpin.page.resume.detail.edit.education.edit.class, intent).setup().get();
		pickDate(studying, R.id.education_start, 1);
		pickUpToNow(studying, R.id.education_close);
		save(studying);
		// The latest toast is passed as the failure message, so a refused save shows why the
		// editor stayed open.
		assertTrue(ShadowToast.getTextOfLatestToast(), Idle.until(studying::isFinishing));

		// The store confirms each outcome: no node for the refused project, one node for each
		// accepted project, the up-to-now project flagged upToNow "1", and the education saved.
		assertEquals(0, ResumeJobsTest.nodes("project", "proExpProjectName", "早结束的项目"));
		assertEquals(1, ResumeJobsTest.nodes("project", "proExpProjectName", "一个月的项目"));
		assertEquals(1, ResumeJobsTest.nodes("project", "upToNow", "1"));
		assertEquals(1, ResumeJobsTest.nodes("education", "eduSchoolName", "浙江大学"));
	}

	/** Picks "至今" in an end row's picker. */
	private static void pickUpToNow(Activity editor, int row) {
		// Tapping the end row opens the date picker as the latest dialog; the last entry of its
		// year wheel is the up-to-now choice. Indexing the displayed values by the wheel's value
		// works only if the wheel starts at 0.
		editor.findViewById(row).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		NumberPicker year = picker.findViewById(R.id.widgets_picker_year);
		year.setValue(year.getMaxValue());
		assertEquals("至今", year.getDisplayedValues()[year.getValue()]);
		picker.findViewById(R.id.widgets_picker_submit).performClick();
	}

	/** The project editor as the project list opens it for an entry with a name and a duty. */
	private Activity project(BaseJSONObject resume, String name) {
		// The name and the duty are filled in so that this entry can be saved once its dates are
		// picked, as the same-month save shows.
		Intent intent = new Intent(context, edit.class)
				.putExtra("language", 1)
				.putExtra("zhaopinUserId", resume.getString("zhaopinUserId"))
				.putExtra("zhaopinResumeId", resume.getString("zhaopinResumeId"))
				.putExtra("project_json", new BaseJSONObject().put("proExpProjectName", name)
						.put("proExpProjectDuty", "负责全部").toString());
		return Robolectric.buildActivity(edit.class, intent).setup().get();
	}
}
