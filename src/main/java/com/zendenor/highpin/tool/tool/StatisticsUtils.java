/*
 * Sends the app's analytics events to Sensors Analytics through the SensorsDataAPI singleton. init
 * creates and configures that singleton with the server URL, debug mode, auto tracking, crash
 * capture and a fixed appid property, and it has to run before any other method, because all of
 * them fetch the instance again with the no-argument sharedInstance(). userLogin and userLogout
 * tie later events to an account. Most report methods follow one path: write their arguments to
 * the debug log through AppLoger, copy them into a new JSONObject under the server's property
 * keys, and call track with a fixed event name. The four BrowseStart/BrowseEnd pairs use the SDK's
 * named timers instead, so each start is meant to be followed by an end with the same name.
 */
package com.zendenor.highpin.tool.tool;

import android.content.Context;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zendenor.highpin.page.tabs.main;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state: every member is static, and the only shared state is the SDK singleton.
 * In each report method, a JSONException raised while building the properties is printed and that
 * single event is dropped. Any other runtime exception still reaches the caller. A null String
 * argument is left out of the event, because org.json's put removes the mapping for a null value
 * instead of storing it.
 */
public class StatisticsUtils {
	/**
	 * Destination for every event from this class, on the app's server (the highpin.server setting). It is read only in init.
	 */
	private static final String SA_SERVER_URL = ProjectConstants.HOSTNAMERETROFIT + "sa?project=demo";
	/**
	 * DEBUG_OFF keeps the SDK out of its debug modes. Together with enableLog(false) in init, the
	 * SDK itself stays quiet, while this class still writes each event to the debug log through
	 * AppLoger.
	 */
	private static final SensorsDataAPI.DebugMode SA_DEBUG_MODE = SensorsDataAPI.DebugMode.DEBUG_OFF;

