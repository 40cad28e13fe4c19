package com.zendenor.highpin;

import android.app.Activity;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.highpin.activity.AdditionalDescriptionActivity;
import com.zendenor.highpin.activity.ResumeAskPreviewActivity;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.misc.web_topresume_wenda;
import com.zendenor.highpin.page.resume.ResumeSettingsActivity;
import com.zendenor.highpin.page.resume.SpecificResumeSettingActivity;
import com.zendenor.highpin.page.resume.detail.setting_addcompany;
import com.zendenor.highpin.page.resume.detail.settings;
import com.zendenor.highpin.page.resume.detail.settings_layout;
import com.zendenor.highpin.page.resume.detail.edit.briefinfo.edit;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.DataClient;
import com.zendenor.highpin.tool.layout.ResumeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 6-9 of the resume: its editors from the resume tab, its settings, the simple resume, the Q&A page. */
@RunWith(RobolectricTestRunner.class)
public class ResumeSettingsJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void resumeQuestionPageOpensEditorsWithTheUsersDataAndGetsTheDescriptionBack() {
		TestServer.get();
		String name = "问答" + withResume();
		web_topresume_wenda page = Robolectric.buildActivity(web_topresume_wenda.class, new Intent()).setup().get();
		web_topresume_wenda.JsObject bridge = (web_topresume_wenda.JsObject)
				Shadows.shadowOf(page.webView).getJavascriptInterface("JsObject");

		// the page's "sample" button: the preview of the parts, then the personal info
		bridge.appOperation(1, "");
		ResumeAskPreviewActivity preview = Robolectric.buildActivity(ResumeAskPreviewActivity.class,
				Shadows.shadowOf(page).getNextStartedActivity()).setup().get();
		TextView selfInfo = preview.findViewById(R.id.tabs_resume_main_selfinfo_textview);
		assertTrue(Idle.until(() -> "完整".equals(selfInfo.getText().toString())));
		preview.findViewById(R.id.tabs_resume_main_selfinfo).performClick();
		edit editor = Robolectric.buildActivity(edit.class, Shadows.shadowOf(preview).getNextStartedActivity())
				.setup().get();
		assertEquals(name, ((ResumeItem) editor.findViewById(R.id.briefinfo_name)).getVal());

		// the page's "add description": one too long is refused, the edited one goes back to the page
		char[] tooLong = new char[501];
		java.util.Arrays.fill(tooLong, '长');
		bridge.appOperation(3, new String(tooLong));
		ShadowActivity.IntentForResult asked = Shadows.shadowOf(page).getNextStartedActivityForResult();
		AdditionalDescriptionActivity description = Robolectric.buildActivity(AdditionalDescriptionActivity.class,
				asked.intent).setup().get();
		description.findViewById(R.id.nav_save).performClick();
		assertEquals("内容长度超出限制", ShadowToast.getTextOfLatestToast());
		assertFalse(description.isFinishing());
		((EditText) description.findViewById(R.id.text_content)).setText("Looking for a CTO's role\nin Beijing");
		description.findViewById(R.id.nav_save).performClick();
		ShadowActivity shadow = Shadows.shadowOf(description);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Shadows.shadowOf(page).receiveResult(asked.intent, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals("javascript:editDescription('Looking for a CTO\\'s role<br>in Beijing')",
				Shadows.shadowOf(page.webView).getLastLoadedUrl());
	}

