/*
 * Sets up process-wide services once per process start and holds state that screens share: static
 * fields live for the whole process, while instance fields are reached through the Application
 * object. onCreate reads the install channel first, then starts analytics, then the Weex engine
 * and its event module, then push, in that order. Push tokens flow from the push agent through
 * PushProcessor to PushTokenDealer, and saveDeviceInfo feeds a token into the same dealer tagged
 * as the Umeng SDK.
 */
package com.zendenor.highpin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.zendenor.highpin.page.weex.WXEventModule;
import com.zendenor.highpin.push.ZPPushAgent;
import com.zendenor.highpin.tool.model.Job.JobDetail;
import com.zendenor.highpin.tool.push.PushProcessor;
import com.zendenor.highpin.tool.push.PushTokenDealer;
import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.StatisticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用入口。静态字段是各页面之间共享的状态（启动标记、待跳转的 Intent、渠道、当前 tab 等），
 * 实例字段经 baseActivity.application 读写（职位详情翻页用的列表、收藏缓存等）。
 */
public class MyApplication extends Application {

    /** 渠道号所在的 meta-data 名称（AndroidManifest.xml 的 application 节点下）。 */
    private static final String CHANNEL_META_DATA = "UMENG_CHANNEL";

    /** 启动页走完后置 true；main 在它为 false 时先转到启动页，并把自己的 Intent 存到 gotoIntent。 */
    public static boolean isStarted = false;
    /** 启动或登录之后要继续处理的 Intent（推送、外部链接），处理后置 null。 */
    public static Intent gotoIntent;
    /** 安装包的渠道，取自 meta-data UMENG_CHANNEL；没有配置时为空串。 */
    public static String clientChannel = "";
    /** 搜索选中的地点。 */
    public static List<Choice> location = new ArrayList<Choice>();
    /** 首页当前的 tab 序号。 */
    public static int tabSelection = 0;
    /** 应聘记录页当前的筛选（0 全部，2、3、4 为各状态）。 */
    public static int applies_choice = 0;
    /** 职位邀请页当前的 tab（1、2、3）。 */
    public static int invite_choice = 0;
    /** 微简历各步骤的页面，放弃或完成时一起关闭。 */
    public static List<Activity> simpleResumeAct = new ArrayList<Activity>();
    /** 地点、职位选择页是否由简历页打开。 */
    public static boolean fromResume = false;
    /** 简历或订阅有改动，其他页面返回时据此刷新。 */
    public static boolean isChange = false;
    /** 简历 tab 下次显示时当作第一次进入。 */
    public static boolean tabsResumeIsFirst = true;

    /** 登录页由欢迎页（或退出登录）打开：登录成功后要进入首页。 */
    public boolean isWelcomeToLogin = false;
    /** 职位详情页左右翻看的职位列表，列表页在跳转前填入。 */
    public ArrayList<JobDetail> intentList = new ArrayList<JobDetail>();
    /** 列表页与详情页之间传递的当前记录（如评价）。 */
    public Object intentObj;
    /** 本次运行中的收藏状态：职位 ID -> 收藏 ID，大于 0 表示已收藏。 */
    public HashMap<Integer, Integer> userSelect = new HashMap<Integer, Integer>();
    /** 职位详情由猎头、企业页或聊天打开。 */
    public boolean isheadhunter = false;
    /** 详情页里推荐职位的位置，-1 表示没有。 */
    public int recommendIndex = -1;
    /** 职位详情由评价详情或应聘记录打开。 */
    public boolean isCommentDetails = false;
    /** 从职位详情返回首页。 */
    public boolean isBackFromJobDetail = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Read before anything else so the startup log and any later reader of clientChannel see
        // the real value; on failure it becomes an empty string, never null.
        clientChannel = readChannel();
        AppLoger.d("MyApplication onCreate channel = " + clientChannel);
        // 神策统计：StatisticsUtils 的其他方法都要求先 init
        StatisticsUtils.init(this);
        // Weex：启动引擎，注册页面调用的模块（WeexGoback、WeexGoHunter 等）
        WXSDKEngine.initialize(this, new InitConfig.Builder().build());
        // Weex pages call this module by the name "event", so that name must not change.
        WXSDKEngine.registerModule("event", WXEventModule.class);
        // 推送：登录前拿到的 token 先存着，登录后再绑定
        registerPush();
    }

    /**
     * 按机型初始化推送，token 经 PushProcessor 交给 PushTokenDealer。
     */
    public void registerPush() {
        // The agent is handed PushProcessor as the receiver of the tokens it obtains.
        ZPPushAgent.getInstance(this).init(PushProcessor.getInstance());
    }

    /**
     * 把友盟的 deviceToken 保存到服务端（只在已登录时发送）。
     */
    public void saveDeviceInfo(String deviceToken) {
        // The SDK_UMENG tag tells the dealer which push SDK this token belongs to.
        PushTokenDealer.getInstance().onToken(this, deviceToken, ZPPushAgent.SDK_UMENG);
    }

    private String readChannel() {
        try {
            // GET_META_DATA is required; without it metaData is null.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Read as Object because Android parses a purely numeric meta-data value into an
                // Integer, so a string getter would miss a channel like 1001; toString covers both
                // kinds.
                Object channel = info.metaData.get(CHANNEL_META_DATA);
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The channel then falls back to an empty string below.
            AppLoger.w("read channel failed: " + e.getMessage());
        }
        return "";
    }
}
