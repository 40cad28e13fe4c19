/*
 * Runs a one-to-one chat between the user and one hunter, identified by HunterID. UpdateThread and
 * LoadMoreThread fetch pages from the server into the local SeekerSqlite table, and showPage reads
 * that table back into items, adding time labels that ItemsAdapter draws beside TalkMsg rows by
 * direction and message type. sendMessageClick writes a pending row (status 1) through mHandler
 * and sends on a DataThread, then drops that row and reloads, or rewrites it with status 3. The
 * emoji, extras and daily-phrase panels share one bottom layout whose height init switches. The
 * receiver and Pulse binding live between onResume and onPause, and drafts persist through finish.
 */
package com.zendenor.highpin.page.talk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.info.hunter.HeadhunterDetailActivity530;
import com.zendenor.highpin.page.info.position.main_viewpager;
import com.zendenor.highpin.page.resume.ResumeTabActivity;
import com.zendenor.highpin.page.seeker.comment.CommentHunterActivity;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Helper;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.http.TalkApiClient;
import com.zendenor.highpin.tool.http.TalkClient;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.model.Job.HeadHunter;
import com.zendenor.highpin.tool.model.Seeker.Talk.TalkMsg;
import com.zendenor.highpin.tool.selector.BottomSheetItemSelector;
import com.zendenor.highpin.tool.selector.ItemSelector;
import com.zendenor.highpin.tool.service.Pulse;
import com.zendenor.highpin.tool.sqlite.Client.SeekerSqlite;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.DateTools;
import com.zendenor.highpin.tool.tool.ImeUtil;
import com.zendenor.highpin.tool.tool.NetWorkAvailable;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.SelfEmoji;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.tool.tool.StringUtils;
import com.zendenor.highpin.view.CenterAlignImageSpan;
import com.zendenor.highpin.view.TagLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Most state sits in fields that the DataThread, Retrofit and mHandler callbacks below read and
 * write. A change to one field's meaning has to be followed through every callback that touches
 * it.
 */
public class msg extends BaseActivity {
    /**
     * Action of the second broadcast the receiver handles. Its intent carries a "chatId" string
     * and an int "status", and only a nonzero status is applied to the stored message through
     * updateHistoryMsg.
     */
    public static final String ACTION_POSITION_INVITATION_HANDLED = "com.zendenor.highpin.action_position_invitation_handled";
    public SwipeRefreshLayout swipeLayout;
    TextView btn_send;
    /**
     * Both fetch threads set this to the entry at index 0 of the page they just stored.
     * showPage(true) passes it to sqlite.getTalkMsgs as the starting point for older rows, and
     * tryReportChartStart reads its date. It stays null until the first fetch finishes.
     */
    TalkMsg lastMsg;
    ListView div_list;
    NavBar navBar;
    EditText msg_edit;
    /**
     * onCreate gives HunterID a letter prefix, and several places strip it with substring(1) to
     * get the numeric id. HunterName and imgSrc come from the extras, or from getHunterInfo when
     * either is empty.
     */
    String HunterName, HunterID, imgSrc;
    /**
     * Draft store: a JSON object that maps each HunterID to the unsent text for that chat.
     * onCreate loads it from config key "boxDraftKEY" and saveDraft writes it back.
     */
    private BaseJSONObject allObj;

    SeekerSqlite sqlite;
    TalkClient talkClient;

    LayoutInflater inflater;

    /**
     * One map per emoji drawable, under key "image". getData fills it in SelfEmoji.biaoqing order,
     * so a grid position equals the emoji index, and the last position is the delete key.
     */
    private List<Map<String, Object>> data_list;
    private SimpleAdapter gridAdapter;

    private ImageView liaoliao_biaoqing_btn, liaoliao_jianpan_btn,
            liaoliao_add_btn, liaoliao_resume_send;
    private View liaoliao_msg_daily_btn;
    private View liaoliao_daily_jianpan_btn;
    private RelativeLayout liaoliao_bottomlayout, liaoliao_add_view,
            liaoliao_biaoqing_view;
    private GridView biaoqing_gridview;
    private LinearLayout liaoliao_daily_view;
    /**
     * Panel heights in dp. Each is converted with dip2px before setlayoutHeight applies it to
     * liaoliao_bottomlayout, where a height of 0 means collapsed.
     */
    final int biaoqingInitHeight = 170;
    final int addInitHeight = 160;
    final int dailyMsgHeight = 145;
    TextView liaoliao_send_job;

    // 职位
    String job_wage, job_firm, job_name, job_coord, job_calendar,
            job_education, job_encryptID, job_ID, job_src;
    /**
     * onCreate copies the job_* strings from intent extras, and send_job builds them twice into
     * the JSON job card. job_ID also feeds statistics, the "job_applied" broadcast and the
     * auto-send key.
     */
    String job_tags, job_pub_date, job_delivery_type;
    private LinearLayout liaoliao_send_job_layout;
    /**
     * Read from the "isNeedAddFriend" extra, default true. When true, the background task in
     * onCreate calls talkClient.addFriend before confirming offline messages.
     */
    private boolean isAddFriend;
    /**
     * Set from the comment-status request in onCreate, and set to true when the comment page
     * returns RESULT_OK. It picks the link text on incoming type 7 rows and is passed on to
     * CommentHunterActivity.
     */
    private boolean hasComment;

    String AI_version, AI_resume, AI_guid;
    /**
     * True only when the isFriendTopped response has "topping" equal to 1. It is refreshed on
     * every onResume, and the nav bar button hands it to MessageMoreActivity.
     */
    private boolean isTopping;

    /**
     * Copied from the "fromIntention" extra, false when absent. It is only forwarded to the
     * delivery and apply-click statistics.
     */
    private boolean fromIntention;

