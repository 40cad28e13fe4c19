/*
 * Handles each push message that arrives. It reports the receipt to statistics, rebroadcasts the
 * event name as an Intent action, and logs a per-type MobclickAgent event. For apply and chat
 * events it also writes a count through Seeker, and it finally sets the app badge from the
 * message's key4 field. One shared instance is reached through getInstance, and it keeps no state
 * between messages.
 */
package com.zendenor.highpin.tool.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.push.ZPPushMessage;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.BadgeUtil;
import com.zendenor.highpin.tool.tool.StatisticsUtils;

public class PushReceiveDealer {
    private static PushReceiveDealer instance;

    private PushReceiveDealer() {
    }

    public synchronized static PushReceiveDealer getInstance() {
        if (instance == null) {
            instance = new PushReceiveDealer();
        }
        return instance;
    }

    /**
     * A null message is dropped before anything is reported.
     */
    public void onReceive(Context context, ZPPushMessage message) {
        if (message == null) {
            return;
        }
        String pushEventName = message.getEventName();
        // Reporting comes before the empty-name check, so a message with no event name is still
        // counted but then gets no broadcast, analytics event or badge update.
        StatisticsUtils.reportPushReceived(message.getEventName(), message.getKey1());
        AppLoger.d("PushReceiveDealer message = " + message);
        if (TextUtils.isEmpty(pushEventName)) {
            return;
        }
        // The action string is the event name itself, for example "Chat", so only receivers
        // registered for that exact action see it.
        context.sendBroadcast(new Intent(pushEventName));

        // A string switch compares with equals, so an unknown or differently cased name falls to
        // default and still gets the broadcast and the badge update.
        switch (pushEventName) {
            // Both apply events log "Push_Invitation" and pass 1 to setInvitesNum on a new Seeker
            // built from the context.
            case PushProcessor.PUSH_MY_APPLY:
            case PushProcessor.PUSH_MY_APPLY_DETAIL:
                MobclickAgent.onEvent(context, "Push_Invitation");
                Seeker seeker1 = new Seeker(context);
                seeker1.setInvitesNum(1);
                break;
            case PushProcessor.PUSH_MY_INVITATION:
                MobclickAgent.onEvent(context, "Push_Process");
                break;
            case PushProcessor.PUSH_COMMENTS_TO_SEEKER:
            case PushProcessor.PUSH_MY_COMMENT:
                MobclickAgent.onEvent(context, "Push_Comment");
                break;
            case PushProcessor.PUSH_MY_VISITOR:
                MobclickAgent.onEvent(context, "Push_Visitor");
                break;
            // Both chat events log "Push_Chat" and pass 1 to setMessageNum, in the same way as the
            // apply branch does for invites.
            case PushProcessor.PUSH_CHAT_DETAIL:
            case PushProcessor.PUSH_CHAT:
                MobclickAgent.onEvent(context, "Push_Chat");
                Seeker seeker = new Seeker(context);
                seeker.setMessageNum(1);
                break;
            case PushProcessor.PUSH_MY_COUPONS:
                MobclickAgent.onEvent(context, "Push_Coupon");
                break;
            case PushProcessor.PUSH_EXPIRING_TOP_RESUME_REMIND:
            case PushProcessor.PUSH_EXPIRING_TOP_RESUME_REMIND_WITH_COUPON:
                MobclickAgent.onEvent(context, "Push_ResumePrivilegeExpire");
                break;
            case PushProcessor.PUSH_EXPIRING_SEEKER_COUPONS_REMIND:
                MobclickAgent.onEvent(context, "Push_ResumePrivilegeCouponOverdue");
                break;
            case PushProcessor.PUSH_RESUME_QUESTION_NEW_REPLY:
                MobclickAgent.onEvent(context, "Push_Cvmessage");
                break;
            case PushProcessor.PUSH_RESUME_QUESTION_EXPIRATION_REMIND:
                MobclickAgent.onEvent(context, "Push_Cvfinish");
                break;
            case PushProcessor.PUSH_CAREER_QUESTION_NEW_REPLY:
                MobclickAgent.onEvent(context, "Push_PlannerNewAnswer");
                break;
            case PushProcessor.PUSH_CAREER_QUESTION_EXPIRED_REMIND:
                MobclickAgent.onEvent(context, "Push_PlannerAnswered");
                break;
            case PushProcessor.PUSH_PLANNER_PAGE:
                MobclickAgent.onEvent(context, "Push_Planner_Arrive");
                break;
            case PushProcessor.PUSH_TODAYS_HEADHUNTERS:
                MobclickAgent.onEvent(context, "Push_Planner_TodaysHeadhunters");
                break;
            case PushProcessor.PUSH_HUNTER_LIST:
                MobclickAgent.onEvent(context, "Push_Planner_HunterList");
                break;
            case PushProcessor.PUSH_RECOMMEND_FAMOUS_ENTERPRISES:
                MobclickAgent.onEvent(context, "Push_Planner_RecommendFamousEnterprises");
                break;
            case PushProcessor.PUSH_APP_HOME_PAGE:
                MobclickAgent.onEvent(context, "Push_Planner_AppHomePage");
                break;
            case PushProcessor.PUSH_HIGHPIN_HELPER:
                MobclickAgent.onEvent(context, "Push_Planner_HighpinHelper");
                break;
            default:
                break;
        }
        //处理badge number
        int badgeNum = 0;
        // Integer.parseInt throws NumberFormatException for both null and non-numeric text. So
        // key4 "3" gives a badge of 3, while a missing key4 or "abc" leaves it at 0 and logs a
        // warning.
        try {
            badgeNum = Integer.parseInt(message.getKey4());
        } catch (NumberFormatException e) {
            AppLoger.w("invalid key4 :" + message.getKey4());
        }
        // Runs for every message with a non-empty event name, whatever the switch did, so a
        // message without a valid key4 passes 0 here.
        BadgeUtil.setBadgeCount(context, badgeNum);
    }
}
