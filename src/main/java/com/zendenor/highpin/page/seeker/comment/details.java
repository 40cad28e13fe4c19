/*
 * Shows the details of one job comment, loaded by the "commentId" extra, and lets the seeker act
 * on it. onCreate requests the comment from the server. When the response arrives it builds the
 * shared Comment and runs initHeader, initFooter and initBody in that order. Header, footer
 * buttons, visibility switches and reply results all read and write that one Comment through put
 * calls. The footer and the body are rebuilt from it after each change. When the activity finishes
 * it reports whether a reply was completed.
 */
package com.zendenor.highpin.page.seeker.comment;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.RemarkLine;
import com.zendenor.highpin.tool.layout.TagsCloud;
import com.zendenor.highpin.tool.model.Job.JobDetail;
import com.zendenor.highpin.tool.model.Seeker.Record.Comment;

import java.util.List;

import retrofit2.Response;

public class details extends BaseActivity {
    /**
     * Null until the detail response is parsed in onCreate. Every listener that reads it is
     * registered only after that, inside initHeader and initFooter. onStop hands it to the
     * application.
     */
    Comment comment;

    LinearLayout details_topLayout;    //工作信息
    TextView comment_job_name, comment_job_wage, comment_job_info, comment_job_firm, comment_job_status;

    LinearLayout details_scroll_layout;    //评价列表
    ScrollView details_scroll;

    LinearLayout ignore_comment;    //未评论
    LinearLayout comment_closed;    //已过期
    LinearLayout comment_over;    //已完成
    /**
     * These are looked up and wired only in initFooter, and only when both replyStatus and ignore
     * differ from -1.
     */
    Button details_ignore_btn, details_Comment_btn, details_addComment_btn;

    RelativeLayout comment_comment;
    TextView comment_over_text;

    /**
     * Each switcher's tag holds the visibility state it shows: 1 for public, 2 for hidden. Both
     * click handlers branch on that tag.
     */
    RelativeLayout comment_already_switcher;
    ImageView comment_already_switcher_img;
    TextView comment_already_switcher_txt;

    RelativeLayout comment_over_switcher;
    ImageView comment_over_switcher_img;
    TextView comment_over_switcher_txt;

    /**
     * Shared by initBody and renderDetail to inflate each list item, its score rows and its
     * timeline segment.
     */
    LayoutInflater inflater;
    /**
     * Set only when a reply result comes back for request code 102. finish passes it to the
     * caller.
     */
    boolean commentDone;    //true:完成了评价

    /**
     * The UI is filled only from the network callback, so until the response arrives the layout
     * shows no comment data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.activity_seeker_comment_details);

        inflater = (LayoutInflater) this.getSystemService(Service.LAYOUT_INFLATER_SERVICE);

        // The response body is a JSON string whose "body" object carries every Comment field. The
        // view must be built in the order header, footer, body.
        final HighpinRequest request = new HighpinRequest(baseActivity);
        request.getRetrofit().create(HighpinRequest.appraiseDetail.class).getServerResponse(this.getIntent().getStringExtra("commentId")).enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response response) {
                BaseJSONObject jobj = BaseJSONObject.from((String)response.body()).getBaseJSONObject("body");
                comment = new Comment(jobj);
                initHeader();
                initFooter();
                initBody();
                // Marks the comment as viewed on the server only when cH_IsToView is 0 and the
                // hunter's comment text is non-empty. After success the local copy is set to 1.
                if(comment.getCH_IsToView()==0){
                    if(!comment.getHC_Comment().equals("")){
                        new DataThread(baseActivity) {
                            @Override
                            protected JSONResult request(Object... params) {
                                return dataClient.sendHasViewAppraise(comment.getCommentID() + "", comment.getJobID() + "");
                            }

                            @Override
                            protected void dispose(Object data) {
                                comment.put("cH_IsToView",1);
                            }
                        }.execute();
                    }
                }
            }
        });

        // initBody adds items to details_scroll_layout. Retrofit on Android delivers the enqueued
        // response later on the main thread, so these assignments happen before the callback runs.
        this.details_scroll = (ScrollView) this.findViewById(R.id.details_scroll);
        this.details_scroll_layout = (LinearLayout) this.findViewById(R.id.details_scroll_layout);
    }

    /**
     * Walks the contents from the last index down to 0, so the item with the highest index sits at
     * the top of the list. refreshView clears the layout before calling this again. Without that,
     * items would be duplicated.
     */
    private void initBody() {
        List<Comment.Content> listDetail = comment.getContents();
        for (int i = listDetail.size() - 1; i >= 0; i--) {
            View view = inflater.inflate(R.layout.seeker_comment_expand_item, details_scroll_layout, false);
            view = renderDetail(listDetail, i, view);
            details_scroll_layout.addView(view);
            // The divider is hidden after the item is added. In this layout the timeline segment
            // drawn by renderDetail separates the entries instead.
            view.findViewById(R.id.comment_cutline).setVisibility(View.GONE); //去掉分割线
        }
    }

