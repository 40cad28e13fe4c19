/*
 * Runs when a push arrives rather than when it is tapped. dealWithNotificationMessage lets the
 * Umeng base class handle the message, rebroadcasts its activity string as an Intent action and
 * logs an arrival event per kind. It also bumps stored counters for invitations and chats through
 * Seeker, and sets the launcher badge from key4. getNotification builds the shown notification
 * with its own channel on Android 8.0 and later, and falls back to the base class on older
 * versions. The activity strings match those that UmengClickHandler handles on click.
 */
package com.zendenor.highpin.tool.umeng;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.BadgeUtil;

@Deprecated
public class UmengNotifyHandler extends UmengMessageHandler {
    @Override
    public void dealWithNotificationMessage(Context context, UMessage uMessage) {
        // Base class handling comes first; the steps below only add side effects to it.
        super.dealWithNotificationMessage(context, uMessage);
        AppLoger.d("zxy UmPushNotify = " + uMessage.getRaw().toString());
        AppLoger.d("zxy UmPushNotify = " + uMessage.activity);
        // Any receiver registered for the activity string as its action, such as "Chat", learns of
        // the arrival; the Intent carries no extras.
        context.sendBroadcast(new Intent(uMessage.activity));
        // Most event names are the click handler's names without _Click; PlannerPage and the cases
        // after it use Push_Planner_ names instead.
        switch (uMessage.activity) {
            case "MyComment":
                MobclickAgent.onEvent(context, "Push_Comment");
                break;
            case "CommentsToSeeker":
                MobclickAgent.onEvent(context, "Push_Comment");
                break;
            case "MyInvitation":
                MobclickAgent.onEvent(context, "Push_Process");
                break;
            case "MyVisitor":
                MobclickAgent.onEvent(context, "Push_Visitor");
                break;
            case "MyApply":
                MobclickAgent.onEvent(context, "Push_Invitation");
                // Both invitation kinds pass 1 to setInvitesNum, and both chat kinds below pass 1
                // to setMessageNum, whatever the push contains.
                new Seeker(context).setInvitesNum(1);
                break;
            case "MyApplyDetail":
                MobclickAgent.onEvent(context, "Push_Invitation");
                new Seeker(context).setInvitesNum(1);
                break;
            case "Chat":
                MobclickAgent.onEvent(context, "Push_Chat");
                new Seeker(context).setMessageNum(1);
                break;
            case "ChatDetail":
                MobclickAgent.onEvent(context, "Push_Chat");
                new Seeker(context).setMessageNum(1);
                break;
            case "MyCoupons":
                MobclickAgent.onEvent(context, "Push_Coupon");
                break;
            case "ExpiringTopResumeRemind":
                MobclickAgent.onEvent(context, "Push_ResumePrivilegeExpire");
                break;
            case "ExpiringTopResumeRemindWithCoupon":
                MobclickAgent.onEvent(context, "Push_ResumePrivilegeExpire");
                break;
            case "ExpiringSeekerCouponsRemind":
                MobclickAgent.onEvent(context, "Push_ResumePrivilegeCouponOverdue");
                break;
            case "ResumeQuestionNewReply":
                MobclickAgent.onEvent(context, "Push_Cvmessage");
                break;
            case "ResumeQuestionExpirationRemind":
                MobclickAgent.onEvent(context, "Push_Cvfinish");
                break;
            case "CareerQuestionNewReply":
                MobclickAgent.onEvent(context, "Push_PlannerNewAnswer");
                break;
            case "CareerQuestionExpiredRemind":
                MobclickAgent.onEvent(context, "Push_PlannerAnswered");
                break;
            case "PlannerPage":
                MobclickAgent.onEvent(context, "Push_Planner_Arrive");
                break;
            case "TodaysHeadhunters":
                MobclickAgent.onEvent(context, "Push_Planner_TodaysHeadhunters");
                break;
            case "HunterList":
                MobclickAgent.onEvent(context, "Push_Planner_HunterList");
                break;
            case "RecommendFamousEnterprises":
                MobclickAgent.onEvent(context, "Push_Planner_RecommendFamousEnterprises");
                break;
            case "AppHomePage":
                MobclickAgent.onEvent(context, "Push_Planner_AppHomePage");
                break;
            case "HighpinHelper":
                MobclickAgent.onEvent(context, "Push_Planner_HighpinHelper");
                break;
            // ViewMyOrder, ViewDispatchResult, H5CustomPush and unknown values log nothing here,
            // but they are still broadcast and still set the badge.
            default:
                break;
        }
        // A missing or non-numeric "key4" ("" + null yields "null") sets the badge to 0, as
        // PushReceiveDealer does.
        int badgeNum = 0;
        try {
            // A key4 of "7" gives a badge of 7.
            badgeNum = Integer.parseInt("" + uMessage.extra.get("key4"));
        } catch (NumberFormatException e) {
            AppLoger.w("invalid key4 :" + uMessage.extra.get("key4"));
        }
        // Reached for every kind, including those with no case above.
        BadgeUtil.setBadgeCount(context, badgeNum);
    }

    @Override
    public Notification getNotification(Context context, UMessage msg) {
        int SDK_INT = Build.VERSION.SDK_INT;
        // From Android 8.0 a notification must belong to a channel, so one is created and used
        // here.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel whose id already exists does not add a second one, so calling
            // this for each message reuses the first.
            if (notificationManager != null)
                notificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(context, "channel_id");
            // The same drawable serves as the small and the large icon, and the large one is
            // decoded into a bitmap on each call. Title and text come from the message, and
            // auto-cancel dismisses the notification when it is tapped.
            builder.setSmallIcon(R.drawable.logo_my)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_my))
                    .setContentTitle(msg.title)
                    .setContentText(msg.text)
                    .setAutoCancel(true);
            Notification notification = builder.build();
            return notification;
        } else {
            // Older versions keep the library's default notification.
            return super.getNotification(context, msg);
        }
    }
}
