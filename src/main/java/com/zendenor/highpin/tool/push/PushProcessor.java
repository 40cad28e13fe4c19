/*
 * Routes the push SDK's callbacks to three singleton handlers: arrival goes to PushReceiveDealer,
 * taps to PushClickDealer and tokens to PushTokenDealer. It also builds the notification that is
 * shown for each message. The handlers are fetched once, in the private constructor, and every
 * callback on the shared instance reuses them. The event-name constants at the end are the strings
 * that PushReceiveDealer compares against a message's event name.
 */
package com.zendenor.highpin.tool.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.zendenor.highpin.R;
import com.zendenor.highpin.push.NotificationHandler;
import com.zendenor.highpin.push.ZPPushMessage;
import com.zendenor.highpin.tool.tool.AppLoger;

public class PushProcessor implements NotificationHandler {
    private static PushProcessor instance;

    private PushReceiveDealer receiveDealer;
    private PushClickDealer clickDealer;
    private PushTokenDealer tokenDealer;


    /**
     * Holds no state except the three handler singletons, so any number of getInstance callers
     * reach the same handlers.
     */
    private PushProcessor() {
        receiveDealer = PushReceiveDealer.getInstance();
        clickDealer = PushClickDealer.getInstance();
        tokenDealer = PushTokenDealer.getInstance();
    }

    /**
     * Lazy creation under the class lock, so first calls racing from different SDK threads still
     * produce one instance.
     */
    public synchronized static PushProcessor getInstance() {
        if (instance == null) {
            instance = new PushProcessor();
        }
        return instance;
    }

    /**
     * 推送消息到达回调
     *
     * @param context 上下文
     * @param message 收到的Push消息，包含title，content，以及其他一些字段
     */
    @Override
    public void onReceive(Context context, ZPPushMessage message) {
        // A null message is forwarded as is; PushReceiveDealer returns early on null.
        receiveDealer.onReceive(context, message);
    }

    /**
     * 点击通知回调
     *
     * @param context 上下文
     * @param message 被点击的Push消息
     */
    @Override
    public void onClick(Context context, ZPPushMessage message) {
        clickDealer.onClick(context, message);
    }

    /**
     * token相关回调，用来处理token
     */
    @Override
    public void onTokenReceive(Context context, String token, String sdkName) {
        // The token handler stores the token and SDK name and tries to register them with the
        // server at once.
        tokenDealer.onToken(context, token, sdkName);
    }

    /**
     * 用来修改通知的样式
     *
     * @param context 上下文
     * @param message 要展示的Push消息
     * @return 由自己构建的通知
     */
    @RequiresApi(Build.VERSION_CODES.O)
    @Override
    public Notification buildNotification(Context context, ZPPushMessage message) {
        AppLoger.d("buildNotification start " + message);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is registered again on every message; reusing the id "channel_id" means
        // Android keeps one channel rather than adding a new one each time.
        NotificationChannel channel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_HIGH);
        // If the manager cannot be obtained, no channel is registered, but the builder below still
        // targets "channel_id".
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
        // This id must equal the one registered above, because on Android O and later a
        // notification is bound to the channel with that id.
        Notification.Builder notificationBuilder = new Notification.Builder(context, "channel_id");
        // The title and text come straight from the message, the same drawable serves as both the
        // small and large icon, and auto-cancel removes the notification when it is tapped.
        notificationBuilder
                .setSmallIcon(R.drawable.logo_my)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_my))
                .setContentTitle(message.getTitle())
                .setContentText(message.getText())
                .setAutoCancel(true);
        AppLoger.d("buildNotification end " + message);
        return notificationBuilder.build();
    }

    /**
     * The switch in PushReceiveDealer matches these strings exactly and case-sensitively against
     * the message's event name, and the same string is also sent as a broadcast action.
     */
    static final String PUSH_MY_INVITATION = "MyInvitation";
    static final String PUSH_MY_COMMENT = "MyComment";
    static final String PUSH_MY_COUPONS = "MyCoupons";
    static final String PUSH_COMMENTS_TO_SEEKER = "CommentsToSeeker";
    static final String PUSH_CHAT = "Chat";
    static final String PUSH_CHAT_DETAIL = "ChatDetail";
    static final String PUSH_MY_VISITOR = "MyVisitor";
    static final String PUSH_MY_APPLY = "MyApply";
    static final String PUSH_MY_APPLY_DETAIL = "MyApplyDetail";

    static final String PUSH_EXPIRING_TOP_RESUME_REMIND = "ExpiringTopResumeRemind";

    static final String PUSH_EXPIRING_SEEKER_COUPONS_REMIND = "ExpiringSeekerCouponsRemind";

    static final String PUSH_EXPIRING_TOP_RESUME_REMIND_WITH_COUPON = "ExpiringTopResumeRemindWithCoupon";

    static final String PUSH_HIGHPIN_HELPER = "HighpinHelper";
    static final String PUSH_TODAYS_HEADHUNTERS = "TodaysHeadhunters";
    static final String PUSH_HUNTER_LIST = "HunterList";
    static final String PUSH_RECOMMEND_FAMOUS_ENTERPRISES = "RecommendFamousEnterprises";
    static final String PUSH_APP_HOME_PAGE = "AppHomePage";
    static final String PUSH_PLANNER_PAGE = "PlannerPage";

    static final String PUSH_RESUME_QUESTION_NEW_REPLY = "ResumeQuestionNewReply";
    static final String PUSH_RESUME_QUESTION_EXPIRATION_REMIND = "ResumeQuestionExpirationRemind";

    static final String PUSH_CAREER_QUESTION_NEW_REPLY = "CareerQuestionNewReply";
    static final String PUSH_CAREER_QUESTION_EXPIRED_REMIND = "CareerQuestionExpiredRemind";

}
