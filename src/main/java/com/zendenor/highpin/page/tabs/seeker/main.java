/*
 * Builds and maintains the job seeker's "me" tab: a header with name and photo or a sign-in
 * prompt, entry buttons to favourites, settings, feedback and web pages, and up to three
 * promotional banners about the resume. onCreateView inflates the layout, registers all click
 * handlers and fills the header once. Each onResume then calls refresh, which resets the banners
 * and, one second later, picks one through a chain: exitLoadBriefInfo asks whether the resume is
 * complete, showNotComplete either shows the incomplete banner or messages iHandler, and iHandler
 * runs showNotOpen. showCoupon fetches coupon text that can open a popup and stores
 * IsShowTopResumeDataPage. getUrl later reads that field to choose which top-resume page to open.
 */
package com.zendenor.highpin.page.tabs.seeker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.webview.SearchResultAdWebViewActivity;
import com.zendenor.highpin.objects.HighpinUser;
import com.zendenor.highpin.page.auth.signin;
import com.zendenor.highpin.page.misc.memore;
import com.zendenor.highpin.page.misc.web_topResume;
import com.zendenor.highpin.page.misc.web_topresume_wenda;
import com.zendenor.highpin.page.misc.web_topzhichang;
import com.zendenor.highpin.page.resume.detail.settings;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.CircleImageView;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.helper.MyDict;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.NetWorkAvailable;
import com.zendenor.highpin.tool.tool.ProjectConstants;
import com.zendenor.highpin.tool.tool.Utils;
import com.zendenor.highpin.tool.umeng.UmengClickHandler;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Fragment whose fields hold the inflated layout, the banner views and server-derived flags shared
 * between the click handlers and the asynchronous response callbacks.
 */
public class main extends BaseFragment {

