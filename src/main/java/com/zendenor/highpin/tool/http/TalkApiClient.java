package com.zendenor.highpin.tool.http;

import android.content.Context;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 聊天的 Retrofit 接口（会话置顶、发送手机号、聊天里职位的投递状态），经 HighpinRequest 的
 * Retrofit 发出，带同样的公共参数。friendId 是会话对方的聊天 id（"H" + 猎头 id）。
 * Topping and sendMobile answer {resultCode: 0, message} when done; isFriendTopped answers the
 * usual envelope with body {topping: 1|0}; updateApplyStatusInChat answers {code: 0, message}.
 */
public class TalkApiClient {
	private final TalkApi api;

	private TalkApiClient(Context context) {
		api = new HighpinRequest(context.getApplicationContext()).getRetrofit().create(TalkApi.class);
	}

	/**
	 * 经 HighpinRequest 当前共用的 Retrofit（与其他请求同一个客户端和公共参数）；不另外缓存，
	 * 共用的 Retrofit 重建后也随之用新的。
	 */
	public static TalkApiClient getInstance(Context context) {
		return new TalkApiClient(context);
	}

	/** 置顶与 friendId 的会话。 */
	public Call<String> toppingConversation(String friendId) {
		return api.toppingFriend(friendId);
	}

	/** 取消置顶。 */
	public Call<String> cancelToppingConversation(String friendId) {
		return api.cancelToppingFriend(friendId);
	}

	/** 会话是否置顶：body {topping}，1 为置顶。 */
	public Call<String> isFriendTopped(String friendId) {
		return api.isFriendTopped(friendId);
	}

	/** 把自己的手机号发给 friendId（作为一条类型 9 的消息）。 */
	public Call<String> sendMobile(String friendId) {
		return api.sendMobile(friendId);
	}

	/** 聊天里的职位卡片 chatId 已投递（applyType 为投递方式）。 */
	public Call<String> updateApplyStatusInChat(String chatId, Integer applyType) {
		return api.updateApplyStatus(chatId, applyType);
	}

	interface TalkApi {
		@POST("chatapi/ToppingFriend")
		Call<String> toppingFriend(@Query("friendId") String friendId);

		@POST("chatapi/CancelToppingFriend")
		Call<String> cancelToppingFriend(@Query("friendId") String friendId);

		@GET("chatapi/IsFriendTopped")
		Call<String> isFriendTopped(@Query("friendId") String friendId);

		@POST("chatapi/SendMobile")
		Call<String> sendMobile(@Query("friendId") String friendId);

		@GET("chatapi/UpdateApplyStatus")
		Call<String> updateApplyStatus(@Query("chatId") String chatId, @Query("applyType") Integer applyType);
	}
}