    /**
     * Fills one inflated list item from listDetail.get(i) and returns it unattached. Its position
     * picks the timeline piece. For example, with 3 items, index 0 gets the head piece, index 2
     * gets the foot piece and index 1 gets the body piece. Because initBody adds items in reverse,
     * the foot piece ends up at the top.
     */
    View renderDetail(List<Comment.Content> listDetail, int i, View view) {
        int count = listDetail.size();
        // Pieces are inflated straight into the FrameLayout by passing true, so nothing else needs
        // to add them.
        if (count > 1) {
            if (i == 0) {
                FrameLayout line = (FrameLayout) view.findViewById(R.id.div_progress);
                inflater.inflate(R.layout.common_line_head, line, true);//inflate 方法直接向FrameLayout中添加子节点
            } else if (i == count - 1) {
                FrameLayout line = (FrameLayout) view.findViewById(R.id.div_progress);
                inflater.inflate(R.layout.common_line_foot, line, true);
            } else {
                FrameLayout line = (FrameLayout) view.findViewById(R.id.div_progress);
                inflater.inflate(R.layout.common_line_body, line, true);
            }
        } else {
            // A single item still gets the head piece, with its connecting line hidden so that no
            // line leads to a missing neighbour.
            FrameLayout line = (FrameLayout) view.findViewById(R.id.div_progress);
            inflater.inflate(R.layout.common_line_head, line, true).findViewById(R.id.common_line_head_line).setVisibility(View.GONE);
        }

        // The date drops its first two characters. A date string shorter than two characters makes
        // substring throw StringIndexOutOfBoundsException.
        Comment.Content content = listDetail.get(i);
        ((TextView) view.findViewById(R.id.comment_title)).setText(content.getCommentTitle());    //标题
        ((TextView) view.findViewById(R.id.comment_value)).setText(content.getCommentValue());    //特点
        ((TextView) view.findViewById(R.id.comment_date)).setText(content.getCommentDate().substring(2));   //日期
        ((TextView) view.findViewById(R.id.comment_time)).setText(content.getCommentTime());
        // The gray subtitle is shown only when present. Otherwise it is set to GONE so that it
        // takes no space.
        if (!TextUtils.isEmpty(content.getCommentTitleGray())) {
            ((TextView) view.findViewById(R.id.comment_graytitle)).setText(content.getCommentTitleGray());
            ((TextView) view.findViewById(R.id.comment_graytitle)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) view.findViewById(R.id.comment_graytitle)).setVisibility(View.GONE);
        }

        // Each score object supplies a "title" string and an integer "value", drawn by a
        // RemarkLine. After this, the tag area is shown only when there are keywords. The tag
        // cloud is initialised even when the list is empty.
        BaseJSONVector scores = content.getScores();
        LinearLayout div_progress_line = (LinearLayout) view.findViewById(R.id.div_progress_line);
        // One score row is inflated per element, in array order, and appended to the item's score
        // column.
        for (int j = 0; j < scores.length(); j++) {
            View details_progress_item = inflater.inflate(R.layout.seeker_comment_expand_score, div_progress_line, false);
            BaseJSONObject score = scores.getBaseJSONObject(j);
            ((TextView) details_progress_item.findViewById(R.id.score_title)).setText(score.getString("title"));
            ((RemarkLine) details_progress_item.findViewById(R.id.score_value)).setScore(score.getInt("value")).renderScore();
            div_progress_line.addView(details_progress_item);
        }

        //绘制职位标签
        view.findViewById(R.id.div_tags).setVisibility(content.getKeywords().size() > 0 ? View.VISIBLE : View.GONE);
        ((TagsCloud) view.findViewById(R.id.job_tags)).setItemBg(R.drawable.bg_comment_detail_tag);
        ((TagsCloud) view.findViewById(R.id.job_tags)).initData(baseActivity, content.getKeywords());