    private View view;
    /**
     * Login status recorded after the header was last drawn; refresh compares it with the current
     * status to decide whether the header must be redrawn.
     */
    private boolean islogin;
    private RelativeLayout notifyLayout;
    private RelativeLayout resume_nottop;
    private RelativeLayout resume_notcomplete;
    private RelativeLayout resume_notcomplete_open;
    /**
     * Set from the coupon response in showCoupon; getUrl opens the data page only when this is 1.
     * It stays 0 until a coupon response has arrived.
     */
    private int IsShowTopResumeDataPage=0;
    private RelativeLayout promote_resumetop_close_layout;
    private TextView e_license ;
    private TextView topResume_text;
private ScrollView scrollView;
    /**
     * Inflates the layout, configures the feedback SDK, wires every button, draws the header
     * through showInfo and records the login status; the banners are left to refresh, which runs
     * from onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tabs_seeker_main, container, false);

        //添加阿里意见反馈回调method 中添加扩展信息
        FeedbackAPI.init(baseActivity.application, ProjectConstants.AliFeedBack, ProjectConstants.AliFeedBackSecret);
        // The extra feedback info is wrapped in a JSON object under a fixed key; if put fails, the
        // exception is printed and the empty object is still passed to setAppExtInfo.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("扩展信息", config.getFeedBackString());
            AppLoger.d("zxy config.getFeedBackString() = " + config.getFeedBackString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedbackAPI.setAppExtInfo(jsonObject);
        //适配透明状态栏
        notifyLayout = (RelativeLayout) view.findViewById(R.id.seeker_notifyLayout);
        // The notify layout stays in its layout-defined state below API 21 and is made visible
        // only from API 21 upward.
        if (Build.VERSION.SDK_INT>= 21) {

            notifyLayout.setVisibility(View.VISIBLE);
        }

        // Shared by the handlers below. getPremise(1) returning a non-null class means that screen
        // must be opened first, and the handler then stops without doing its own action.
        final Jumper jumper = new Jumper(baseActivity);
        resume_nottop=(RelativeLayout)view.findViewById(R.id.resume_nottop);
        resume_nottop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "MY_ResumePrivilege_tips_Click");

                Class<?> premise = jumper.getPremise(1);
                if (premise != null) {
                    jumper.jumpto(premise);
                    return;
                }
                // Marking the promotion as closed keeps refresh's delayed check from showing this
                // banner again once the user has tapped it.
                HighpinUser.IsClosedPromoteView2=true;
               getUrl(true);
            }
        });
        view.findViewById(R.id.resume_nottop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "MY_ResumePrivilege_tips_Close");

                // Closing hides the banner and restores the scroll line, the reverse of what
                // refresh does when it shows this banner.
                resume_nottop.setVisibility(View.GONE);
                HighpinUser.IsClosedPromoteView2=true;
                view.findViewById(R.id.seeker_main_scroll_line).setVisibility(View.VISIBLE);
            }
        });
        resume_notcomplete=(RelativeLayout)view.findViewById(R.id.resume_notcomplete);
        resume_notcomplete_open=(RelativeLayout)view.findViewById(R.id.resume_notcomplete_open);
        view.findViewById(R.id.resume_notcomplete_tocomplete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "MY_Resumeincomplete_tips");
                ((com.zendenor.highpin.page.tabs.main) baseActivity).jumpToResume();
            }
        });
        view.findViewById(R.id.resume_notcomplete_toopen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "MY_Resumeopen_tips");
                if (NetWorkAvailable.isNetworkAvailable(baseActivity)) {
                    startActivity(new Intent(baseActivity, settings.class));
                }else{
                    baseActivity.toast("网络连接失败，请稍后重试");
                }
            }
        });

        view.findViewById(R.id.btn_favored).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(baseActivity, "MY_Favorites");

                        // A logged-out user goes through the two-argument jumpto with 1, while a
                        // logged-in user is first checked for a network connection and gets a
                        // toast if there is none.
                        if (!config.getLoginStatus()) {
                            jumper.jumpto(com.zendenor.highpin.page.seeker.favored.main.class, 1);
                            return;
                        }
                        if (NetWorkAvailable.isNetworkAvailable(baseActivity)) {
                            Jumper jumper = new Jumper(baseActivity);
                            jumper.jumpto(com.zendenor.highpin.page.seeker.favored.main.class);
                        }else{
                            baseActivity.toast("网络连接失败，请稍后重试");
                        }

                    }
                });
        view.findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "MY_More");

                jumper.jumpto(memore.class);
            }
        });
        view.findViewById(R.id.tabs_seeker_main_noheadll).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(baseActivity, "MY_Login");
                        Intent intent = new Intent();
                        intent.setClass(baseActivity, signin.class);
                        startActivity(intent);
                    }
                });
        view.findViewById(R.id.btn_topResume).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "MY_ResumePrivilege");

                Class<?> premise = jumper.getPremise(1);
                if (premise != null) {
                    jumper.jumpto(premise);
                    return;
                }
               // Passing true lets getUrl open the data page when the coupon response enabled it;
               // the coupon popup and the notification path pass false and always get the plain
               // top-resume URL.
               getUrl(true);
            }
        });
        new MyDict(baseActivity).checkDict();

        topResume_text = (TextView) view.findViewById(R.id.topResume_text);
       scrollView = (ScrollView) view.findViewById(R.id.seeker_main_scroll);

        /**职业规划   开始   guihua  */

        view.findViewById(R.id.btn_resume_plan).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "WorkplaceQuiz");
                Intent intent = new Intent();
                intent.setClass(baseActivity, web_topzhichang.class);
                startActivity(intent);
            }
        });
        /**
         * 简历问答
         *
         */
        view.findViewById(R.id.btn_resumewenda).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other handlers, the analytics event is sent only after the premise
                // check passes, so redirected taps are not counted.
                Class<?> premise = jumper.getPremise(1);
                if (premise != null) {
                    jumper.jumpto(premise);
                    return;
                }
               MobclickAgent.onEvent(baseActivity, "Cvanswer_Click");
                Intent intent = new Intent();
                intent.setClass(baseActivity, web_topresume_wenda.class);
               startActivity(intent);
            }
        });
