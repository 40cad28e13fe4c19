/*
 * Turns a tapped push notification into navigation. openActivity reads the message's activity
 * string, records an analytics event for most kinds, and routes to a helper that opens the
 * matching screen. Ids or URLs for that screen come from the extra map under key1 and key2. Each
 * helper starts its screen through the context saved at the top of openActivity, either with an
 * explicit Intent carrying FLAG_ACTIVITY_NEW_TASK or through Jumper, often asking Jumper for
 * main.class before the target page. Config tab choices and the static intentVip flag are set
 * before main is requested, so they are already in place when that request is made.
 */
package com.zendenor.highpin.tool.umeng;

import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.zendenor.highpin.page.misc.web_ls;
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
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.ProjectConstants;

@Deprecated
public class UmengClickHandler extends UmengNotificationClickHandler {
    /**
     * Set on every openActivity call and read by all the helpers below, so a helper must only run
     * after openActivity has stored it.
     */
    Context context;
    /**
     * Public static flag, cleared at the start of every click and set to true only by listVip;
     * nothing in this class reads it.
     */
    public static boolean intentVip = false;

    @Override
    public void openActivity(Context context, UMessage uMessage) {
        this.context = context;
        // Cleared first so a true value left by an earlier VIP click is not still set for a click
        // that routes elsewhere.
        intentVip = false;
        AppLoger.d("zxy UmPushClick = " + uMessage.getRaw().toString());
        AppLoger.d("zxy UmPushClick = " + uMessage.activity);
        try {
            // A string switch on a null activity throws NullPointerException, and that and other
            // failures inside, such as a non-numeric id in viewInvites, fall to the catch below;
            // values with no case reach default and open nothing.
            switch (uMessage.activity) {
                case "MyComment":
                    listComment();
                    break;
                case "CommentsToSeeker":
                    commentToSeeker(uMessage.extra.get("key1"));
                    break;
                case "MyInvitation":
                    listApplies();
                    break;
                case "MyVisitor":
                    listVisitor();
                    break;
                case "MyApply":
                    listInvites();
                    break;
                case "MyApplyDetail":
                    // key2 carries the position id and key1 the invite id, and viewInvites takes
                    // them in that order.
                    viewInvites(uMessage.extra.get("key2"), uMessage.extra.get("key1"));
                    break;
                case "Chat":
                    listMessage();
                    break;
                case "ChatDetail":
                    viewMessage(uMessage.extra.get("key1"));
                    break;
                case "MyCoupons":
                    MobclickAgent.onEvent(context, "Push_Coupon_Click");
                    listMine();
                    break;
                // Coupon and expiry pushes differ only in event name and target: listMine picks
                // the seeker tab, while listVip does the same and also raises intentVip.
                case "ExpiringTopResumeRemind":
                    MobclickAgent.onEvent(context, "Push_ResumePrivilegeExpire_Click");
                    listVip();
                    break;
                case "ExpiringTopResumeRemindWithCoupon":
                    MobclickAgent.onEvent(context, "Push_ResumePrivilegeExpire_Click");
                    listMine();
                    break;
                case "ExpiringSeekerCouponsRemind":
                    MobclickAgent.onEvent(context, "Push_ResumePrivilegeCouponOverdue_Click");
                    listVip();
                    break;
                case "ResumeQuestionNewReply":
                    MobclickAgent.onEvent(context, "Push_Cvmessage_Click");
                    // New replies open the page with an empty url, while the expiry reminder below
                    // passes key1.
                    resumeNewReply("");
                    break;
                case "ResumeQuestionExpirationRemind":
                    MobclickAgent.onEvent(context, "Push_Cvfinish_Click");
                    resumeNewReply(uMessage.extra.get("key1"));
                    break;
                case "CareerQuestionNewReply":
                    MobclickAgent.onEvent(context, "Push_PlannerNewAnswer_Click");
                    resumeNewJobTeacher(uMessage.extra.get("key1"));
                    break;
                case "CareerQuestionExpiredRemind":
                    MobclickAgent.onEvent(context, "Push_PlannerAnswered_Click");
                    resumeNewJobTeacher(uMessage.extra.get("key1"));
                    break;
                case "PlannerPage":
                    MobclickAgent.onEvent(context, "Push_Planner_Click");
                    palnnerPage();
                    break;
                // Order and dispatch pushes both open the same page with key1 as its url.
                case "ViewMyOrder":
                    intentConsultant(uMessage.extra.get("key1"));
                    break;
                case "ViewDispatchResult":
                    intentConsultant(uMessage.extra.get("key1"));
                    break;
                case "TodaysHeadhunters":
                    // In each of these three cases main is requested before the target page.
                    new Jumper(context).jumpto(main.class);
                    new Jumper(context).jumpto(TodayHunterActivity.class);
                    break;
                case "HunterList":
                    new Jumper(context).jumpto(main.class);
                    new Jumper(context).jumpto(ListHunter.class);
                    break;
                case "RecommendFamousEnterprises":
                    new Jumper(context).jumpto(main.class);
                    new Jumper(context).jumpto(RecommendCompany.class);
                    break;
                case "AppHomePage":
                    // The tab choice is written before main is requested.
                    new Config(context).setTabChance("chance");
                    new Jumper(context).jumpto(main.class);
                    break;
                case "HighpinHelper":
                    WeexPageActivity.openFile(context, "help.list.weex.js");
                    break;
                case "H5CustomPush":
                    String url = uMessage.extra.get("key1");
                    // An empty url skips opening the page.
                    if (!"".equals(url)) {
                        Intent intent = new Intent(context, web_ls.class);
                        intent.putExtra("showTitleBar", true);
                        intent.putExtra("url", url);
                        // Needed because starting an activity from a context that is not an
                        // Activity requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the library's call into this method returns
            // normally.
            e.printStackTrace();
        }
    }

    /**
     * Opens web_topzhichang with no url extra, unlike resumeNewJobTeacher, which opens the same
     * page with one.
     */
    private void palnnerPage() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, web_topzhichang.class);
        context.startActivity(intent);
    }

