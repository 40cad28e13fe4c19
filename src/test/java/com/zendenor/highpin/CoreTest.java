/*
 * Checks, under Robolectric with the application context, the pieces the screen tests lean on: the
 * sign-in premise Jumper returns before and after the login flag is set, Mapper's labels for
 * salary codes, DataClient's sign-up and sign-in results, and how CommonCallBack routes a server
 * error, an HTTP 404 and an expired token. Tests that reach the server call TestServer.get()
 * before any request. Callback results arrive asynchronously, so each test waits on Idle.until
 * before reading the arrays the callbacks fill.
 */
package com.zendenor.highpin;

import android.content.Context;

import com.zendenor.highpin.page.auth.signin;
import com.zendenor.highpin.page.misc.abouthighpin;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.DataClient;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HttpException;
import com.zendenor.highpin.tool.http.JSONResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules that the jobs rest on: sign-in premise, dictionary labels, the data layer's answers and errors. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void premiseAsksForSignInOnlyWhenSignedOut() {
		Jumper jumper = new Jumper(context);
		// With the login flag not yet set, the login premise names the sign-in page as the screen
		// to open first.
		assertEquals(signin.class, jumper.getPremise(Jumper.PREMISE_LOGIN));
		// The flag is set through a separate Config on the same context, so the assert below holds
		// only if the existing Jumper reads the status when asked.
		new Config(context).setLoginStatus(true);
		assertNull(jumper.getPremise(Jumper.PREMISE_LOGIN));
	}

	@Test
	public void mapperLabelsCodesFromTheBundledDictionaries() {
		// The dictionaries are loaded first so Mapper has tables to look the codes up in.
		Screens.dictionaries();
		Mapper mapper = new Mapper(context);
		// "01" is code 1; an unknown code drops out
		assertEquals("10万以下，10-15万", mapper.getDictionaryValue("01, 2, 999", Mapper.SALARY, 1));
		// The last argument selects the label set: 1 gave the Chinese labels above, 2 gives the
		// English label for code 1.
		assertEquals("Below 100K", mapper.getDictionaryValue("1", Mapper.SALARY, 2));
	}

	@Test
	public void dataClientSignsUpAndTurnsAWrongPasswordIntoAnError() {
		TestServer.get();
		DataClient client = new DataClient(context);
		String mobile = "13912345678";
		assertTrue(client.sendSendAuthCodeWithCheck(mobile).isValid());
		// The code is read from the server's store, so the test can send both a wrong code and the
		// right one.
		String code = TestServer.get().store.find("authcodes", "name", mobile).get("code").getAsString();

		// A digit appended makes the code wrong, and the sign-up is refused; only the exact code
		// yields data.
		assertFalse(client.userSignup(mobile, "secret1", code + "9").isValid());
		assertTrue(client.userSignup(mobile, "secret1", code).hasValidData());

		JSONResult wrong = client.userSignin(mobile, "other");
		assertFalse(wrong.isValid());
		// A refused sign-in still carries a non-empty info message.
		assertFalse(wrong.getInfo().isEmpty());
		JSONResult right = client.userSignin(mobile, "secret1");
		assertTrue(right.hasValidData());
	}

	@Test
	public void commonCallBackPassesServerAndHttpErrorsToOnFailure() {
		TestServer.get();
		HighpinRequest request = new HighpinRequest(context);
		java.util.Map<String, String> params = new java.util.HashMap<>();
		params.put("userName", "nobody@example.com");
		params.put("password", "x");
		// One slot per request; each callback writes only its own index, so the wait below can
		// tell that both have finished.
		Throwable[] failures = new Throwable[2];
		// An unknown user reaches the server and gets an error answer, which must come to
		// onFailure with a message but not as an HttpException.
		request.getRetrofit().create(HighpinRequest.login.class).getServerResponse(1, "2", params)
				.enqueue(failingInto(failures, 0));
		// Missing names a path the server does not serve, so its 404 must come to onFailure as an
		// HttpException whose message is the code, two spaces and the reason.
		request.getRetrofit().create(Missing.class).missing().enqueue(failingInto(failures, 1));
		assertTrue(Idle.until(() -> failures[0] != null && failures[1] != null));
		assertFalse(failures[0] instanceof HttpException);
		assertFalse(failures[0].getMessage().isEmpty());
		assertTrue(failures[1] instanceof HttpException);
		assertEquals("404  Not Found", failures[1].getMessage());
	}

	@Test
	public void anExpiredTokenIsRenewedWhileTheRequestFails() {
		TestServer.get();
		abouthighpin activity = Robolectric.buildActivity(abouthighpin.class).setup().get();
		Seeker seeker = new Seeker(activity);
		// A token the server does not know, set on a real activity so CommonCallBack has an
		// activity to work with.
		seeker.setToken("expired");
		Throwable[] failures = new Throwable[1];
		new HighpinRequest(activity).getRetrofit().create(HighpinRequest.messageCount.class).getServerResponse(1)
				.enqueue(new CommonCallBack(activity) {
					@Override
					public void onSuccess(Call<String> call, String body) {
						failures[0] = new AssertionError("succeeded: " + body);
					}

					@Override
					public void onFailure(Call<String> call, Throwable t) {
						failures[0] = t;
					}
				});
		// Waits for both the failure and a changed token, since the renewal and the failed call
		// finish separately.
		assertTrue(Idle.until(() -> failures[0] != null && !"expired".equals(seeker.getToken())));
		assertEquals("出了点问题，请刷新重试", failures[0].getMessage());
		assertFalse(seeker.getToken().isEmpty());
	}

	/**
	 * The callback turns an unexpected success into an AssertionError in its slot, so a success
	 * makes the test's asserts fail instead of the wait hanging.
	 */
	private CommonCallBack failingInto(Throwable[] failures, int index) {
		return new CommonCallBack(context) {
			@Override
			public void onSuccess(Call<String> call, String body) {
				failures[index] = new AssertionError("succeeded: " + body);
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				failures[index] = t;
			}
		};
	}

	/**
	 * A Retrofit interface used only to provoke a 404.
	 */
	interface Missing {
		@retrofit2.http.GET("no/such/endpoint")
		Call<String> missing();
	}
}