	/**
	 * Expected to be called once, with a Context, before any other method here. It is the only
	 * place that passes the server URL and debug mode; every later call uses the instance this
	 * three-argument call sets up.
	 */
	public static void init(Context context) {
		SensorsDataAPI.sharedInstance(context, SA_SERVER_URL, SA_DEBUG_MODE);
		// Turns off the SDK's own logging only. The AppLoger lines in the report methods are not
		// affected.
		SensorsDataAPI.sharedInstance().enableLog(false);

		// Everything after the instance is created sits in one try block that catches Exception. A
		// failure is only printed: the SDK stays created, but every step after the failing one is
		// skipped (auto tracking, fragment screens, crash capture, the appid property), and
		// nothing tells the caller.
		try {

			// Auto tracking is limited to exactly these four types: app start, app end, screen
			// views and clicks. Changing this list changes which events the SDK emits by itself,
			// without any report method being called.
			List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
			eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
			eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
			eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
			eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
			SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);
			// 开启 Fragment 部分的自动埋点采集
			SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
			//采集Crash信息
			SensorsDataAPI.sharedInstance().trackAppCrash();

			// appid is registered as a super property, so the SDK attaches it, with the fixed
			// value "B21", to events tracked after this call. That includes every report method
			// below.
			JSONObject properties = new JSONObject();
			properties.put("appid", "B21");
			SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the account ID to the SDK so that later events are tied to it. reportMsgSend reads
	 * the same ID back with getLoginId(). The ID is also written in plain form to the debug log.
	 */
	public static void userLogin(String userID) {
		AppLoger.d("sensor login id = " + userID);
		SensorsDataAPI.sharedInstance().login(userID);
	}

	/**
	 * Calls the SDK's logout, which undoes the login set by userLogin. Any later reportMsgSend
	 * then reads whatever login ID the SDK holds after logout.
	 */
	public static void userLogout() {
		AppLoger.d("sensor logout");
		SensorsDataAPI.sharedInstance().logout();
	}

	/**
	 * Sends "expose" for a job shown in a list. Each of the ten arguments is written under a
	 * property key with the same name; pos, pageno and pagelim are sent as JSON numbers and the
	 * rest as strings. The fixed iscareergoal value is the only difference from
	 * reportIntentionPositionShown.
	 */
	public static void reportPositionShown(String jdno, int pos, int pageno, int pagelim, String
			AI_version, String AI_resume, String AI_Guid, String srccode, String job_type, String pagecode) {
		AppLoger.d("expose : id = " + jdno + ", pos = " + pos + ", pageno = " + pageno + ", pagelim = "
				+ pagelim + ", AI_version = " + AI_version + ", AI_resume = " + AI_resume + ", "
				+ "AI_Guid = " + AI_Guid + ", srccode = " + srccode + ", jobType = " + job_type +
				", pagecode = " + pagecode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("jdno", jdno);
			properties.put("pos", pos);
			properties.put("pageno", pageno);
			properties.put("pagelim", pagelim);
			properties.put("AI_version", AI_version);
			properties.put("AI_resume", AI_resume);
			properties.put("AI_Guid", AI_Guid);
			properties.put("srccode", srccode);
			properties.put("job_type", job_type);
			properties.put("pagecode", pagecode);
			// The fixed "no" is the only thing that separates this exposure from the one sent by
			// reportIntentionPositionShown, since both use the event name "expose".
			properties.put("iscareergoal", "no");
			SensorsDataAPI.sharedInstance().track("expose", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same event name, same ten properties and same log text as reportPositionShown. Only
	 * iscareergoal differs: it is set to "yes". The caller chooses the variant by picking a
	 * method, not by passing a flag.
	 */
	public static void reportIntentionPositionShown(String jdno, int pos, int pageno, int pagelim, String
			AI_version, String AI_resume, String AI_Guid, String srccode, String job_type, String pagecode) {
		AppLoger.d("expose : id = " + jdno + ", pos = " + pos + ", pageno = " + pageno + ", pagelim = "
				+ pagelim + ", AI_version = " + AI_version + ", AI_resume = " + AI_resume + ", "
				+ "AI_Guid = " + AI_Guid + ", srccode = " + srccode + ", jobType = " + job_type + ", pagecode = " +
				pagecode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("jdno", jdno);
			properties.put("pos", pos);
			properties.put("pageno", pageno);
			properties.put("pagelim", pagelim);
			properties.put("AI_version", AI_version);
			properties.put("AI_resume", AI_resume);
			properties.put("AI_Guid", AI_Guid);
			properties.put("srccode", srccode);
			properties.put("job_type", job_type);
			properties.put("pagecode", pagecode);
			properties.put("iscareergoal", "yes");
			SensorsDataAPI.sharedInstance().track("expose", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Click counterpart of reportPositionShown. The properties are identical but are sent under
	 * "jd_click". Unlike the expose variant, the log line also prints iscareergoal = no.
	 */
	public static void reportPositionClicked(String jdno, int pos, int pageno, int pagelim, String
			AI_version, String AI_resume, String AI_Guid, String srccode, String job_type, String pagecode) {
		AppLoger.d("jd_click : id = " + jdno + ", pos = " + pos + ", pageno = " + pageno + ", pagelim = "
				+ pagelim + ", AI_version = " + AI_version + ", AI_resume = " + AI_resume + ", "
				+ "AI_Guid = " + AI_Guid + ", srccode = " + srccode + ", jobType = " + job_type +
				", iscareergoal = no, pagecode = " + pagecode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("jdno", jdno);
			properties.put("pos", pos);
			properties.put("pageno", pageno);
			properties.put("pagelim", pagelim);
			properties.put("AI_version", AI_version);
			properties.put("AI_resume", AI_resume);
			properties.put("AI_Guid", AI_Guid);
			properties.put("srccode", srccode);
			properties.put("job_type", job_type);
			properties.put("pagecode", pagecode);
			properties.put("iscareergoal", "no");
			SensorsDataAPI.sharedInstance().track("jd_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as reportPositionClicked except that iscareergoal is "yes". Both still send the same
	 * event name, "jd_click".
	 */
	public static void reportIntentionPositionClicked(String jdno, int pos, int pageno, int pagelim, String
			AI_version, String AI_resume, String AI_Guid, String srccode, String job_type, String pagecode) {
		AppLoger.d("jd_click : id = " + jdno + ", pos = " + pos + ", pageno = " + pageno + ", pagelim = "
				+ pagelim + ", AI_version = " + AI_version + ", AI_resume = " + AI_resume + ", "
				+ "AI_Guid = " + AI_Guid + ", srccode = " + srccode + ", jobType = " + job_type +
				", iscareergoal = yes, pagecode = " + pagecode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("jdno", jdno);
			properties.put("pos", pos);
			properties.put("pageno", pageno);
			properties.put("pagelim", pagelim);
			properties.put("AI_version", AI_version);
			properties.put("AI_resume", AI_resume);
			properties.put("AI_Guid", AI_Guid);
			properties.put("srccode", srccode);
			properties.put("job_type", job_type);
			properties.put("pagecode", pagecode);
			properties.put("iscareergoal", "yes");
			SensorsDataAPI.sharedInstance().track("jd_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "deliver_button_click". Compared with the list events it drops pageno and pagelim,
	 * adds refcode, and takes the career-goal choice as a boolean. In this signature pagecode
	 * comes before srccode, the reverse of the list methods, so positional String arguments must
	 * follow this order.
	 */
	public static void reportApplyClicked(String jdno, int pos, String AI_version, String AI_resume,
										  String AI_Guid, String pagecode, String srccode,
										  String job_type, String refcode, boolean isIntentionPosition) {
		// The log labels srccode as "seccode" and the flag as "isIntention". The property keys
		// actually sent are srccode and iscareergoal.
		AppLoger.d("deliver_button_click : id = " + jdno + ", pos = " + pos + ", AI_version = "
				+ AI_version + ", AI_resume = " + AI_resume + ", AI_Guid = " + AI_Guid +
				", pagecode = " + pagecode + ", seccode = " + srccode + ", job_type = " + job_type +
				", isIntention = " + isIntentionPosition +", refcode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("jdno", jdno);
			properties.put("pos", pos);
			properties.put("AI_version", AI_version);
			properties.put("AI_resume", AI_resume);
			properties.put("AI_Guid", AI_Guid);
			properties.put("pagecode", pagecode);
			properties.put("srccode", srccode);
			properties.put("job_type", job_type);
			properties.put("refcode", refcode);
			// The boolean is turned into the same "yes"/"no" strings the list methods send, so
			// server filters on iscareergoal match across all these events. For example,
			// isIntentionPosition = true gives iscareergoal "yes".
			properties.put("iscareergoal", isIntentionPosition ? "yes" : "no");
			SensorsDataAPI.sharedInstance().track("deliver_button_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the same parameters in the same order as reportApplyClicked, builds the same
	 * properties with the same boolean-to-string conversion, and sends them under "deliver_act".
	 * Only the event name separates the two.
	 */
	public static void reportDeliverAction(String jdno, int pos, String AI_version, String AI_resume,
										  String AI_Guid, String pagecode, String srccode,
										  String job_type, String refcode, boolean fromIntentionPosition) {
		AppLoger.d("deliver_act : id = " + jdno + ", pos = " + pos + ", AI_version = "
				+ AI_version + ", AI_resume = " + AI_resume + ", AI_Guid = " + AI_Guid +
				", pagecode = " + pagecode + ", seccode = " + srccode + ", job_type = " + job_type +
				", fromIntention = " + fromIntentionPosition + ", refcode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("jdno", jdno);
			properties.put("pos", pos);
			properties.put("AI_version", AI_version);
			properties.put("AI_resume", AI_resume);
			properties.put("AI_Guid", AI_Guid);
			properties.put("pagecode", pagecode);
			properties.put("srccode", srccode);
			properties.put("job_type", job_type);
			properties.put("refcode", refcode);
			// Example: a delivery started from a career-goal list passes fromIntentionPosition =
			// true, which is sent as iscareergoal "yes".
			properties.put("iscareergoal", fromIntentionPosition ? "yes" : "no");
			SensorsDataAPI.sharedInstance().track("deliver_act", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "job_pageload" with the reportApplyClicked property set minus pos and iscareergoal. No
	 * time is measured here; browse duration is tracked separately by the
	 * reportPositionBrowseStart/End pair.
	 */
	public static void reportPositionDetailLoad(String jdno, String AI_version, String AI_resume,
										  String AI_Guid, String pagecode, String srccode,
										  String job_type, String refcode) {

		AppLoger.d("job_pageload : id = " + jdno + ", AI_version = "
				+ AI_version + ", AI_resume = " + AI_resume + ", AI_Guid = " + AI_Guid +
				", pagecode = " + pagecode + ", seccode = " + srccode + ", job_type = " + job_type +
				", refcode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("jdno", jdno);
			properties.put("AI_version", AI_version);
			properties.put("AI_resume", AI_resume);
			properties.put("AI_Guid", AI_Guid);
			properties.put("pagecode", pagecode);
			properties.put("srccode", srccode);
			properties.put("job_type", job_type);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().track("job_pageload", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only starts the SDK timer named "j_browse_time"; nothing is sent yet.
	 * reportPositionBrowseEnd must later end a timer with exactly this name.
	 */
	public static void reportPositionBrowseStart() {
		AppLoger.d("j_browse_time start");
		SensorsDataAPI.sharedInstance().trackTimerStart("j_browse_time");
	}

	/**
	 * Ends the "j_browse_time" timer and sends that event with these five properties; the SDK
	 * supplies the elapsed time since the matching start. The name here and in
	 * reportPositionBrowseStart must stay identical for the two calls to pair up.
	 */
	public static void reportPositionBrowseEnd(String jdno, String pagecode, String srccode,
											   String job_type, String refcode) {
		AppLoger.d("j_browse_time end : id = " + jdno + ", pagecode = " + pagecode + ", seccode = "
				+ srccode + ", job_type = " + job_type +
				", refcode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("jdno", jdno);
			properties.put("pagecode", pagecode);
			properties.put("srccode", srccode);
			properties.put("job_type", job_type);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().trackTimerEnd("j_browse_time", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "collect" with the detail-page property set plus c_status. The status string is passed
	 * on as given, with no check of its value.
	 */
	public static void reportCollectDone(String jdno, String AI_version, String AI_resume,
										 String AI_Guid, String pagecode, String srccode,
										 String job_type, String refcode, String c_status) {
		AppLoger.d("collect end : id = " + jdno + ", AI_version = "
				+ AI_version + ", AI_resume = " + AI_resume + ", AI_Guid = " + AI_Guid +
				", pagecode = " + pagecode + ", seccode = " + srccode + ", job_type = " + job_type +
				", refcode = " + refcode + ", c_status = " + c_status);
		try {
			JSONObject properties = new JSONObject();
			properties.put("jdno", jdno);
			properties.put("AI_version", AI_version);
			properties.put("AI_resume", AI_resume);
			properties.put("AI_Guid", AI_Guid);
			properties.put("pagecode", pagecode);
			properties.put("srccode", srccode);
			properties.put("job_type", job_type);
			properties.put("refcode", refcode);
			properties.put("c_status", c_status);
			SensorsDataAPI.sharedInstance().track("collect", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "inform_jd" with exactly the properties of reportPositionDetailLoad, so only the event
	 * name tells the two apart on the server.
	 */
	public static void reportComplainPosition(String jdno, String AI_version, String AI_resume,
										 String AI_Guid, String pagecode, String srccode,
										 String job_type, String refcode) {
		AppLoger.d("inform_jd end : id = " + jdno + ", AI_version = "
				+ AI_version + ", AI_resume = " + AI_resume + ", AI_Guid = " + AI_Guid +
				", pagecode = " + pagecode + ", seccode = " + srccode + ", job_type = " + job_type +
				", refcode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("jdno", jdno);
			properties.put("AI_version", AI_version);
			properties.put("AI_resume", AI_resume);
			properties.put("AI_Guid", AI_Guid);
			properties.put("pagecode", pagecode);
			properties.put("srccode", srccode);
			properties.put("job_type", job_type);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().track("inform_jd", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * First of four register events. Each one sends pagecode; only reportRegisterSuccess adds a
	 * second property.
	 */
	public static void reportRegisterExpose(String pageCode) {
		AppLoger.d("register_exp-exp : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			SensorsDataAPI.sharedInstance().track("register_exp", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "register_button_click" with pagecode as its only property.
	 */
	public static void reportRegisterButtonClick(String pageCode) {
		AppLoger.d("register_button_click : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			SensorsDataAPI.sharedInstance().track("register_button_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "register_click" with pagecode only. It differs from reportRegisterButtonClick by
	 * event name alone.
	 */
	public static void reportRegisterRequest(String pageCode) {
		AppLoger.d("register_click : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			SensorsDataAPI.sharedInstance().track("register_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Final register event, "register". version_number is sent as the caller's string, unchanged.
	 */
	public static void reportRegisterSuccess(String pageCode, String versionNumber) {
		AppLoger.d("register : pageCode = " + pageCode + " , version_number = " + versionNumber);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("version_number", versionNumber);
			SensorsDataAPI.sharedInstance().track("register", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The login events mirror the register ones but all of them carry refcode. reportLoginRequest
	 * and reportLoginSuccess also add login_method, and only success adds version_number.
	 */
	public static void reportLoginExpose(String pageCode, String refcode) {
		AppLoger.d("login_exp : pageCode = " + pageCode + ", refCode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().track("login_exp", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "login_button_click" with the same two properties as reportLoginExpose.
	 */
	public static void reportLoginButtonClick(String pageCode, String refcode) {
		AppLoger.d("login_button_click : pageCode = " + pageCode + ", refCode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().track("login_button_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * loginMethod comes first in the signature but is written last into the properties. The order
	 * inside the JSON object does not change which keys are sent.
	 */
	public static void reportLoginRequest(String loginMethod, String pageCode, String refcode) {
		AppLoger.d("login_click : pageCode = " + pageCode + ", refCode = " + refcode + ", login_method = " + loginMethod);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("refcode", refcode);
			properties.put("login_method", loginMethod);
			SensorsDataAPI.sharedInstance().track("login_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "login". The four strings go under pagecode, refcode, login_method and version_number.
	 */
	public static void reportLoginSuccess(String loginMethod, String pageCode, String refcode, String versionNumber) {
		AppLoger.d("login : pageCode = " + pageCode + ", refCode = " + refcode + ", login_method = " + loginMethod
				+ " , version_number = " + versionNumber);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("refcode", refcode);
			properties.put("login_method", loginMethod);
			properties.put("version_number", versionNumber);
			SensorsDataAPI.sharedInstance().track("login", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * First of three verification-code events that share the same pagecode and type pair. None of
	 * them carries an outcome field, so a result event does not say whether the code was accepted.
	 */
	public static void reportVerificationCodeButtonClick(String pageCode, String type) {
		AppLoger.d("verification_code_button_click : pageCode = " + pageCode + ", type = " + type);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("type", type);
			SensorsDataAPI.sharedInstance().track("verification_code_button_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "verification_code_click" with the same two properties as the button-click event.
	 */
	public static void reportVerificationCodeRequest(String pageCode, String type) {
		AppLoger.d("verification_code_click : pageCode = " + pageCode + ", type = " + type);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("type", type);
			SensorsDataAPI.sharedInstance().track("verification_code_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "verification_code_result"; as noted above, type is the only detail beyond pagecode.
	 */
	public static void reportVerificationCodeResult(String pageCode, String type) {
		AppLoger.d("verification_code_result : pageCode = " + pageCode + ", type = " + type);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("type", type);
			SensorsDataAPI.sharedInstance().track("verification_code_result", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "add_resume". language and rsmno are sent as properties, but the debug log prints only
	 * pagecode, srccode and refcode.
	 */
	public static void reportAddResume(String pageCode, String language, String rsmno, String srccode, String refcode) {
		AppLoger.d("add_resume : pageCode = " + pageCode +", srcCode = " + srccode+ ", refCode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("srccode", srccode);
			properties.put("refcode", refcode);
			properties.put("language", language);
			properties.put("rsmno", rsmno);
			SensorsDataAPI.sharedInstance().track("add_resume", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "add_careergoal" with pagecode, srccode and refcode only.
	 */
	public static void reportAddIntention(String pageCode, String srccode, String refcode) {
		AppLoger.d("add_careergoal : pageCode = " + pageCode +", srcCode = " + srccode+ ", refCode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("srccode", srccode);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().track("add_careergoal", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same three properties as reportAddIntention, under "edit_careergoal".
	 */
	public static void reportEditIntention(String pageCode, String srccode, String refcode) {
		AppLoger.d("edit_careergoal : pageCode = " + pageCode +", srcCode = " + srccode+ ", refCode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("srccode", srccode);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().track("edit_careergoal", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "add_cv_enter" for a step identified by step_pos and step_name. Both are Strings, so a
	 * numeric step position must be converted by the caller. The log labels rsmno as "remno"; the
	 * key sent is rsmno.
	 */
	public static void reportAddCVStepDone(String pageCode, String rsmno, String step_pos, String step_name, String language, String refcode) {
		AppLoger.d("add_cv_enter : pageCode = " + pageCode +", remno = " + rsmno+ ", refCode = " +
				refcode + ", step_pos = " + step_pos + ", step_name = " + step_name + ", language = " + language);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("rsmno", rsmno);
			properties.put("step_pos", step_pos);
			properties.put("step_name", step_name);
			properties.put("language", language);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().track("add_cv_enter", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "finish_click" with the same four properties that reportAddCVSuccess sends as
	 * "add_cv_finish". Only the event name separates the two.
	 */
	public static void reportAddResumeRequest(String pageCode, String rsmno, String language, String refcode) {
		AppLoger.d("finish_click : pageCode = " + pageCode +", remno = " + rsmno+ ", refCode = " + refcode + ", language = " + language);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("rsmno", rsmno);
			properties.put("language", language);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().track("finish_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sends "add_cv_finish" with pagecode, rsmno, language and refcode.
	 */
	public static void reportAddCVSuccess(String pageCode, String rsmno, String language, String refcode) {
		AppLoger.d("add_cv_finish : pageCode = " + pageCode +", remno = " + rsmno+ ", refCode = " + refcode + ", language = " + language);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("rsmno", rsmno);
			properties.put("language", language);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().track("add_cv_finish", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parameter order (step_pos, srccode, rsmno, language, refcode) differs from
	 * reportAddCVStepDone, so positional String calls must follow this signature. step_pos and
	 * srccode are sent but not logged.
	 */
	public static void reportEditResume(String pageCode, String step_pos, String srccode, String rsmno, String language, String refcode) {
		AppLoger.d("edit_resume : pageCode = " + pageCode +", remno = " + rsmno+ ", refCode = " + refcode + ", language = " + language);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("rsmno", rsmno);
			properties.put("language", language);
			properties.put("refcode", refcode);
			properties.put("step_pos", step_pos);
			properties.put("srccode", srccode);
			SensorsDataAPI.sharedInstance().track("edit_resume", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The Java parameter hunteruserId is sent under the key hunteruserID, the spelling every
	 * hunter method uses. JSON keys are case-sensitive, so new hunter events should keep it. pos
	 * and pageno go as numbers; there is no pagelim here, unlike reportHunterClick.
	 */
	public static void reportHunterExpose(String pageCode, int pos, int pageno, String hunteruserId, String refcode, String AI_version, String AI_resume, String aiGuid) {
		AppLoger.d("hunter_exp : pageCode = " + pageCode + ", pos = " + pos +", pageno = " + pageno+
		", hunteruserId = " + hunteruserId + ", AI_version = " + AI_version + ", AI_resume = " + AI_resume +
		", AI_Guid = " + aiGuid +", refcode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("pos", pos);
			properties.put("pageno", pageno);
			properties.put("hunteruserID", hunteruserId);
			properties.put("refcode", refcode);
			properties.put("AI_version", AI_version);
			properties.put("AI_resume", AI_resume);
			properties.put("AI_Guid", aiGuid);
			SensorsDataAPI.sharedInstance().track("hunter_exp", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "hunter_pageload" with pagecode, hunteruserID and refcode.
	 */
	public static void reportHunterInfoLoad(String pageCode, String hunteruserID, String refcode) {
		AppLoger.d("hunter_pageload : pageCode = " + pageCode + ", hunteruserID = "
				+ hunteruserID + ", refcode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("hunteruserID", hunteruserID);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().track("hunter_pageload", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "hunter_click". It carries the hunter-exposure properties plus pagelim, with pos,
	 * pageno and pagelim sent as JSON numbers.
	 */
	public static void reportHunterClick(String pageCode, String refcode, String hunteruserID, int pos, int pageno, int pagelim, String AI_version, String AI_resume, String aiGuid) {
		AppLoger.d("hunter_click : pageCode = " + pageCode + ", refcode = "+refcode+", hunteruserID = " + hunteruserID +
		", pos = " + pos + ", pageno = " + pageno + ", pagelim = " + pagelim + ", AI_version = " + AI_version
		+ ", AI_resume = " + AI_resume + ", AI_Guid = " + aiGuid);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("refcode", refcode);
			properties.put("hunteruserID", hunteruserID);
			properties.put("pos", pos);
			properties.put("pageno", pageno);
			properties.put("pagelim", pagelim);
			properties.put("AI_version", AI_version);
			properties.put("AI_resume", AI_resume);
			properties.put("AI_Guid", aiGuid);
			SensorsDataAPI.sharedInstance().track("hunter_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the SDK timer "h_browse_time". reportHunterBrowseEnd must use the same name for the
	 * duration to be paired.
	 */
	public static void reportHunterBrowseStart() {
		AppLoger.d("h_browse_time start");
		SensorsDataAPI.sharedInstance().trackTimerStart("h_browse_time");
	}

	/**
	 * Ends "h_browse_time" and sends it with pagecode, hunteruserID and refcode.
	 */
	public static void reportHunterBrowseEnd(String pageCode, String hunteruserID, String refcode) {
		AppLoger.d("h_browse_time end : pageCode = " + pageCode + ", hunteruserID = "
				+ hunteruserID + ", refcode = "+refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("hunteruserID", hunteruserID);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().trackTimerEnd("h_browse_time", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "focus" with the hunter ID and the three AI_ properties. The Java name aiGuid maps to
	 * the key AI_Guid, as in the other hunter methods.
	 */
	public static void reportFollowHunter(String pageCode, String refcode,  String hunteruserID, String AI_version,
										  String AI_resume, String aiGuid) {
		AppLoger.d("focus : pageCode = " + pageCode + ", refcode = " + refcode + ", hunteruserID = "
				+ hunteruserID + ", refcode = " + refcode +", AI_version = " + AI_version + ", " +
				"AI_resume = " + AI_resume +", AI_Guid = " + aiGuid);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("refcode", refcode);
			properties.put("hunteruserID", hunteruserID);
			properties.put("AI_version", AI_version);
			properties.put("AI_resume", AI_resume);
			properties.put("AI_Guid", aiGuid);
			SensorsDataAPI.sharedInstance().track("focus", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "inform_hunter" with pagecode, refcode and hunteruserID.
	 */
	public static void reportComplainHunter(String pageCode, String refcode, String hunteruserID) {
		AppLoger.d("inform_hunter : pageCode = " + pageCode + ", refcode = " + refcode + ", hunteruserID = "
				+ hunteruserID);
		try {

			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("refcode", refcode);
			properties.put("hunteruserID", hunteruserID);
			SensorsDataAPI.sharedInstance().track("inform_hunter", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * First of three company events with identical properties. companyID is sent under the
	 * lower-case key companyid.
	 */
	public static void reportCompanyExpose(String companyID, String refcode, String pageCode) {
		AppLoger.d("company_exp : pageCode = " + pageCode + ", companyID = " + companyID
				+ ", refcode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("companyid", companyID);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().track("company_exp", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same properties as reportCompanyExpose, under "company_pageload".
	 */
	public static void reportCompanyPageLoad(String companyID, String refcode, String pageCode) {
		AppLoger.d("company_pageload : pageCode = " + pageCode + ", companyID = " + companyID
				+ ", refcode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("companyid", companyID);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().track("company_pageload", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same properties again, under "company_click".
	 */
	public static void reportCompanyClick(String companyID, String refcode, String pageCode) {
		AppLoger.d("company_click : pageCode = " + pageCode + ", companyID = " + companyID
				+ ", refcode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("companyid", companyID);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().track("company_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the SDK timer "com_browse_time", which reportCompanyBrowseEnd ends.
	 */
	public static void reportCompanyBrowseStart() {
		AppLoger.d("com_browse_time start");
		SensorsDataAPI.sharedInstance().trackTimerStart("com_browse_time");
	}

	/**
	 * Ends "com_browse_time". Unlike the other company events, it carries srccode and no refcode.
	 */
	public static void reportCompanyBrowseEnd(String companyID, String srccode, String pageCode) {
		AppLoger.d("com_browse_time end : pageCode = " + pageCode + ", srccode = " + srccode + ", "
				+ "companyID = " + companyID);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("srccode", srccode);
			properties.put("companyid", companyID);
			SensorsDataAPI.sharedInstance().trackTimerEnd("com_browse_time", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "collect_company" with pagecode, companyid and refcode.
	 */
	public static void reportCollectCompany(String companyID, String refcode, String pageCode) {
		AppLoger.d("collect_company : pageCode = " + pageCode + ", companyID = " + companyID
				+ ", refcode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("companyid", companyID);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().track("collect_company", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "companycard_exp" for a company card in a list, adding pos and pageno as numbers;
	 * there is no pagelim. refcode is written once, though the log prints it twice.
	 */
	public static void reportCompanyCardExp(String pageCode, String refcode, String companyID, int pos, int pageno) {
		AppLoger.d("companycard_exp : pageCode = " + pageCode + ", refcode = "+refcode+", companyid = " + companyID
				+ ", refcode = " + refcode + ", pos = " + pos + ", pageno = "+pageno);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("refcode", refcode);
			properties.put("companyid", companyID);
			properties.put("pos", pos);
			properties.put("pageno", pageno);
			SensorsDataAPI.sharedInstance().track("companycard_exp", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * isrecommend is sent as a JSON boolean, not as the "yes"/"no" strings used by iscareergoal,
	 * so server filters must treat the two flags differently. Of the three search events, only
	 * this one sends keyword.
	 */
	public static void reportSearchButtonClick(String pageCode, String searchType, String keyword, boolean isRecommend) {
		AppLoger.d("search_button_click : pageCode = " + pageCode + ", search_type = " + searchType
				+ ", keyword = " + keyword + ", isrecommend = " + isRecommend);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("search_type", searchType);
			properties.put("keyword", keyword);
			properties.put("isrecommend", isRecommend);
			SensorsDataAPI.sharedInstance().track("search_button_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "search_click". Both isrecommend and issuccess are JSON booleans.
	 */
	public static void reportSearchRequest(String pageCode, String searchType, boolean isRecommend, boolean isSuccess) {
		AppLoger.d("search_click : pageCode = " + pageCode + ", search_type = " + searchType
				+ ", isrecommend = " + isRecommend + ", issuccess = " + isSuccess);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("search_type", searchType);
			properties.put("isrecommend", isRecommend);
			properties.put("issuccess", isSuccess);
			SensorsDataAPI.sharedInstance().track("search_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "result" with the same four properties as reportSearchRequest; only the event name
	 * differs.
	 */
	public static void reportSearchResultClick(String pageCode, String searchType, boolean isRecommend, boolean isSuccess) {
		AppLoger.d("result : pageCode = " + pageCode + ", search_type = " + searchType
				+ ", isrecommend = " + isRecommend + ", issuccess = " + isSuccess);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("search_type", searchType);
			properties.put("isrecommend", isRecommend);
			properties.put("issuccess", isSuccess);
			SensorsDataAPI.sharedInstance().track("result", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "jd_invite_click". recommendID and jobID keep their camel-case keys, unlike the jdno
	 * key used by the job events. pos is sent as a number.
	 */
	public static void reportJobInviteClick(String recommendID, String jobID, int pos, String refcode,
											String invite_type, String pageCode) {
		AppLoger.d("jd_invite_click : pageCode = " + pageCode + ", recommendID = " + recommendID
		+ ", jobID = " + jobID + ", refcode = " + refcode + ", invite_type = " + invite_type
				+ ", pos = " + pos);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("recommendID", recommendID);
			properties.put("jobID", jobID);
			properties.put("pos", pos);
			properties.put("refcode", refcode);
			properties.put("invite_type", invite_type);
			SensorsDataAPI.sharedInstance().track("jd_invite_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Same parameters and properties as reportJobInviteClick, under "invite_exp".
	 */
	public static void reportJobInviteExpose(String recommendID, String jobID, int pos, String refcode,
											 String invite_type, String pageCode) {
		AppLoger.d("invite_exp : pageCode = " + pageCode + ", recommendID = " + recommendID
				+ ", jobID = " + jobID + ", refcode = " + refcode + ", invite_type = " + invite_type
				+ ", pos = " + pos);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("recommendID", recommendID);
			properties.put("jobID", jobID);
			properties.put("pos", pos);
			properties.put("refcode", refcode);
			properties.put("invite_type", invite_type);
			SensorsDataAPI.sharedInstance().track("invite_exp", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the SDK timer "invite_time", which reportJobInvitationBrowseEnd ends.
	 */
	public static void reportJobInvitationBrowseStart() {
		AppLoger.d("invite_time start");
		SensorsDataAPI.sharedInstance().trackTimerStart("invite_time");
	}

	/**
	 * Ends "invite_time" and sends it with pagecode, recommendID and jobID.
	 */
	public static void reportJobInvitationBrowseEnd(String pageCode, String recommendID, String jobID) {
		AppLoger.d("invite_time end: pageCode = " + pageCode + ", recommendID = " + recommendID
				+ ", jobID = " + jobID);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("recommendID", recommendID);
			properties.put("jobID", jobID);
			SensorsDataAPI.sharedInstance().trackTimerEnd("invite_time", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "accept". It has the invitation properties plus funczone, and the parameter invitetype
	 * is sent under the key invite_type.
	 */
	public static void reportAcceptInvitation(String recommendID, String jobID, String refcode,
											  String invitetype, String pagecode, String funczone) {
		AppLoger.d("accept : pageCode = " + pagecode + ", recommendID = " + recommendID
		+ ", jobID = " + jobID + ", refcode = " + refcode + ", invite_type = " + invitetype + ", funczone = " + funczone);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pagecode);
			properties.put("recommendID", recommendID);
			properties.put("jobID", jobID);
			properties.put("funczone", funczone);
			properties.put("refcode", refcode);
			properties.put("invite_type", invitetype);
			SensorsDataAPI.sharedInstance().track("accept", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same parameters and properties as reportAcceptInvitation, under "refuse".
	 */
	public static void reportRefuseInvitation(String recommendID, String jobID, String refcode,
											  String invitetype, String pagecode, String funczone) {
		AppLoger.d("refuse : pageCode = " + pagecode + ", recommendID = " + recommendID
				+ ", jobID = " + jobID + ", refcode = " + refcode + ", invite_type = " + invitetype + ", funczone = " + funczone);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pagecode);
			properties.put("recommendID", recommendID);
			properties.put("jobID", jobID);
			properties.put("funczone", funczone);
			properties.put("refcode", refcode);
			properties.put("invite_type", invitetype);
			SensorsDataAPI.sharedInstance().track("refuse", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The user ID is not passed in but read from the SDK's current login ID, so it reflects the
	 * last userLogin or userLogout call. The hunter key here is hunterID, not the hunteruserID
	 * used by the hunter page events.
	 */
	public static void reportMsgSend(String hunterID, String refcode) {
		String userId = SensorsDataAPI.sharedInstance().getLoginId();
		AppLoger.d("send_message : hunterID = " + hunterID + ", userID = " + userId + ", refcode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("hunterID", hunterID);
			properties.put("userid", userId);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().track("send_message", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "click_message_button". pageCode is sent as a property but is not printed in the debug
	 * log.
	 */
	public static void reportChatButtonClick(String pageCode, String refCode, String
			AI_version, String AI_resume, String AI_Guid) {
		AppLoger.d("click_message_button : refcode = " + refCode + ", refcode = " + refCode + ", AI_version = "
		+ AI_version + ", AI_resume = " + AI_resume + ", AI_Guid = " + AI_Guid);
		try {
			JSONObject properties = new JSONObject();
			properties.put("refcode", refCode);
			properties.put("pagecode", pageCode);
			properties.put("AI_version", AI_version);
			properties.put("AI_resume", AI_resume);
			properties.put("AI_Guid", AI_Guid);
			SensorsDataAPI.sharedInstance().track("click_message_button", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "send_phone" with the job number under jdno and the hunter under hunteruserID.
	 */
	public static void reportChatSendMobile(String jdNo, String pageCode, String hunterUserId, String refCode) {
		AppLoger.d("send_phone : jdno = " + jdNo + ", pagecode = " + pageCode + ", hunteruserID = " + hunterUserId
				+ ", refcode = " + refCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("jdno", jdNo);
			properties.put("pagecode", pageCode);
			properties.put("hunteruserID", hunterUserId);
			properties.put("refcode", refCode);
			SensorsDataAPI.sharedInstance().track("send_phone", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The Java parameter pos is sent under the key ad_pos, not pos, so banner events stay separate
	 * from list positions.
	 */
	public static void reportAdExpose(String location, int pos) {
		AppLoger.d("banner_exp : location = " + location + ", ad_pos = " + pos);
		try {
			JSONObject properties = new JSONObject();
			properties.put("location", location);
			properties.put("ad_pos", pos);
			SensorsDataAPI.sharedInstance().track("banner_exp", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same properties as reportAdExpose, under "banner_click".
	 */
	public static void reportAdClick(String location, int pos) {
		AppLoger.d("banner_click : location = " + location + ", ad_pos = " + pos);
		try {
			JSONObject properties = new JSONObject();
			properties.put("location", location);
			properties.put("ad_pos", pos);
			SensorsDataAPI.sharedInstance().track("banner_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "home_hunter_click" with pagecode as its only property.
	 */
	public static void reportTodayHunterClick(String pageCode) {
		AppLoger.d("home_hunter_click : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			SensorsDataAPI.sharedInstance().track("home_hunter_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "home_company_click" with pagecode only.
	 */
	public static void reportRecommendCompanyClick(String pageCode) {
		AppLoger.d("home_company_click : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			SensorsDataAPI.sharedInstance().track("home_company_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "home_list_click" with pagecode only.
	 */
	public static void reportHunterRangeClick(String pageCode) {
		AppLoger.d("home_list_click : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			SensorsDataAPI.sharedInstance().track("home_list_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "click_zhaolietou_button" with pagecode only.
	 */
	public static void reportFindHunterClick(String pageCode) {
		AppLoger.d("click_zhaolietou_button : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			SensorsDataAPI.sharedInstance().track("click_zhaolietou_button", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "home_careergoalmgt_click" with pagecode only.
	 */
	public static void reortIntentionEditClick(String pageCode) {
		AppLoger.d("home_careergoalmgt_click : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			SensorsDataAPI.sharedInstance().track("home_careergoalmgt_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "home_careergoal_click". refCode is sent but not printed in the debug log.
	 */
	public static void reportIntentionTabClick(String pageCode, String refCode) {
		AppLoger.d("home_careergoal_click : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("refcode", refCode);
			SensorsDataAPI.sharedInstance().track("home_careergoal_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "click_Askcompany_button". Event names are sent as written, with this mixed case.
	 */
	public static void reportConsultEnterprise(String pageCode) {
		AppLoger.d("click_Askcompany_button : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			SensorsDataAPI.sharedInstance().track("click_Askcompany_button", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "click_Askposition_button" with pagecode only.
	 */
	public static void reportConsultPosition(String pageCode) {
		AppLoger.d("click_Askposition_button : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			SensorsDataAPI.sharedInstance().track("click_Askposition_button", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "click_top_open" with pagecode only.
	 */
	public static void reportChatTopping(String pageCode) {
		AppLoger.d("click_top_open : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			SensorsDataAPI.sharedInstance().track("click_top_open", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "click_top_close" with pagecode only.
	 */
	public static void reportChatCancelTopping(String pageCode) {
		AppLoger.d("click_top_open : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			SensorsDataAPI.sharedInstance().track("click_top_close", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "click_zbzhushou" with pagecode only.
	 */
	public static void reportOpenAssistant(String pageCode) {
		AppLoger.d("click_zbzhushou : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			SensorsDataAPI.sharedInstance().track("click_zbzhushou", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "click_evaluate" with pagecode, srccode and refcode; only pageCode is logged.
	 */
	public static void reportClickEvaluate(String pageCode, String srcCode, String refCode) {
		AppLoger.d("click_evaluate : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("srccode", srcCode);
			properties.put("refcode", refCode);
			SensorsDataAPI.sharedInstance().track("click_evaluate", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "evaluate_pageload" with pagecode and refcode.
	 */
	public static void reportEvaluateLoad(String pageCode, String refCode) {
		AppLoger.d("evaluate_pageload : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("refcode", refCode);
			SensorsDataAPI.sharedInstance().track("evaluate_pageload", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * score goes as a JSON number; anonymity is a String passed on unchanged.
	 */
	public static void reportEvaluateBtnClick(String pageCode, String anonymity, String refCode, int score) {
		AppLoger.d("click_evaluate_button : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("anonymity", anonymity);
			properties.put("refcode", refCode);
			properties.put("score", score);
			SensorsDataAPI.sharedInstance().track("click_evaluate_button", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same event name and single property as reportTodayHunterClick, so on the server
	 * the two calls produce identical events.
	 */
	public static void reportFindHunterHomeClick(String pageCode) {
		AppLoger.d("home_hunter_click : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			SensorsDataAPI.sharedInstance().track("home_hunter_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "home_quickjob_click" with pagecode only.
	 */
	public static void reportQuickHomeClick(String pageCode) {
		AppLoger.d("home_quickjob_click : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			SensorsDataAPI.sharedInstance().track("home_quickjob_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The four quick-job events each send pagecode and rsmno; only their event names differ.
	 */
	public static void reportQuickJobPublish(String pageCode, String rsmno) {
		AppLoger.d("quickjob_pub : pageCode = " + pageCode + ", rsmno = " + rsmno);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("rsmno", rsmno);

			SensorsDataAPI.sharedInstance().track("quickjob_pub", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "quickjob_fresh" with pagecode and rsmno.
	 */
	public static void reportQuickJobRefresh(String pageCode, String rsmno) {
		AppLoger.d("quickjob_fresh : pageCode = " + pageCode + ", rsmno = " + rsmno);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("rsmno", rsmno);
			SensorsDataAPI.sharedInstance().track("quickjob_fresh", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "quickjob_edit" with pagecode and rsmno.
	 */
	public static void reportQuickJobEdit(String pageCode, String rsmno) {
		AppLoger.d("quickjob_edit : pageCode = " + pageCode + ", rsmno = " + rsmno);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("rsmno", rsmno);
			SensorsDataAPI.sharedInstance().track("quickjob_edit", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "quickjob_del" with pagecode and rsmno.
	 */
	public static void reportQuickJobDel(String pageCode, String rsmno) {
		AppLoger.d("quickjob_del : pageCode = " + pageCode + ", rsmno = " + rsmno);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			properties.put("rsmno", rsmno);
			SensorsDataAPI.sharedInstance().track("quickjob_del", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "activelist_click" with pagecode only.
	 */
	public static void reportActiveListClick(String pageCode) {
		AppLoger.d("activelist_click : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			SensorsDataAPI.sharedInstance().track("activelist_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "poplist_click" with pagecode only.
	 */
	public static void reportPopularListClick(String pageCode) {
		AppLoger.d("poplist_click : pageCode = " + pageCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", pageCode);
			SensorsDataAPI.sharedInstance().track("poplist_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records a switch between main tabs: the tab being entered picks the event name, and the tab
	 * being left picks the page code. Both arguments must be non-null, because name() is called on
	 * each before the try block, and the switches would also fail on null.
	 */
	public static void reportMainTabClick(main.TabIndex tabIndex, main.TabIndex lastTabIndex) {
		AppLoger.d("main tab click : tabIndex = " + tabIndex.name() + ", lastIndex = " + lastTabIndex.name());
		try {
			JSONObject properties = new JSONObject();
			// Entering the CHANCE tab sends nothing; the method returns before any page code or
			// event name is worked out.
			if (tabIndex.equals(main.TabIndex.CHANCE)) {
				return;
			}
			// pageCode describes the tab being left. It starts as "8505" and is replaced only when
			// lastTabIndex is CHAT, FIND_HUNTER or USER_INFO. For example, leaving CHANCE keeps
			// "8505".
			String pageCode = "8505";
			String eventName = "";
			switch (lastTabIndex) {
				case CHAT:
					pageCode = "8513";
					break;
				case FIND_HUNTER:
					pageCode = "8552";
					break;
				case USER_INFO:
					pageCode = "8516";
					break;
			}
			// eventName describes the tab being entered. A tab not listed here leaves it empty.
			// Example: going from USER_INFO to CHAT gives event "home_chat_click" with pagecode
			// "8516".
			switch (tabIndex) {
				case FIND_HUNTER:
					eventName = "home_searchhunter_click";
					break;
				case CHAT:
					eventName = "home_chat_click";
					break;
				case USER_INFO:
					eventName = "home_my_click";
					break;
			}
			// Skips tracking when no event name was chosen, so only the three tabs listed above as
			// targets produce an event.
			if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(pageCode)) {
				return;
			}
			AppLoger.d("event name is " + eventName + ", pageCode is " + pageCode);
			properties.put("pagecode", pageCode);
			SensorsDataAPI.sharedInstance().track(eventName, properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The pagecode is fixed to "8516", the same code reportMainTabClick uses when leaving
	 * USER_INFO.
	 */
	public static void reportTopResumeClick() {
		AppLoger.d("my_topresume_click");
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", "8516");
			SensorsDataAPI.sharedInstance().track("my_topresume_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also uses the fixed pagecode "8516", under "my_optimizeresume_click".
	 */
	public static void reportOptimizeResumeClick() {
		AppLoger.d("my_optimizeresume_click");
		try {
			JSONObject properties = new JSONObject();
			properties.put("pagecode", "8516");
			SensorsDataAPI.sharedInstance().track("my_optimizeresume_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * First of three chat-invitation events. Each carries recommendID, jobID and refcode, with no
	 * pagecode.
	 */
	public static void reportJobInvitationShownInMsg(String recommendID, String jobID, String refcode) {
		AppLoger.d("chat_job_invitation_check， recommendID = " + recommendID
				+ ", jobID = " + jobID + ", refcode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("recommendID", recommendID);
			properties.put("jobID", jobID);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().track("chat_job_invitation_check", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Same properties as reportJobInvitationShownInMsg, under "chat_job_invitation_accept".
	 */
	public static void reportJobInvitationAcceptInMsg(String recommendID, String jobID, String refcode) {
		AppLoger.d("chat_job_invitation_accept， recommendID = " + recommendID
				+ ", jobID = " + jobID + ", refcode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("recommendID", recommendID);
			properties.put("jobID", jobID);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().track("chat_job_invitation_accept", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same properties again, under "chat_job_invitation_refuse".
	 */
	public static void reportJobInvitationRefuseInMsg(String recommendID, String jobID, String refcode) {
		AppLoger.d("chat_job_invitation_refuse， recommendID = " + recommendID
				+ ", jobID = " + jobID + ", refcode = " + refcode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("recommendID", recommendID);
			properties.put("jobID", jobID);
			properties.put("refcode", refcode);
			SensorsDataAPI.sharedInstance().track("chat_job_invitation_refuse", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "send_resume" with recommendID, pagecode, hunteruserID and refcode.
	 */
	public static void reportSendResume(String recommendID, String pageCode, String hunterUserId, String refCode) {
		AppLoger.d("send_resume， recommendID = " + recommendID
				+ ", pagecode = " + pageCode + ", hunteruserID = " + hunterUserId + ", refcode = " + refCode);
		try {
			JSONObject properties = new JSONObject();
			properties.put("recommendID", recommendID);
			properties.put("pagecode", pageCode);
			properties.put("hunteruserID", hunterUserId);
			properties.put("refcode", refCode);
			SensorsDataAPI.sharedInstance().track("send_resume", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The key is hunterId with a lower-case d, which differs from hunterID in reportMsgSend and
	 * hunteruserID in the hunter events.
	 */
	public static void reportChartStart(String hunterId) {
		AppLoger.d("chat_start， hunterId = " + hunterId);
		try {
			JSONObject properties = new JSONObject();
			properties.put("hunterId", hunterId);
			SensorsDataAPI.sharedInstance().track("chat_start", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * push_type and push_url are passed through as the caller's strings, with no parsing of the
	 * URL.
	 */
	public static void reportPushReceived(String pushType, String pushUrl) {
		AppLoger.d("zppush_success， push_type = " + pushType + ", push_url = " + pushUrl);
		try {
			JSONObject properties = new JSONObject();
			properties.put("push_type", pushType);
			properties.put("push_url", pushUrl);
			SensorsDataAPI.sharedInstance().track("zppush_success", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same properties as reportPushReceived, under "zppush_click".
	 */
	public static void reportPushClick(String pushType, String pushUrl) {
		AppLoger.d("zppush_click， push_type = " + pushType + ", push_url = " + pushUrl);
		try {
			JSONObject properties = new JSONObject();
			properties.put("push_type", pushType);
			properties.put("push_url", pushUrl);
			SensorsDataAPI.sharedInstance().track("zppush_click", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
