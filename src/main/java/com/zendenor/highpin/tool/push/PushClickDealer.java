/*
 * Routes a tapped push notification to the matching screen. onClick resets the VIP flag, reports
 * the click, then switches on the message's event name. Each branch logs an analytics event and
 * either starts one activity directly, or opens main first and then the target so the target lands
 * on top. Some branches also write a tab choice into Config before opening main, and listVip sets
 * the static UmengClickHandler.intentVip for the seeker tab to read.
 */
package com.zendenor.highpin.tool.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.page.misc.web_topresume_wenda;
import com.zendenor.highpin.page.misc.web_topzhichang;
import com.zendenor.highpin.page.seeker.applies.main_applies;
import com.zendenor.highpin.page.seeker.comment.details;
import com.zendenor.highpin.page.tabs.chance.ListHunter;
import com.zendenor.highpin.page.tabs.chance.company.RecommendCompany;
import com.zendenor.highpin.page.tabs.chance.hunter.TodayHunterActivity;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.page.tabs.notice.JobInvitation;
import com.zendenor.highpin.page.talk.box;
import com.zendenor.highpin.page.talk.msg;
import com.zendenor.highpin.page.weex.WeexPageActivity;
import com.zendenor.highpin.push.ZPPushMessage;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.ProjectConstants;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.tool.umeng.UmengClickHandler;

/**
 * Handles tapped pushes from every push SDK: reports the click, then opens the screen chosen by the
 * message's event name. key1 and key2 carry ids or URLs for that screen.
 */
public class PushClickDealer {
    /**
     * Built on the first getInstance call and then reused for the life of the process.
     */
    private static PushClickDealer instance;

    private PushClickDealer() {
    }

    /**
     * synchronized makes the null check and the creation atomic, so concurrent first calls cannot
     * build two instances.
     */
    public synchronized static PushClickDealer getInstance() {
        if (instance == null) {
            instance = new PushClickDealer();
        }
        return instance;
    }