	@Test
	public void resumeSettingsStoreTheDefaultLanguageVisibilityAndShieldedCompanies() {
		TestServer.get();
		String mobile = withResume();
		JsonObject user = TestServer.get().store.find("users", "mobile", mobile);
		Intent fromMine = new Intent().putExtra("resumeListJson", "[]").putExtra("pagePosition", 0);
		ResumeSettingsActivity list = Robolectric.buildActivity(ResumeSettingsActivity.class, fromMine).setup().get();
		LinearLayout rows = list.findViewById(R.id.ll_resume_name_container);
		assertTrue(Idle.until(() -> rows.getChildCount() == 1));
		JsonObject resume = TestServer.get().store.find("resumes", "id", user.get("resumeId").getAsString());

		// the first resume is the default and open: taken off, set again, made confidential
		rows.getChildAt(0).performClick();
		ShadowActivity.IntentForResult opened = Shadows.shadowOf(list).getNextStartedActivityForResult();
		SpecificResumeSettingActivity one = Robolectric.buildActivity(SpecificResumeSettingActivity.class, opened.intent)
				.setup().get();
		one.findViewById(R.id.cb_resume_default_status).performClick();
		assertTrue(Idle.until(() -> "取消默认简历成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, user.get("defaultResumeId").getAsInt());
		one.findViewById(R.id.cb_resume_default_status).performClick();
		assertTrue(Idle.until(() -> "设置默认简历成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(resume.get("id").getAsInt(), user.get("defaultResumeId").getAsInt());
		one.findViewById(R.id.cb_resume_open_status).performClick();
		assertTrue(Idle.until(() -> "简历已保密".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, resume.get("disclosureLevel").getAsInt());
		Shadows.shadowOf(list).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tv_sign_default).getVisibility());

		// two companies shielded (an empty name refused), then one shown again
		LinearLayout shielded = list.findViewById(R.id.ll_blocked_company_container);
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
		settings_layout first = (settings_layout) shielded.getChildAt(0);
		assertEquals("Acme " + mobile, first.getContentText());
		first.getArrow().performClick();
		assertTrue(Idle.until(() -> shielded.getChildCount() == 1));
		assertEquals("Globex " + mobile, ((settings_layout) shielded.getChildAt(0)).getContentText());
		assertNull(TestServer.get().store.find("shield_companies", "companyName", "Acme " + mobile));

		// the older settings page of the resume tab: the default resume's language
		Intent fromTab = new Intent().putExtra("resumeListJson", ResumeListInfo.getInstance().getResumeList().toString())
				.putExtra("pagePosition", 0);
		settings older = Robolectric.buildActivity(settings.class, fromTab).setup().get();
		LinearLayout defaults = older.findViewById(R.id.settings_default_layout);
		defaults.getChildAt(defaults.getChildCount() - 1).performClick();
		choose(ShadowDialog.getLatestDialog(), "英文");
		assertTrue(Idle.until(() -> "英文".equals(((settings_layout) defaults.getChildAt(defaults.getChildCount() - 1)).getStatus())));
		assertEquals("2", user.get("defaultResumeLang").getAsString());
	}

	/** Taps the row of a bottom list (ItemSelector) that shows the text. */
	private static void choose(Dialog dialog, String text) {
		LinearLayout items = dialog.findViewById(R.id.widgets_selector_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (text.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	/**
	 * Signs a new user up with a Chinese resume whose personal info is stored, and signs in again as the app
	 * does at its start (the sign-in gives the resume id); returns the mobile.
	 */
	private String withResume() {
		String mobile = Users.signUp(context);
		DataClient client = new DataClient(context);
		BaseJSONObject profile = new BaseJSONObject().put("name", "问答" + mobile).put("gender", 1)
				.put("birthDay", "1990-05").put("workStartedYear", "2012-07").put("currentCity", "530")
				.put("hukouCity", "530").put("email", mobile + "@example.com");
		assertTrue(client.savePrefileInfo(1, "", "0", profile).hasData());
		assertTrue(client.userSignin(mobile, "secret1").hasValidData());
		// a fresh start of the app: no resume list loaded yet
		ResumeListInfo.getInstance().setResumeList(new BaseJSONVector());
		return mobile;
	}

	/** The value shown in an editor's row with the given tag. */
	private static String text(Activity activity, String tag) {
		return ((TextView) activity.getWindow().getDecorView().findViewWithTag(tag)
				.findViewById(R.id.tv_resume_edit_value)).getText().toString();
	}
}