    /**
     * Logs its event itself instead of in openActivity, then requests main and opens details with
     * the comment id taken from key1.
     */
    private void commentToSeeker(String commentId) {
        MobclickAgent.onEvent(context, "Push_Comment_Click");
        new Jumper(context).jumpto(main.class);
        Intent intent = new Intent();
        intent.putExtra("commentId", commentId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, details.class);
        context.startActivity(intent);
    }

    private void resumeNewJobTeacher(String text) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, web_topzhichang.class);
        // ProjectConstants.ZCTYPE is appended to the key1 text, so "abc" is sent as "abc" followed
        // by that constant's value.
        intent.putExtra("url", text + ProjectConstants.ZCTYPE);
        context.startActivity(intent);
    }

    /**
     * Receives "" for new-reply pushes and key1 for expiry reminders, and passes it unchanged as
     * the url extra.
     */
    private void resumeNewReply(String text) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, web_topresume_wenda.class);
        intent.putExtra("url", text);
        context.startActivity(intent);
    }

    void listComment() {
        MobclickAgent.onEvent(context, "Push_Comment_Click");
        new Jumper(context).jumpto(main.class);
        // The extra argument 1 is passed to Jumper unchanged, the same value that listApplies,
        // listVisitor, listInvites and listMessage pass.
        new Jumper(context).jumpto(com.zendenor.highpin.page.seeker.comment.main.class, 1);
    }

    void listApplies() {
        MobclickAgent.onEvent(context, "Push_Process_Click");
        new Jumper(context).jumpto(main.class);
        new Jumper(context).jumpto(main_applies.class, 1);
    }

    void listVisitor() {
        MobclickAgent.onEvent(context, "Push_Visitor_Click");
        new Jumper(context).jumpto(main.class);
        new Jumper(context).jumpto(com.zendenor.highpin.page.seeker.visitor.main.class, 1);
    }

    void listInvites() {
        // Unlike the other list helpers, this one also sets the chance tab before requesting main.
        new Config(context).setTabChance("chance");
        MobclickAgent.onEvent(context, "Push_Invitation_Click");
        new Jumper(context).jumpto(main.class);
        new Jumper(context).jumpto(JobInvitation.class, 1);
    }

    void listMessage() {
        MobclickAgent.onEvent(context, "Push_Chat_Click");
        new Jumper(context).jumpto(main.class);
        new Jumper(context).jumpto(box.class, 1);
    }

    /**
     * Prefixes the key1 id with "H", so an id of 123 is sent as HunterID "H123"; main is not
     * requested first here.
     */
    void viewMessage(String hunterId) {
        MobclickAgent.onEvent(context, "Push_Chat_Click");
        Intent intent = new Intent();
        intent.putExtra("HunterID", "H" + hunterId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, msg.class);
        context.startActivity(intent);
    }

    /**
     * Both ids must be decimal ints. Integer.parseInt throws on anything else after main has
     * already been requested, and the exception ends in openActivity's catch. The 2 and 0 are
     * passed to Jumper unchanged.
     */
    void viewInvites(String positionId, String inviteId) {
        MobclickAgent.onEvent(context, "Push_Invitation_Click");
        new Jumper(context).jumpto(main.class);
        new Jumper(context).jumptoJobDetail(Integer.parseInt(positionId), Integer.parseInt(inviteId), 2, 0);
    }

    /**
     * Chooses the seeker tab, then requests main.
     */
    void listMine() {
        new Config(context).setTabChance("seeker");
        new Jumper(context).jumpto(main.class);
    }

    void listVip() {
        // Raised before main is requested, so the flag is already true at that point.
        intentVip = true;
        new Config(context).setTabChance("seeker");
        new Jumper(context).jumpto(main.class);
    }

    /**
     * Opens the same page as resumeNewReply, with the url taken straight from key1.
     */
    void intentConsultant(String toUrl) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, web_topresume_wenda.class);
        intent.putExtra("url", toUrl);
        context.startActivity(intent);
    }
}