        // The caller attaches this view. renderDetail itself never adds it to a parent.
        return view;
    }

    /**
     * Fills the job summary at the top. It runs once per load, so a change made later through
     * refreshView does not redraw the header.
     */
    private void initHeader() {
        this.comment_job_name = (TextView) this.findViewById(R.id.comment_job_name);
        this.comment_job_wage = (TextView) this.findViewById(R.id.comment_job_wage);
        this.comment_job_info = (TextView) this.findViewById(R.id.comment_job_info);
        this.comment_job_firm = (TextView) this.findViewById(R.id.comment_job_firm);
        this.comment_job_status = (TextView) this.findViewById(R.id.comment_job_status);
        this.details_topLayout = (LinearLayout) this.findViewById(R.id.details_topLayout);

        this.comment_job_name.setText(comment.getJobName());
        this.comment_job_wage.setText(comment.getWage());
        this.comment_job_info.setText(getSimpleInfo());
        this.comment_job_firm.setText(comment.getCompanyName());
        this.comment_job_status.setVisibility(View.VISIBLE);
        // sourceType 1 shows the "applied" label. Every other value shows the "recommended" label.
        this.comment_job_status.setText(comment.getSourceType() == 1 ? "主动应聘" : "职位推荐");
        // Before jumping, the click pushes a JobDetail (jobId plus category 1) onto the
        // application's intentList and sets isCommentDetails. This lets the opened job page know
        // it came from a comment detail.
        this.details_topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                JobDetail intentObj = new JobDetail();
                intentObj.put("jobId", comment.getJobID());
                intentObj.put("category", 1);
                baseActivity.application.intentList.add(intentObj);
                application.isCommentDetails = true;
                Jumper jumper = new Jumper(baseActivity);
                jumper.jumptoJobDetail(1, comment.getJobID(), 1, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Can run several times, from the detail response, from refreshView and after ignoring. Each
     * run looks up the views again and replaces their click listeners. It also resets both
     * switchers from openStatus and picks which of the four footer panels is visible.
     */
    private void initFooter() {
        this.ignore_comment = (LinearLayout) this.findViewById(R.id.ignore_comment);
        this.comment_closed = (LinearLayout) this.findViewById(R.id.comment_closed);
        this.comment_over = (LinearLayout) this.findViewById(R.id.comment_over);
        this.comment_comment = (RelativeLayout) this.findViewById(R.id.comment_comment);
        this.comment_over_text = (TextView) this.findViewById(R.id.comment_over_text);

        this.comment_already_switcher = (RelativeLayout) this.findViewById(R.id.comment_already_switcher);
        this.comment_already_switcher_img = (ImageView) this.findViewById(R.id.comment_already_switcher_img);
        this.comment_already_switcher_txt = (TextView) this.findViewById(R.id.comment_already_switcher_txt);
        // Listeners are set before the tags are assigned below. That is still safe because both
        // happen in this same call, before any click can occur.
        this.comment_already_switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The tag is unboxed from Integer. Tag 2 (hidden) asks the server to show the
                // comment, and any other value asks it to hide the comment.
                if ((Integer) comment_already_switcher.getTag() == 2) {
                    MobclickAgent.onEvent(baseActivity, "MY_Comment_open");
                    new DataThread(baseActivity) {

                        @Override
                        protected JSONResult request(Object... params) {
                            return dataClient.showAppraiseStatus(comment.getCommentID());
                        }

                        @Override
                        protected void dispose(Object data) {
                            comment_already_switcher_img.setBackgroundResource(R.drawable.icon_lock_gray_unlock);
                            comment_already_switcher_txt.setText("已公开");
                            comment_already_switcher_txt.setTextColor(Color.parseColor("#333333"));
                            // Only this switcher and openStatus change here. The other switcher
                            // keeps its look until initFooter runs again.
                            comment_already_switcher.setTag(1);
                            comment.put("openStatus", 1);
                        }
                    }.execute();
                } else {
                    MobclickAgent.onEvent(baseActivity, "MY_Comment_close");
                    new DataThread(baseActivity) {

                        @Override
                        protected JSONResult request(Object... params) {
                            return dataClient.hideAppraiseStatus(comment.getCommentID());
                        }

                        @Override
                        protected void dispose(Object data) {
                            comment_already_switcher_img.setBackgroundResource(R.drawable.icon_lock_red_locked);
                            comment_already_switcher_txt.setText("已隐藏");
                            comment_already_switcher_txt.setTextColor(Color.parseColor("#fc4949"));
                            comment_already_switcher.setTag(2);
                            comment.put("openStatus", 2);
                        }
                    }.execute();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        this.comment_over_switcher = (RelativeLayout) this.findViewById(R.id.comment_over_switcher);
        this.comment_over_switcher_img = (ImageView) this.findViewById(R.id.comment_over_switcher_img);
        this.comment_over_switcher_txt = (TextView) this.findViewById(R.id.comment_over_switcher_txt);
        // Same show and hide logic as the first switcher, but this one is in the completed or
        // ignored panel.
        this.comment_over_switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if ((Integer) comment_over_switcher.getTag() == 2) {
                    MobclickAgent.onEvent(baseActivity, "MY_Comment_open");
                    new DataThread(baseActivity) {

                        @Override
                        protected JSONResult request(Object... params) {
                            return dataClient.showAppraiseStatus(comment.getCommentID());
                        }

                        @Override
                        protected void dispose(Object data) {
                            comment_over_switcher_img.setBackgroundResource(R.drawable.icon_lock_gray_unlock);
                            comment_over_switcher_txt.setText("已公开");
                            comment_over_switcher_txt.setTextColor(Color.parseColor("#333333"));
                            comment_over_switcher.setTag(1);
                            comment.put("openStatus", 1);
                        }
                    }.execute();
                } else {
                    MobclickAgent.onEvent(baseActivity, "MY_Comment_close");
                    new DataThread(baseActivity) {

                        @Override
                        protected JSONResult request(Object... params) {
                            return dataClient.hideAppraiseStatus(comment.getCommentID());
                        }

                        @Override
                        protected void dispose(Object data) {
                            comment_over_switcher_img.setBackgroundResource(R.drawable.icon_lock_red_locked);
                            comment_over_switcher_txt.setText("已隐藏");
                            comment_over_switcher_txt.setTextColor(Color.parseColor("#fc4949"));
                            comment_over_switcher.setTag(2);
                            comment.put("openStatus", 2);
                        }
                    }.execute();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // openStatus 1 shows both switchers as public. Any other value, including one missing from
        // the server, shows them as hidden with tag 2.
        if (comment.getOpenStatus() == 1) {
            comment_over_switcher_img.setBackgroundResource(R.drawable.icon_lock_gray_unlock);
            comment_over_switcher_txt.setText("已公开");
            comment_over_switcher_txt.setTextColor(Color.parseColor("#333333"));
            comment_over_switcher.setTag(1);
            comment_already_switcher_img.setBackgroundResource(R.drawable.icon_lock_gray_unlock);
            comment_already_switcher_txt.setText("已公开");
            comment_already_switcher_txt.setTextColor(Color.parseColor("#333333"));
            comment_already_switcher.setTag(1);
        } else {
            comment_over_switcher_img.setBackgroundResource(R.drawable.icon_lock_red_locked);
            comment_over_switcher_txt.setText("已隐藏");
            comment_over_switcher_txt.setTextColor(Color.parseColor("#fc4949"));
            comment_over_switcher.setTag(2);
            comment_already_switcher_img.setBackgroundResource(R.drawable.icon_lock_red_locked);
            comment_already_switcher_txt.setText("已隐藏");
            comment_already_switcher_txt.setTextColor(Color.parseColor("#fc4949"));
            comment_already_switcher.setTag(2);
        }
        // A value of -1 in either field sends the footer to the closed panel and leaves the action
        // buttons unwired.
        int replyStatus = comment.getReplyStatus();
        int ignore = comment.getIgnore();
        if (replyStatus != -1 && ignore != -1) {
            // replyStatus 1 with an ignore value other than 0 or 1 changes no visibility, so the
            // layout's earlier state stays.
            if (replyStatus == 1) {
                if (ignore == 0) {//未评,未忽略
                    ignore_comment.setVisibility(View.VISIBLE);
                    comment_closed.setVisibility(View.GONE);
                    comment_over.setVisibility(View.GONE);
                    comment_comment.setVisibility(View.GONE);

                } else if (ignore == 1) {//未评，忽略
                    ignore_comment.setVisibility(View.GONE);
                    comment_closed.setVisibility(View.GONE);
                    comment_over.setVisibility(View.VISIBLE);
                    comment_comment.setVisibility(View.GONE);
                    comment_over_text.setText("已忽略");
                }
            } else if (replyStatus == 2) {
                if (ignore == 1) {//已评，已忽略
                    ignore_comment.setVisibility(View.GONE);
                    comment_closed.setVisibility(View.GONE);
                    comment_over.setVisibility(View.VISIBLE);
                    comment_comment.setVisibility(View.GONE);
                    comment_over_text.setText("已忽略");
                } else {//已评,未忽略
                    // When the seeker already added a follow-up comment (cH_Comment is non-empty)
                    // the panel reads as completed. Otherwise the add-comment panel is offered.
                    if (comment.getCH_Comment().length() > 0) {
                        ignore_comment.setVisibility(View.GONE);
                        comment_closed.setVisibility(View.GONE);
                        comment_over.setVisibility(View.VISIBLE);
                        comment_comment.setVisibility(View.GONE);
                        comment_over_text.setText("已完成");
                    } else {
                        ignore_comment.setVisibility(View.GONE);
                        comment_closed.setVisibility(View.GONE);
                        comment_over.setVisibility(View.GONE);
                        comment_comment.setVisibility(View.VISIBLE);
                    }
                }

            } else if (replyStatus == 3) {//过期
                // replyStatus values other than 1, 2 or 3 leave all four panels as they were.
                ignore_comment.setVisibility(View.GONE);
                comment_closed.setVisibility(View.VISIBLE);
                comment_over.setVisibility(View.GONE);
                comment_comment.setVisibility(View.GONE);
            }
            this.details_ignore_btn = (Button) this.findViewById(R.id.details_ignore_btn);
            this.details_Comment_btn = (Button) this.findViewById(R.id.details_Comment_btn);
            this.details_addComment_btn = (Button) this.findViewById(R.id.details_addComment_btn);
            // On success, ignoring is recorded locally as ignored, replied (2) and hidden (2). The
            // server-side hide request is then sent, and the footer is rebuilt so the "ignored"
            // panel appears.
            this.details_ignore_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MobclickAgent.onEvent(baseActivity, "MY_Comment_ignore");
                    new DataThread(baseActivity) {

                        @Override
                        protected JSONResult request(Object... params) {
                            return dataClient.sendSetIgnoreComment(comment.getCommentID() + "");
                        }

                        @Override
                        protected void dispose(Object data) {
                            comment.put("ignore", 1);
                            comment.put("replyStatus", 2);
                            comment.put("openStatus", 2);
                            // hideAppraise runs its own request. The openStatus put above already
                            // makes initFooter draw the switchers as hidden without waiting for
                            // it.
                            hideAppraise();
                            initFooter();
                        }
                    }.execute();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Opens the reply screen with type 2. The result comes back to onActivityResult under
            // request code 102.
            this.details_Comment_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 2);
                    intent.putExtra("name", comment.getHunterName());
                    intent.putExtra("id", comment.getCommentID());
                    intent.putExtra("avatar", comment.getHunterUserImg());
                    intent.setClass(baseActivity, reply.class);
                    details.this.startActivityForResult(intent, 102);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Opens the reply screen with type 4 to add a follow-up comment. The result comes back
            // under request code 104.
            this.details_addComment_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 4);
                    intent.putExtra("name", comment.getHunterName());
                    intent.putExtra("id", comment.getCommentID());
                    intent.putExtra("avatar", comment.getHunterUserImg());
                    intent.setClass(baseActivity, reply.class);
                    details.this.startActivityForResult(intent, 104);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } else {
            // Reached when replyStatus or ignore is -1. Only the closed panel shows.
            ignore_comment.setVisibility(View.GONE);
            comment_closed.setVisibility(View.VISIBLE);
            comment_over.setVisibility(View.GONE);
            comment_comment.setVisibility(View.GONE);
        }
    }

    /**
     * 获取简单的工作信息，地点、工作经验、学历
     */
    private String getSimpleInfo() {
        // Area names longer than 5 characters are cut to 5 plus an ellipsis. A 7-character area
        // becomes its first 5 characters followed by "…". The three parts are joined with " | ".
        String area = comment.getAreaCns();
        String areaCn = area;
        if (area.length() > 5) {
            areaCn = area.substring(0, 5) + "…";
        }
        return areaCn + " | " + this.getWorkYear() + " | " + this.getDegree();
    }

    /**
     * 学历处理
     */
    private String getDegree() {
        // A negative degree value means no requirement and shows the "any degree" text. Otherwise
        // the server's text is used.
        return comment.getDegreeVal() < 0 ? "学历不限" : comment.getDegreeText();
    }

    /**
     * 工作年限处理
     */
    private String getWorkYear() {
        String workYearCn = "年限不限";
        // The bounds are strings parsed as ints, so a non-numeric value throws
        // NumberFormatException. Both bounds negative, for example -1 and -1, means no limit.
        if (Integer.parseInt(comment.getWorkExpMin()) < 0 && Integer.parseInt(comment.getWorkExpMax()) < 0) {
            workYearCn = "年限不限";
        } else {
            // Only the minimum is negative: min -1, max 5 gives "5年以下" (up to 5 years).
            if (Integer.parseInt(comment.getWorkExpMin()) < 0) {
                workYearCn = comment.getWorkExpMax() + "年以下";
            } else {
                // Only the maximum is negative: min 3, max -1 gives "3年以上" (3 years or more).
                if (Integer.parseInt(comment.getWorkExpMax()) < 0) {
                    workYearCn = comment.getWorkExpMin() + "年以上";
                } else {
                    // A maximum of 100 is treated as open-ended: min 5, max 100 gives "5年以上".
                    if (100 == Integer.parseInt(comment.getWorkExpMax())) {
                        workYearCn = comment.getWorkExpMin() + "年以上";
                    } else {
                        // Equal bounds also read as "or more": min 3, max 3 gives "3年以上".
                        if (Integer.parseInt(comment.getWorkExpMin()) == Integer.parseInt(comment.getWorkExpMax())) {
                            workYearCn = comment.getWorkExpMin() + "年以上";
                        } else {
                            // Otherwise a range is shown: min 3, max 5 gives "3-5年".
                            workYearCn = comment.getWorkExpMin() + "-" + comment.getWorkExpMax() + "年";
                        }
                    }
                }
            }
        }
        return workYearCn;
    }

    /**
     * Handles results from the reply screen. Only RESULT_OK (-1) results are applied, and data
     * must carry a "params" JSON string.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {  //OK
            BaseJSONObject params = BaseJSONObject.from(data.getStringExtra("params"));
            // A completed reply copies the reply text, time, the two ratings and the new
            // replyStatus into the comment. It also sets commentDone so that finish reports it.
            if (requestCode == 102) { //评价
                comment.put("reply", params.getString("reply"));
                comment.put("replyTime", params.getString("replyTime"));
                comment.put("professionalDegree", params.getString("professionalDegree"));
                comment.put("manner", params.getString("manner"));
                comment.put("replyStatus", params.getInt("replyStatus"));
                this.commentDone = true;
            }
            // A follow-up comment copies its text and creation time.
            if (requestCode == 104) {   //补充评论
                comment.put("cH_Comment", params.getString("cH_Comment"));
                comment.put("cH_CreateTime", params.getString("cH_CreateTime"));
            }
            // setContents rebuilds the content list from the updated fields before the list is
            // redrawn. Without it, the new reply would not appear.
            comment.setContents();
            refreshView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the list first, because initBody only appends. It rebuilds the footer and then the
     * body, but not the header.
     */
    private void refreshView() {
        this.details_scroll_layout.removeAllViews();
        this.initFooter();
        this.initBody();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stores the possibly modified comment on the application each time the activity stops, so
        // another screen can read it.
        baseActivity.application.intentObj = comment;
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("commentDone", this.commentDone);
        // The result is always RESULT_OK (-1). The caller tells a completed reply apart only by
        // the "commentDone" extra.
        setResult(-1, intent);

        super.finish();
    }

    /**
     * Sends the hide request for the current comment. On success it records openStatus 2 locally,
     * without touching the switcher views.
     */
    private void hideAppraise(){
        new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... params) {
                return dataClient.hideAppraiseStatus(comment.getCommentID());
            }

            @Override
            protected void dispose(Object data) {
                comment.put("openStatus", 2);
            }
        }.execute();
    }
}