    /**
     * Builds the screen in a fixed order: the clients and the exposure list first, then the hunter
     * id, nav bar, drafts, job card and list, then init, and finally the draft restore and the
     * optional opening messages. The message list itself is first filled by onResume, which runs
     * after this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.talk_msg_main);

        sqlite = new SeekerSqlite(baseActivity);
        talkClient = new TalkClient(baseActivity);
        // Created here rather than at its declaration. getView reads it, so it must exist before
        // the adapter is attached further down.
        positionShownChatId = new ArrayList<>();

        navBar = (NavBar) findViewById(R.id.navbar);
        navBar.setNotifyLayoutVisble(View.GONE);
        liaoliao_send_job_layout = (LinearLayout) findViewById(R.id.liaoliao_send_job_layout);

        // The "HunterID" extra must be present. getString returns null for a missing key, and the
        // contains call below would then throw.
        HunterID = getIntent().getExtras().getString("HunterID");
        AppLoger.d("HunterID = " + HunterID);
        // A bare id gains an "H" prefix: "12345" becomes "H12345", while "R678" or "H12345" stay
        // as they are. The check looks for the letter anywhere in the string, not only at the
        // start.
        if (!HunterID.contains("H") && !HunterID.contains("R")) {
            HunterID = "H" + HunterID;
        }
        getToppingStatus();
        // Fire-and-forget request. Boolean.parseBoolean yields true only for the text "true" in
        // any case, so any other body, and any failure, leave hasComment false.
        new HighpinRequest(this).getRetrofit().create(HighpinRequest.HeadhunterDetailModel.class)
                .getHunterCommentStatus(5.20f, null, HunterID)
                .enqueue(new CommonCallBack(this) {
                    @Override
                    public void onSuccess(Call<String> call, String s) {
                        hasComment = Boolean.parseBoolean(s);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });

        navBar.setButtonSave(R.drawable.icon_resume_nav_bar_menu);
        // The menu button sends the current isTopping value, which may still be the default false
        // if getToppingStatus has not answered yet.
        navBar.setSaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(msg.this, MessageMoreActivity.class);
                intent.putExtra("hunterNo", HunterID);
                intent.putExtra("isTopping", isTopping);
                startActivity(intent);
            }
        });

        isAddFriend = getIntent().getExtras().getBoolean("isNeedAddFriend", true);

        fromIntention = getIntent().getExtras().getBoolean("fromIntention");

        // Drafts must be loaded before the restore step near the end of onCreate, which reads
        // allObj.
        allObj = BaseJSONObject.from(config.getJsonString("boxDraftKEY"));

        HunterName = getIntent().getExtras().getString("HunterName");
        imgSrc = getIntent().getExtras().getString("imgSrc");
        // If either the name or the avatar is missing, the hunter record is fetched. getHunterInfo
        // then sets the title and fills imgSrc only when it is empty, so a supplied avatar is
        // kept.
        if (TextUtils.isEmpty(HunterName) || TextUtils.isEmpty(imgSrc)) {
            getHunterInfo();
        } else {
            navBar.setCenterInfo(HunterName);
        }

        // 职位发送
        try {
            job_name = getIntent().getExtras().getString("job_name");
            job_wage = getIntent().getExtras().getString("job_wage");
            job_firm = getIntent().getExtras().getString("job_firm");
            job_coord = getIntent().getExtras().getString("job_coord");
            job_calendar = getIntent().getExtras().getString("job_calendar");
            job_education = getIntent().getExtras().getString("job_education");
            job_encryptID = getIntent().getExtras().getString("sne");
            job_ID = getIntent().getExtras().getString("job_ID");
            job_src = getIntent().getExtras().getString("job_src");

            job_tags = getIntent().getExtras().getString("job_tags");
            job_pub_date = getIntent().getExtras().getString("job_pub_date");
            job_delivery_type = getIntent().getExtras().getString("job_delivery_type");

            AI_version = getIntent().getExtras().getString("AI_version");
            AI_resume = getIntent().getExtras().getString("AI_resume");
            AI_guid = getIntent().getExtras().getString("AI_guid");
            // A non-empty job_name hides the send-job bar and calls send_job, which wires the
            // manual send button and starts the auto-send check. When the extra is absent,
            // job_name is null, length throws, and the empty catch skips the whole job block. An
            // exception thrown inside send_job is swallowed the same way.
            if (job_name.length() >= 1) {
                liaoliao_send_job_layout.setVisibility(View.GONE);
                send_job();
            }
        } catch (Exception e) {
        }

        // 下拉加载历史消息
        OnRefreshListener onRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                LoadMore();
            }
        };
        swipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        // Pulling down the list calls LoadMore for the next older page. LoadMoreThread or
        // UpdateThread disables the gesture once the server has nothing more.
        swipeLayout.setOnRefreshListener(onRefreshListener);

        // The result of this task is ignored. addFriend runs first when isAddFriend is set, then
        // setOfflineConfirm runs for this hunter.
        new DataThread(baseActivity) {
            protected JSONResult request(Object... params) {

                if (isAddFriend) {
                    talkClient.addFriend(HunterID);
                }
                talkClient.setOfflineConfirm(HunterID);
                return new JSONResult();
            }

            protected void dispose(Object result) {

            }
        }.execute();

        msg_edit = (EditText) findViewById(R.id.new_message);
        btn_send = (TextView) findViewById(R.id.btn_send);

        // The button passes the trimmed text, so a whitespace-only box reaches sendMessageClick as
        // "" and is rejected there.
        btn_send.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMessageClick(msg_edit.getText().toString().trim());
            }
        });
        btn_send.setEnabled(true);
        msg_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Every edit queues a scroll toward the last row, 300 ms later, through mHandler.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        div_list.setSelection(items.size() - 1);
                    }
                }, 300);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled and visible only when the trimmed text is non-empty. "  "
                // leaves it disabled and GONE; "a " enables and shows it.
                btn_send.setEnabled(msg_edit.getText().toString().trim().length() > 0);
                btn_send.setVisibility(msg_edit.getText().toString().trim().length() > 0 ? View.VISIBLE : View.GONE);

            }
        });

        //键入enter自动发送
        msg_edit.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME send action and a hardware Enter key event. Returning true
                // marks the action as handled; any other action falls through with false.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    sendMessageClick(msg_edit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        inflater = getLayoutInflater();
        // The adapter renders the shared items list. It must exist before showPage, which calls
        // notifyDataSetChanged on it.
        itemsAdapter = new ItemsAdapter();
        div_list = (ListView) findViewById(R.id.div_list);
        div_list.setAdapter(itemsAdapter);

        // An extra header row from view_chat_empty_head sits at list position 0, above all adapter
        // rows.
        View view = inflater.inflate(R.layout.view_chat_empty_head, div_list, false);
        div_list.addHeaderView(view);

        div_list.setDivider(null);

        // items is still empty at this point. The first real fill happens when onResume calls
        // LoadPage.
        itemsAdapter.notifyDataSetChanged();
        div_list.setSelection(items.size() - 1);
        // Touching the list hides the keyboard and collapses the bottom panel; returning false
        // lets the ListView still scroll. The buttons it uses are assigned in init below, which
        // runs before any touch can arrive.
        div_list.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInput();
                setlayoutHeight(liaoliao_bottomlayout, 0);
                liaoliao_jianpan_btn.setVisibility(View.GONE);
                liaoliao_biaoqing_btn.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // init must follow the lookups of msg_edit, btn_send and div_list, because its listeners
        // call those fields.
        init();

        // 未发送消息录入输入框
        if (!allObj.getString(HunterID).equals("")) {
            msg_edit.setText(allObj.getString(HunterID));
            String msg = msg_edit.getText().toString();
            SpannableStringBuilder builder = new SpannableStringBuilder(msg);
            // The builder collects spans for every token of every emoji type. Each pass of the
            // outer loop re-sets the text, and the last pass carries all the spans.
            for (int i = 0; i < SelfEmoji.biaoqingtext.length; i++) {
                Matcher mMatcher = SelfEmoji.getHasEmojiMatcher(msg, SelfEmoji.biaoqingtext[i]);
                while (mMatcher.find()) {
                    ImageSpan span = new ImageSpan(msg.this, SelfEmoji.biaoqing[i]);
                    builder.setSpan(span, mMatcher.start(), mMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                msg_edit.setText(builder);
            }
            // Puts the cursor after the restored draft.
            msg_edit.setSelection(msg_edit.length());
        }

        // These two extras send a fixed opening question at once through sendMessageClick, so the
        // same empty, filter and network checks apply.
        if (getIntent().getExtras().getBoolean("consultEnterprise", false)) {
            String str = "您好，我看您服务过很多知名企业，我很感兴趣，能聊聊吗？";
            sendMessageClick(str);
        }

        if (getIntent().getExtras().getBoolean("consultHiddenPosition", false)) {
            String str = "您好，请问您还有其它没在平台发布的职位吗？";
            sendMessageClick(str);
        }
    }

    /**
     * Asks the server whether this friend is pinned. A failure keeps the previous isTopping value.
     */
    private void getToppingStatus() {
        TalkApiClient client = TalkApiClient.getInstance(this);
        client.isFriendTopped(HunterID).enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String s) {
                AppLoger.d(s);
                BaseJSONObject object = BaseJSONObject.from(s);
                // Any topping value other than 1 means not pinned, including a missing key, which
                // optInt reads as 0.
                isTopping = object.optInt("topping") == 1;

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * With the keyboard up, Back only hides it. A second Back leaves, and finish then saves the
     * draft.
     */
    @Override
    public void onBackPressed() {
        if (ImeUtil.isSoftShowing(this)) {
            ImeUtil.hideSoftKeyboard(msg_edit);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Applies to a job from an outgoing job card. It loads the user's resumes and uses the first
     * one marked defaultResume straight away; otherwise an ItemSelector lists every resumeName and
     * applies the chosen one. If the selector flag is set, the chosen resume also becomes the
     * default, with source 1 when cnSource is at least enSource and 2 otherwise. For example,
     * cnSource 3 and enSource 1 give 1, while 0 and 2 give 2.
     */
    private void getResumeListApply(TalkMsg msg, int applyType, int jobId) {
        showDialog("加载简历列表...");
        HighpinRequest request = new HighpinRequest(baseActivity);
        request.getRetrofit().create(HighpinRequest.getMyResumeInfo.class)
                .getResumeList("1", "4.1")
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response response) {
                        baseHideDialog();
                        AppLoger.d("jobdetails:" + BaseJSONObject.from(response.body()));
                        BaseJSONVector vector = BaseJSONObject.from(response.body()).getBaseJSONVector("body");
                        // No resumes: show a toast and stop without applying.
                        if (vector.length() == 0) {
                            baseActivity.toast("您还没有简历");
                            return;
                        }
                        String[] array = new String[vector.length()];

                        int i = 0;
                        int resumeId = 0;
                        boolean isDefault = false;
                        // The loop stops at the first default resume, so isDefault is true
                        // afterwards only if one was found. Flags [false, true, false] stop at
                        // index 1 and take that resumeId; [true, false] stops at 0.
                        for (; i < vector.length(); i++) {
                            isDefault = vector.getBaseJSONObject(i).getBoolean("defaultResume");
                            if (isDefault) {
                                resumeId = vector.getBaseJSONObject(i).getInt("resumeId");
                                break;
                            }
                        }
                        // Names are filled for every entry, whatever index the first loop stopped
                        // at, and in the same order as vector, so a selector position indexes
                        // vector directly.
                        for (i = 0; i < vector.length(); i++) {
                            array[i] = vector.getBaseJSONObject(i).getString("resumeName");
                        }
                        if (isDefault) {
                            doApply(msg, resumeId, applyType, jobId);
                        } else {
                            ItemSelector selector = new ItemSelector(baseActivity, array) {
                                @Override
                                public void setDefault(boolean aBoolean, int position) {
                                    AppLoger.d("jobdetails: " + aBoolean + ",position = " + position);
                                    int resumeIds = vector.getBaseJSONObject(position).getInt("resumeId");
                                    doApply(msg, resumeIds, applyType, jobId);
                                    if (aBoolean) {
                                        int createdUserId = vector.getBaseJSONObject(position).getInt("createdUserId");
                                        String resumeNumber = vector.getBaseJSONObject(position).getString("resumeNumber");
                                        int cnSource = vector.getBaseJSONObject(position).getInt("cnSource");
                                        int enSource = vector.getBaseJSONObject(position).getInt("enSource");
                                        int source = cnSource >= enSource ? 1 : 2;
                                        setDefaultResume(source, createdUserId, resumeNumber);
                                    }
                                }
                            };
                            selector.show();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                        baseHideDialog();
                    }
                });
    }

    /**
     * Posts {jobId, zhaopinResumeId, type} to applyJob. On success the message's JSON content gets
     * jobDeliveryType "1" and is saved back to SQLite. updateApplyStatus then tells the server and
     * other screens, and showPage redraws, so getView shows the applied label on a disabled
     * button. The delivery statistic at the end is sent as soon as the request is queued, before
     * its result is known.
     */
    void doApply(TalkMsg msg, int zhaopinResumeId, int type, int jobId) {
        baseActivity.showDialog("投递中...");
        BaseJSONObject object = new BaseJSONObject();
        object.put("jobId", jobId);
        object.put("zhaopinResumeId", zhaopinResumeId);
        object.put("type", type);
        new HighpinRequest(this).getRetrofit().create(HighpinRequest.PositionModel.class)
                .applyJob(4.1f, object.toString())
                .enqueue(new CommonCallBack(this) {
                    @Override
                    public void onSuccess(Call<String> call, String s) {
                        // Inside these callbacks msg is the TalkMsg parameter, while msg.this in
                        // the dialog below still names the activity.
                        toast("申请成功，3天内不可重复申请");
                        baseHideDialog();
                        // 更新存储
                        BaseJSONObject object4 = BaseJSONObject.from(msg.getContent());
                        object4.put("jobDeliveryType", "1");
                        msg.setContent(object4.toString());
                        sqlite.saveTalkmsg(msg.getData());
                        updateApplyStatus(msg.getTalkID(), 0);
                        showPage(false);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        baseHideDialog();
                        // A failure that arrives after onDestroy returns before building any
                        // dialog on the finished activity.
                        if (destroyed) {
                            return;
                        }
                        // code and message come from CommonCallBack for this failure. These two
                        // codes get a dialog whose positive button opens ResumeTabActivity; every
                        // other code only shows the message.
                        if ("1300063".equals(code) ||
                                "1300064".equals(code)) {
                            new AlertDialog.Builder(baseActivity, R.style.CommonDialog)
                                    .setTitle(message)
                                    .setPositiveButton("完善简历", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setClass(msg.this, ResumeTabActivity.class);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        } else {
                            new AlertDialog.Builder(baseActivity, R.style.CommonDialog)
                                    .setTitle(message)
                                    .setPositiveButton("确定", null)
                                    .show();
                        }
                    }
                });
        // jobId is sent as a string built from the int, so "" + 42 gives "42".
        StatisticsUtils.reportDeliverAction("" + jobId, 0, AI_version, AI_resume, AI_guid, pageCode, job_src, "1", baseActivity.getRefCode(), fromIntention);
    }

    /**
     * Tells other screens through a "job_applied" broadcast, then updates the chat's apply state
     * on the server. job_ID must parse as an int. If it is null or not numeric, Integer.valueOf
     * throws, the catch logs it and no broadcast goes out, but the server update below still runs.
     */
    private void updateApplyStatus(String chatId, Integer applyType) {

        try {
            Intent intent = new Intent("job_applied");
            intent.putExtra("jobId", Integer.valueOf(job_ID));
            sendBroadcast(intent);
        } catch (Exception e) {
            AppLoger.w(e.getMessage());
        }
        //更新接口
        TalkApiClient client = TalkApiClient.getInstance(this);
        // The server's answer is only logged, on success or failure.
        client.updateApplyStatusInChat(chatId, applyType).enqueue(new CommonCallBack(this, 0) {
            @Override
            public void onSuccess(Call<String> call, String s) {
                AppLoger.d("update chat apply status success");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLoger.d("update chat apply status failed t = " + t.getMessage());
            }
        });
    }

    /**
     * Opens the job detail page. Hunter invitations use mode 2 and set application.isheadhunter,
     * which onDestroy clears again; the user's own job cards use mode 1. chatId is added only when
     * non-empty, and own cards pass null.
     */
    private void gotoJobDetail(int jobId, String chatId, boolean fromHunter) {
        Intent intent = new Intent(this, main_viewpager.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", jobId);
        bundle.putInt("type", 1);
        bundle.putInt("mode", fromHunter ? 2 : 1);
        if (fromHunter) {
            //给猎头投递
            application.isheadhunter = true;
        }
        bundle.putBoolean("fromChat", true);
        if (!TextUtils.isEmpty(chatId)) {
            bundle.putString("chatId", chatId);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * A "Talk" broadcast reloads the page. Unless its "hunterRead" extra equals "read", the
     * messages are also marked read on the server. A position-invitation broadcast with a nonzero
     * "status" updates the stored row for its chatId; status 0, or a missing extra, does nothing.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Talk".equals(intent.getAction())) {
                String id = intent.getStringExtra("hunterRead");
                if (id != null && id.equals("read")) {
                    LoadPage();
                } else {
                    LoadPage();
                    setMsgRead();
                }
            } else if (ACTION_POSITION_INVITATION_HANDLED.equals((intent.getAction()))) {
                String chatId = intent.getStringExtra("chatId");
                int acceptInt = intent.getIntExtra("status", 0);
                if (acceptInt != 0) {
                    updateHistoryMsg(chatId, acceptInt);
                }
            }
        }
    };

    /**
     * Accepts a hunter's job invitation on a DataThread. On completion the message JSON gets
     * jobRecConfirmType 1, is saved, and showPage redraws, so the row swaps its buttons for the
     * accepted text. The accept statistics use the jobId read back from that JSON.
     */
    private void acceptPositionInvitation(final int recommendId, final TalkMsg msg) {
        //接受职位邀请
        showDialog("加载中");
        new DataThread(this) {

            @Override
            protected JSONResult request(Object... params) {
                return dataClient.acceptInviteInChat(1, recommendId, msg.getTalkID());
            }

            @Override
            protected void dispose(Object result) {
                toast("已接受");
                BaseJSONObject object = BaseJSONObject.from(msg.getContent());
                object.put("jobRecConfirmType", 1);
                msg.setContent(object.toString());
                sqlite.saveTalkmsg(msg.getData());
                showPage(false);
                StatisticsUtils.reportAcceptInvitation("" + recommendId, "" + object.getInt("jobId"), getRefCode(), "2", pageCode, "");
                StatisticsUtils.reportJobInvitationAcceptInMsg("" + recommendId, "" + object.getInt("jobId"), getRefCode());
            }
        }.execute();
    }

    /**
     * Shows refuse reasons from the mapper dictionary. Keys and values come from the same
     * dictionary entry, so the selected position indexes keys directly. Key "8" asks for free
     * text, cut to its first 50 characters: a 60-character entry sends characters 0 to 49.
     */
    private void showRefuseDialog(final int recommendId, final TalkMsg msg) {
        final String[] keys = baseActivity.mapper.getDictionaryKeys(Mapper.REASON_REFUSE_CHANCE);
        BottomSheetItemSelector selector = BottomSheetItemSelector.newInstance("请选择拒绝原因",
                baseActivity.mapper.getDictionaryVals(Mapper.REASON_REFUSE_CHANCE), null, true);
        selector.setOnItemSelectListener(new BottomSheetItemSelector.OnItemSelectListener() {
            @Override
            public void onItemSelected(String name, int position) {
                if ("8".equals(keys[position])) {
                    final EditText input = new EditText(baseActivity);
                    AlertDialog alertDialog = new AlertDialog.Builder(baseActivity)
                            .setTitle("请输入原因")
                            .setView(input)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String inputString = input.getText().toString();
                                    if (inputString.length() > 50) {
                                        inputString = inputString.substring(0, 50);
                                    }
                                    refuseInvitation(recommendId, msg, "8", inputString);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                } else {
                    refuseInvitation(recommendId, msg, keys[position], "");
                }
            }
        });
        selector.show(getSupportFragmentManager(), "selector");
    }

    /**
     * reasonCode and otherReason travel through execute and arrive in request as params[0] and
     * params[1]. On completion jobRecConfirmType becomes 2 and the row is saved and redrawn as
     * refused. The loading dialog, shown after execute, is hidden here.
     */
    private void refuseInvitation(final int recommendId, final TalkMsg msg, String reasonCode, String otherReason) {
        DataThread dataThread = new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... params) {
                return dataClient.rejectInviteInChat(1, recommendId, params[0], params[1], msg.getTalkID());
            }

            @Override
            protected void dispose(Object result) {
                toast("已拒绝");
                baseHideDialog();
                BaseJSONObject object = BaseJSONObject.from(msg.getContent());
                object.put("jobRecConfirmType", 2);
                msg.setContent(object.toString());
                sqlite.saveTalkmsg(msg.getData());
                StatisticsUtils.reportRefuseInvitation("" + recommendId, "" + object.getInt("jobId"), getRefCode(), "2", pageCode, "");
                StatisticsUtils.reportJobInvitationRefuseInMsg("" + recommendId, "" + object.getInt("jobId"), getRefCode());
                showPage(false);
            }
        };
        dataThread.execute(reasonCode, otherReason);
        baseActivity.showDialog("加载中");
    }