e_license= (TextView) view.findViewById(R.id.e_license);
       e_license.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent=new Intent(baseActivity, SearchResultAdWebViewActivity.class);
           intent.putExtra("url","https://static.example/new2011/bottom/license.html");
               startActivity(intent);
           }
       });


       //meizu渠道不显示意见反馈入口
        if (MyApplication.clientChannel.equals("meizu")){
            view.findViewById(R.id.btn_feedback).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.btn_feedback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(baseActivity, "MY_Setting_FeedBack");
                    FeedbackAPI.openFeedbackActivity();
                }
            });
        }

        // showInfo runs before islogin is stored, so the header and the recorded status start out
        // matching and refresh redraws the header only after a real change.
        showInfo();
        islogin = config.getLoginStatus();
        return view;
    }

    /**
     * Requests the product list and looks for the first entry whose ProductType is 4. Its IsShow
     * flag makes the resume Q&A button and its divider visible; a false flag leaves their
     * visibility unchanged, and the loop stops at that first match either way.
     */
    private void getMInfo() {
        new HighpinRequest(baseActivity).getRetrofit()
                .create(HighpinRequest.getMProductUrl.class)
                .getServerResponse(config.getUsername(),
                        baseActivity.getCurVersionCode())
                .enqueue(new HighpinResponse<String>(baseActivity) {

                    @Override
                    public void response(Response response) {
                        BaseJSONVector jsonArray = BaseJSONObject.from(
                                response.body()).getBaseJSONVector(
                                "body");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BaseJSONObject json = jsonArray.getBaseJSONObject(i);
                            if (4 == json.getInt("ProductType")) {
                                if (json.getBoolean("IsShow")) {
                                    view.findViewById(R.id.btn_resumewenda).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.btn_resumewenda_line).setVisibility(View.VISIBLE);
                                }
                                return;
                            }
                        }


                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        refresh();

    }
    /**
     * Created without an explicit Looper, so it is bound to the thread that builds the fragment;
     * both the posted runnables and handleMessage therefore run on that thread and may touch
     * views. Any message triggers showNotOpen, but only while the user is still logged in and a
     * top-resume VIP.
     */
    Handler iHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (config.getLoginStatus()&& HighpinUser.IsResumeTopVip){
            showNotOpen();
            }
        }
    };
    /**
     * Runs on every onResume. It refreshes VIP status, redraws the header if login changed,
     * scrolls to the bottom once per install, and, only while the current tab is "seeker",
     * rebuilds the buttons, resets all banners and schedules the banner choice.
     */
    public void refresh() {


        try {
            baseActivity.getVipStatus();
            if (islogin != config.getLoginStatus()) {
                showInfo();
                islogin = config.getLoginStatus();
            }
            // The preference flag is written before the scroll is posted, so the jump to the
            // bottom of the page happens only on the first refresh that finds the flag unset.
            if(!Utils.getBoolean(baseActivity,"isEditZhiwei")){
                Utils.putBoolean(baseActivity,"isEditZhiwei",true);
               // Posting defers fullScroll until after the current layout pass, when the scroll
               // view's content height is known.
               iHandler.post(new Runnable() {
                   @Override
                   public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                   }
               });
            }
            if (config.getTabIndex().equals("seeker")) {
                showInfo();
                showCoupon();
                // All three banners are hidden and the scroll line is shown first, so a banner
                // chosen by the delayed check below never appears alongside one left over from an
                // earlier visit.
                resume_nottop.setVisibility(View.GONE);
                resume_notcomplete.setVisibility(View.GONE);
                resume_notcomplete_open.setVisibility(View.GONE);
                view.findViewById(R.id.tabs_seeker_main_head_vip).setVisibility(View.GONE);
                view.findViewById(R.id.seeker_main_scroll_line).setVisibility(View.VISIBLE);

                // Login and VIP state are read when this runs, one second after refresh. Example:
                // a logged-in VIP goes to exitLoadBriefInfo; a logged-in non-VIP who has not
                // closed the promotion gets resume_nottop; a logged-out user keeps all banners
                // hidden.
                iHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (config.getLoginStatus()){
                            if (HighpinUser.IsResumeTopVip){
                                exitLoadBriefInfo();
                            }else{
                               // A logged-in non-VIP who has not closed the promotion gets the
                               // promotion banner shown and the scroll line hidden.
                               if(!HighpinUser.IsClosedPromoteView2) {
                                resume_nottop.setVisibility(View.VISIBLE);
                                view.findViewById(R.id.seeker_main_scroll_line).setVisibility(View.GONE);
                            }
                            }
                        }else{
                            resume_nottop.setVisibility(View.GONE);
                            resume_notcomplete.setVisibility(View.GONE);
                            resume_notcomplete_open.setVisibility(View.GONE);

                        }
                    }
                },1000);
                setvis(config.getLoginStatus());
                // The flag is consumed at once, so the top-resume page opens a single time per
                // flag set, and always with the plain URL because false is passed.
                if (UmengClickHandler.intentVip) {
                    UmengClickHandler.intentVip = false;
                   getUrl(false);
                }
            }
        } catch (Exception e) {
        }

        }

    /**
     * 请求网络  判断简历是否公开
     */
   void showNotOpen(){
       // The network call runs in request and the result is handled in dispose; execute at the end
       // starts it.
       DataThread dataThread = new DataThread(baseActivity) {

           @Override
           protected JSONResult request(Object... args) {
               return dataClient.loadResumeStatus();
           }

           @Override
           protected void dispose(Object result) {
               System.out.println("default resume :"+ BaseJSONObject.from(result).toString());
               // The decision reads seeker.getVisibility(), not the fetched result, which is only
               // printed. A value of "1" hides the open-resume banner; any other value shows it and
               // hides the scroll line.
               if (seeker.getVisibility().equals("1")) {
                       view.findViewById(R.id.resume_notcomplete_open).setVisibility(View.GONE);
              }else{
                   view.findViewById(R.id.resume_notcomplete_open).setVisibility(View.VISIBLE);
                   view.findViewById(R.id.seeker_main_scroll_line).setVisibility(View.GONE);
               }


           }
       };
       dataThread.execute();
    }
    /**
     * 查询简历是否完整
     */
    void exitLoadBriefInfo(){
        // Reads body.hasFullResume from the response and passes it to showNotComplete along with
        // the fragment's root view.
        new HighpinRequest(baseActivity).getRetrofit()
                .create(HighpinRequest.hasFullResume.class)
                .getServerResponse()
                .enqueue(new HighpinResponse<String>(baseActivity) {

                    @Override
                    public void response(Response response) {
                        int hasFullResume = BaseJSONObject.from(response.body())
                                    .getBaseJSONObject("body").getInt("hasFullResume");
                        showNotComplete(view,hasFullResume);

                    }
                });
    }

    /**
     * Example: a VIP with hasFullResume 0 sees the incomplete banner and the chain stops; with 1,
     * or for a non-VIP, an empty message goes to iHandler, which calls showNotOpen.
     */
    void showNotComplete(View view,int resumeStateComplete){
        if (HighpinUser.IsResumeTopVip&&0==resumeStateComplete){
           view.findViewById(R.id.resume_notcomplete).setVisibility(View.VISIBLE);
            view.findViewById(R.id.seeker_main_scroll_line).setVisibility(View.GONE);
        }else{
           iHandler.sendEmptyMessage(0);
        }
    }

    /**
     * When logged in, shows the top-resume entry, fetches coupon and label texts, and issues
     * getMInfo right after enqueuing, not after the coupon reply. When logged out, it hides both
     * optional entries and clears their texts.
     */
    void showCoupon() {
        if (config.getLoginStatus()) {
            view.findViewById(R.id.btn_topResume).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_topResume_line).setVisibility(View.VISIBLE);
            new HighpinRequest(baseActivity).getRetrofit()
                    .create(HighpinRequest.getCouponInfo.class)
                    .getServerResponse(config.getUsername())
                    .enqueue(new HighpinResponse<String>(baseActivity) {

                        @Override
                        public void response(Response response) {
                            BaseJSONObject json = BaseJSONObject.from(
                                    response.body()).getBaseJSONObject(
                                    "body");
                            String content = json.getString("content");
                            String highlight = json.getString("highlight");
                            String enlarge = json.getString("enlarge");
                            String btnMsg = json.getString("btnMsg");
                            String message=json.getString("message");
                            String resumeQuestionMessage=json.getString("resumeQuestionMessage");

                            // Stored before the text checks so that a later getUrl sees the value
                            // from the latest coupon response even when no popup is shown.
                            IsShowTopResumeDataPage=json.getInt("IsShowTopResumeDataPage");
                            // The popup needs all four strings; if any one is empty, no popup
                            // appears and the header is not redrawn from here.
                            if (content.equals("") || highlight.equals("")
                                    || enlarge.equals("") || btnMsg.equals("")) {
                            } else {
                                showPopGetCoupon(content, highlight, enlarge,
                                        btnMsg);
                                showInfo();
                            }
                            if ("".equals(message)) {
                                topResume_text.setText("");
                            } else {
                                topResume_text.setText(message);
                            }
                            // TextUtils.isEmpty also treats null as empty, so a missing Q&A
                            // message clears the label in the same way as an empty one.
                            if (TextUtils.isEmpty(resumeQuestionMessage)) {
                               ((TextView)view.findViewById(R.id.btn_resumewendatxt)).setText("");
                            } else {
                                ((TextView)view.findViewById(R.id.btn_resumewendatxt)).setText(resumeQuestionMessage);
                            }
                        }
                    });
          getMInfo();

        } else {
            view.findViewById(R.id.btn_resumewenda).setVisibility(View.GONE);
            view.findViewById(R.id.btn_resumewenda_line).setVisibility(View.GONE);
            view.findViewById(R.id.btn_topResume).setVisibility(View.GONE);
            view.findViewById(R.id.btn_topResume_line).setVisibility(View.GONE);
            topResume_text.setText("");
            ((TextView)view.findViewById(R.id.btn_resumewendatxt)).setText("");
        }
    }

    public void setvis(boolean isLogin) {

    }

    /**
     * Shows a full-screen popup where the highlight substring of content is coloured and the
     * enlarge substring is drawn 1.5 times larger. Each span starts at the first occurrence found
     * by indexOf.
     */
    void showPopGetCoupon(String content, String highlight, String enlarge,
                          String btnMsg) {
        View v=baseActivity.getLayoutInflater().inflate(R.layout.highpin_coupon_pop, null);
        // Both -1 sizes are MATCH_PARENT, so the popup covers the whole window; the final true
        // makes it focusable and able to take touches.
        final PopupWindow popupWindow=new PopupWindow(v,-1,-1, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        v.findViewById(R.id.highpin_coupon_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView text = (TextView) v.findViewById(R.id.highpin_coupon_text);
        // Example: content "Get 3 days free", highlight "3 days" gives start1 4 and a colour span
        // over 4 to 10; enlarge "free" gives start2 11 and a size span over 11 to 15.
        int start1 = content.indexOf(highlight);
        int start2 = content.indexOf(enlarge);

        RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(1.5f);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(
                Color.parseColor("#fff600"));
        builder.setSpan(foregroundSpan, start1, start1 + highlight.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The size span is inclusive at its end, so text inserted right after the enlarged word
        // would be enlarged too; the colour span does not grow that way.
        builder.setSpan(sizeSpan2, start2, start2 + enlarge.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setText(builder);

        Button btn = (Button) v.findViewById(R.id.highpin_coupon_startbtn);
        btn.setText(btnMsg);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getUrl(false);
                popupWindow.dismiss();
               MobclickAgent.onEvent(baseActivity, "MY_ResumePrivilegePopup");
            }
        });
        // A click listener on the content panel consumes taps there, so they do not reach the root
        // view's listener below, which dismisses the popup.
        v.findViewById(R.id.highpin_coupon_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Anchored on the scroll view only to obtain a window token; FILL gravity with zero
        // offsets keeps the full-screen popup at the window origin.
        popupWindow.showAtLocation(scrollView,Gravity.FILL,0,0);
    }

    void showInfo() {
        // A seeker ID of zero or less is treated as not signed in: the header is swapped for the
        // sign-in row and the top divider is hidden.
        if (seeker.getSeekerID() <= 0) {
            view.findViewById(R.id.tabs_seeker_main_headll).setVisibility(
                    View.GONE);
            view.findViewById(R.id.tabs_seeker_main_noheadll).setVisibility(
                    View.VISIBLE);
            view.findViewById(R.id.guihua_top_line).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tabs_seeker_main_headll).setVisibility(
                    View.VISIBLE);
            view.findViewById(R.id.tabs_seeker_main_noheadll).setVisibility(
                    View.GONE);
            view.findViewById(R.id.guihua_top_line).setVisibility(View.VISIBLE);
            // Falls back to placeholder name text when no default Chinese name is stored, so the
            // name view never keeps text from a previous account.
            if (TextUtils.isEmpty(config.getDefualtNameCN())) {
                ((TextView) view.findViewById(R.id.tabs_seeker_main_name))
                        .setText("姓名");
            } else {
                ((TextView) view.findViewById(R.id.tabs_seeker_main_name))
                        .setText(config.getDefualtNameCN());
            }
            loadPhoto();// 裁剪
        }
    }

    /**
     * Fetches three URLs from one response body and opens the web page activity for result with
     * request code 200. Example: isItem true with IsShowTopResumeDataPage 1 opens
     * resumeTopdataPageUrl; any other combination opens topResumeUrl. The introduction URL is
     * passed in both cases.
     */
    void getUrl(final boolean isItem) {
        new HighpinRequest(baseActivity).getRetrofit()
                .create(HighpinRequest.getTopResumeUrl.class)
                .getServerResponse(config.getUsername(),
                        baseActivity.getCurVersionCode())
                .enqueue(new HighpinResponse<String>(baseActivity) {

                    @Override
                    public void response(Response response) {
                        // The response body is parsed again for each of the three URLs; all three
                        // read the same "body" object.
                        String topResumeUrl = BaseJSONObject.from(
                                response.body())
                                .getBaseJSONObject("body")
                                .getString("topResumeUrl");
                        String topIntroductionUrl = BaseJSONObject.from(
                                response.body())
                                .getBaseJSONObject("body")
                                .getString("topIntroductionUrl");
                        String resumeTopdataPageUrl=BaseJSONObject.from(
                                response.body())
                                .getBaseJSONObject("body")
                                .getString("resumeTopdataPageUrl");
                        Intent intent = new Intent();

                        intent.setClass(baseActivity, web_topResume.class);

                        if (IsShowTopResumeDataPage==1&&isItem){
                            intent.putExtra("intentUrl", resumeTopdataPageUrl);
                        }else{
                            intent.putExtra("intentUrl", topResumeUrl);
                        }

                        intent.putExtra("introduceUrl", topIntroductionUrl);
                        baseActivity.startActivityForResult(intent, 200);
                    }
                });
    }

    /**
     * Loads the user image into the circular header view cropped to 60 by 60, with the same
     * default user drawable passed for both drawable arguments.
     */
    private void loadPhoto() {
        baseActivity.setPicassoCutIMG(config.getUserImgUrl(), R.drawable.user,
                R.drawable.user,
                (CircleImageView) view.findViewById(R.id.tabs_seeker_main_head),
                60.0f, 60.0f);
    }
}