    public void onClick(Context context, ZPPushMessage message) {
        // A null message exits before the VIP flag is reset and before any click is reported.
        if (message == null) {
            return;
        }
        // The VIP flag is read by the seeker tab (page.tabs.seeker.main); reset it so an earlier
        // tap does not carry over.
        UmengClickHandler.intentVip = false;
        String pushEventName = message.getEventName();
        // The click is reported before the event name is checked, so a message with an empty event
        // name is still counted but opens nothing.
        StatisticsUtils.reportPushClick(pushEventName, message.getKey1());
        AppLoger.d("PushClickDealer message = " + message);
        if (TextUtils.isEmpty(pushEventName)) {
            return;
        }
        // Any exception in routing (such as an unparsable id) is printed and the tap opens nothing
        // further.
        try {
            // Event names not listed here fall to the default branch and open nothing.
            switch (pushEventName) {
                case PushProcessor.PUSH_MY_COMMENT:
                    listComment(context);
                    break;
                case PushProcessor.PUSH_COMMENTS_TO_SEEKER:
                    commentToSeeker(context, message.getKey1());
                    break;
                case PushProcessor.PUSH_MY_INVITATION:
                    listApplies(context);
                    break;
                case PushProcessor.PUSH_MY_VISITOR:
                    listVisitor(context);
                    break;
                case PushProcessor.PUSH_MY_APPLY:
                    listInvites(context);
                    break;
                case PushProcessor.PUSH_MY_APPLY_DETAIL:
                    // The position id comes from key2 and the invite id from key1.
                    viewInvites(context, message.getKey2(), message.getKey1());
                    break;
                case PushProcessor.PUSH_CHAT:
                    listMessage(context);
                    break;
                case PushProcessor.PUSH_CHAT_DETAIL:
                    viewMessage(context, message.getKey1());
                    break;
                case PushProcessor.PUSH_MY_COUPONS:
                    // Coupon and expiry pushes go to either listMine or listVip; both open main on
                    // the seeker tab, but only listVip raises the VIP flag.
                    MobclickAgent.onEvent(context, "Push_Coupon_Click");
                    listMine(context);
                    break;
                case PushProcessor.PUSH_EXPIRING_TOP_RESUME_REMIND:
                    MobclickAgent.onEvent(context, "Push_ResumePrivilegeExpire_Click");
                    listVip(context);
                    break;
                case PushProcessor.PUSH_EXPIRING_TOP_RESUME_REMIND_WITH_COUPON:
                    MobclickAgent.onEvent(context, "Push_ResumePrivilegeExpire_Click");
                    listMine(context);
                    break;
                case PushProcessor.PUSH_EXPIRING_SEEKER_COUPONS_REMIND:
                    MobclickAgent.onEvent(context, "Push_ResumePrivilegeCouponOverdue_Click");
                    listVip(context);
                    break;
                case PushProcessor.PUSH_RESUME_QUESTION_NEW_REPLY:
                    MobclickAgent.onEvent(context, "Push_Cvmessage_Click");
                    // The new-reply push passes an empty URL while the expiration push passes
                    // key1, so both open the same page with different extras.
                    resumeNewReply(context, "");
                    break;
                case PushProcessor.PUSH_RESUME_QUESTION_EXPIRATION_REMIND:
                    MobclickAgent.onEvent(context, "Push_Cvfinish_Click");
                    resumeNewReply(context, message.getKey1());
                    break;
                case PushProcessor.PUSH_CAREER_QUESTION_NEW_REPLY:
                    // Both career-question pushes, new reply and expired, open the same page with
                    // key1 as the URL base.
                    MobclickAgent.onEvent(context, "Push_PlannerNewAnswer_Click");
                    resumeNewJobTeacher(context, message.getKey1());
                    break;
                case PushProcessor.PUSH_CAREER_QUESTION_EXPIRED_REMIND:
                    MobclickAgent.onEvent(context, "Push_PlannerAnswered_Click");
                    resumeNewJobTeacher(context, message.getKey1());
                    break;
                case PushProcessor.PUSH_PLANNER_PAGE:
                    MobclickAgent.onEvent(context, "Push_Planner_Click");
                    plannerPage(context);
                    break;
                case PushProcessor.PUSH_TODAYS_HEADHUNTERS:
                    // main first, the target second, so the target is left in front.
                    new Jumper(context).jumpto(main.class);
                    new Jumper(context).jumpto(TodayHunterActivity.class);
                    break;
                case PushProcessor.PUSH_HUNTER_LIST:
                    new Jumper(context).jumpto(main.class);
                    new Jumper(context).jumpto(ListHunter.class);
                    break;
                case PushProcessor.PUSH_RECOMMEND_FAMOUS_ENTERPRISES:
                    new Jumper(context).jumpto(main.class);
                    new Jumper(context).jumpto(RecommendCompany.class);
                    break;
                case PushProcessor.PUSH_APP_HOME_PAGE:
                    // The tab choice is written before main is opened, so it is already stored
                    // when main starts.
                    new Config(context).setTabChance("chance");
                    new Jumper(context).jumpto(main.class);
                    break;
                case PushProcessor.PUSH_HIGHPIN_HELPER:
                    // Opens the helper list as a weex page by file name rather than through an
                    // activity class.
                    WeexPageActivity.openFile(context, "help.list.weex.js");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void plannerPage(Context context) {
        Intent intent = new Intent();
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // without this flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, web_topzhichang.class);
        context.startActivity(intent);
    }

    /**
     * Opens main through Jumper, then starts the details page directly with NEW_TASK, passing key1
     * as "commentId".
     */
    private void commentToSeeker(Context context, String commentId) {
        MobclickAgent.onEvent(context, "Push_Comment_Click");
        new Jumper(context).jumpto(main.class);
        Intent intent = new Intent();
        intent.putExtra("commentId", commentId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, details.class);
        context.startActivity(intent);
    }

    private void resumeNewJobTeacher(Context context, String text) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, web_topzhichang.class);
        // The page URL is key1 followed by ProjectConstants.ZCTYPE, so an empty key1 leaves only
        // that suffix.
        intent.putExtra("url", text + ProjectConstants.ZCTYPE);
        context.startActivity(intent);
    }

    private void resumeNewReply(Context context, String text) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, web_topresume_wenda.class);
        // The URL is passed as given; PUSH_RESUME_QUESTION_NEW_REPLY passes an empty string here.
        intent.putExtra("url", text);
        context.startActivity(intent);
    }

    private void listComment(Context context) {
        MobclickAgent.onEvent(context, "Push_Comment_Click");
        new Jumper(context).jumpto(main.class);
        // The fully qualified name is needed because main alone means the imported tabs main; the
        // trailing 1 is passed to Jumper as is.
        new Jumper(context).jumpto(com.zendenor.highpin.page.seeker.comment.main.class, 1);
    }

    private void listApplies(Context context) {
        MobclickAgent.onEvent(context, "Push_Process_Click");
        new Jumper(context).jumpto(main.class);
        new Jumper(context).jumpto(main_applies.class, 1);
    }

    private void listVisitor(Context context) {
        MobclickAgent.onEvent(context, "Push_Visitor_Click");
        new Jumper(context).jumpto(main.class);
        new Jumper(context).jumpto(com.zendenor.highpin.page.seeker.visitor.main.class, 1);
    }

    private void listInvites(Context context) {
        // Unlike the other list handlers, this sets the chance tab before opening main;
        // PUSH_MY_APPLY routes here, while PUSH_MY_INVITATION goes to listApplies.
        new Config(context).setTabChance("chance");
        MobclickAgent.onEvent(context, "Push_Invitation_Click");
        new Jumper(context).jumpto(main.class);
        new Jumper(context).jumpto(JobInvitation.class, 1);
    }

    private void listMessage(Context context) {
        MobclickAgent.onEvent(context, "Push_Chat_Click");
        new Jumper(context).jumpto(main.class);
        new Jumper(context).jumpto(box.class, 1);
    }

    /**
     * Unlike listMessage, main is not opened first, so only the chat page starts.
     */
    private void viewMessage(Context context, String hunterId) {
        MobclickAgent.onEvent(context, "Push_Chat_Click");
        Intent intent = new Intent();
        // The chat page takes the hunter id prefixed with "H".
        intent.putExtra("HunterID", "H" + hunterId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, msg.class);
        context.startActivity(intent);
    }

    private void viewInvites(Context context, String positionId, String inviteId) {
        MobclickAgent.onEvent(context, "Push_Invitation_Click");
        new Jumper(context).jumpto(main.class);
        // Both ids go through Integer.parseInt, so a missing or non-numeric key throws
        // NumberFormatException, which onClick catches after main has already opened. Trace: key2
        // "123" and key1 "45" open job 123 with invite 45.
        new Jumper(context).jumptoJobDetail(Integer.parseInt(positionId), Integer.parseInt(inviteId), 2, 0);
    }

    private void listMine(Context context) {
        // Leaves intentVip false, as reset at the start of onClick.
        new Config(context).setTabChance("seeker");
        new Jumper(context).jumpto(main.class);
    }

    private void listVip(Context context) {
        // Set before main starts, so the seeker tab finds it when it opens.
        UmengClickHandler.intentVip = true;
        new Config(context).setTabChance("seeker");
        new Jumper(context).jumpto(main.class);
    }
}
