/*
 * Drives the account screens under Robolectric against the test server: each test builds
 * activities, types into fields, clicks buttons, follows each started screen with Screens.open and
 * waits with Idle.until for a toast, a dialog or a finishing screen. What a flow did, or left
 * alone, is then checked in the server's store tables such as users, authcodes, oauth, tokens and
 * resumes. The store is also seeded with rows no screen here makes. Most tests sign up through
 * Users.signUp, drop only the device session with signOut and sign in again on the screen. The
 * private helpers at the end hold the repeated steps: reading a sent code, typing, signing in,
 * agreeing to the policy dialog and searching the log.
 */
package com.zendenor.highpin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.highpin.activity.SettingsActivity;
import com.zendenor.highpin.activity.webview.BaseWebViewWithErrActivity;
import com.zendenor.highpin.page.auth.forgot;
import com.zendenor.highpin.page.auth.signin;
import com.zendenor.highpin.page.auth.signup_phone;
import com.zendenor.highpin.page.misc.BindMobileActivity;
import com.zendenor.highpin.page.misc.abouthighpin;
import com.zendenor.highpin.page.misc.setting_welcome;
import com.zendenor.highpin.page.misc.starter;
import com.zendenor.highpin.page.misc.web_topResume;
import com.zendenor.highpin.page.misc.web_topresume_wenda;
import com.zendenor.highpin.page.resume.ChangePhoneNumberActivity;
import com.zendenor.highpin.page.resume.ResumeTabActivity;
import com.zendenor.highpin.page.resume.edit.ResumePersonalInfoEditActivity;
import com.zendenor.highpin.page.resume.simple.SimpleMicroinfo;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.layout.AuthEditor;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.WeChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account jobs through the app's own screens: sign-up, sign-in, password, mobiles, settings, top resume. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Test
	public void signUpByPhoneRefusesAWrongCodeThenOpensTheSimpleResume() {
		TestServer.get();
		signin signIn = Robolectric.buildActivity(signin.class).setup().get();
		signIn.findViewById(R.id.btn_signup).performClick();
		signup_phone signUp = Screens.open(signIn, signup_phone.class);
		String mobile = Users.freshMobile();
		type(signUp, R.id.userPhoneNumber, mobile);
		signUp.findViewById(R.id.signup_phone_btn_getcode).performClick();
		// Waits for the success toast before reading the code, so the authcodes row for this
		// mobile exists when codeSentTo looks it up.
		assertTrue(Idle.until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
		String code = codeSentTo(mobile);
		// Picks a code that cannot be the one sent: a sent 000000 gets 111111 typed, and any other
		// sent code gets 000000.
		type(signUp, R.id.signup_phone_code, code.equals("000000") ? "111111" : "000000");
		type(signUp, R.id.signup_phone_password, "secret1");
		signUp.findViewById(R.id.cb_policy).performClick();
		signUp.findViewById(R.id.signup_phone).performClick();
		assertTrue(Idle.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));

		// Only the code is retyped; the mobile, the password and the ticked policy box stay from
		// the refused try, and a second click on the box would untick it.
		type(signUp, R.id.signup_phone_code, code);
		signUp.findViewById(R.id.signup_phone).performClick();
		Screens.open(signUp, SimpleMicroinfo.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The new account is found by its mobile and must be marked as having a checked mobile,
		// read back as the string 1.
		assertEquals("1", TestServer.get().store.find("users", "mobile", mobile).get("isMobileValid").getAsString());
	}

	@Test
	public void signInRefusesMistakesThenSignsInAndTheNextStartOpensTheHomeTabs() {
		TestServer.get();
		Users.signUp(RuntimeEnvironment.getApplication());
		// Only the device session goes, so the account stays on the server and the sign-in screen
		// can be tried against it.
		signOut();
		signin signIn = Robolectric.buildActivity(signin.class).setup().get();
		// The username field comes prefilled with a masked form of the last account, so only the
		// mask is checked, not the digits.
		assertTrue(((TextView) signIn.findViewById(R.id.username)).getText().toString().contains("****"));
		signIn.findViewById(R.id.btn_signin).performClick();
		// The screen checks in a fixed order before any request: an empty password first, then the
		// unticked policy box, and only after both does the server see the wrong password.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(signIn, R.id.password, "wrong1");
		signIn.findViewById(R.id.btn_signin).performClick();
		assertEquals("请阅读并同意示例用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
		signIn.findViewById(R.id.cb_policy).performClick();
		signIn.findViewById(R.id.btn_signin).performClick();
		assertTrue(Idle.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(new Config(signIn).getLoginStatus());

		type(signIn, R.id.password, "secret1");
		signIn.findViewById(R.id.btn_signin).performClick();
		Screens.open(signIn, SimpleMicroinfo.class);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new Config(signIn).getLoginStatus());
		// A fresh start, now with a stored login, must lead to the home tabs rather than back to
		// sign-in.
		Screens.open(Robolectric.buildActivity(starter.class).setup().get(), main.class);
	}

	@Test
	public void forgotPasswordSetsANewOneAndTheOldOneIsRefused() {
		TestServer.get();
		String mobile = Users.signUp(RuntimeEnvironment.getApplication());
		signOut();
		ActivityController<signin> signInScreen = Robolectric.buildActivity(signin.class).setup();
		signin signIn = signInScreen.get();
		signIn.findViewById(R.id.btn_forgot).performClick();
		forgot reset = Screens.open(signIn, forgot.class);
		reset.findViewById(R.id.forgot_btn_getcode).performClick();
		assertTrue(Idle.until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
		// No username was typed on the reset screen: the code is read for the signed-up mobile,
		// which holds only because the screen starts with that account filled in.
		String code = codeSentTo(mobile);
		((AuthEditor) reset.findViewById(R.id.forgot_code)).setText(code);
		((AuthEditor) reset.findViewById(R.id.forgot_password)).setText("secret2");
		reset.findViewById(R.id.forgot_btn_submit).performClick();
		assertTrue(Idle.until(reset::isFinishing));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// Driving the sign-in screen through pause, stop, restart and resume makes it refill its
		// fields, and the password field must then hold the new password.
		signInScreen.pause().stop().restart().resume();
		assertEquals("secret2", ((TextView) signIn.findViewById(R.id.password)).getText().toString());
		// signInWith ticks the policy box, so the next try below only retypes and presses; ticking
		// again would clear the box.
		signInWith(signIn, "secret1");
		assertTrue(Idle.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		type(signIn, R.id.password, "secret2");
		signIn.findViewById(R.id.btn_signin).performClick();
		assertTrue(Idle.until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(new Config(signIn).getLoginStatus());
	}

	@Test
	public void qqWeChatAndXiaomiButtonsReachTheirStandInsAndNeverSignIn() {
		TestServer.get();
		// Both packages are registered with the shadow package manager, so the sign-in screen
		// finds them installed.
		for (String app : new String[] {WeChat.WECHAT_PACKAGE, "com.tencent.mobileqq"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		// Sets the device maker read through Build.MANUFACTURER; the first button's agreeAfter
		// asserts that button visible, which rests on this value.
		ShadowBuild.setManufacturer("Xiaomi");
		// Counts the oauth rows now, so the end can show that no third-party button linked an
		// account.
		int links = TestServer.get().store.list("oauth").size();
		signin signIn = Robolectric.buildActivity(signin.class).setup().get();
		ConnectivityManager network = (ConnectivityManager) signIn.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// With no active network, the first press must stop at the connection-failure toast; the
		// real network info is put back right after.
		Shadows.shadowOf(network).setActiveNetworkInfo(null);
		agreeAfter(signIn, R.id.miIcnon);
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		Shadows.shadowOf(network).setActiveNetworkInfo(connected);
		agreeAfter(signIn, R.id.miIcnon);
		agreeAfter(signIn, R.id.qqIcnon);
		agreeAfter(signIn, R.id.wechatIcnon);
		// All four log lines must appear, two under tags of their own and two under AppLoger.TAG;
		// logged matches each one as a substring.
		assertTrue(Idle.until(() -> logged("XiaomiOAuthorize", "Xiaomi sign-in is not available")
				&& logged("Tencent", "QQ sign-in is not available")
				&& logged(AppLoger.TAG, "xiaomi get access token failed")
				&& logged(AppLoger.TAG, "wechat login request not sent")));
		assertFalse(WeChat.isWXLogin);
		assertFalse(new Config(signIn).getLoginStatus());
		// None of the three buttons started a screen.
		assertNull(Shadows.shadowOf(signIn).peekNextStartedActivity());
		assertEquals(links, TestServer.get().store.list("oauth").size());
	}

	@Test
	public void bindingAMobileAnotherAccountHoldsAsksFirstThenBinds() {
		TestServer.get();
		Store store = TestServer.get().store;
		String taken = Users.signUp(RuntimeEnvironment.getApplication());
		String mine = Users.signUp(RuntimeEnvironment.getApplication());
		// an account whose mobile was never checked (no screen here makes one)
		store.find("users", "userName", mine).addProperty("isMobileValid", 0);
		store.find("users", "userName", mine).addProperty("mobile", "");
		signOut();
		signin signIn = Robolectric.buildActivity(signin.class).setup().get();
		signInWith(signIn, "secret1");
		BindMobileActivity bind = Screens.open(signIn, BindMobileActivity.class);
		bind.findViewById(R.id.changephone_getcode).performClick();
		// With the account's mobile emptied, the number field starts empty, so this press is
		// refused before any request.
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		type(bind, R.id.changephone_phonenum, taken);
		bind.findViewById(R.id.changephone_getcode).performClick();
		assertTrue(Idle.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("该手机号已注册，确定要重新绑定吗？",
				((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Idle.until(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast())));
		type(bind, R.id.changephone_code, codeSentTo(taken));
		bind.findViewById(R.id.changephone_submit).performClick();
		Screens.open(bind, SimpleMicroinfo.class);
		// Binding writes an oauth row named by this account's userName that points at the account
		// holding the mobile, with type 5.
		JsonObject link = store.find("oauth", "oauthName", mine);
		assertEquals(store.find("users", "mobile", taken).get("id"), link.get("userId"));
		assertEquals("5", link.get("oauthType").getAsString());
	}

	@Test
	public void changingThePhoneNumberRefusesAWrongCodeThenTheRowShowsTheNewOne() {
		TestServer.get();
		String old = Users.signUp(RuntimeEnvironment.getApplication());
		JsonObject user = TestServer.get().store.find("users", "mobile", old);
		main home = mineTab();
		home.findViewById(R.id.tabs_seeker_main_name).performClick();
		ResumeTabActivity resume = Screens.open(home, ResumeTabActivity.class);
		// an empty resume: its avatar opens the personal-info editor
		assertTrue(Idle.until(() -> resume.findViewById(R.id.iv_resume_avatar) != null));
		resume.findViewById(R.id.iv_resume_avatar).performClick();
		ResumePersonalInfoEditActivity editor = Screens.open(resume, ResumePersonalInfoEditActivity.class);
		// The personal-info rows are found by tag, so the mobile row is the child tagged mobile
		// inside the info list.
		View row = editor.findViewById(R.id.ll_resume_edit_personal_info).findViewWithTag("mobile");
		assertEquals(old, ((TextView) row.findViewById(R.id.tv_resume_edit_value)).getText().toString());
		// A checked mobile shows the valid phone icon; the shadow reports which drawable resource
		// the image was made from.
		assertEquals(R.drawable.icon_phone_valid, Shadows.shadowOf(((ImageView) row.findViewById(R.id.iv_remark))
				.getDrawable()).getCreatedFromResId());
		row.performClick();
		// The intent is peeked, not taken, before Screens.open, and is handed back later with the
		// change screen's result so the editor's result handling runs.
		Intent started = Shadows.shadowOf(editor).peekNextStartedActivity();
		ChangePhoneNumberActivity change = Screens.open(editor, ChangePhoneNumberActivity.class);
		String mobile = Users.freshMobile();
		type(change, R.id.changephone_phonenum, mobile);
		change.findViewById(R.id.changephone_getcode).performClick();
		assertTrue(Idle.until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
		String code = codeSentTo(mobile);
		type(change, R.id.changephone_code, code.equals("000000") ? "111111" : "000000");
		change.findViewById(R.id.changephone_submit).performClick();
		assertTrue(Idle.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		// The user is looked up by id because the mobile is what changes; a wrong code must leave
		// it at the old value.
		assertEquals(old, TestServer.get().store.find("users", "id", user.get("id").getAsString()).get("mobile").getAsString());

		type(change, R.id.changephone_code, code);
		change.findViewById(R.id.changephone_submit).performClick();
		assertTrue(Idle.until(change::isFinishing));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(mobile, TestServer.get().store.find("users", "id", user.get("id").getAsString()).get("mobile").getAsString());
		// The change screen's result code and intent are delivered to the editor by hand with the
		// intent peeked earlier, after which the same row must show the new number.
		Shadows.shadowOf(editor).receiveResult(started, Shadows.shadowOf(change).getResultCode(),
				Shadows.shadowOf(change).getResultIntent());
		assertEquals(mobile, ((TextView) row.findViewById(R.id.tv_resume_edit_value)).getText().toString());
	}

	@Test
	public void settingsSignOutAboutAndTheServerPages() {
		TestServer.get();
		String mobile = Users.signUp(RuntimeEnvironment.getApplication());
		main home = mineTab();
		home.findViewById(R.id.iv_setting).performClick();
		// Peeked so the settings screen's result can later be delivered back to the home tabs with
		// the same intent.
		Intent opened = Shadows.shadowOf(home).peekNextStartedActivity();
		SettingsActivity settings = Screens.open(home, SettingsActivity.class);
		settings.findViewById(R.id.ll_about_us).performClick();
		abouthighpin about = Screens.open(settings, abouthighpin.class);
		about.findViewById(R.id.btn_welcome).performClick();
		Screens.open(about, setting_welcome.class);
		// The %s takes the page name: for ResumeService the expected URL is baseUrl followed by
		// m/ResumeService/Index?userName= and then the mobile.
		String pages = TestServer.get().baseUrl() + "m/%s/Index?userName=" + mobile;
		settings.findViewById(R.id.ll_career_plan).performClick();
		assertLoads(Screens.open(settings, web_topresume_wenda.class), String.format(pages, "ResumeService"));
		// This row asks first in a dialog; the page is expected only after its positive button.
		settings.findViewById(R.id.ll_resume_qa).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertLoads(Screens.open(settings, web_topresume_wenda.class), String.format(pages, "ResumeQuestion"));
		// the cancellation row only tells how to cancel
		settings.findViewById(R.id.ll_cancellation).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(new Config(settings).getLoginStatus());

		settings.findViewById(R.id.tv_logout).performClick();
		assertTrue(Idle.until(settings::isFinishing));
		assertFalse(new Config(settings).getLoginStatus());
		// Signing out leaves the device's token row on the server, but with its userId set to 0.
		assertEquals("0", TestServer.get().store.find("tokens", "token", new Seeker(settings).getToken())
				.get("userId").getAsString());
		// The result goes back with no data; the home tabs then open sign-in and finish
		// themselves.
		Shadows.shadowOf(home).receiveResult(opened, Shadows.shadowOf(settings).getResultCode(), null);
		Screens.open(home, signin.class);
		assertTrue(home.isFinishing());
		// With the session gone, a fresh start must land on sign-in.
		Screens.open(Robolectric.buildActivity(starter.class).setup().get(), signin.class);
	}

	@Test
	public void topResumePaymentStepsAreAnsweredUnpaidAndNothingIsBought() {
		TestServer.get();
		String mobile = Users.signUp(RuntimeEnvironment.getApplication());
		main home = mineTab();
		home.findViewById(R.id.resume_topping).performClick();
		web_topResume page = Screens.open(home, web_topResume.class);
		ShadowWebView web = Shadows.shadowOf(page.webView);
		// Opening the page loads the top-resume index for this user's mobile.
		assertEquals(TestServer.get().baseUrl() + "m/TopResume/Index?userName=" + mobile, web.getLastLoadedUrl());
		String paid = TestServer.get().baseUrl() + "m/TopResume/Paid";
		// A payment gateway URL whose return_url, percent-encoded by Uri.encode, points at the
		// paid page; the web view must not end up on that page.
		web.getWebViewClient().shouldOverrideUrlLoading(page.webView,
				"https://mapi.alipay.com/gateway.do?out_trade_no=1&return_url=" + Uri.encode(paid));
		// WeChat isn't installed: the page says so, and the request goes nowhere
		((BaseWebViewWithErrActivity.JsObject) web.getJavascriptInterface("JsObject"))
				.getWeChatPay("prepay1", "nonce", "1", "sign", paid);
		assertTrue(Idle.until(() -> "尚未安装微信".equals(ShadowToast.getTextOfLatestToast())
				&& logged("PayTask", "order not paid")));
		// Neither payment step led the web view to the paid page, and no top-resume order was
		// stored.
		assertNotEquals(paid, web.getLastLoadedUrl());
		assertTrue(TestServer.get().store.list("resume_top_orders").isEmpty());
	}

	@Test
	public void aLinkToAnotherSiteOpensOutsideThePageThatHasTheAppsBridge() {
		TestServer.get();
		Users.signUp(RuntimeEnvironment.getApplication());
		main home = mineTab();
		home.findViewById(R.id.resume_topping).performClick();
		web_topResume page = Screens.open(home, web_topResume.class);
		ShadowWebView web = Shadows.shadowOf(page.webView);
		String own = TestServer.get().baseUrl() + "m/TopResume/Paid";
		web.getWebViewClient().shouldOverrideUrlLoading(page.webView, own);
		assertEquals(own, web.getLastLoadedUrl());
		// A foreign URL is not loaded: the last loaded URL stays the own page, and the link goes
		// out as an ACTION_VIEW intent instead.
		web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://elsewhere.example/page");
		assertEquals(own, web.getLastLoadedUrl());
		Intent outside = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("https://elsewhere.example/page", outside.getDataString());
	}

	// ------------------------------------------------------------------ the rules the jobs rest on

	@Test
	public void signInFromTheAppsStartOpensTheHomeTabsForAUserWithAResume() {
		TestServer.get();
		Store store = TestServer.get().store;
		JsonObject user = store.find("users", "mobile", Users.signUp(RuntimeEnvironment.getApplication()));
		// a resume made on the web site
		JsonObject resume = new JsonObject();
		// Seeds a resume row by hand; its number is JR followed by the user id, e.g. JR7 for user
		// 7.
		resume.addProperty("userId", user.get("id").getAsInt());
		resume.addProperty("lang", "1");
		resume.addProperty("isMicro", 0);
		resume.addProperty("number", "JR" + user.get("id").getAsInt());
		resume.addProperty("modifyTime", "");
		// store.add returns the stored row with its new id, which becomes the user's resumeId and
		// ties the resume to the account.
		user.addProperty("resumeId", store.add("resumes", resume).get("id").getAsInt());
		signOut();
		Config config = new Config(RuntimeEnvironment.getApplication());
		config.setWelcomed(true);
		signin signIn = Screens.open(Robolectric.buildActivity(starter.class).setup().get(), signin.class);
		signInWith(signIn, "secret1");
		assertTrue(Idle.until(signIn::isFinishing));
		// With a resume on file, the sign-in screen finishes and the next screen started is the
		// home tabs, not the simple resume.
		assertEquals(main.class.getName(), Shadows.shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
		// The home tabs are set to open on the tab stored as chance.
		assertEquals("chance", config.getTabIndex());
	}

	@Test
	public void theBackKeyOnSignInAsksBeforeLeaving() {
		TestServer.get();
		signOut();
		new Config(RuntimeEnvironment.getApplication()).setWelcomed(true);
		signin signIn = Screens.open(Robolectric.buildActivity(starter.class).setup().get(), signin.class);
		signIn.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		signIn.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The back key only shows the dialog; the screen stays open.
		assertFalse(signIn.isFinishing());
	}

	@Test
	public void codeScreensRefuseWhatTheyCheckBeforeAnyCodeIsSent() {
		TestServer.get();
		String taken = Users.signUp(RuntimeEnvironment.getApplication());
		signOut();
		// The authcodes count is kept so the end can show that no refused request stored a code.
		int codes = TestServer.get().store.list("authcodes").size();
		signup_phone signUp = Robolectric.buildActivity(signup_phone.class).setup().get();
		// Pressing sign-up with nothing filled in stops first at the policy box.
		signUp.findViewById(R.id.signup_phone).performClick();
		assertEquals("请阅读并同意卓聘用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
		type(signUp, R.id.userPhoneNumber, taken);
		signUp.findViewById(R.id.signup_phone_btn_getcode).performClick();
		assertTrue(Idle.until(() -> "该手机号已被其他账号绑定".equals(ShadowToast.getTextOfLatestToast())));

		forgot reset = Robolectric.buildActivity(forgot.class).setup().get();
		((AuthEditor) reset.findViewById(R.id.forgot_username)).setText("1370000");
		// A seven-digit value, neither a full mobile number nor an email, is refused locally with
		// a toast.
		reset.findViewById(R.id.forgot_btn_getcode).performClick();
		assertEquals("请输入正确的手机/邮箱号码", ShadowToast.getTextOfLatestToast());
		((AuthEditor) reset.findViewById(R.id.forgot_username)).setText(Users.freshMobile());
		// A well-formed number with no account gets past the format check and is answered with a
		// dialog instead.
		reset.findViewById(R.id.forgot_btn_getcode).performClick();
		assertTrue(Idle.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
		assertEquals("该账号不存在", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.message)).getText().toString());
		assertEquals(codes, TestServer.get().store.list("authcodes").size());
	}

	@Test
	public void changingToAMobileAnotherAccountHoldsTakesItFromThatAccount() {
		TestServer.get();
		Store store = TestServer.get().store;
		String taken = Users.signUp(RuntimeEnvironment.getApplication());
		String mine = Users.signUp(RuntimeEnvironment.getApplication());
		// as the personal-info editor opens it
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChangePhoneNumberActivity.class)
				.putExtra("language", 1);
		ChangePhoneNumberActivity change = Robolectric.buildActivity(ChangePhoneNumberActivity.class, open).setup().get();
		type(change, R.id.changephone_phonenum, taken);
		change.findViewById(R.id.changephone_getcode).performClick();
		assertTrue(Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Idle.until(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast())));
		type(change, R.id.changephone_code, codeSentTo(taken));
		change.findViewById(R.id.changephone_submit).performClick();
		assertTrue(Idle.until(change::isFinishing));
		// The change screen hands the new number back in its result under the phone extra.
		assertEquals(taken, Shadows.shadowOf(change).getResultIntent().getStringExtra("phone"));
		JsonObject me = store.find("users", "userName", mine);
		// Gson's JsonObject compares contents, so this shows that the row found by the taken
		// mobile is now this account's, not the old holder's.
		assertEquals(me, store.find("users", "mobile", taken));
		assertEquals(1, me.get("isMobileValid").getAsInt());
	}

	/** The code that the stub server sent to the mobile, as the user reads it in the text message. */
	private static String codeSentTo(String mobile) {
		// Finds the authcodes row whose name is the mobile; if find returns null, the chained get
		// throws a NullPointerException.
		return TestServer.get().store.find("authcodes", "name", mobile).get("code").getAsString();
	}

	/** Ticks the policy box, types the password and presses sign-in. */
	private static void signInWith(signin signIn, String password) {
		// The box is clicked, not set, so calling this on a screen whose box is already ticked
		// would untick it.
		signIn.findViewById(R.id.cb_policy).performClick();
		type(signIn, R.id.password, password);
		signIn.findViewById(R.id.btn_signin).performClick();
	}

	/** Drops the session on the device as the app's sign-out does; the account stays on the server. */
	private static void signOut() {
		// Both the seeker cache and the config's status are cleared, after which getLoginStatus
		// reads false.
		new Seeker(RuntimeEnvironment.getApplication()).clear();
		new Config(RuntimeEnvironment.getApplication()).clearStatus();
	}

	/** Signs in as the last user signed up, starts the app and opens the home tabs' "mine" tab. */
	private static main mineTab() {
		main home = Screens.mineTab();
		// the system's location question, which the user leaves unanswered
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Shadows.shadowOf(home).getNextStartedActivity().getAction());
		return home;
	}

	/**
	 * Waits until the page's web view has loaded exactly this URL, compared with equals.
	 */
	private static void assertLoads(web_topresume_wenda page, String url) {
		assertTrue(Idle.until(() -> url.equals(Shadows.shadowOf(page.webView).getLastLoadedUrl())));
	}

	/** Presses a button that asks to agree to the policy first, and agrees. */
	private static void agreeAfter(Activity activity, int button) {
		// The button must be visible first; after the click the latest dialog must be the policy
		// dialog, or finding its agree button fails.
		View view = activity.findViewById(button);
		assertEquals(View.VISIBLE, view.getVisibility());
		view.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_privacy_agree).performClick();
	}

	/**
	 * Scans every Robolectric log item under the tag and returns true on the first whose message
	 * contains the text; if none is found, including on an empty log, it returns false.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
