package com.zendenor.highpin.tool.http;

import android.content.Context;

import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.ProjectConstants;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 聊天的同步请求（在 DataThread 或 Pulse 的线程里调用）。
 * The chat partner is named by its chat id ("H" + 猎头 id); the signed-in seeker is named by the
 * token that JSONClient adds to every request. A connection (cid, from iniyTalkCid) with its
 * session (sessionKey, from login) is what keepConnection polls for pushes.
 */
public class TalkClient extends JSONClient {
	/** keepConnection waits at most this long for the server. */
	private static final int KEEP_TIMEOUT = 60;
	private static OkHttpClient keepClient;

	private String cid = "";
	private String sessionKey = "";
	private String userId = "";

	public TalkClient(Context context) {
		super(context);
	}

	// ================================================================== 连接

	/** 取一个新的连接 id（cid）；之前的会话随之作废，需重新 login。 */
	public JSONResult iniyTalkCid() {
		blankClient();
		setPathname("/chat/GetCid");
		JSONResult jr = loadResult();
		cid = jr.hasValidData() ? BaseJSONObject.from(jr.getData()).getString("cid") : "";
		sessionKey = "";
		return jr;
	}

	/**
	 * 以当前 cid 登录聊天。返回 body 的 JSON 文本 {sessionKey, userId}；失败时为 "{}"，
	 * 其中没有 sessionKey。
	 */
	public String login() {
		blankClient();
		setPathname("/chat/Login");
		setGetParam("cid", cid);
		JSONResult jr = loadResult();
		if (!jr.hasValidData()) {
			AppLoger.w("chat login failed " + jr.getInfo());
			return "{}";
		}
		BaseJSONObject body = BaseJSONObject.from(jr.getData());
		sessionKey = body.getString("sessionKey");
		userId = body.getString("userId");
		return body.toString();
	}

	/** 当前用户的聊天 id（login 后才有）。 */
	public String getUserID() {
		return userId;
	}

	/**
	 * 取一条推送。服务端的回答是只有一项的数组 "[{channel, data}]"，这里去掉首尾各一个字符
	 * 得到那一项。没有推送时回答 "keepConn"，连接失效时回答 "reloadCid"，经同样的截取成为
	 * "eepCon"、"eloadCi"（Pulse 按此比较）。请求失败时为 ""。
	 */
	public String keepConnection() {
		HttpUrl base = HttpUrl.parse(ProjectConstants.HOSTNAMERETROFIT);
		HttpUrl url = base == null ? null : base.resolve("chat/KeepConnection");
		if (url == null) {
			return "";
		}
		url = url.newBuilder()
				.addQueryParameter("cid", cid)
				.addQueryParameter("sessionKey", sessionKey)
				.addQueryParameter("source", MyApplication.clientChannel)
				.addQueryParameter("token", seeker == null ? "" : seeker.getToken())
				.addQueryParameter("client", Integer.toString(ProjectConstants.CLIENTTYPE))
				.addQueryParameter("clientVersion", "624")
				.build();
		Request request = new Request.Builder().url(url).addHeader("Charset", "UTF-8").build();
		try (Response response = getKeepClient().newCall(request).execute()) {
			if (!response.isSuccessful() || response.body() == null) {
				AppLoger.w("keepConnection failed " + response.code());
				return "";
			}
			String text = response.body().string().trim();
			if (text.length() < 2) {
				return "";
			}
			return text.substring(1, text.length() - 1);
		} catch (IOException e) {
			AppLoger.w("keepConnection failed " + e);
			return "";
		}
	}

	private static synchronized OkHttpClient getKeepClient() {
		if (keepClient == null) {
			keepClient = new OkHttpClient.Builder()
					.connectTimeout(30, TimeUnit.SECONDS)
					.readTimeout(KEEP_TIMEOUT, TimeUnit.SECONDS)
					.build();
		}
		return keepClient;
	}