    /**
     * Rebuilds items from SQLite: the whole history for this hunter when isLoadMore is false, or
     * the rows from lastMsg on when it is true. A time label goes before the first row, and before
     * every row more than five minutes from the one before it. Three rows 3 minutes and then 6.5
     * minutes apart give label, row, row, label, row.
     */
    void showPage(boolean isLoadMore) {
        if (items.size() > 0)
            items.clear();
        List<TalkMsg> msgs = null;
        if (isLoadMore) {
            msgs = sqlite.getTalkMsgs(HunterID, lastMsg);
        } else {
            msgs = sqlite.getTalkMsgs(HunterID, null);
        }

        System.out.println("dev msgs size = " + msgs.size());
        for (TalkMsg msg : msgs) {
            try {
                if (items.size() == 0) {
                    items.add(DateTools.getStandardDateFromNowMsg(msg.getDate()));
                } else {
                    // The last entry is always a TalkMsg here, because every loop pass ends by
                    // adding one after any label.
                    Object o = items.get(items.size() - 1);
                    if (o instanceof TalkMsg) {
                        TalkMsg tmsg = (TalkMsg) o;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        Date d1 = sdf.parse(msg.getString("date"));
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        Date d2 = sdf2.parse(tmsg.getString("date"));
                        // abs makes the gap independent of the order in which SQLite returns the
                        // rows.
                        long diff = Math.abs(d2.getTime() - d1.getTime());// This will get difference in milliseconds
                        // 5 * 60 * 1000 = 300000 ms. A gap of exactly five minutes gets no label.
                        if (diff > 5 * 60 * 1000) {
                            items.add(DateTools.getStandardDateFromNowMsg(msg.getDate()));
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A date that fails to parse is only logged. The row is still added, just without a
            // new label.
            items.add(msg);
        }
        itemsAdapter.notifyDataSetChanged();
        // Only a full reload jumps to the end; after a load-more the list keeps its position.
        if (!isLoadMore)
            div_list.setSelection(items.size() - 1);
    }

    /**
     * isLoad lets only one UpdateThread run at a time. Calls made while one is running, from
     * onResume, broadcasts or the delayed reloads after sending, are dropped rather than queued.
     * UpdateThread's dispose clears the flag.
     */
    void LoadPage() {
        if (!isLoad) {
            isLoad = true;
            new UpdateThread(baseActivity).execute();
        }
    }


    // 下拉加载消息
    void LoadMore() {
        new LoadMoreThread(baseActivity).execute();
    }

    /**
     * Fetches the next older page, passing "null" and the cursor in chatFlag, and writes each
     * entry to SQLite as a sent row (status 2). An empty page sets chatFlag to "", which dispose
     * turns into an "all loaded" toast and a disabled pull gesture.
     */
    class LoadMoreThread extends DataThread {

        public LoadMoreThread(Context context) {
            super(context);
        }

        @Override
        protected JSONResult request(Object... findparams) {
            // Both fetch threads read and overwrite chatFlag. The cursor a LoadMore uses is
            // whatever flag the latest fetch of either kind returned.
            BaseJSONObject bj = talkClient.getChatListV21(HunterID, "null", chatFlag);
            System.out.println("dev = " + bj.toString());
            BaseJSONVector arr = BaseJSONVector.from(bj.get("chatInfoList"));

            for (int i = 0; i < arr.length(); i++) {
                BaseJSONObject jsonObject = arr.getBaseJSONObject(i);
                TalkMsg msg = new TalkMsg();
                msg.put("id", jsonObject.getString("chatId"));
                msg.put("id_hunter", HunterID);
                // direction 1 means the hunter sent the row and 0 that the user sent it. getView
                // reads this through msg.is("direction") to pick the left or right layout.
                msg.put("direction", HunterID.equals(jsonObject
                        .getString("fromId")) ? 1 : 0);
                msg.put("messageType", jsonObject.getInt("messageType"));
                // Server rows are stored with status 2, the state in which getView shows the read
                // or unread mark for outgoing text.
                msg.put("status", 2);
                msg.put("date", jsonObject.getString("fromDate"));
                msg.put("data", jsonObject.getString("content"));
                msg.put("ackStatus", jsonObject.getInt("ackStatus"));
                sqlite.saveTalkmsg(msg.getData());
                // The page's index-0 entry becomes lastMsg, the cursor that showPage(true) passes
                // to getTalkMsgs.
                if (i == 0) {
                    lastMsg = msg;
                }
            }
            chatFlag = bj.getString("flag");
            AppLoger.d("devchat,msg,flagmore = " + chatFlag);
            AppLoger.d("devchat,msg,flagmore = " + arr.length());
            // An empty page forces chatFlag to "", whatever flag the server sent back, which marks
            // the end of history.
            if (arr.length() == 0) {
                chatFlag = "";
            }
            return new JSONResult();
        }

        @Override
        protected void dispose(Object result) {
            try {
                showPage(true);
                if (chatFlag.equals("")) {
                    toast("已加载全部");
                    swipeLayout.setEnabled(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // finally stops the refresh spinner even if showPage throws.
                swipeLayout.setRefreshing(false);
            }
        }

    }

    /**
     * Fetches the newest page ("current") and stores it the same way as LoadMoreThread.
     * firstPageNum keeps the page size, and fewer than 10 entries disables pull-to-load: 7 entries
     * disable it, 10 keep it.
     */
    class UpdateThread extends DataThread {
        public UpdateThread(Context context) {
            super(context);
        }

        protected JSONResult request(Object... findparams) {
            BaseJSONObject bj = talkClient.getChatListV21(HunterID, "current", chatFlag);
            System.out.println("dev = " + bj.toString());
            BaseJSONVector arr = BaseJSONVector.from(bj.get("chatInfoList"));
            System.out.println("dev vector size = " + arr.length());
            for (int i = 0; i < arr.length(); i++) {
                BaseJSONObject jsonObject = arr.getBaseJSONObject(i);
                TalkMsg msg = new TalkMsg();
                msg.put("id", jsonObject.getString("chatId"));
                msg.put("id_hunter", HunterID);
                msg.put("direction", HunterID.equals(jsonObject
                        .getString("fromId")) ? 1 : 0);
                msg.put("messageType", jsonObject.getInt("messageType"));
                msg.put("status", 2);
                msg.put("date", jsonObject.getString("fromDate"));
                msg.put("data", jsonObject.getString("content"));
                msg.put("ackStatus", jsonObject.getInt("ackStatus"));
                sqlite.saveTalkmsg(msg.getData());
                if (i == 0) {
                    lastMsg = msg;
                }
            }

            chatFlag = bj.getString("flag");
            AppLoger.d("devchat,msg,flag = " + chatFlag);
            AppLoger.d("devchat,msg,flag = " + arr.length());
            // Read in dispose to decide whether older pages can exist.
            firstPageNum = arr.length();
            return new JSONResult();
        }

        protected void dispose(Object result) {

            try {
                showPage(false);
                if (firstPageNum < 10) {
                    swipeLayout.setEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clearing isLoad in finally lets LoadPage start a new fetch even when showPage
                // throws.
                isLoad = false;
                swipeLayout.setRefreshing(false);
            }
        }
    }

    /**
     * items mixes String time labels and TalkMsg rows, and ItemsAdapter chooses the layout with
     * instanceof.
     */
    ItemsAdapter itemsAdapter;
    List<Object> items = new ArrayList<Object>();

    boolean isLoad = false;

    /**
     * chatFlag starts at "1" and is replaced by each response's "flag". The value "" means no
     * older messages remain.
     */
    String chatFlag = "1";

    private int firstPageNum = 0;

    /**
     * Renders items. Each getView call inflates a fresh view and ignores cview, so a row's look
     * comes only from its TalkMsg and from fields such as hasComment and imgSrc, which are read
     * again on every notifyDataSetChanged.
     */
    class ItemsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View cview, ViewGroup view) {
            View v = null;
            final Object sv = getItem(position);
            // A String entry is a time label produced by showPage.
            if (sv instanceof String) {
                v = inflater.inflate(R.layout.talk_msg_time, null);
                TextView tv_time = (TextView) v.findViewById(R.id.span_time);
                tv_time.setText(sv.toString());
                return v;
            }
            v = inflater.inflate(R.layout.talk_msg_chat, null);
            final View item = v;
            ImageView iv_head_from = (ImageView) item
                    .findViewById(R.id.talk_head_from);
            ImageView iv_head_recv = (ImageView) item
                    .findViewById(R.id.talk_head_recv);

            final TalkMsg msg = (TalkMsg) sv;
            final int messageType = msg.getMessageType();
            // Incoming rows by messageType: 0 is text with emoji, 6 a job invitation, 61 a
            // standalone line with raw content, 7 a rating prompt, and anything else an upgrade
            // placeholder. Outgoing rows: 4 and 8 are job cards; 3, 61, 81 and 9 are status lines;
            // anything else is a bubble showing type 0 text with its send state, or the
            // placeholder.
            if (msg.is("direction")) {
                if (messageType == 0) {
                    inflater.inflate(R.layout.talk_msg_chat_from,
                            (FrameLayout) item.findViewById(R.id.div_info),
                            true);
                    final String msg2 = msg.getContent();
                    SpannableStringBuilder builder = new SpannableStringBuilder(msg2);
                    // Same token scan as in the input box, but each emoji drawable is sized to
                    // 16dp square and drawn with CenterAlignImageSpan.
                    for (int i = 0; i < SelfEmoji.biaoqingtext.length; i++) {
                        Matcher mMatcher = SelfEmoji.getHasEmojiMatcher(msg2, SelfEmoji.biaoqingtext[i]);
                        while (mMatcher.find()) {
                            //这里修改匹配到的内容前后UIImage垂直方向的中点和前后文字的中点对齐
                            Drawable drawable = getApplicationContext().getResources().getDrawable(SelfEmoji.biaoqing[i]);
                            drawable.setBounds(0, 0, dip2px(16), dip2px(16));//第一0是距左边距离，第二0是距上边距离，16dp分别是长宽
                            CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
                            builder.setSpan(span, mMatcher.start(), mMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    final TextView content_txt = (TextView) item.findViewById(R.id.talk_data);
                    content_txt.setText(builder);

                    iv_head_recv.setVisibility(View.INVISIBLE);
                    iv_head_from.setVisibility(View.VISIBLE);
                    // The avatar comes from imgSrc, with the headhunting drawable as placeholder.
                    // When getHunterInfo fills imgSrc later, it notifies the adapter so the rows
                    // redraw.
                    PicassoUtil.loadImageCenterCrop(msg.this, imgSrc, iv_head_from, R.drawable.headhunting);
                    //头像跳转猎头详情
                    iv_head_from.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(baseActivity, "Chat_Hphoto");
                            Intent intent = new Intent();
                            // substring(1) drops the prefix letter, so "H12345" gives 12345. A
                            // remainder that is not a plain integer makes parseInt throw.
                            intent.putExtra("id_author", Integer.parseInt(HunterID.substring(1)));
                            intent.putExtra("hunterNo", HunterID);
                            intent.setClass(baseActivity, HeadhunterDetailActivity530.class);
                            startActivity(intent);
                        }
                    });
                } else if (messageType == 6) {
                    // invitation
                    //链接样式，只能通过父布局的clickListener触发
                    inflater.inflate(R.layout.talk_msg_chat_v520_position_invitation,
                            (FrameLayout) item.findViewById(R.id.div_info),
                            true);

                    // The invitation card is built from the JSON content. optString and optInt
                    // return "" and 0 for missing keys, so a card with no jobRecConfirmType counts
                    // as pending.
                    BaseJSONObject object = BaseJSONObject.from(msg.getContent());
                    //填充数据

                    ((TextView) item.findViewById(R.id.tv_position_name)).setText(
                            object.optString("jobName"));
                    ((TextView) item.findViewById(R.id.tv_position_enterprise)).setText(object.optString("companyName"));
                    ((TextView) item.findViewById(R.id.tv_position_wage)).setText(object.optString("job_wage"));
                    //地点 学历 经验
                    String areaCns = object.optString("areaCns");
                    // Values longer than four characters are cut to four plus "...": "ABCDEFG"
                    // shows "ABCD...", while "ABCD" is shown whole.
                    areaCns = areaCns.length() > 4 ? areaCns.substring(0, 4) + "..." : areaCns;
                    String degree = object.optString("degreeVal");
                    degree = degree.length() > 4 ? degree.substring(0, 4) + "..." : degree;
                    String workYears = object.optString("workYears");
                    workYears = workYears.length() > 4 ? workYears.substring(0, 4) + "..." : workYears;
                    ((TextView) item.findViewById(R.id.tv_position_info)).setText(StringUtils.getValuesWithGap(inflater.getContext(),
                            R.drawable.chat_job_invitation_words_divider,
                            areaCns,
                            degree,
                            workYears)
                    );

                    View refuseView = item.findViewById(R.id.tv_refuse_invitation);
                    View acceptView = item.findViewById(R.id.tv_accept_invitation);
                    TextView invitationStatus = (TextView) item.findViewById(R.id.tv_invitation_status);
                    View hMiddleView = item.findViewById(R.id.fl_center_h);

                    final int jobId = object.optInt("jobId");
                    final int recommendId = object.optInt("recommendId");
                    final int recConfirmType = object.optInt("jobRecConfirmType");
                    // jobRecConfirmType 0 shows accept and refuse. 1 and 2 hide them and show the
                    // accepted or refused text. Other values leave the layout's own visibility.
                    // Accepting or refusing rewrites this field and redraws.
                    if (recConfirmType == 0) {
                        acceptView.setVisibility(View.VISIBLE);
                        refuseView.setVisibility(View.VISIBLE);
                        hMiddleView.setVisibility(View.VISIBLE);
                        invitationStatus.setVisibility(View.GONE);
                        refuseView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //拒绝职位邀请
                                showRefuseDialog(recommendId, msg);
                            }
                        });
                        acceptView.setOnClickListener(clicked -> {
                            //接受职位邀请
                            acceptPositionInvitation(recommendId, msg);
                        });
                    } else if (recConfirmType == 2) {
                        acceptView.setVisibility(View.GONE);
                        refuseView.setVisibility(View.GONE);
                        hMiddleView.setVisibility(View.GONE);
                        invitationStatus.setVisibility(View.VISIBLE);
                        invitationStatus.setText("已拒绝职位邀请");
                    } else if (recConfirmType == 1) {
                        acceptView.setVisibility(View.GONE);
                        refuseView.setVisibility(View.GONE);
                        hMiddleView.setVisibility(View.GONE);
                        invitationStatus.setVisibility(View.VISIBLE);
                        invitationStatus.setText("已接受职位邀请");
                    }
                    // Tapping the card opens the job in hunter mode with this message's id. The
                    // row itself takes the click for the whole card.
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoJobDetail(jobId, msg.getTalkID(), true);
                        }
                    });

                    iv_head_recv.setVisibility(View.INVISIBLE);
                    iv_head_from.setVisibility(View.VISIBLE);

                    PicassoUtil.loadImageCenterCrop(msg.this, imgSrc, iv_head_from, R.drawable.headhunting);

                    // positionShownChatId makes each chat id report its exposure statistics only
                    // once per activity instance, although getView runs again on every scroll and
                    // redraw.
                    if (!positionShownChatId.contains(msg.getTalkID())) {
                        StatisticsUtils.reportPositionShown("" + jobId, 0, 0, 0, AI_version, AI_resume, AI_guid, job_src, "1", pageCode);
                        StatisticsUtils.reportJobInviteExpose("" + recommendId, "" + jobId, 0, getRefCode(), "2", pageCode);
                        StatisticsUtils.reportJobInvitationShownInMsg("" + recommendId, "" + jobId, getRefCode());
                        positionShownChatId.add(msg.getTalkID());
                    }

                } else if (messageType == 61) {
                    // Returns a separate comment layout instead of the chat frame. The incoming
                    // type 61 shows the content text as is, while the outgoing branch below reads
                    // field "C" from the JSON content.
                    v = inflater.inflate(R.layout.talk_msg_comment, null);
                    TextView span_comment = v.findViewById(R.id.span_comment);
                    span_comment.setText(msg.getContent());
                    return v;
                } else if (messageType == 7) {
                    // Appends a blue link line whose text depends on hasComment. The row opens the
                    // comment page with action "ev2", and onActivityResult redraws after a
                    // successful comment so the label changes.
                    v = inflater.inflate(R.layout.talk_msg_comment, null);
                    Spanned spanned = Html.fromHtml(msg.getContent() + "<br> <font color=#1B8AFA>"
                            + (hasComment ? "已评价" : "去评价") + "</font>");
                    TextView span_comment = v.findViewById(R.id.span_comment);
                    span_comment.setText(spanned);
                    span_comment.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoCommentPage("ev2");
                        }
                    });
                    return v;
                } else {
                    inflater.inflate(R.layout.talk_msg_chat_from,
                            (FrameLayout) item.findViewById(R.id.div_info),
                            true);
                    iv_head_from.setVisibility(View.VISIBLE);
                    final TextView content_txt = (TextView) item.findViewById(R.id.talk_data);
                    content_txt.setText("[当前版本不支持查看此类型消息，请升级APP]");

                    PicassoUtil.loadImageCenterCrop(msg.this, imgSrc, iv_head_from, R.drawable.headhunting);
                }

            } else {
                // Outgoing rows use the user's own avatar from config, and tapping it opens
                // ResumeTabActivity.
                iv_head_from.setVisibility(View.GONE);
                iv_head_recv.setVisibility(View.VISIBLE);
                PicassoUtil.loadImageCenterCrop(msg.this, config.getUserImgUrl(), iv_head_recv, R.drawable.user);
                //设置个人头像可点
                iv_head_recv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(baseActivity, "Chat_Myphoto");
                        Intent intent = new Intent();
                        intent.putExtra("resumeInfoInitSuccess", false);
                        intent.setClass(baseActivity, ResumeTabActivity.class);
                        startActivity(intent);
                    }
                });


                // Types 4 and 8 are job cards the user sent, drawn without avatars. Tapping opens
                // the job only when the content has APPjobId, because that value is parsed to an
                // int for gotoJobDetail.
                if (messageType == 4 || messageType == 8) {
                    iv_head_from.setVisibility(View.GONE);
                    iv_head_recv.setVisibility(View.GONE);
                    inflater.inflate(R.layout.talk_msg_chat_v512_job,
                            (FrameLayout) item.findViewById(R.id.div_info),
                            true);
                    View root = item.findViewById(R.id.rl_chat_position_root);
                    BaseJSONObject object = BaseJSONObject.from(msg.getContent());
                    final String jobId = object.optString("APPjobId");
                    if (!TextUtils.isEmpty(jobId)) {
                        item.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转
                                gotoJobDetail(Integer.parseInt(jobId), null, false);
                            }
                        });
                    }
                    ((TextView) item.findViewById(R.id.job_name)).setText(
                            object.getString("jobName"));
                    try {
                        // A value longer than 16 characters, such as one ending in ":ss" seconds,
                        // keeps its first 16 before formatting.
                        String date = msg.getString("date");
                        if (date.length() > 16) {
                            date = date.substring(0, 16);
                        }
                        date = DateTools.getStandardDateFromNowMsg(date);
                        date += "  由您发起沟通";
                        ((TextView) item.findViewById(R.id.job_firm)).setText(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((TextView) item.findViewById(R.id.job_wage)).setText(
                            object.getString("job_wage"));
                    // A comma-separated tags string becomes one tag per part, so "a,b,c" gives
                    // three tags. An empty string hides the tag layout.
                    String tags = object.getString("jobTags");
                    TagLayout layout = item.findViewById(R.id.ll_job_tags);
                    if (TextUtils.isEmpty(tags)) {
                        layout.setVisibility(View.GONE);
                    } else {
                        layout.setVisibility(View.VISIBLE);
                        String[] tmp = tags.split(",");
                        BaseJSONVector vector = new BaseJSONVector();
                        for (String aTmp : tmp) {
                            vector.put(aTmp);
                        }
                        layout.setupWithDefaultAdapter(vector, R.style.Text_TagInListItem_TodayHunterPosition, R.drawable.bg_msg_position_tag);
                    }

                    ((TextView) item.findViewById(R.id.job_area)).setText(
                            object.getString("areaCns"));
                    ((TextView) item.findViewById(R.id.job_degree)).setText(
                            object.getString("degreeVal"));
                    ((TextView) item.findViewById(R.id.job_workYear)).setText(
                            object.getString("workYears"));
                    ((TextView) item.findViewById(R.id.tv_job_date)).setText(
                            DateTools.formantDate(object.getString("pubDate")));


                    // The resend marker on job cards is always hidden.
                    item.findViewById(R.id.liaoliao_resend_type).setVisibility(View.INVISIBLE);
                    if (!positionShownChatId.contains(msg.getTalkID())) {
                        StatisticsUtils.reportPositionShown("" + jobId, 0, 0, 0, AI_version, AI_resume, AI_guid, job_src, "1", pageCode);
                        positionShownChatId.add(msg.getTalkID());
                    }
                    TextView tv_msg_job_apply = item.findViewById(R.id.tv_msg_job_apply);
                    //直接投递的消息不用再显示申请按钮

                    if (messageType == 4) {
                        // Type 4 cards, the ones sendJobAuto sends, hide the apply button; type 8
                        // cards keep it.
                        tv_msg_job_apply.setVisibility(View.GONE);
                    }
                    // jobDeliveryType "1", which doApply sets after a successful apply, shows the
                    // applied label on a disabled button. Any other value, or a missing key,
                    // allows applying.
                    boolean hasApply = object.optString("jobDeliveryType").equals("1");
                    tv_msg_job_apply.setText(hasApply ? "已投递" : "投递简历");
                    tv_msg_job_apply.setEnabled(!hasApply);

                    // Applying goes through getResumeListApply with applyType 1 and the parsed
                    // jobId. An empty jobId returns before any statistics are sent.
                    tv_msg_job_apply.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(jobId)) {
                                return;
                            }
                            StatisticsUtils.reportApplyClicked(jobId, 0, AI_version, AI_resume, AI_guid, pageCode, job_src, "1", baseActivity.getRefCode(), fromIntention);
                            getResumeListApply(msg, 1, Integer.valueOf(jobId));
                        }
                    });
                } else if (messageType == 3 || messageType == 61 || messageType == 81 || messageType == 9) {
                    // One-line status rows, drawn without avatars: 3 for a resume sent, 9 for a
                    // phone number sent, 61 for field "C" of the JSON content, and 81 for the
                    // job-applied line.
                    iv_head_from.setVisibility(View.GONE);
                    iv_head_recv.setVisibility(View.GONE);
                    inflater.inflate(R.layout.talk_msg_comment,
                            (FrameLayout) item.findViewById(R.id.div_info),
                            true);
                    TextView span_comment = item
                            .findViewById(R.id.span_comment);
                    if (messageType == 3) {
                        span_comment.setText("已发送简历");
                    } else if (messageType == 61) {
                        span_comment.setText(BaseJSONObject.from(msg.getContent()).optString("C"));
                    } else if (messageType == 9) {
                        span_comment.setText("已发送电话");
                    } else {
                        BaseJSONObject.from(msg.getContent());
                        span_comment.setText("已投递职位");
                    }

                } else {
                    // Plain outgoing bubble, with the hunter avatar hidden.
                    iv_head_from.setVisibility(View.GONE);
                    inflater.inflate(R.layout.talk_msg_chat_recv,
                            (FrameLayout) item.findViewById(R.id.div_info),
                            true);

                    if (messageType == 0) {
                        final String msg2 = msg.getContent();
                        AppLoger.d("dev_chat:msg=" + msg);
                        SpannableStringBuilder builder = new SpannableStringBuilder(msg2);
                        for (int i = 0; i < SelfEmoji.biaoqingtext.length; i++) {
                            Matcher mMatcher = SelfEmoji.getHasEmojiMatcher(msg2, SelfEmoji.biaoqingtext[i]);
                            while (mMatcher.find()) {
                                //这里修改匹配到的内容前后UIImage垂直方向的中点和前后文字的中点对齐
                                Drawable drawable = getApplicationContext().getResources().getDrawable(SelfEmoji.biaoqing[i]);
                                drawable.setBounds(0, 0, dip2px(16), dip2px(16));//第一0是距左边距离，第二0是距上边距离，16dp分别是长宽
                                CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
                                builder.setSpan(span, mMatcher.start(), mMatcher.end(), 1);
                            }
                        }
                        final TextView content_txt = (TextView) item
                                .findViewById(R.id.talk_data);
                        content_txt.setText(builder, TextView.BufferType.SPANNABLE);
                        // Status 1 shows the sending animation. Status 2 shows the read mark:
                        // ackStatus 0 is read, anything else is unread in red. Status 3 shows the
                        // resend button. Other values leave the layout defaults.
                        int stat = msg.getStatus();
                        ImageView send_image = (ImageView) item.findViewById(R.id.chat_type0_sending);
                        // The background of chat_type0_sending must be an AnimationDrawable, or
                        // this cast throws.
                        AnimationDrawable animationDrawable = (AnimationDrawable) send_image.getBackground();
                        if (stat == 1) {
                            send_image.setVisibility(View.VISIBLE);
                            animationDrawable.start();
                            item.findViewById(R.id.chat_type0_resend).setVisibility(View.INVISIBLE);
                        } else if (stat == 2) {
                            send_image.setVisibility(View.INVISIBLE);
                            animationDrawable.stop();
                            item.findViewById(R.id.chat_type0_resend).setVisibility(View.INVISIBLE);
                            // 设置已发送消息是否已读状态
                            TextView resultStatus = item.findViewById(R.id.chat_type0_resultStatus);
                            resultStatus.setVisibility(View.VISIBLE);
                            resultStatus.setText(msg.getAckStatus() == 0 ? "已读" : "未读");
                            resultStatus.setTextColor(Color.parseColor(msg.getAckStatus() == 0 ? "#c7c7cb" : "#e34c48"));
                        } else if (stat == 3) {

                            send_image.setVisibility(View.INVISIBLE);
                            animationDrawable.stop();
                            item.findViewById(R.id.chat_type0_resend).setVisibility(View.VISIBLE);
                            item.findViewById(R.id.chat_type0_resend).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Resending uses the failed row's id and content. reSendMsg
                                    // deletes that row first.
                                    reSendMsg(msg.getTalkID(), msg.getContent());
                                }
                            });
                        }
                    } else {
                        ((TextView) item.findViewById(R.id.talk_data)).setText("[当前版本不支持查看此类型消息，请升级APP]");
                        item.findViewById(R.id.chat_type0_resend).setVisibility(View.INVISIBLE);
                    }
                }
            }
            return v;
        }

    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Reloads, refreshes the pin state, registers the receiver for both actions and binds Pulse
     * with BIND_AUTO_CREATE, which creates the service if needed. onPause undoes the registration
     * and the binding. The pair must stay matched, because unregistering a receiver that is not
     * registered throws.
     */
    @Override
    public void onResume() {
        super.onResume();
        LoadPage();
        getToppingStatus();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Talk");
        intentFilter.addAction(ACTION_POSITION_INVITATION_HANDLED);
        baseActivity.registerReceiver(receiver, intentFilter);
        baseActivity.bindService(new Intent(baseActivity, Pulse.class), conn, Context.BIND_AUTO_CREATE);

    }

    @Override
    public void onPause() {
        super.onPause();
        baseActivity.unregisterReceiver(receiver);
        baseActivity.unbindService(conn);
    }

    /**
     * Both callbacks are empty. Only the binding itself is managed, by onResume and onPause.
     */
    ServiceConnection conn = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Looks up the bottom-bar views, fills the emoji grid and wires every bottom-bar control. Each
     * control sets liaoliao_bottomlayout's height and the visibility of the emoji, keyboard, daily
     * and panel views together. A change to one panel has to keep the other views' states
     * consistent with it.
     */
    @SuppressWarnings("deprecation")
    void init() {

        liaoliao_biaoqing_btn = (ImageView) findViewById(R.id.liaoliao_biaoqing_btn);
        liaoliao_jianpan_btn = (ImageView) findViewById(R.id.liaoliao_jianpan_btn);
        liaoliao_add_btn = (ImageView) findViewById(R.id.liaoliao_add_btn);
        liaoliao_msg_daily_btn = findViewById(R.id.liaoliao_msg_daily_btn);
        liaoliao_daily_jianpan_btn = findViewById(R.id.liaoliao_daily_jianpan_btn);
        liaoliao_bottomlayout = (RelativeLayout) findViewById(R.id.liaoliao_bottomlayout);
        liaoliao_add_view = (RelativeLayout) findViewById(R.id.liaoliao_add_view);
        liaoliao_resume_send = (ImageView) findViewById(R.id.liaoliao_resume_send);

        liaoliao_biaoqing_view = (RelativeLayout) findViewById(R.id.liaoliao_biaoqing_view);
        biaoqing_gridview = (GridView) findViewById(R.id.biaoqing_gridview);
        liaoliao_daily_view = (LinearLayout) findViewById(R.id.liaoliao_daily_view);
        // data_list must exist before getData adds to it and before the SimpleAdapter is built on
        // it.
        data_list = new ArrayList<Map<String, Object>>();
        getData();
        String[] from = {"image"};
        int[] to = {R.id.liaoliao_biaoqing};
        gridAdapter = new SimpleAdapter(this, data_list, R.layout.liaoliao_biaoqing_item, from, to);
        biaoqing_gridview.setAdapter(gridAdapter);
        biaoqing_gridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The last cell is the delete key. When the cursor is before position 4, it
                // deletes one character, or nothing at position 0. Otherwise it deletes the whole
                // four-character token when the four characters before the cursor match the emoji
                // pattern, and one character when they do not.
                if (position == SelfEmoji.biaoqing.length - 1) {
                    int i = msg_edit.getSelectionStart(); // 获取光标所在位置
                    if (i < 4) {//4是[_]的长度
                        if (i == 0) {
                            //无需操作
                        } else {
                            msg_edit.getText().delete(i - 1, i);
                        }
                    } else {
                        String msg = msg_edit.getText().toString();
                        // Matches "[", exactly two characters outside \x00-\xff, then "]". With
                        // the cursor after such a token, substring(i - 4, i) is the whole token
                        // and all four characters go. After "[ab]" the letters are inside
                        // \x00-\xff, so only "]" is deleted.
                        Pattern p = Pattern.compile("\\[[^\\x00-\\xff]{2}\\]");//匹配[]包着的两个字符
                        Matcher m = p.matcher(msg.substring(i - 4, i));
                        if (m.matches()) {
                            msg_edit.getText().delete(i - 4, i);
                        } else {
                            msg_edit.getText().delete(i - 1, i);
                        }
                    }

                } else {
                    // Inserts the chosen token at the cursor, then rebuilds spans over the whole
                    // text, because setText below replaces every existing span.
                    int i = msg_edit.getSelectionStart(); // 获取光标所在位置
                    msg_edit.getText().insert(i, SelfEmoji.biaoqingtext[position]);
                    String msg = msg_edit.getText().toString();
                    SpannableStringBuilder builder = new SpannableStringBuilder(msg);
                    for (int j = 0; j < SelfEmoji.biaoqingtext.length; j++) {
                        Matcher mMatcher = SelfEmoji.getHasEmojiMatcher(msg, SelfEmoji.biaoqingtext[j]);
                        while (mMatcher.find()) {
                            ImageSpan span = new ImageSpan(msg.this, SelfEmoji.biaoqing[j]);
                            builder.setSpan(span, mMatcher.start(), mMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    msg_edit.setText(builder);
                    // The cursor moves 4 past the insert point, the same token length the delete
                    // branch assumes.
                    msg_edit.setSelection(i + 4);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, itemView, position);
            }
        });

        // Opens the extras panel at addInitHeight and puts the emoji and daily buttons in their
        // closed state. It hides the other two panels and the keyboard, then scrolls the list down
        // 300 ms later.
        liaoliao_add_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setlayoutHeight(liaoliao_bottomlayout, dip2px(addInitHeight));
                liaoliao_jianpan_btn.setVisibility(View.GONE);
                liaoliao_biaoqing_btn.setVisibility(View.VISIBLE);
                liaoliao_daily_jianpan_btn.setVisibility(View.GONE);
                liaoliao_msg_daily_btn.setVisibility(View.VISIBLE);
                liaoliao_add_view.setVisibility(View.VISIBLE);
                liaoliao_biaoqing_view.setVisibility(View.GONE);
                liaoliao_daily_view.setVisibility(View.GONE);
                closeInput();
                moveUpListView();
            }
        });


        //发送简历
        liaoliao_resume_send.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The send button stays disabled while the dialog is open. Cancelling re-enables
                // it according to the trimmed text. Confirming leads to getResume, whose
                // sendResume re-enables it when done.
                btn_send.setEnabled(false);
                MobclickAgent.onEvent(baseActivity, "Chat_SendResume");
                new AlertDialog.Builder(baseActivity, R.style.CommonDialog).setMessage("把简历发送给对方？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        getResume();
                    }
                }).setNegativeButton("取消", (dialog, which) -> btn_send.setEnabled(msg_edit.getText().toString().trim().length() > 0)).show();

            }
        });
        // Sending the phone number first checks that the user has at least one resume.
        findViewById(R.id.ll_send_mobile).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                checkResumeCount();
            }
        });

        findViewById(R.id.ll_send_resume).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_send.setEnabled(false);
                MobclickAgent.onEvent(baseActivity, "Chat_SendResume");
                new AlertDialog.Builder(baseActivity, R.style.CommonDialog).setMessage("把简历发送给对方？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        getResume();
                    }
                }).setNegativeButton("取消", (dialog, which) -> btn_send.setEnabled(msg_edit.getText().toString().trim().length() > 0)).show();

            }
        });

        // 去评价
        findViewById(R.id.liaoliao_goto_comment).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCommentPage("ev1");
            }
        });
        findViewById(R.id.ll_rate_hunter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCommentPage("ev1");
            }
        });

        liaoliao_biaoqing_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the emoji panel at biaoqingInitHeight, and the emoji button turns into a
                // keyboard button that reverses this.
                setlayoutHeight(liaoliao_bottomlayout, dip2px(biaoqingInitHeight));
                closeInput();
                liaoliao_jianpan_btn.setVisibility(View.VISIBLE);
                liaoliao_biaoqing_btn.setVisibility(View.GONE);
                liaoliao_daily_jianpan_btn.setVisibility(View.GONE);
                liaoliao_msg_daily_btn.setVisibility(View.VISIBLE);
                liaoliao_add_view.setVisibility(View.GONE);
                liaoliao_daily_view.setVisibility(View.GONE);
                liaoliao_biaoqing_view.setVisibility(View.VISIBLE);
                moveUpListView();
            }
        });
        // Keyboard button: collapses the panel, toggles the soft keyboard, and scrolls to the end
        // 300 ms later through mHandler message 1.
        liaoliao_jianpan_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setlayoutHeight(liaoliao_bottomlayout, 0);
                openInput();
                liaoliao_jianpan_btn.setVisibility(View.GONE);
                liaoliao_biaoqing_btn.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(1, 300);

            }
        });

        // The daily-phrase panel is rebuilt each time it opens. When Pulse.dailyLanguage is null,
        // the panel stays open but empty, and the method returns before closing the keyboard or
        // scrolling.
        liaoliao_msg_daily_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                liaoliao_daily_view.removeAllViews();
                setlayoutHeight(liaoliao_bottomlayout, dip2px(dailyMsgHeight));
                liaoliao_daily_jianpan_btn.setVisibility(View.VISIBLE);
                liaoliao_msg_daily_btn.setVisibility(View.GONE);
                liaoliao_biaoqing_btn.setVisibility(View.VISIBLE);
                liaoliao_jianpan_btn.setVisibility(View.GONE);
                liaoliao_daily_view.setVisibility(View.VISIBLE);
                liaoliao_add_view.setVisibility(View.GONE);
                liaoliao_biaoqing_view.setVisibility(View.GONE);
                if (Pulse.dailyLanguage == null) {
                    return;
                }
                // At most three phrases: five stored give 3 rows, two give 2.
                int num = Pulse.dailyLanguage.length() > 3 ? 3 : Pulse.dailyLanguage.length();
                for (int i = 0; i < num; i++) {
                    final TextView textView = (TextView) inflater.inflate(R.layout.liaoliao_daily_text, null);
                    textView.setText(Pulse.dailyLanguage.getBaseJSONObject(i).getString("content"));
                    textView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A tapped phrase is sent as is through sendMessageClick, with the
                            // same checks as typed text.
                            sendMessageClick(textView.getText().toString());
                        }
                    });
                    // Each phrase row is full width and 45dp high.
                    textView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,dip2px(45)));
                    liaoliao_daily_view.addView(textView);
                }
                closeInput();
                moveUpListView();
            }
        });

        liaoliao_daily_jianpan_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setlayoutHeight(liaoliao_bottomlayout, 0);
                openInput();
                liaoliao_daily_jianpan_btn.setVisibility(View.GONE);
                liaoliao_msg_daily_btn.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(1, 300);
            }
        });

        // Clicking, touching or focusing the input box collapses the bottom panel, and the click
        // and focus handlers reset the emoji and daily buttons to their closed state.
        msg_edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setlayoutHeight(liaoliao_bottomlayout, 0);
                liaoliao_jianpan_btn.setVisibility(View.GONE);
                liaoliao_biaoqing_btn.setVisibility(View.VISIBLE);
                liaoliao_daily_jianpan_btn.setVisibility(View.GONE);
                liaoliao_msg_daily_btn.setVisibility(View.VISIBLE);
            }
        });
        // Returns false so the EditText still handles the touch and places the cursor.
        msg_edit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                msg_edit.setFocusable(true);
                return false;
            }
        });

        msg_edit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setlayoutHeight(liaoliao_bottomlayout, 0);
                    liaoliao_jianpan_btn.setVisibility(View.GONE);
                    liaoliao_biaoqing_btn.setVisibility(View.VISIBLE);
                    liaoliao_daily_jianpan_btn.setVisibility(View.GONE);
                    liaoliao_msg_daily_btn.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Sends the user's phone number to the hunter. On success the page reloads at once and again 1
     * s later; a failure only shows a toast.
     */
    private void sendMobile() {
        showDialog("发送手机号...");
        TalkApiClient.getInstance(this).sendMobile(HunterID)
                .enqueue(new CommonCallBack(0, "resultCode", this) {
                    @Override
                    public void onSuccess(Call<String> call, String s) {
                        baseHideDialog();
                        tryReportChartStart();
                        toast("已发送电话");
                        LoadPage();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadPage();
                            }
                        }, 1000);
                        StatisticsUtils.reportChatSendMobile(job_ID, pageCode, HunterID, getRefCode());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        baseHideDialog();
                        AppLoger.w(t.getMessage());
                        toast("发送失败，请稍后重试");
                    }
                });
    }

    /**
     * Checks that the user has a resume before calling sendMobile. Here the response body itself
     * is read as the list, and an empty list stops with a toast.
     */
    private void checkResumeCount() {
        showDialog("加载简历列表...");
        HighpinRequest request = new HighpinRequest(this);
        request.getRetrofit().create(HighpinRequest.getMyResumeInfo.class)
                .getResumeList("1", "4.1")
                .enqueue(new CommonCallBack(this) {
                    @Override
                    public void onSuccess(Call<String> call, String s) {
                        baseHideDialog();
                        BaseJSONVector arr = BaseJSONVector.from(s);
                        if (arr.length() <= 0) {
                            toast("您还没有简历");
                        } else {
                            sendMobile();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        baseHideDialog();
                        toast("加载简历失败");
                    }
                });
    }


    /**
     * action is a statistics label: "ev1" from the bottom bar, "ev2" from a rating row. The
     * request code lets onActivityResult catch the result.
     */
    private void gotoCommentPage(String action) {
        //跳转评论页面
        Intent intent = new Intent(this, CommentHunterActivity.class);
        intent.putExtra("name", HunterName);
        intent.putExtra("id", HunterID);
        intent.putExtra("avatar", imgSrc);
        intent.putExtra("hasComment", hasComment);
        startActivityForResult(intent, REQUEST_CODE_COMMENT);
        StatisticsUtils.reportClickEvaluate(pageCode, action, getRefCode());
    }

    private final int REQUEST_CODE_COMMENT = 103;

    /**
     * Only RESULT_OK from the comment page sets hasComment and redraws, so the rating rows switch
     * label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_COMMENT && resultCode == RESULT_OK) {
            hasComment = true;
            showPage(false);
        }
    }

    /**
     * Loads resumes for sending in chat. When the first entry's zhaoPinResume has defaultLang
     * above 0, it is sent directly. Otherwise a selector lists all names and sends the chosen one,
     * which also becomes the default with source 1 when the selector flag is set. The direct path
     * leaves the loading dialog up until getEncryption hides it; the selector path hides it before
     * showing the list.
     */
    private void getResume() {
        showDialog("正在生成简历");
        HighpinRequest request = new HighpinRequest(baseActivity);
        request.getRetrofit().create(HighpinRequest.getMyResumeInfo.class)
                .getChatResumeList("1", "4.1")
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response response) {
                        AppLoger.d("jobdetails:" + BaseJSONObject.from(response.body()));
                        BaseJSONObject object = BaseJSONObject.from(response.body()).getBaseJSONObject("body");
                        BaseJSONVector resumeListMap = object.getBaseJSONVector("resumeList");
                        BaseJSONObject profileMap = object.getBaseJSONObject("profile");
                        if (resumeListMap.length() > 0) {
                            BaseJSONObject zhaopinResumeObj = resumeListMap.getBaseJSONObject(0).getBaseJSONObject("zhaoPinResume");
                            if (zhaopinResumeObj.getInt("defaultLang") > 0) {
                                String name = zhaopinResumeObj.getString("resumeName");
                                String resumeId = zhaopinResumeObj.getInt("resumeId") + "";
                                // Reads the title and company of the first work experience entry,
                                // so the resume must have at least one WorkExperience entry.
                                String occupationName = zhaopinResumeObj.getBaseJSONVector("WorkExperience").getBaseJSONObject(0).getString("jobTitle");
                                //判断工作经验
                                String yearWorkingTranslation = profileMap.getString("yearWorkingTranslation");
                                String eduHighestLevelTranslation = profileMap.getString("eduHighestLevelTranslation");//最高学历
                                String companyName = zhaopinResumeObj.getBaseJSONVector("WorkExperience").getBaseJSONObject(0).getString("companyName");//工作经历 企业名称
                                int seekerUserId = zhaopinResumeObj.getInt("createdUserId");
                                String resumeNo = zhaopinResumeObj.getString("resumeNumber");
                                getEncryption(seekerUserId, resumeNo, name, occupationName, yearWorkingTranslation, eduHighestLevelTranslation, companyName, resumeId);
                            } else {
                                String[] array = new String[resumeListMap.length()];
                                int i = 0;
                                for (; i < resumeListMap.length(); i++) {
                                    array[i] = resumeListMap.getBaseJSONObject(i).getBaseJSONObject("zhaoPinResume").getString("resumeName");
                                }
                                baseHideDialog();
                                ItemSelector selector = new ItemSelector(baseActivity, array) {
                                    @Override
                                    public void setDefault(boolean aBoolean, int position) {
                                        AppLoger.d("msg: " + aBoolean + ",position = " + position);
                                        BaseJSONObject resumeItem = resumeListMap.getBaseJSONObject(position).getBaseJSONObject("zhaoPinResume");
                                        String name = resumeItem.getString("resumeName");
                                        String resumeId = resumeItem.getInt("resumeId") + "";
                                        String occupationName = resumeItem.getBaseJSONVector("WorkExperience").getBaseJSONObject(0).getString("jobTitle");
                                        //判断工作经验
                                        String yearWorkingTranslation = profileMap.getString("yearWorkingTranslation");
                                        String eduHighestLevelTranslation = profileMap.getString("eduHighestLevelTranslation");//最高学历
                                        String companyName = resumeItem.getBaseJSONVector("WorkExperience").getBaseJSONObject(0).getString("companyName");//工作经历 企业名称
                                        int seekerUserId = resumeItem.getInt("createdUserId");
                                        String resumeNo = resumeItem.getString("resumeNumber");
                                        getEncryption(seekerUserId, resumeNo, name, occupationName, yearWorkingTranslation, eduHighestLevelTranslation, companyName, resumeId);
                                        if (aBoolean) {
                                            setDefaultResume(1, resumeItem.getInt("createdUserId"), resumeItem.getString("resumeNumber"));
                                        }
                                    }
                                };
                                selector.setTitle("请选择要发送的简历");
                                selector.show();
                            }

                        } else {
                            // No resume at all: hide the dialog and show a toast.
                            baseHideDialog();
                            toast("未填写简历");
                        }

                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);

                    }
                });
    }

    /**
     * Asks the server to encrypt the SeekerUserID and ResumeNo pair, then builds the resume card.
     * The card leaves seekerUserID and resumeId empty and carries the server's "body" value as
     * "encryption", next to the display fields. sendResume then sends it.
     */
    private void getEncryption(int seekerUserId, String resumeNo, String name,
                               String occupationName, String yearWorkingTranslation,
                               String eduHighestLevelTranslation, String companyName, String resumeId) {
        Map<String, Object> map = new HashMap<>();
        map.put("SeekerUserID", seekerUserId);
        map.put("ResumeNo", resumeNo);
        HighpinRequest request = new HighpinRequest(baseActivity);
        request.getRetrofit().create(HighpinRequest.jobExperience.class)
                .encryptChatResumeData(map)
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response response) {
                        AppLoger.d("job.main:" + BaseJSONObject.from(response.body()));
                        BaseJSONObject object = new BaseJSONObject();
                        object.put("seekerUserID", "");
                        object.put("resumeId", "");
                        object.put("name", name);
                        object.put("occupationName", occupationName);
                        object.put("encryption", BaseJSONObject.from(response.body()).getString("body"));
                        object.put("yearWorkingTranslation", yearWorkingTranslation);
                        object.put("eduHighestLevelTranslation", eduHighestLevelTranslation);
                        object.put("companyName", companyName);
                        sendResume(object.toString(), resumeId);
                        baseHideDialog();
                    }
                });
    }

    /**
     * Sends the resume card. On success the input box is cleared, the button re-enabled,
     * statistics sent and the page reloaded after 800 ms. On error the button is re-enabled and a
     * toast shown before the base error handling runs.
     */
    private void sendResume(final String content, final String resumeId) {
        new DataThread(baseActivity) {

            @Override
            protected JSONResult request(Object... params) {
                return talkClient.sendResume(HunterID, content);
            }

            @Override
            protected void dispose(Object result) {
                msg_edit.setText("");
                btn_send.setEnabled(true);
                StatisticsUtils.reportSendResume(resumeId, pageCode, HunterID, getRefCode());
                tryReportChartStart();
                mHandler.postDelayed(
                        new Runnable() {
                            public void run() {
                                LoadPage();
                            }
                        }, 800);
            }

            @Override
            protected boolean solvedError(JSONResult ret) {
                btn_send.setEnabled(true);
                toast("发送失败，请稍后重试");
                return super.solvedError(ret);
            }
        }.execute();
    }

    /**
     * Always reports a message send. It also reports a chat start when there is no history, or
     * when the lastMsg date is more than 30 days old.
     */
    private void tryReportChartStart() {
        StatisticsUtils.reportMsgSend(HunterID, getRefCode());
        if (items.size() > 0 && lastMsg != null) {
            AppLoger.d("lastMsg.date = " + lastMsg.getDate());
            // The pattern has no seconds. SimpleDateFormat.parse(String) stops after the minutes
            // and ignores the rest of a longer value.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            try {
                Date d1 = sdf.parse(lastMsg.getString("date"));
                // 30L * 24 * 60 * 60 * 1000 = 2592000000 ms. The L suffix keeps the product in
                // long, since it exceeds the int maximum of 2147483647.
                long diff = System.currentTimeMillis() - d1.getTime();
                //判断30天
                if (diff > 30L * 24 * 60 * 60 * 1000) {
                    StatisticsUtils.reportChartStart(HunterID);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // An empty list, or a null lastMsg, also counts as a chat start.
            StatisticsUtils.reportChartStart(HunterID);
        }
    }


    /**
     * Appends one map per emoji drawable, in SelfEmoji.biaoqing order, to data_list. It is called
     * once, from init.
     */
    private List<Map<String, Object>> getData() {
        for (int i = 0; i < SelfEmoji.biaoqing.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", SelfEmoji.biaoqing[i]);
            data_list.add(map);
        }
        return data_list;
    }

    // 修改整个View的高度
    void setlayoutHeight(RelativeLayout view, int height) {
        // The view's layout params must be RelativeLayout.LayoutParams, the imported LayoutParams,
        // so its parent must be a RelativeLayout or the cast throws. A height of 0 collapses the
        // panel.
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Hides the keyboard through msg_edit's window token.
     */
    void closeInput() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(msg_edit
                .getWindowToken(), 0);
    }

    /**
     * toggleSoftInput toggles: it opens the keyboard when hidden and hides it when shown.
     */
    void openInput() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
                0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Sets destroyed, which doApply's failure path and updateHistoryMsg read. It also clears
     * application.isheadhunter, which gotoJobDetail may have set for a hunter job.
     */
    @Override
    protected void onDestroy() {
        closeInput();
        super.onDestroy();
        destroyed = true;

        if (application.isheadhunter) {
            application.isheadhunter = false;
        }
    }

    private boolean destroyed;

    /**
     * Chat ids whose job exposure has already been reported. The list is created in onCreate.
     */
    private List<String> positionShownChatId;

    // 职位
    void send_job() {
        // Prepares the job bar for the job passed in the extras and, separately, asks the server
        // whether the job should be sent automatically. The manual button sends the card through
        // sendJob; the automatic path sends it through sendJobAuto.
        liaoliao_send_job = (TextView) findViewById(R.id.liaoliao_send_job);
        liaoliao_send_job.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "Chat_SendJob");

                // No network: show a toast and leave the bar visible.
                if (!NetWorkAvailable.isNetworkAvailable(baseActivity)) {// 如果不可用,需要弹出提示
                    baseActivity.toast("网络连接失败，请稍后重试");
                    return;
                }

                // Same eleven fields as the auto-send card below: the encrypted id as jobId, and
                // the plain id as APPjobId, which getView later parses for navigation.
                BaseJSONObject object = new BaseJSONObject();
                object.put("jobId", job_encryptID);
                object.put("jobName", job_name);
                object.put("companyName", job_firm);
                object.put("job_wage", job_wage);
                object.put("areaCns", job_coord);
                object.put("workYears", job_calendar);
                object.put("degreeVal", job_education);
                object.put("jobTags", job_tags);
                object.put("pubDate", job_pub_date);
                object.put("APPjobId", job_ID);
                object.put("jobDeliveryType", job_delivery_type);
                sendJob(object.toString());
                // The bar is hidden once sending starts.
                liaoliao_send_job_layout.setVisibility(View.GONE);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ((TextView) findViewById(R.id.liaoliao_send_job_text)).setText(job_name);
        ((TextView) findViewById(R.id.liaoliao_send_job_salary)).setText(job_wage);
        ((TextView) findViewById(R.id.liaoliao_send_job_area)).setText(job_coord);
        ((TextView) findViewById(R.id.liaoliao_send_job_degree)).setText(job_education);
        ((TextView) findViewById(R.id.liaoliao_send_job_workYear)).setText(job_calendar);

        //触发自动发送职位
        BaseJSONObject object = new BaseJSONObject();
        object.put("jobId", job_encryptID);
        object.put("jobName", job_name);
        object.put("companyName", job_firm);
        object.put("job_wage", job_wage);
        object.put("areaCns", job_coord);
        object.put("workYears", job_calendar);
        object.put("degreeVal", job_education);
        object.put("jobTags", job_tags);
        object.put("pubDate", job_pub_date);
        object.put("APPjobId", job_ID);
        object.put("jobDeliveryType", job_delivery_type);
        // The local object is captured by the anonymous DataThread, so it must stay effectively
        // final.
        new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... params) {
                //先查看是否可以自动发送
                return talkClient.needAutoSendPosition(job_ID, HunterID);
            }

            @Override
            protected void dispose(Object result) {
                // A null result does nothing. Otherwise the card is auto-sent whatever resultCode
                // says; only the follow-up greeting, posted 20 ms later, depends on resultCode
                // being 1.
                if (result != null) {
                    AppLoger.d(result.toString());
                    int status = BaseJSONObject.from(result).getInt("resultCode");
                    sendJobAuto(object.toString());
                    if (status == 1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendMessageClick("您好，我对这个职位很感兴趣，可以聊聊吗？");
                            }
                        }, 20);

                    }
                }
            }
        }.execute();


    }


    /**
     * Sends the job card, then re-enables the send button, reloads after 800 ms and sends the
     * fixed greeting at once through sendMessageClick.
     */
    private void sendJob(final String content) {
        new DataThread(baseActivity) {

            @Override
            protected JSONResult request(Object... params) {
                return talkClient.sendJob(HunterID, content);
            }

            @Override
            protected void dispose(Object result) {
                btn_send.setEnabled(true);
                tryReportChartStart();
                mHandler.postDelayed(
                        new Runnable() {
                            public void run() {
                                LoadPage();
                            }
                        }, 800);
                sendMessageClick("您好，我对这个职位很感兴趣，可以聊聊吗？");
            }

            @Override
            protected boolean solvedError(JSONResult ret) {
                btn_send.setEnabled(true);
                toast("发送失败，请稍后重试");
                return super.solvedError(ret);
            }
        }.execute();
    }

    private void sendJobAuto(final String content) {
        new DataThread(baseActivity) {

            @Override
            protected JSONResult request(Object... params) {
                // Auto-sent cards use message type 4 and the key "job_h_" plus job_ID, so job 42
                // gets "job_h_42". Type 4 cards render without an apply button.
                return talkClient.sendJob(HunterID, content, 4, "job_h_" + job_ID);
            }

            @Override
            protected void dispose(Object result) {
                // Reloads 400 ms later instead of 800.
                btn_send.setEnabled(true);
                tryReportChartStart();
                mHandler.postDelayed(
                        new Runnable() {
                            public void run() {
                                LoadPage();
                            }
                        }, 400);
            }

            @Override
            protected boolean solvedError(JSONResult ret) {
                btn_send.setEnabled(true);
                toast("发送失败，请稍后重试");
                return super.solvedError(ret);
            }
        }.execute();
    }


    // 未发送消息保存
    @Override
    public void finish() {
        // Every finish, including the one from Back, stores the box content as a draft first.
        // Emoji are stored as their text tokens, which onCreate turns back into spans.
        Editable msg = msg_edit.getText();
        String str = msg.toString();// 获取编辑框内容
        saveDraft(str);
        super.finish();
    }

    private void saveDraft(String str) {
        // An empty box removes the draft. A non-empty one stores it and asks the server to update
        // this friend's sort position. config is written back in both cases.
        if (str.equals("")) {
            allObj.remove(HunterID);
        } else {
            allObj.put(HunterID, str);
            //更新草稿排序！
            new DataThread(baseActivity) {
                @Override
                protected JSONResult request(Object... params) {
                    talkClient.updateFriendSort(HunterID);
                    return new JSONResult();
                }

                @Override
                protected void dispose(Object result) {
                }
            }.execute();
        }
        config.setJsonString("boxDraftKEY", allObj.toString());
    }

    /**
     * Scrolls the list to the end 300 ms later through mHandler.
     */
    private void moveUpListView() {
        mHandler.sendEmptyMessageDelayed(1, 300);
    }

    /**
     * Built with no Looper argument, so it uses the Looper of the thread that creates the
     * activity, the main thread. Messages posted from the request methods are handled on that
     * thread.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // what 1 scrolls to the adapter's last position; what 2 writes a local
                    // outgoing row from the Bundle.
                    div_list.smoothScrollToPosition(itemsAdapter.getCount());
                    break;
                case 2:
                    Bundle b = msg.getData();
                    setSendMsg(b.getLong("time"), b.getInt("type"), b.getString("content"), b.getInt("status"));//发送消息
                    break;
                default:
                    break;
            }
            // Returning false also lets Handler.handleMessage run.
            return false;
        }
    });

    /**
     * 发送消息显示后放置本地数据库
     */
    private void setSendMsg(long time, int type, String str, int status) {
        // Writes a local outgoing text row whose id is the time value, so dropTalkMsg(time) can
        // remove it later, then redraws the whole page.
        TalkMsg msg = new TalkMsg();
        msg.put("id", time);
        msg.put("id_hunter", HunterID);
        msg.put("direction", 0);
        msg.put("messageType", type);
        msg.put("status", status);
        msg.put("date", DateTools.times(time + ""));
        msg.put("data", str);
        sqlite.saveTalkmsg(msg.getData());
        showPage(false);
    }

    /**
     * Removes the failed row, then repeats the send: a new pending row, the server call, and, on
     * the result, dropping the pending row and either reloading the page or writing a status-3 row
     * again. Unlike sendMessageClick, the new row's time is the current time without the 5000 ms
     * offset, and no statistics are reported.
     */
    private void reSendMsg(final String id, final String msg) {
        sqlite.dropTalkMsg(id);
        new DataThread(baseActivity){
            long time=System.currentTimeMillis();

            protected JSONResult request(Object... params) {
                Message msgs = new Message();
                Bundle b = new Bundle();
                b.putLong("time", time); // 往Bundle中存入数据
                b.putInt("type", 0);
                b.putString("content", msg);
                b.putInt("status", 1);
                msgs.setData(b);
                msgs.what = 2;
                mHandler.sendMessage(msgs);
                return talkClient.sendMessage(HunterID, msg);
            }
            @Override
            protected void dispose(Object result) {
                msg_edit.setText("");
                btn_send.setEnabled(true);
                // This also clears the input box, whatever the user has typed since.
                sqlite.dropTalkMsg(time);
                mHandler.postDelayed(
                        new Runnable() {
                            public void run() {
                                LoadPage();
                            }
                        },800);
            }
            @Override
            protected boolean solvedError(JSONResult ret) {
                msg_edit.setText("");
                btn_send.setEnabled(true);
                sqlite.dropTalkMsg(time);
                Message msgs = new Message();
                Bundle b = new Bundle();
                b.putLong("time", time); // 往Bundle中存入数据
                b.putInt("type", 0);
                b.putString("content", msg);
                b.putInt("status", 3);
                msgs.setData(b);
                msgs.what = 2;
                mHandler.sendMessage(msgs);
                return super.solvedError(ret);
            }
        }.execute();
    }


    private void setMsgRead() {
        new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... params) {
                return new JSONResult(0, null, talkClient.setOfflineConfirm(HunterID));
            }

            @Override
            protected void dispose(Object result) {
            }
        }.execute();
    }


    // 更新数据库中特定的消息
    private void updateHistoryMsg(String chatId, int apply) {
        // Updates nothing after onDestroy.
        if (destroyed)
            return;
        if (sqlite != null) {
            sqlite.updateTalkMsg(chatId, apply);
        }
    }

    /**
     * The first argument is the source value the callers compute (1 or 2), sent as enSource. The
     * response is only logged.
     */
    private void setDefaultResume(int enSource, int seekerUserId, String resumeNo) {
        HighpinRequest request = new HighpinRequest(baseActivity);
        request.getRetrofit().create(HighpinRequest.settingResume.class).setDefaultResume("4.1", enSource, seekerUserId, resumeNo)
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response response) {
                        AppLoger.d("jobdetails:" + BaseJSONObject.from(response.body()));
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
    }

    //发送消息所需统一接口，空值预先过滤判断，均走此接口
    private void sendMessageClick(final String message) {
        // Single entry point for sending text. The checks run in order: empty, filtered words,
        // network, and any failure only shows a toast. message must be non-null.
        if (message.equals("")) {
            baseActivity.toast("消息不能为空");
            return;
        }
        if (new Helper().shouldFiltered(message)) {
            baseActivity.toast("您输入的内容中包含敏感词汇，请重新编辑");
            return;
        }
        if (!NetWorkAvailable.isNetworkAvailable(baseActivity)) {
            baseActivity.toast("网络连接失败，请稍后重试");
            return;
        }
        // Stays disabled until dispose or solvedError re-enables it.
        btn_send.setEnabled(false);


        new DataThread(baseActivity) {
            // The local row's id, and the time its date is built from, is the current time plus
            // 5000 ms. The same value later finds the row for dropTalkMsg.
            long time = System.currentTimeMillis() + 5000;

            protected JSONResult request(Object... params) {
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putLong("time", time); // 往Bundle中存入数据
                b.putInt("type", 0);
                b.putString("content", message);
                b.putInt("status", 1);
                msg.setData(b);
                msg.what = 2;
                // The pending row (status 1) is queued to the handler before the network call
                // starts.
                mHandler.sendMessage(msg);
                return talkClient.sendMessage(HunterID, message);
            }

            @Override
            protected void dispose(Object result) {
                // Success clears the input box even when the message came from a phrase, a
                // greeting or an extra rather than from the box.
                msg_edit.setText("");
                btn_send.setEnabled(true);
                // The pending row is dropped, and the reload 800 ms later fetches the newest page
                // from the server again.
                sqlite.dropTalkMsg(time);
                tryReportChartStart();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        LoadPage();
                    }
                }, 800);
            }

            @Override
            protected boolean solvedError(JSONResult ret) {
                msg_edit.setText("");
                btn_send.setEnabled(true);
                // On failure the pending row is replaced by a status-3 row with the same id and
                // text, which getView draws with a resend button.
                sqlite.dropTalkMsg(time);
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putLong("time", time); // 往Bundle中存入数据
                b.putInt("type", 0);
                b.putString("content", message);
                b.putInt("status", 3);
                msg.setData(b);
                msg.what = 2;
                mHandler.sendMessage(msg);
                return super.solvedError(ret);
            }
        }.execute();
    }

    /**
     * 得到猎头信息
     */
    private void getHunterInfo() {
        // Loads the hunter record by the numeric part of HunterID and shows its name in the nav
        // bar. imgSrc is filled only when empty, and the adapter is then notified so existing rows
        // pick up the avatar; the catch ignores a failure of that call.
        new DataThread(baseActivity) {
            public JSONResult request(Object... params) {
                // "H12345".substring(1) gives "12345".
                return dataClient.loadHeadHunter(HunterID
                        .substring(1), 0);
            }

            public void dispose(Object result) {
                navBar.setCenterInfo(new HeadHunter(result).getName());
                if (TextUtils.isEmpty(imgSrc)) {
                    imgSrc = new HeadHunter(result).getImageSrc();
                    try {
                        itemsAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            }
        }.execute();

    }
}