	/** 常用语：[{content}]；失败时为空。 */
	public BaseJSONVector getChatDailyLanguage() {
		blankClient();
		setPathname("/chat/GetDailyLanguage");
		JSONResult jr = loadResult();
		return jr.hasValidData() ? BaseJSONVector.from(jr.getData()) : new BaseJSONVector();
	}

	// ================================================================== 好友（会话）

	/** 把与 friendId 的会话加入会话列表（已在时不变）。 */
	public JSONResult addFriend(String friendId) {
		return friendCall("/chat/AddFriend", friendId);
	}

	/** 把与 friendId 的会话排到会话列表的最前。 */
	public JSONResult updateFriendSort(String friendId) {
		return friendCall("/chat/UpdateFriendSort", friendId);
	}

	/** 确认已读 friendId 发来的消息，该会话的未读数归零。返回服务端的 body。 */
	public Object setOfflineConfirm(String friendId) {
		return friendCall("/chat/OfflineConfirm", friendId).getData();
	}

	/** 会话列表：{friendList: [{hunterId, name, imageSrc, company, level, type, lastMessage, time, number}]}。 */
	public JSONResult getFriendList() {
		blankClient();
		setPathname("/chat/GetFriendList");
		return loadResult();
	}

	/** 按猎头名字、公司或消息内容搜索会话；body 同 getFriendList。 */
	public JSONResult getSearchFriend(String keyword) {
		blankClient();
		setPathname("/chat/SearchFriend");
		setGetParam("keyword", keyword);
		return loadResult();
	}

	private JSONResult friendCall(String path, String friendId) {
		blankClient();
		setPathname(path);
		setGetParam("friendId", friendId);
		return loadResult();
	}

	// ================================================================== 消息

	/**
	 * 一页聊天记录，按时间先后：{chatInfoList: [{chatId, fromId, toId, messageType, fromDate,
	 * content, ackStatus}], flag}。type 为 "current" 时是最新的一页；否则是 flag（上一页回答的
	 * flag）之前的一页。flag 为 "" 表示没有更早的记录。请求失败时为空对象。
	 */
	public BaseJSONObject getChatListV21(String friendId, String type, String flag) {
		blankClient();
		setPathname("/chat/GetChatListV21");
		setGetParam("friendId", friendId);
		setGetParam("type", type);
		setGetParam("flag", flag);
		JSONResult jr = loadResult();
		return jr.hasValidData() ? BaseJSONObject.from(jr.getData()) : new BaseJSONObject();
	}

	/** 是否第一次就此职位与 friendId 沟通：body {resultCode}，1 为是。 */
	public JSONResult needAutoSendPosition(String jobId, String friendId) {
		blankClient();
		setPathname("/chat/NeedAutoSendPosition");
		setGetParam("jobId", jobId);
		setGetParam("friendId", friendId);
		return loadResult();
	}

	/** 文字消息（类型 0）。 */
	public JSONResult sendMessage(String friendId, String content) {
		return send(friendId, 0, content, "");
	}

	/** 由用户发出的职位卡片（类型 8）。 */
	public JSONResult sendJob(String friendId, String content) {
		return send(friendId, 8, content, "");
	}

	/**
	 * 职位卡片，类型与 key 由调用者给出；同一会话里 key 相同的卡片只保留最新的一张。
	 */
	public JSONResult sendJob(String friendId, String content, int type, String key) {
		return send(friendId, type, content, key);
	}

	/** 简历卡片（类型 3）。 */
	public JSONResult sendResume(String friendId, String content) {
		return send(friendId, 3, content, "");
	}

	private JSONResult send(String friendId, int type, String content, String key) {
		blankClient();
		setPathname("/chat/SendMessage");
		setPostParam("friendId", friendId);
		setPostParam("messageType", type);
		setPostParam("content", content);
		setPostParam("key", key);
		return loadResult();
	}
}
