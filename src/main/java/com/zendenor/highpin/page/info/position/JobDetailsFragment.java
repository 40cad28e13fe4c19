/*
 * Shows the details of one job posting as a page inside the pager hosted by main_viewpager, and
 * lets the user favorite, complain about, chat about, apply to, accept or reject it. onCreate
 * reads the Bundle built by newInstance, and onCreateView picks showProgressD or noProgressD from
 * the positions in the host's loadList. Either one loads the details into the shared jobDetail and
 * then calls showSimple, showAuthor, showDetail and showButton in that order, so each of the four
 * FrameLayout containers is filled from the loaded data. showButton builds one of two layouts, an
 * invitation layout or a normal favorite/chat/apply layout, and it runs again after every favor,
 * apply, accept or reject result so the buttons match the new state. Favor state is shared with
 * other pages through application.userSelect, keyed by job ID, and changes are announced with the
 * JOBSTATUSCHANGE broadcast. Browse-start and browse-end statistics are reported in pairs around
 * visibility, resume and pause.
 */
package com.zendenor.highpin.page.info.position;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.HighpinUser;
import com.zendenor.highpin.page.info.CompanyDetailActivity;
import com.zendenor.highpin.page.info.ComplainActivity;
import com.zendenor.highpin.page.info.enterprise;
import com.zendenor.highpin.page.info.hunter.HeadhunterDetailActivity530;
import com.zendenor.highpin.page.misc.web_topresume_wenda;
import com.zendenor.highpin.page.resume.ResumeTabActivity;
import com.zendenor.highpin.page.talk.msg;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.ObservableScrollView;
import com.zendenor.highpin.tool.custom.ScrollViewListener;
import com.zendenor.highpin.tool.dialog.GuideLayer;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.model.Job.JobDetail;
import com.zendenor.highpin.tool.selector.BottomSheetItemSelector;
import com.zendenor.highpin.tool.selector.ItemSelector;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.DateTools;
import com.zendenor.highpin.tool.tool.DensityUtils;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.tool.tool.StringUtils;
import com.zendenor.highpin.view.CircleFrom;
import com.zendenor.highpin.view.CustomDialog;
import com.zendenor.highpin.view.SquaresForm;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Page title annotation for analytics; the class is the click listener for the complaint and favor
 * icons in the top bar, and it also provides the onScrollChanged handler that drives the
 * navigation-title broadcasts.
 */
@SensorsDataFragmentTitle(title = "职位详情页")
public class JobDetailsFragment extends BaseFragment implements ScrollViewListener, View.OnClickListener {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back as
     * ints; the stored key strings must stay unchanged for the two to match.
     */
    public static final String ARGUMENT_POSITION = "argument_position";
    public static final String ARGUMENT_ID = "argument_id";
    public static final String ARGUMENT_TYPE = "argument_tpye";
    public static final String ARGUMENT_ISOPEN = "argument_isopen";
    public static final String ARGUMENT_RECOMMENDTYPE = "argument_recommendtype";
    public static final String ARGUMENT_RECOMMENDID = "argument_recommendid";
    LayoutInflater mLayoutInflater;
    View rootView;
    RelativeLayout invite_over_switcher;
    Button btn_accept;
    Button btn_reject;
    ImageView btn_favor;
    TextView tvChatNormal;
    FrameLayout div_simple;
    FrameLayout div_detail;
    FrameLayout div_button;
    FrameLayout div_hunter;
    FrameLayout div_author;
    private RelativeLayout rlTopButtons;
    private ImageView ivFavor;
    private ImageView ivComplaint;
    private ImageView ivShadow;
    private TextView tvPositionName;
    private ObservableScrollView scrollView;
    main_viewpager activity;
    private CustomDialog mDialog;
    private CustomDialog.Builder builder;
    /**
     * Height of the top button bar in pixels, read on the first scroll event because it is zero
     * before layout; it is the scroll distance over which the bar fades in.
     */
    private int headerHeight;
    /**
     * Scroll offset at which the page title is sent to the host's navigation bar; reset to 0 in
     * onCreateView and set to 180 dp in showSimple.
     */
    private int div_simpleHeight;
    private boolean isShow;

    /**
     * Index of this page in the host pager; stored as a string in activity.loadList and compared
     * with the pager's current item in showTip.
     */
    private int mArgumentPosition;
    private int mId;
    private int mType;
    /**
     * Open state of the invitation: 2 shows the locked "未公开" switcher, any other value the
     * unlocked one; updated by the switcher callbacks, openJob and the load in showProgressD.
     */
    private int mIsopen;
    /**
     * Set in onDestroy so a guide posted to run later does not appear on a destroyed page.
     */
    private boolean destroyed;

    private int index;

    /**
     * True while an apply request is in flight; getResumeListApply will not auto-apply with the
     * default resume while it is set.
     */
    private boolean isClick;
    /**
     * Filled with the "url" value of an accept response when its "canCoupon" field equals "1".
     */
    private String goUrl;

    /**
     * Selects the invitation statistics calls instead of the position-browse calls; set from a
     * non-zero recommend id argument.
     */
    private boolean isInvite = false;
    private int mRecommendType;
    private int mRecommendId;

    private boolean isMeasured;

    /**
     * Copied from a main_viewpager host in onCreate and passed unchanged into every statistics
     * call and chat intent; they stay "" for any other host.
     */
    private String AI_version = "";
    private String AI_resume = "";
    private String AI_guid = "";
    private boolean fromIntention;

    /**
     * Non-null only between registerBroadcast and unregisterBroadcast, so the null test tells
     * whether a receiver is registered.
     */
    private MyBroadcastReceive myBroadcastReceive;
    /**
     * Action of the global refresh broadcast sent after favor, apply, accept and reject results,
     * and one of the two actions the receiver listens for.
     */
    public static final String JOBSTATUSCHANGE = "jobdetailsstatuschange";
    public static final String JOBS_APPLY_STATUS_CHANGE = "job_apply_status_change";
    String jobName;
    /**
     * Tracks whether the navigation title was last set to the job name, so onScrollChanged sends a
     * broadcast only when the scroll crosses the threshold, not on every scroll event.
     */
    private boolean isChangeNav;

    public JobDetailsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built without newInstance; then every argument
        // field keeps 0 and isInvite stays false.
        Bundle args = getArguments();
        if (args != null) {
            mArgumentPosition = args.getInt(ARGUMENT_POSITION);
            mId = args.getInt(ARGUMENT_ID);
            mType = args.getInt(ARGUMENT_TYPE);
            mIsopen = args.getInt(ARGUMENT_ISOPEN);
            mRecommendType = args.getInt(ARGUMENT_RECOMMENDTYPE);
            mRecommendId = args.getInt(ARGUMENT_RECOMMENDID);
            index = args.getInt("index");
            // Any non-zero recommend id marks the page as an invitation, which also switches the
            // pageCode sent with every statistics report.
            isInvite = (mRecommendId != 0);
            if (isInvite) {
                pageCode = "8520";
            }
        }
        destroyed = false;
        // Only a main_viewpager host supplies the AI values and the intention flag; onCreateView
        // casts the host to main_viewpager anyway, so the page needs that host.
        if (baseActivity instanceof main_viewpager) {
            AI_version = ((main_viewpager) baseActivity).getAI_version();
            AI_resume = ((main_viewpager) baseActivity).getAI_resume();
            AI_guid = ((main_viewpager) baseActivity).getAI_Guid();
            fromIntention = ((main_viewpager) baseActivity).isFromIntention();
        }
    }

    /**
     * The pager calls this when the page becomes or stops being the current page; each start
     * report here is matched by an end report when the page leaves view or pauses.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // jobDetail is created with the fragment, so this can run before onCreate; the ID test
        // skips reports while no job ID has been loaded.
        if (getUserVisibleHint() && jobDetail.getID() != 0) {
            if (!isInvite) {
                StatisticsUtils.reportPositionBrowseStart();
            } else {
                StatisticsUtils.reportJobInvitationBrowseStart();
            }
        } else if (!getUserVisibleHint() && jobDetail.getID() != 0) {
            if (!isInvite) {
                // The posting type goes out as "2" for an enterprise posting and "1" otherwise,
                // the same mapping used in all the statistics calls in this class.
                StatisticsUtils.reportPositionBrowseEnd("" + jobDetail.getID(), pageCode, jobDetail.getSrcCode(), jobDetail.isEnterprise() ? "2" : "1", baseActivity.getRefCode());
            } else {
                StatisticsUtils.reportJobInvitationBrowseEnd(pageCode, jobDetail.getRecommendId() + "", jobDetail.getID() + "");
            }
        }
    }

    private String chatId;

    /**
     * When a chat id is set, accept and reject use the in-chat endpoints and broadcast the outcome
     * with that chat id.
     */
    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * Empty until a load callback calls setData; every render method and click handler reads from
     * this one instance, and getJobDetail returns the same object.
     */
    JobDetail jobDetail = new JobDetail();

    public JobDetail getJobDetail() {
        return jobDetail;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the browse session opened in onResume or setUserVisibleHint, but only when the page
        // is visible and its details have been loaded.
        if (jobDetail.getID() != 0 && getUserVisibleHint()) {
            if (!isInvite) {
                StatisticsUtils.reportPositionBrowseEnd("" + jobDetail.getID(), pageCode, jobDetail.getSrcCode(), jobDetail.isEnterprise() ? "2" : "1", baseActivity.getRefCode());
            } else {
                StatisticsUtils.reportJobInvitationBrowseEnd(pageCode, jobDetail.getRecommendId() + "", jobDetail.getID() + "");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a receiver left registered after a visit to the author page, then removes this
        // position from loadList so it no longer counts as loaded.
        unregisterBroadcast();
        activity.loadList.remove(mArgumentPosition + "");
        destroyed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the summary and button blocks from the current jobDetail, so favor or apply
        // changes made on other screens appear on return; both return early if the fragment is not
        // added.
        showSimple(mLayoutInflater);
        showButton(mLayoutInflater);
        if (getUserVisibleHint() && jobDetail.getID() != 0) {
            if (!isInvite) {
                StatisticsUtils.reportPositionBrowseStart();
            } else {
                StatisticsUtils.reportJobInvitationBrowseStart();
            }
        }
        // userSelect maps job ID to favor ID: a positive value means favored, 0 means unfavored,
        // and no entry leaves the icon set by showButton; btn_favor is null until the normal
        // button layout is inflated.
        if (btn_favor != null && baseActivity.application.userSelect.containsKey(jobDetail.getID())) {
            if (baseActivity.application.userSelect.get(jobDetail.getID()) > 0) {
                btn_favor.setImageResource(R.drawable.icon_heart_red_fill);
            } else {
                btn_favor.setImageResource(R.drawable.icon_heart_gray_stroke);
            }
        }
    }

    /**
     * Factory that packs all six values into the argument Bundle read back by onCreate;
     * recommendId 0 means a plain posting and any other value an invitation.
     */
    public static JobDetailsFragment newInstance(int positon, int id, int type, int isOpen, int recommendType, int recommendId) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_POSITION, positon);
        args.putInt(ARGUMENT_ID, id);
        args.putInt(ARGUMENT_TYPE, type);
        args.putInt(ARGUMENT_ISOPEN, isOpen);
        args.putInt(ARGUMENT_RECOMMENDTYPE, recommendType);
        args.putInt(ARGUMENT_RECOMMENDID, recommendId);
        JobDetailsFragment fragment = new JobDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a main_viewpager; its loadList, bundle and pager are used throughout.
        activity = (main_viewpager) baseActivity;
        mLayoutInflater = inflater;
        isClick = false;
        rootView = inflater.inflate(R.layout.info_position_main, container, false);
        div_simple = (FrameLayout) rootView.findViewById(R.id.div_simple);
        div_author = (FrameLayout) rootView.findViewById(R.id.div_author);
        div_detail = (FrameLayout) rootView.findViewById(R.id.div_detail);
        div_button = (FrameLayout) rootView.findViewById(R.id.div_button);
        div_hunter = (FrameLayout) rootView.findViewById(R.id.div_hunter);
        rlTopButtons = (RelativeLayout) rootView.findViewById(R.id.rl_right_top_buttons);
        ivComplaint = (ImageView) rootView.findViewById(R.id.iv_complaint);
        ivFavor = (ImageView) rootView.findViewById(R.id.iv_favor);
        ivShadow = (ImageView) rootView.findViewById(R.id.iv_shadow);
        tvPositionName = (TextView) rootView.findViewById(R.id.tv_position_name);
        ivShadow.setImageAlpha(0);
        tvPositionName.setAlpha(0);
        ivComplaint.setOnClickListener(this);
        ivFavor.setOnClickListener(this);
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.job_observableScrollView);
        // Fades in the top bar as the page scrolls: background, shadow and title alpha rise
        // linearly from 0 to full over headerHeight pixels.
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The bar has zero height until it is laid out, so its height is read on the first
                // scroll event and cached.
                if (headerHeight == 0) {
                    headerHeight = rlTopButtons.getHeight();
                }
                if (y < headerHeight) {
                    // Example: with headerHeight 150 and y 75, alpha is (75 / 150) * 255 = 127.5,
                    // cast to 127, so the bar is about half opaque.
                    int alpha = (int) Math.abs(((float) y / headerHeight) * (float) 255);
                    rlTopButtons.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    ivShadow.setImageAlpha(alpha);
                    tvPositionName.setAlpha((float) alpha / 255);
                } else {
                    // At or past the bar's height everything is fully opaque, so alpha never rises
                    // above 255.
                    rlTopButtons.setBackgroundColor(Color.WHITE);
                    ivShadow.setImageAlpha(255);
                    tvPositionName.setAlpha(1.0f);
                }
            }
        });

        // Reset for each new view, since the fragment instance can outlive its views inside the
        // pager.
        isMeasured = false;
        div_simpleHeight = 0;
        isChangeNav = false;

        // Builder kept for showDialog, which creates a dialog from it when a server response
        // arrives.
        builder = new CustomDialog.Builder(baseActivity);
        // loadList holds the positions of pages that have loaded their details; when it is empty
        // this is the first page, so it loads with the progress dialog.
        if (activity.loadList.size() == 0) {
            showProgressD(mLayoutInflater);
        } else {
            // Sorted by numeric value so the last entry is the highest position; a string sort
            // would put "10" before "9". The host's list is sorted in place.
            Collections.sort(activity.loadList, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return Integer.valueOf(a).compareTo(Integer.valueOf(b));
                }
            });
            String maxString = activity.loadList.get(activity.loadList.size() - 1);
            // A page loads without a dialog when its position is already in the list, is one past
            // the highest, or is two before it. Example: with highest "5", positions 6 and 3 load
            // silently, while position 4, if not in the list, shows the dialog.
            if (activity.loadList.contains(mArgumentPosition + "") || mArgumentPosition - 1 == Integer.parseInt(maxString) || mArgumentPosition + 2 == Integer.parseInt(maxString)) {
                noProgressD(mLayoutInflater);
            } else {
                showProgressD(mLayoutInflater);
            }
        }

        // Clears any receiver left from an earlier view of this fragment; it is registered again
        // only when the user opens the author page.
        unregisterBroadcast();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Handles the top-bar icons wired in onCreateView.
        switch (v.getId()) {
            case R.id.iv_complaint:
                // Reported before leaving: thirdType 1 is sent as "2" and any other value as "1".
                StatisticsUtils.reportComplainPosition("" + jobDetail.getID(), AI_version, AI_resume, AI_guid, pageCode, jobDetail.getInt("thirdType") == 1 ? "2" : "1", jobDetail.isEnterprise() ? "2" : "1", baseActivity.getRefCode());
                Intent intent = new Intent(getContext(), ComplainActivity.class);
                intent.putExtra("complainTpe", 1);
                intent.putExtra("positionId", jobDetail.getID());
                // The complaint screen gets 1 for a headhunter posting and 2 for any other.
                intent.putExtra("positionType", (jobDetail.isHeadHunter()) ? 1 : 2);
                intent.putExtra("positionSource", jobDetail.getInt("category"));
                startActivity(intent);
                break;
            case R.id.iv_favor:
                // The last argument is "2" when the job is already favored, so this click will
                // unfavor it, and "1" when it will favor it.
                StatisticsUtils.reportCollectDone("" + jobDetail.getID(), AI_version, AI_resume, AI_guid, pageCode, jobDetail.getInt("thirdType") == 1 ? "2" : "1", jobDetail.isEnterprise() ? "2" : "1", baseActivity.getRefCode(), jobDetail.isFavored() ? "2" : "1");
                // Chooses by jobDetail alone; doFavor, used by the bottom button, checks the
                // shared userSelect map first.
                if (jobDetail.isFavored()) {
                    unFavorJob(index);
                } else {
                    favorJob(index);
                }
                break;
        }
    }

    /**
     * Removes the favorite through the Retrofit position API using the stored favor ID; on success
     * the job is unfavored both locally and in the shared map, so other pages show it unfavored.
     */
    private void unFavorJob(int index) {
        HighpinRequest request = new HighpinRequest(getContext());
        request.getRetrofit().create(HighpinRequest.PositionModel.class).unFavorPosition(jobDetail.getFavorID()).enqueue(new CommonCallBack(getContext()) {
            @Override
            public void onSuccess(Call<String> call, String body) {
                // A favor ID of 0 is how jobDetail and userSelect both record "not favored".
                jobDetail.setFavor(0);
                baseActivity.toast("取消收藏成功");
                baseActivity.application.userSelect.put(jobDetail.getID(), 0);
                ivFavor.setImageResource(R.drawable.icon_collect);
                ((main_viewpager) baseActivity).setResult();
            }

            @Override
            public void onFailure(Call<String> call, Throwable e) {
                // On failure the favor state and icon are left unchanged and only the error
                // message is shown.
                baseActivity.toast(e.getMessage());
            }
        });
    }

    private void favorJob(int index) {
        // Request body is a JSON string with the author type and job ID.
        BaseJSONObject json = new BaseJSONObject();
        json.put("type", jobDetail.getAuthorType());
        json.put("jobid", jobDetail.getID());
        HighpinRequest request = new HighpinRequest(getContext());
        request.getRetrofit().create(HighpinRequest.PositionModel.class).favorPosition(json.toString()).enqueue(new CommonCallBack(getContext()) {
            @Override
            public void onSuccess(Call<String> call, String body) {
                baseActivity.toast("收藏成功");
                // The "colId" in the response becomes the favor ID; any positive value stored in
                // userSelect marks the job as favored for every page.
                int collectId = BaseJSONObject.from(body).getInt("colId");
                jobDetail.setFavor(collectId);
                baseActivity.application.userSelect.put(jobDetail.getID(), collectId);
                ivFavor.setImageResource(R.drawable.icon_collected);
                animateFavorIcon();
                ((main_viewpager) baseActivity).setResult();
            }

            @Override
            public void onFailure(Call<String> call, Throwable e) {
                baseActivity.toast(e.getMessage());
            }
        });
    }

    private void animateFavorIcon() {
        // Pivot at the icon's center so it grows from the middle rather than from a corner.
        ivFavor.setPivotX(ivFavor.getWidth() / 2);
        ivFavor.setPivotY(ivFavor.getHeight() / 2);
        // Starts at 65% size and overshoots past full size before settling at 100% within 400 ms.
        ivFavor.setScaleX(0.65f);
        ivFavor.setScaleY(0.65f);
        ViewCompat.animate(ivFavor)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(400)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }


    /**
     * Called from async load callbacks, so it stops if the fragment has been detached.
     */
    void showAuthor(LayoutInflater layoutInflater) {
        if (!isAdded()) return;
        // Headhunter postings inflate a ViewStub; a stub can be inflated once, after which it
        // leaves the hierarchy, so this branch relies on running once per view.
        if (jobDetail.isHeadHunter()) {
            ViewStub vs = (ViewStub) rootView.findViewById(R.id.vs_headhunter);
            vs.setLayoutResource(R.layout.info_position_blocks_author_hunter);
            View view = vs.inflate();
            TextView tv_hunter_name = (TextView) view.findViewById(R.id.author_name);
            TextView tv_hunter_info = (TextView) view.findViewById(R.id.author_info);
            ImageView iv_hunter_head = (ImageView) view.findViewById(R.id.author_head);
            ImageView iv_hunter_arrow = (ImageView) view.findViewById(R.id.author_arrow_go);

            tv_hunter_name.setText(jobDetail.getAuthorName());
            tv_hunter_info.setText(Html.fromHtml(jobDetail.getAuthorInfo()));
            // The info line ends up showing the company name, because this setText replaces the
            // HTML-rendered author info set just before.
            tv_hunter_info.setText(jobDetail.getCompanyName());
            loadAvatar(jobDetail.getAuthorImageSrc(), iv_hunter_head, true);

            // Headhunter users get no arrow and no click handler on the author block.
            if (baseActivity.application.isheadhunter) {
                iv_hunter_arrow.setVisibility(View.GONE);
            } else {
                iv_hunter_arrow.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (jobDetail.isEnterprise()) {
                            StatisticsUtils.reportCompanyClick(jobDetail.getAuthorID() + "", getRefCode(), pageCode);
                        } else {
                            StatisticsUtils.reportHunterClick(pageCode, getRefCode(), jobDetail.getAuthorID() + "", 0, 0, 0, AI_version, AI_resume, AI_guid);
                        }
                        // The receiver is registered just before leaving, so changes made on the
                        // author page refresh the job list on return.
                        registerBroadcast();
                        baseActivity.application.recommendIndex = mArgumentPosition;
                        MobclickAgent.onEvent(baseActivity, "job_details_HBpage");
                        Intent it = new Intent();
                        it.putExtra("id_source", jobDetail.getID());
                        it.putExtra("id_author", jobDetail.getAuthorID());
                        // thirdType 0 is sent as "1" and any other value as "2".
                        it.putExtra("id_type", jobDetail.getInt("thirdType") == 0 ? "1" : "2");
                        it.putExtra("hunterNo", "H" + jobDetail.getAuthorID());
                        // This branch runs only for headhunter postings, so the ternary always
                        // selects HeadhunterDetailActivity530.
                        it.setClass(baseActivity, jobDetail.isHeadHunter() ? HeadhunterDetailActivity530.class : enterprise.class);
                        startActivity(it);
                    }
                });
            }

        } else {
            // Non-headhunter author block; it is added to div_author without clearing it, so each
            // call appends one more block.
            View view = layoutInflater.inflate(R.layout.info_position_blocks_author, null);
            TextView author_name = (TextView) view.findViewById(R.id.author_name);
            TextView author_companyIndustry = (TextView) view.findViewById(R.id.author_companyIndustry);
            ImageView author_head = (ImageView) view.findViewById(R.id.author_head);
            ImageView author_arrow = (ImageView) view.findViewById(R.id.author_arrow_go);

            author_name.setText(jobDetail.getAuthorName());
            // One line built from company type, scale and industry through
            // StringUtils.getValuesWithGap.
            author_companyIndustry.setText(StringUtils.getValuesWithGap(getContext(), jobDetail.getString("companyType"), jobDetail.getString("companyScale"), jobDetail.getCompanyIndustry()));
            // Company logo scaled to fit inside the view, with the default company logo as the
            // fallback.
            PicassoUtil.loadImageCenterInside(getContext(), jobDetail.getAuthorImageSrc(), author_head, R.drawable.icon_default_company_logo);
            if (baseActivity.application.isheadhunter) {
                author_arrow.setVisibility(View.GONE);
            } else {
                author_arrow.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (jobDetail.isEnterprise()) {
                            StatisticsUtils.reportCompanyClick(jobDetail.getAuthorID() + "", getRefCode(), pageCode);
                        } else {
                            StatisticsUtils.reportHunterClick(pageCode, getRefCode(), jobDetail.getAuthorID() + "", 0, 0, 0, AI_version, AI_resume, AI_guid);
                        }
                        registerBroadcast();
                        MobclickAgent.onEvent(baseActivity, "job_details_HBpage");
                        Intent it = new Intent();
                        it.putExtra("id_source", jobDetail.getID());
                        it.putExtra("id_author", jobDetail.getAuthorID());
                        it.putExtra("id_type", jobDetail.getInt("thirdType") == 0 ? "1" : "2");
                        it.putExtra("hunterNo", "H" + jobDetail.getAuthorID());
                        // In this branch isHeadHunter is false, so the click opens
                        // CompanyDetailActivity.
                        it.setClass(baseActivity, jobDetail.isHeadHunter() ? HeadhunterDetailActivity530.class : CompanyDetailActivity.class);
                        startActivity(it);
                    }
                });
            }
            div_author.addView(view);
        }
    }

    /**
     * Clears and rebuilds the summary block on each call, so it can run repeatedly: after load, on
     * resume and after a favor change.
     */
    void showSimple(LayoutInflater layoutInflater) {
        if (!isAdded()) return;
        isShow = false;
        div_simple.removeAllViews();
        View view = layoutInflater.inflate(R.layout.info_position_blocks_simple, null);
        TextView tv_name = (TextView) view.findViewById(R.id.job_name);
        TextView tv_wage = (TextView) view.findViewById(R.id.job_wage);
        TextView tv_claim = (TextView) view.findViewById(R.id.tv_claim);
        TextView tv_date = (TextView) view.findViewById(R.id.job_date);
        TextView tv_area = (TextView) view.findViewById(R.id.tv_area);
        TextView tv_address = (TextView) view.findViewById(R.id.tv_job_address);

        tv_name.setText(jobDetail.getName());
        // "/年" is appended to whatever getWage returns.
        tv_wage.setText(String.format("%s/年", jobDetail.getWage()));
        tv_date.setText(jobDetail.getDate());
        tv_area.setText(jobDetail.getAreaCns());
        // Degree, work years and headcount are combined into one requirement line.
        tv_claim.setText(StringUtils.getValuesWithGap(getContext(), jobDetail.getDegree(), jobDetail.getWorkYear(), jobDetail.getPeople()));
        String jobAddress = jobDetail.getString("jobAddress");
        tv_address.setText(jobAddress);
        // TextUtils.isEmpty is true for null as well as "", so a missing address hides the row.
        tv_address.setVisibility(TextUtils.isEmpty(jobAddress) ? View.GONE : View.VISIBLE);
        div_simple.addView(view);
        // The navigation-title threshold is a fixed 180 dp, not the measured height of the block.
        div_simpleHeight = baseActivity.dip2px(180);
    }

    private void loadAvatar(String avatarUrl, ImageView targetView, boolean isHeadHunter) {
        // The fallback image follows jobDetail.isHeadHunter, while the crop shape follows the
        // isHeadHunter argument.
        final int DEFAULT_LOGO_ID = jobDetail.isHeadHunter() ? R.drawable.headhunting : R.drawable.icon_default_company_logo;
        // A null or empty URL shows the fallback at once and starts no image load.
        if (TextUtils.isEmpty(avatarUrl)) {
            targetView.setImageResource(DEFAULT_LOGO_ID);
            return;
        }
        // Fallback used while loading and on error; headhunters get a circle transform, others a
        // square one.
        Picasso.with(getContext()).load(avatarUrl)
                .placeholder(DEFAULT_LOGO_ID)
                .error(DEFAULT_LOGO_ID)
                .fit()
                .centerCrop()
                .transform(isHeadHunter ? new CircleFrom() : new SquaresForm())
                .into(targetView);
    }


    /**
     * Builds the detail block from jobDetail and appends it to div_detail without clearing, so it
     * relies on one call per loaded view.
     */
    void showDetail(LayoutInflater layoutInflater) {
        if (!isAdded()) return;
        View view = layoutInflater.inflate(R.layout.info_position_blocks_detail_51, null);

        LinearLayout llBlockTags = (LinearLayout) view.findViewById(R.id.ll_block_tags);
        List<String> tagList = jobDetail.getTags();
        // The tag block shows only for a non-null, non-empty tag list; its container is cleared
        // before the tags are added.
        boolean hasTag = tagList != null && tagList.size() != 0;
        llBlockTags.setVisibility(hasTag ? View.VISIBLE : View.GONE);
        if (hasTag) {
            LinearLayout tagsContainer = (LinearLayout) view.findViewById(R.id.ll_tags_container);
            tagsContainer.removeAllViews();
            for (String tag : tagList) {
                TextView tagView = (TextView) layoutInflater.inflate(R.layout.view_headhunter_tag, tagsContainer, false);
                tagView.setText(tag);
                tagsContainer.addView(tagView);
            }
        }

        // Trimmed first, so a description of only whitespace hides the whole description block.
        String description = jobDetail.getDescription().trim();
        LinearLayout llDescription = (LinearLayout) view.findViewById(R.id.ll_block_description);
        if (TextUtils.isEmpty(description)) {
            llDescription.setVisibility(View.GONE);
        } else {
            llDescription.setVisibility(View.VISIBLE);
            TextView tvDescription = (TextView) view.findViewById(R.id.tv_description);
            tvDescription.setText(description);
        }

        // Entry i fills row i of the table: the row's second child gets the text, and empty or
        // null entries hide the row. A subordinate count of 0 becomes null and hides its row; 5
        // shows "5人". The table needs at least four rows.
        String[] item_other_info = new String[]{jobDetail.getString("jobTypeStrNew"),
                jobDetail.getString("departmentName"),
                jobDetail.getString("reportObject"),
                jobDetail.getInt("subordinateCount") != 0 ? jobDetail.getInt("subordinateCount") + "人" : null};
        LinearLayout llBlockOtherInfo = (LinearLayout) view.findViewById(R.id.ll_block_other_info);
        TableLayout othetInfoTable = (TableLayout) view.findViewById(R.id.table_other_info);
        boolean otherInfoGone = true;
        for (int i = 0; i < item_other_info.length; i++) {
            TableRow row = (TableRow) othetInfoTable.getChildAt(i);
            if (TextUtils.isEmpty(item_other_info[i])) {
                row.setVisibility(View.GONE);
            } else {
                // Once any row is shown this becomes false and stays false.
                otherInfoGone = otherInfoGone ? false : otherInfoGone;
                row.setVisibility(View.VISIBLE);
                if (row.getChildAt(1) != null && row.getChildAt(1) instanceof TextView) {
                    ((TextView) row.getChildAt(1)).setText(item_other_info[i]);
                }
            }
        }
        // The section is hidden when every row in it was hidden.
        llBlockOtherInfo.setVisibility(otherInfoGone ? View.GONE : View.VISIBLE);

        // Same row-by-index mapping over six requirement fields; the table needs at least six
        // rows.
        String[] item_other_demand = new String[]{jobDetail.getString("isOverseas"),
                jobDetail.getString("professionalName"),
                jobDetail.getString("language"),
                jobDetail.getString("age"),
                jobDetail.getString("fullTime"),
                jobDetail.getString("memo")};
        LinearLayout llBlockOtherDemand = (LinearLayout) view.findViewById(R.id.ll_block_other_demand);
        TableLayout otherDemandTable = (TableLayout) view.findViewById(R.id.table_other_demand);
        boolean otherDemandGone = true;
        for (int i = 0; i < item_other_demand.length; i++) {
            TableRow row = (TableRow) otherDemandTable.getChildAt(i);
            if (TextUtils.isEmpty(item_other_demand[i])) {
                row.setVisibility(View.GONE);
            } else {
                otherDemandGone = otherDemandGone ? false : otherDemandGone;
                row.setVisibility(View.VISIBLE);
                if (row.getChildAt(1) != null && row.getChildAt(1) instanceof TextView) {
                    ((TextView) row.getChildAt(1)).setText(item_other_demand[i]);
                }
            }
        }
        llBlockOtherDemand.setVisibility(otherDemandGone ? View.GONE : View.VISIBLE);

        LinearLayout llBlockCompany = (LinearLayout) view.findViewById(R.id.ll_block_company);
        // Enterprise postings hide the company table; other postings show it unless all five
        // entries are empty.
        if (jobDetail.isEnterprise()) {
            llBlockCompany.setVisibility(View.GONE);
        } else {
            llBlockCompany.setVisibility(View.VISIBLE);
            TableLayout companyInfoTable = (TableLayout) view.findViewById(R.id.table_company_info);
            // Company name, industry, type, scale and description fill rows 0 to 4 in that order.
            String[] item_company_info = new String[]{jobDetail.getCompany(),
                    jobDetail.getCompanyIndustry(),
                    jobDetail.getString("companyType"),
                    jobDetail.getString("companyScale"),
                    jobDetail.getCompanyDescription()};
            boolean companyInfoGone = true;
            for (int i = 0; i < item_company_info.length; i++) {
                TableRow row = (TableRow) companyInfoTable.getChildAt(i);
                if (TextUtils.isEmpty(item_company_info[i])) {
                    row.setVisibility(View.GONE);
                } else {
                    companyInfoGone = companyInfoGone ? false : companyInfoGone;
                    row.setVisibility(View.VISIBLE);
                    if (row.getChildAt(1) != null && row.getChildAt(1) instanceof TextView) {
                        ((TextView) row.getChildAt(1)).setText(item_company_info[i]);
                    }
                }
            }
            llBlockCompany.setVisibility(companyInfoGone ? View.GONE : View.VISIBLE);
        }

        div_detail.addView(view);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Clears div_button and rebuilds either the invitation layout or the normal layout; it runs
     * after load, on resume, and after every favor, apply, accept or reject result.
     */
    void showButton(LayoutInflater layoutInflater) {
        if (!isAdded()) return;
        div_button.removeAllViews();
        // A recommend type argument of 2 is kept and pushes the argument recommend id into
        // jobDetail; any other argument value is replaced by the recommend type from the loaded
        // details.
        if (mRecommendType != 2) {
            mRecommendType = jobDetail.getRecommendType();
        } else {
            if (mRecommendId != 0) {
                jobDetail.setRecommendId(mRecommendId);
            }
        }
        // The invitation layout is used for recommend type 2, invite status 1 or 2, or status 3
        // with the invited flag while the host bundle's mode is 2. Example: status 3 in mode 1
        // falls through to the normal layout.
        if (mRecommendType == 2 || 1 == jobDetail.getInviteStatus() || 2 == jobDetail.getInviteStatus()
                || (3 == jobDetail.getInviteStatus() && jobDetail.isInvited() && activity.bundle.getInt("mode") == 2)) {
            View view = layoutInflater.inflate(R.layout.info_position_button_invite, null);
            btn_reject = (Button) view.findViewById(R.id.btn_reject);
            btn_accept = (Button) view.findViewById(R.id.btn_accept);
            RelativeLayout btn_chatIR = (RelativeLayout) view.findViewById(R.id.btn_chatIR);
            View invite_line1 = (View) view.findViewById(R.id.invite_line1);
            RelativeLayout invite_statusLayout = (RelativeLayout) view.findViewById(R.id.invite_statusLayout);
            // The empty listener makes the status area clickable, so taps on it are consumed
            // there.
            invite_statusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            LinearLayout invite_rejectLayout = (LinearLayout) view.findViewById(R.id.invite_rejectLayout);
            LinearLayout invite_acceptLayout = (LinearLayout) view.findViewById(R.id.invite_acceptLayout);
            TextView invite_over_text = (TextView) view.findViewById(R.id.invite_over_text);
            invite_over_switcher = (RelativeLayout) view.findViewById(R.id.invite_over_switcher);
            // The switcher's tag holds the open state, 1 for open and 2 for not open; its click
            // handler reads the tag to decide which state to request.
            invite_over_switcher.setTag(2);
            final ImageView invite_over_switcher_img = (ImageView) view.findViewById(R.id.invite_over_switcher_img);
            final TextView invite_over_switcher_txt = (TextView) view.findViewById(R.id.invite_over_switcher_txt);
            if (mIsopen == 2) {
                invite_over_switcher_img.setBackgroundResource(R.drawable.icon_invitation_locked);
                invite_over_switcher_txt.setText("未公开");
                invite_over_switcher_txt.setTextColor(Color.parseColor("#fc4949"));
                invite_over_switcher.setTag(2);
            } else {
                invite_over_switcher_img.setBackgroundResource(R.drawable.icon_invitation_unlock);
                invite_over_switcher_txt.setText("已公开");
                invite_over_switcher_txt.setTextColor(Color.parseColor("#333333"));
                invite_over_switcher.setTag(1);
            }
            // May show the swipe hint for this page; see showTip.
            showTip();

            // Chat is offered only on headhunter postings; otherwise the chat button and the
            // divider next to it are hidden.
            if (jobDetail.isHeadHunter()) {
                btn_chatIR.setVisibility(View.VISIBLE);
                btn_chatIR.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(baseActivity, "job_details_Chat");
                        StatisticsUtils.reportChatButtonClick(pageCode, getRefCode(), AI_version, AI_resume, AI_guid);
                        Jumper jumper = new Jumper(baseActivity);
                        // When getPremise(1) returns a class, that screen is opened instead of the
                        // chat.
                        Class<?> jumpto = jumper.getPremise(1);
                        if (jumpto != null) {
                            jumper.jumpto(jumpto);
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("job_ID", jobDetail.getID() + "");
                        bundle.putString("job_src", jobDetail.getSrcCode());
                        bundle.putString("HunterID", "H" + jobDetail.getAuthorID());
                        bundle.putString("job_encryptID", jobDetail.getEncryptID());
                        bundle.putString("job_name", jobDetail.getName());
                        bundle.putString("job_wage", jobDetail.getWage());
                        bundle.putString("job_firm", jobDetail.getCompany());
                        bundle.putString("job_coord", jobDetail.getCoord());
                        bundle.putString("job_calendar", jobDetail.getWorkYear());
                        bundle.putString("job_education", jobDetail.getDegree());
                        bundle.putString("job_pub_date", DateTools.getDate(jobDetail.getString("pubDate")));
                        bundle.putString("AI_version", AI_version);
                        bundle.putString("AI_resume", AI_resume);
                        bundle.putString("AI_guid", AI_guid);

                        // Tag values are joined with commas, e.g. tags "A" and "B" give "A,B"; an
                        // empty vector gives "".
                        BaseJSONVector baseJSONVector = jobDetail.getBaseJSONVector("tags");
                        StringBuilder tags = new StringBuilder("");
                        for (int i = 0; i < baseJSONVector.length(); i++) {
                            BaseJSONObject baseJSONObject = baseJSONVector.getBaseJSONObject(i);
                            if (i == 0) {
                                tags.append(baseJSONObject.optString("tagValue"));
                            } else {
                                tags.append(",");
                                tags.append(baseJSONObject.optString("tagValue"));
                            }
                        }
                        bundle.putString("job_tags", tags.toString());
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.putExtra("imgSrc", jobDetail.getAuthorImageSrc());
                        intent.putExtra("HunterName", jobDetail.getAuthorName());
                        intent.putExtra("fromIntention", fromIntention);
                        intent.setClass(baseActivity, msg.class);
                        startActivity(intent);
                    }
                });
            } else {
                btn_chatIR.setVisibility(View.GONE);
                invite_line1.setVisibility(View.GONE);
            }
            //===========推荐职位点(new)======================
            if (mRecommendType == 2) {
                invite_rejectLayout.setVisibility(View.GONE);
                invite_acceptLayout.setVisibility(View.GONE);
                invite_statusLayout.setVisibility(View.VISIBLE);
                invite_over_switcher.setVisibility(View.VISIBLE);
                // The open/closed switcher is shown only when the host bundle's mode is 2;
                // otherwise the switcher and the divider are hidden.
                if (activity.bundle.getInt("mode") == 2) {
                    invite_over_switcher.setVisibility(View.VISIBLE);
                } else {
                    invite_over_switcher.setVisibility(View.GONE);
                    invite_line1.setVisibility(View.GONE);
                }
                invite_over_text.setText("紧急邀请");
            }
            //===========是未回复的邀请======================
            else if (1 == jobDetail.getInviteStatus()) {
                invite_rejectLayout.setVisibility(View.VISIBLE);
                invite_acceptLayout.setVisibility(View.VISIBLE);
                invite_statusLayout.setVisibility(View.GONE);
                invite_over_switcher.setVisibility(View.GONE);
                invite_line1.setVisibility(View.GONE);
            }
            //===========是已接受的邀请======================
            else if (2 == jobDetail.getInviteStatus()) {
                invite_rejectLayout.setVisibility(View.GONE);
                invite_acceptLayout.setVisibility(View.GONE);
                invite_statusLayout.setVisibility(View.VISIBLE);
                invite_over_switcher.setVisibility(View.VISIBLE);
                if (activity.bundle.getInt("mode") == 2) {
                    invite_over_switcher.setVisibility(View.VISIBLE);
                } else {
                    invite_over_switcher.setVisibility(View.GONE);
                    invite_line1.setVisibility(View.GONE);
                }
                invite_over_text.setText("已接受");
            }
            //===========是已拒绝的邀请======================
            else if (3 == jobDetail.getInviteStatus()) {
                invite_rejectLayout.setVisibility(View.GONE);
                invite_acceptLayout.setVisibility(View.GONE);
                invite_statusLayout.setVisibility(View.VISIBLE);
                invite_over_text.setText("已拒绝");
            }

            // Parallel arrays: the selector lists vals, and the selected position indexes keys to
            // get the code sent with the rejection.
            final String[] keys = baseActivity.mapper.getDictionaryKeys(Mapper.REASON_REFUSE_CHANCE);
            final String[] vals = baseActivity.mapper.getDictionaryVals(Mapper.REASON_REFUSE_CHANCE);

            btn_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BottomSheetItemSelector selector = BottomSheetItemSelector.newInstance("请选择拒绝原因", vals, null, true);
                    selector.setOnItemSelectListener(new BottomSheetItemSelector.OnItemSelectListener() {
                        @Override
                        public void onItemSelected(String text, int position) {
                            // The reason key "8" asks for typed text instead of using the listed
                            // reason.
                            if ("8".equals(keys[position])) {
                                final EditText input = new EditText(baseActivity);
                                new AlertDialog.Builder(baseActivity)
                                        .setTitle("请输入原因")
                                        .setView(input)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String temp = input.getText().toString();
                                                // Typed reasons are cut to 50 characters, e.g. 60
                                                // typed characters send the first 50.
                                                temp = temp.length() > 50 ? temp.substring(0, 50) : temp;
                                                // ToReject takes the reason key as params[0] and the
                                                // text as params[1].
                                                new ToReject(baseActivity).execute("8", temp);
                                                baseActivity.showDialog("加载中");
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .show();
                            } else {
                                new ToReject(baseActivity).execute(keys[position], "");
                                baseActivity.showDialog("加载中");
                            }
                        }
                    });
                    selector.show(getChildFragmentManager(), "selector");
                }
            });

            btn_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    new ToAccept(baseActivity).execute();
                    baseActivity.showDialog("加载中");
                }
            });

            invite_over_switcher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tag other than 2 means the invitation is open, so the click requests
                    // status 2 to close it; otherwise it requests 1 to open it. The tag, mIsopen,
                    // the icon and the host's result change only after the server answers.
                    if (((int) invite_over_switcher.getTag()) != 2) {
                        new DataThread(baseActivity) {
                            @Override
                            protected JSONResult request(Object... params) {
                                return dataClient.saveRecommendStatus(jobDetail.getAuthorType(), jobDetail.getRecommendId(), 2);
                            }

                            @Override
                            protected void dispose(Object result) {
                                invite_over_switcher_img.setBackgroundResource(R.drawable.icon_invitation_locked);
                                invite_over_switcher_txt.setText("未公开");
                                invite_over_switcher_txt.setTextColor(Color.parseColor("#fc4949"));
                                invite_over_switcher.setTag(2);
                                // Reports the new open state to the host activity.
                                activity.setJobOpenResult(2);
                                mIsopen = 2;
                            }

                        }.execute();
                    } else {
                        new DataThread(baseActivity) {
                            @Override
                            protected JSONResult request(Object... params) {
                                return dataClient.saveRecommendStatus(jobDetail.getAuthorType(), jobDetail.getRecommendId(), 1);
                            }

                            @Override
                            protected void dispose(Object result) {
                                if (!isAdded()) {
                                    return;
                                }
                                invite_over_switcher_img.setBackgroundResource(R.drawable.icon_invitation_unlock);
                                invite_over_switcher_txt.setText("已公开");
                                invite_over_switcher_txt.setTextColor(Color.parseColor("#333333"));
                                invite_over_switcher.setTag(1);
                                activity.setJobOpenResult(1);
                                mIsopen = 1;
                                // Reopening can make the swipe hint apply again, so it is checked
                                // here.
                                showTip();
                            }

                        }.execute();
                    }
                }
            });

            div_button.addView(view);
        } else {
            // Normal layout: favorite, optional chat and apply buttons.
            View view = layoutInflater.inflate(R.layout.info_position_button_normal, null);
            btn_favor = (ImageView) view.findViewById(R.id.btn_favor);
            final TextView btn_favor_text = (TextView) view.findViewById(R.id.btn_favor_text);
            RelativeLayout btn_favor_ll = (RelativeLayout) view.findViewById(R.id.btn_favor_ll);
            Button btn_apply = (Button) view.findViewById(R.id.btn_apply);
            tvChatNormal = ((TextView) view.findViewById(R.id.btn_chatR));
            // Favor display has three levels: the loaded jobDetail state, then any userSelect
            // entry, then a logged-out user, who always sees the unfavored heart.
            if (jobDetail.isFavored()) {
                btn_favor.setImageResource(R.drawable.icon_heart_red_fill);
                btn_favor_text.setText("已收藏");
                btn_favor_text.setTextColor(Color.parseColor("#fc4949"));
            } else {
                btn_favor.setImageResource(R.drawable.icon_heart_gray_stroke);
                btn_favor_text.setText("收藏");
                btn_favor_text.setTextColor(Color.parseColor("#333333"));
            }
            if (baseActivity.application.userSelect.containsKey(jobDetail.getID())) {
                if (baseActivity.application.userSelect.get(jobDetail.getID()) > 0) {
                    btn_favor.setImageResource(R.drawable.icon_heart_red_fill);
                    btn_favor_text.setText("已收藏");
                    btn_favor_text.setTextColor(Color.parseColor("#fc4949"));
                } else {
                    btn_favor.setImageResource(R.drawable.icon_heart_gray_stroke);
                    btn_favor_text.setText("收藏");
                    btn_favor_text.setTextColor(Color.parseColor("#333333"));
                }
            }
            if (!config.getLoginStatus()) {
                btn_favor.setImageResource(R.drawable.icon_heart_gray_stroke);
                btn_favor_text.setText("收藏");
                btn_favor_text.setTextColor(Color.parseColor("#333333"));
            }
            //===========收藏点======================
            btn_favor_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // from 1 marks the bottom button, so the favor and unfavor analytics events
                    // use the Btn names.
                    doFavor(1);
                }
            });
            //===========猎头点======================
            if (jobDetail.isHeadHunter()) {
                tvChatNormal.setVisibility(View.VISIBLE);
                tvChatNormal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(baseActivity, "job_details_Chat");
                        StatisticsUtils.reportChatButtonClick(pageCode, getRefCode(), AI_version, AI_resume, AI_guid);
                        Jumper jumper = new Jumper(baseActivity);
                        Class<?> jumpto = jumper.getPremise(1);
                        if (jumpto != null) {
                            jumper.jumpto(jumpto);
                            return;
                        }
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("job_ID", jobDetail.getID() + "");
                        bundle.putString("job_src", jobDetail.getSrcCode());
                        bundle.putString("HunterID", "H" + jobDetail.getAuthorID());
                        bundle.putString("job_encryptID", jobDetail.getEncryptID());
                        bundle.putString("job_name", jobDetail.getName());
                        bundle.putString("job_wage", jobDetail.getWage());
                        bundle.putString("job_firm", jobDetail.getCompany());
                        bundle.putString("job_coord", jobDetail.getCoord());
                        bundle.putString("job_calendar", jobDetail.getWorkYear());
                        bundle.putString("job_education", jobDetail.getDegree());
                        bundle.putString("job_pub_date", DateTools.getDate(jobDetail.getString("pubDate")));
                        // Tells the chat screen whether this job has been applied to: "1" applied,
                        // "0" not.
                        bundle.putString("job_delivery_type", jobDetail.isApplied() ? "1" : "0");
                        bundle.putString("AI_version", AI_version);
                        bundle.putString("AI_resume", AI_resume);
                        bundle.putString("AI_guid", AI_guid);

                        BaseJSONVector baseJSONVector = jobDetail.getBaseJSONVector("tags");
                        StringBuilder tags = new StringBuilder("");
                        for (int i = 0; i < baseJSONVector.length(); i++) {
                            BaseJSONObject baseJSONObject = baseJSONVector.getBaseJSONObject(i);
                            if (i == 0) {
                                tags.append(baseJSONObject.optString("tagValue"));
                            } else {
                                tags.append(",");
                                tags.append(baseJSONObject.optString("tagValue"));
                            }
                        }
                        bundle.putString("job_tags", tags.toString());
                        intent.putExtras(bundle);
                        intent.putExtra("imgSrc", jobDetail.getAuthorImageSrc());
                        intent.putExtra("HunterName", jobDetail.getAuthorName());
                        intent.putExtra("fromIntention", fromIntention);
                        intent.setClass(baseActivity, msg.class);
                        startActivity(intent);
                    }
                });
            } else {
                tvChatNormal.setVisibility(View.GONE);
            }
            //===========申请点======================
            if (jobDetail.isApplied()) {
                //===========职位已投递======================
                btn_apply.setVisibility(View.VISIBLE);
                btn_apply.setText("已投递");
                btn_apply.setTextColor(getResources().getColor(R.color.textb7b7b7));
                btn_apply.setBackgroundResource(R.drawable.bg_invite_bt);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn_apply.getLayoutParams();
                layoutParams.setMargins(0, DensityUtils.dip2px(getContext(), 6), DensityUtils.dip2px(getContext(), jobDetail.isHeadHunter() ? 10 : 0), DensityUtils.dip2px(getContext(), 6));
                btn_apply.setLayoutParams(layoutParams);
            } else {
                //===========职位未投递======================
                if (jobDetail.isEnterprise()) {
                    btn_apply.setTextColor(getResources().getColor(R.color.white));
                    btn_apply.setBackgroundResource(R.drawable.bg_login_button_gradient_red);
                } else {
                    btn_apply.setTextColor(getResources().getColor(R.color.mainColor));
                    btn_apply.setBackgroundResource(R.drawable.bg_btn_apply_light);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn_apply.getLayoutParams();
                    layoutParams.setMargins(0, DensityUtils.dip2px(getContext(), 6), DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 6));
                    btn_apply.setLayoutParams(layoutParams);
                }
                // The click reports the event and fetches the resume list; the apply request
                // itself is sent from getResumeListApply once the list arrives.
                btn_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtils.reportApplyClicked(jobDetail.getID() + "", mArgumentPosition, AI_version, AI_resume, AI_guid, pageCode, jobDetail.getInt("thirdType") == 0 ? "1" : "2", jobDetail.isEnterprise() ? "2" : "1", baseActivity.getRefCode(), fromIntention);
                        getResumeListApply();
                    }
                });
            }
            div_button.addView(view);
        }
    }

    /**
     * Shows the swipe guide at most once: it returns early for the comment-details flag, for a
     * page that is not visible, and for a destroyed page.
     */
    public void tryShowGuide() {
        if (baseActivity.application.isCommentDetails) return;
        if (!getUserVisibleHint()) return;
        if (destroyed) return;
        GuideLayer layer = new GuideLayer(getActivity());
        // The frame is added only while the "shown" flag is unset, so after the first tap the
        // layer stays empty and is not shown again.
        if (!config.getBoolean("job_detail_swipe_guide_shown")) {
            layer.addFrame(new GuideLayer.FrameBuilder(null)
                    .guideInfoRes(R.layout.layout_job_detail_swipe_guide)
                    .id(1)
                    .infoYOffset(DensityUtils.dip2px(getActivity(), -70))
                    .build());
        }
        if (!layer.isEmpty() && getUserVisibleHint()) {
            layer.show();
            layer.setFrameClickListener(new GuideLayer.OnFrameClickListener() {
                @Override
                public boolean onFrameClicked(GuideLayer.Frame targetFrame, int fid) {
                    // Tapping the frame stores its flag, which stops the guide from coming back.
                    if (targetFrame.id == 1) {
                        config.putBoolean("job_detail_swipe_guide_shown", true);
                    } else if (targetFrame.id == 2) {
                        config.putBoolean("job_detail_button_guide_shown", true);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Loads the details with the progress dialog. request produces the result and dispose applies
     * it, updating the page and rendering all four blocks.
     */
    private void showProgressD(final LayoutInflater layoutInflater) {
        new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... params) {
                return dataClient.loadJobDetails(mType, mId);
            }

            @Override
            protected void dispose(Object result) {
                // The result can arrive after the page has left its activity; it is then dropped.
                if (!isAdded()) {
                    return;
                }
                jobDetail.setData(result);
                StatisticsUtils.reportPositionDetailLoad("" + jobDetail.getID(), AI_version, AI_resume, AI_guid, pageCode, jobDetail.getInt("thirdType") == 1 ? "2" : "1", jobDetail.isEnterprise() ? "2" : "1", baseActivity.getRefCode());
                ivFavor.setImageResource(jobDetail.isFavored() ? R.drawable.icon_collected : R.drawable.icon_collect);
                if (getUserVisibleHint()) {
                    if (!isInvite) {
                        StatisticsUtils.reportPositionBrowseStart();
                    } else {
                        StatisticsUtils.reportJobInvitationBrowseStart();
                    }
                }
                // Records this position as loaded, so neighbouring pages created later can skip
                // the dialog.
                activity.loadList.add(mArgumentPosition + "");
                jobName = jobDetail.getName();
                scrollView.setTag(jobName);
                tvPositionName.setText(jobName);
                // Only this load path replaces the argument open state with the server's value.
                mIsopen = jobDetail.getIsOpen();
                // Rendering order: summary, author, detail, buttons; buttons come last so
                // tvChatNormal exists for the guide check below.
                showSimple(layoutInflater);
                showAuthor(layoutInflater);
                showDetail(layoutInflater);
                showButton(layoutInflater);
                // 显示左滑提示
                if (tvChatNormal != null) {
                    tvChatNormal.post(new Runnable() {
                        @Override
                        public void run() {
                            tryShowGuide();
                        }
                    });
                }
            }
        }.execute();
        baseActivity.showDialog("加载中");
    }

    /**
     * Same load as showProgressD but with no dialog, no update of the open state and no guide, and
     * it always sends the position browse-start report.
     */
    private void noProgressD(final LayoutInflater layoutInflater) {
        new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... params) {
                return dataClient.loadJobDetails(mType, mId);
            }

            @Override
            protected void dispose(Object result) {
                if (!isAdded()) {
                    return;
                }
                jobDetail.setData(result);
                StatisticsUtils.reportPositionDetailLoad("" + jobDetail.getID(), AI_version, AI_resume, AI_guid, pageCode, jobDetail.getInt("thirdType") == 1 ? "2" : "1", jobDetail.isEnterprise() ? "2" : "1", baseActivity.getRefCode());
                ivFavor.setImageResource(jobDetail.isFavored() ? R.drawable.icon_collected : R.drawable.icon_collect);
                if (getUserVisibleHint()) {
                    StatisticsUtils.reportPositionBrowseStart();
                }
                activity.loadList.add(mArgumentPosition + "");
                jobName = jobDetail.getName();
                scrollView.setTag(jobName);
                tvPositionName.setText(jobName);
                showSimple(layoutInflater);
                showAuthor(layoutInflater);
                showDetail(layoutInflater);
                showButton(layoutInflater);
            }
        }.execute();
    }

    /**
     * Returns true in every case, so the checks in doFavor and doApply let every call through.
     */
    boolean validClick() {
        return true;
    }

    /**
     * from is 1 for the bottom button and 2 for the icon event names. A userSelect entry takes
     * precedence over the loaded state: a positive favor ID unfavors and 0 favors. Example: a job
     * unfavored on another page has entry 0 and is favored again here even if jobDetail still says
     * favored.
     */
    public void doFavor(int from) {
        if (!validClick()) {
            return;
        }
        AppLoger.d("zxy,infavorid");
        if (baseActivity.application.userSelect.containsKey(jobDetail.getID())) {
            if (baseActivity.application.userSelect.get(jobDetail.getID()) > 0) {
                unFavor(from);
            } else {
                toFavor(from);
            }
        } else {
            if (jobDetail.isFavored()) {
                AppLoger.d("zxy,unfavorid");
                unFavor(from);
            } else {
                AppLoger.d("zxy,tofavorid");
                toFavor(from);
            }
        }
    }

    void toFavor(final int from) {
        new DataThread(baseActivity) {
            @Override
            public JSONResult request(Object... params) {
                // The result passed to dispose is used as the new favor ID.
                return dataClient.toFavorJob(jobDetail.getAuthorType(), jobDetail.getID());
            }

            @Override
            public void dispose(Object result) {
                StatisticsUtils.reportCollectDone("" + jobDetail.getID(), AI_version, AI_resume, AI_guid, pageCode,
                        jobDetail.getInt("thirdType") == 1 ? "2" : "1", jobDetail.isEnterprise() ? "2" : "1", baseActivity.getRefCode(), "1");
                // Stored in both jobDetail and userSelect, so this page and every other page agree
                // on the favor state.
                jobDetail.setFavor((int) result);
                baseActivity.application.userSelect.put(jobDetail.getID(), (int) result);
                ivFavor.setImageResource(R.drawable.icon_collected);
                // Tells the list and other listeners to refresh, then rebuilds the summary and
                // buttons to show the new state.
                sendRefreshBroadcast();
                showSimple(mLayoutInflater);
                showButton(mLayoutInflater);
                ((main_viewpager) baseActivity).setResult();
                switch (from) {
                    case 1:
                        MobclickAgent.onEvent(baseActivity, "job_details_FavoritesBtn");
                        break;
                    case 2:
                        MobclickAgent.onEvent(baseActivity, "job_details_FavoritesIcon");
                        break;
                }
            }
        }.execute();
        baseActivity.showDialog("加载中");
    }

    void unFavor(final int from) {
        new DataThread(baseActivity) {
            @Override
            public JSONResult request(Object... params) {
                AppLoger.d("zxy,favorid:" + jobDetail.getFavorID());
                // doFavor calls this only when userSelect holds a positive ID or has no entry for
                // a favored job, so the ID sent is the shared one when present and the loaded one
                // otherwise.
                int favorID = baseActivity.application.userSelect
                        .containsKey(jobDetail.getID()) ? baseActivity.application.userSelect
                        .get(jobDetail.getID()) : jobDetail.getFavorID();
                return dataClient.unFavorJob(favorID);
            }

            @Override
            public void dispose(Object result) {
                StatisticsUtils.reportCollectDone("" + jobDetail.getID(), AI_version, AI_resume, AI_guid, pageCode,
                        jobDetail.getInt("thirdType") == 1 ? "2" : "1", jobDetail.isEnterprise() ? "2" : "1", baseActivity.getRefCode(), "2");
                // Clears the favor in both places so every page shows the job as unfavored.
                jobDetail.setFavor(0);
                baseActivity.application.userSelect.put(jobDetail.getID(), 0);
                ivFavor.setImageResource(R.drawable.icon_collect);
                sendRefreshBroadcast();
                showSimple(mLayoutInflater);
                showButton(mLayoutInflater);
                ((main_viewpager) baseActivity).setResult();
                switch (from) {
                    case 1:
                        MobclickAgent.onEvent(baseActivity, "job_details_unFavoritesBtn");
                        break;
                    case 2:
                        MobclickAgent.onEvent(baseActivity, "job_details_unFavoritesIcon");
                        break;
                }
            }
        }.execute();
        baseActivity.showDialog("加载中");
    }

    /**
     * Applies with the given resume ID. isClick stays true until the success or error callback
     * runs, which stops getResumeListApply from sending a second automatic apply.
     */
    void doApply(final int zhaopinResumeId) {
        isClick = true;
        if (!validClick()) {
            isClick = false;
            return;
        }
        new DataThread(baseActivity) {
            @Override
            public JSONResult request(Object... params) {
                return dataClient.toApplyJob(jobDetail.getAuthorType(), jobDetail.getID(), zhaopinResumeId);
            }

            @Override
            public void dispose(Object result) {
                BaseJSONObject jsonObject = BaseJSONObject.from(result);
                // isShowPublishResumeQuestion picks the full-screen popup over the toast in
                // applySuccess.
                applySuccess(jsonObject.getBoolean("isShowPublishResumeQuestion"));
                // Marks the job applied, then rebuilds the buttons so the apply button becomes
                // "已投递".
                jobDetail.setApply(true);
                showButton(mLayoutInflater);
                MobclickAgent.onEvent(baseActivity, "job_details_Apply");
                sendRefreshBroadcast();
                isClick = false;
            }

            @Override
            public boolean solvedError(JSONResult result) {
                try {
                    // These two result codes open a dialog whose button leads to
                    // ResumeTabActivity; any other error shows its info text with a plain OK
                    // button. Exceptions while building the dialog are ignored.
                    if (result.getCode() == 1300063 || result.getCode() == 1300064) {
                        new AlertDialog.Builder(baseActivity, R.style.CommonDialog).setTitle(result.getInfo()).setPositiveButton("完善简历", new DialogInterface.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(context, ResumeTabActivity.class);
                                context.startActivity(intent);
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        }).setNegativeButton("取消", null).show();
                    } else {
                        new AlertDialog.Builder(baseActivity, R.style.CommonDialog).setTitle(result.getInfo()).setPositiveButton("确定", null).show();
                    }
                } catch (Exception e) {
                }
                // Cleared on error as well, so the user can try to apply again.
                isClick = false;
                return false;
            }
        }.execute();
        baseActivity.showDialog("加载中");
        // Reported right after the request is queued, before its outcome is known.
        StatisticsUtils.reportDeliverAction("" + jobDetail.getID(), mArgumentPosition, AI_version, AI_resume, AI_guid, pageCode, jobDetail.getInt("thirdType") == 0 ? "1" : "2", jobDetail.isEnterprise() ? "2" : "1", baseActivity.getRefCode(), fromIntention);
    }

    /**
     * After a successful apply, shows either a full-screen popup or a toast.
     */
    void applySuccess(boolean isShowCardInsert) {
        if (isShowCardInsert) {
            View layout = baseActivity.getLayoutInflater().inflate(R.layout.jobdetails_pop, null);
            // Full-screen, focusable popup; tapping outside it dismisses it as well.
            final PopupWindow popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // The close view only dismisses the popup.
            layout.findViewById(R.id.chazi).setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            View button = layout.findViewById(R.id.btn_send);
            button.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // The send button goes first to a screen returned by getPremise(1) when there
                    // is one, otherwise to web_topresume_wenda.
                    Jumper jumper = new Jumper(baseActivity);
                    Class<?> jumpto = jumper.getPremise(1);
                    if (jumpto != null) {
                        jumper.jumpto(jumpto);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(baseActivity, web_topresume_wenda.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(baseActivity, "CvanswerTG_SQZW");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            popupWindow.showAtLocation(this.scrollView, Gravity.FILL, 0, 0);
        } else if (HighpinUser.IsResumeTopVip || HighpinUser.IsShowApplyAlert) {
            baseActivity.toast("申请成功,3天内不可重复申请");
        } else {
            try {
                baseActivity.toast("申请成功,3天内不可重复申请");
            } catch (Exception e) {
            }
            HighpinUser.IsShowApplyAlert = true;
        }
    }

    class ToAccept extends DataThread {

        public ToAccept(Context context) {
            super(context);
        }

        @Override
        protected JSONResult request(Object... params) {
            // A chat id switches the request to the in-chat endpoint, which also receives that
            // chat id.
            return TextUtils.isEmpty(chatId) ?
                    dataClient.acceptInvite(jobDetail.getAuthorType(), jobDetail.getInviteID())
                    : dataClient.acceptInviteInChat(jobDetail.getAuthorType(), jobDetail.getInviteID(), chatId);
        }

        @Override
        protected void dispose(Object result) {
            // Drops the result if the page has left its activity, so no state or button is
            // updated.
            if (!isAdded()) return;
            MobclickAgent.onEvent(baseActivity, "job_details_Accept");
            StatisticsUtils.reportAcceptInvitation(jobDetail.getRecommendId() + "", jobDetail.getID() + "", getRefCode(), jobDetail.isHeadHunter() ? "2" : "1", pageCode, "85190001");
            sendRefreshBroadcast();
            // Recommend status 2 makes showButton render the accepted layout; the host is told
            // through setJobReplyResult(1, 2).
            jobDetail.setRecommendStatus(2);
            jobDetail.setIsopen();
            activity.setJobReplyResult(1, 2);
            showButton(mLayoutInflater);
            showFirstAlertToAccept();
            BaseJSONObject jsonObject = BaseJSONObject.from(result);
            AppLoger.d("zxy:" + jsonObject);
            // A coupon URL is kept only when the response's "canCoupon" is "1".
            if (jsonObject.getString("canCoupon").equals("1")) {
                goUrl = jsonObject.getString("url");
            }
            // An invitation handled inside a chat is broadcast with status 1 for accepted;
            // ToReject uses 2.
            if (!TextUtils.isEmpty(chatId)) {
                Intent intent = new Intent("com.zendenor.highpin.action_position_invitation_handled");
                intent.putExtra("status", 1);
                intent.putExtra("chatId", chatId);
                getContext().sendBroadcast(intent);
            }
        }
    }

    class ToReject extends DataThread {

        public ToReject(Context context) {
            super(context);
        }

        @Override
        protected JSONResult request(Object... params) {
            // params[0] is the reason key and params[1] the typed text, as passed by the reject
            // handler.
            if (TextUtils.isEmpty(chatId)) {
                return dataClient.rejectInvite(jobDetail.getAuthorType(), jobDetail.getInviteID(), params[0], params[1]);
            } else {
                return dataClient.rejectInviteInChat(jobDetail.getAuthorType(), jobDetail.getInviteID(), params[0], params[1], chatId);
            }
        }

        @Override
        protected void dispose(Object result) {
            if (!isAdded()) return;
            MobclickAgent.onEvent(baseActivity, "job_details_Refuse");
            StatisticsUtils.reportRefuseInvitation(jobDetail.getRecommendId() + "", jobDetail.getID() + "",
                    getRefCode(), jobDetail.isHeadHunter() ? "2" : "1", pageCode, "85190001");
            sendRefreshBroadcast();
            // Recommend status 3 makes showButton render the rejected layout; the host gets
            // setJobReplyResult(1, 3).
            jobDetail.setRecommendStatus(3);
            jobDetail.setIsopen();
            activity.setJobReplyResult(1, 3);
            showButton(mLayoutInflater);
            if (!TextUtils.isEmpty(chatId)) {
                Intent intent = new Intent("com.zendenor.highpin.action_position_invitation_handled");
                intent.putExtra("status", 2);
                intent.putExtra("chatId", chatId);
                getContext().sendBroadcast(intent);
            }
        }
    }

    /**
     * Requests open status 1 for the invitation and, on success, sets mIsopen and reconsiders the
     * swipe hint; the switcher view is not changed here.
     */
    private void openJob() {
        new DataThread(baseActivity) {

            @Override
            protected JSONResult request(Object... params) {
                return dataClient.saveRecommendStatus(jobDetail.getAuthorType(), jobDetail.getRecommendId(), 1);
            }

            @Override
            protected void dispose(Object result) {
                mIsopen = 1;
                showTip();
            }
        }.execute();
    }

    /**
     * 展示手势引导提示
     */
    private void showTip() {
        // Shows the hint only when the fragment is added, the host pager exists, the host bundle's
        // mode is 2, and this page is the pager's current item.
        if (!isAdded() || activity == null || activity.job_viewpager == null) return;
        if (activity.bundle.getInt("mode") != 2) return;
        if (activity.job_viewpager.getCurrentItem() == mArgumentPosition) {
            // Every branch requires the invitation to be open. The first showhandtip argument is
            // the headhunter flag; the second is true only for recommend type 2. An unanswered
            // invitation (status 1) gets no hint.
            if (mRecommendType == 2 && mIsopen == 1) {
                if (jobDetail.isHeadHunter()) {
                    activity.showhandtip(true, true);
                } else {
                    activity.showhandtip(false, true);
                }
            } else if (2 == jobDetail.getInviteStatus() && mIsopen == 1) {
                if (jobDetail.isHeadHunter()) {
                    activity.showhandtip(true, false);
                } else {
                    activity.showhandtip(false, false);
                }
            } else if ((3 == jobDetail.getInviteStatus() && mIsopen == 1) || jobDetail.getInviteStatus() == 0 && mIsopen == 1) {
                if (jobDetail.isHeadHunter()) {
                    activity.showhandtip(true, false);
                } else {
                    activity.showhandtip(false, false);
                }
            }
        }
    }

    /**
     * Active only while registered from the author page. An apply change for another job is
     * ignored; one for this job marks it applied. Both actions then refresh the host's job list.
     */
    private class MyBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (JOBS_APPLY_STATUS_CHANGE.equals(intent.getAction())) {
                int jobId = intent.getIntExtra("jobId", 0);
                if (jobId != jobDetail.getID()) {
                    return;
                }
                jobDetail.setApply(true);
            }
            AppLoger.d("zxy: refresh");
            ((main_viewpager) baseActivity).refreshJobListData();
        }
    }

    /**
     * Registered only when the user opens the author page, so the job list refreshes after changes
     * made there. A new receiver is created on each call, after any earlier one is unregistered.
     */
    private void registerBroadcast() {
        unregisterBroadcast();
        myBroadcastReceive = new MyBroadcastReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(JOBSTATUSCHANGE);
        intentFilter.addAction(JOBS_APPLY_STATUS_CHANGE);
        baseActivity.registerReceiver(myBroadcastReceive, intentFilter);
    }

    /**
     * Safe to call repeatedly: it does nothing when no receiver is held, and it clears the field
     * after unregistering.
     */
    private void unregisterBroadcast() {
        if (myBroadcastReceive != null) {
            baseActivity.unregisterReceiver(myBroadcastReceive);
            myBroadcastReceive = null;
        }
    }

    /**
     * Global broadcast; the list page and this fragment's own receiver, when registered, react to
     * it.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction(JOBSTATUSCHANGE);
        baseActivity.sendBroadcast(intent);
    }

    private void showFirstAlertToAccept() {
        // Sets the static accept-alert flag once for users who are neither resume-top VIPs nor
        // already flagged; it shows nothing itself.
        if (HighpinUser.IsResumeTopVip || HighpinUser.IsShowAcceptAlert) return;
        HighpinUser.IsShowAcceptAlert = true;
    }

    /**
     * Sends the host a navigation title only when the scroll crosses div_simpleHeight. Example:
     * with the threshold at 360 px, scrolling to 400 sends the job name once, and returning to 300
     * sends " " once.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        AppLoger.d("zxyyy y=" + y + ",div_simpleHeight =" + div_simpleHeight);
        if (y >= div_simpleHeight) {
            if (!isChangeNav) {
                AppLoger.d("zxyyy change nav");
                Intent intent = new Intent();
                intent.setAction("jobviewsstatuschange");
                intent.putExtra("navTitle", jobDetail.getName());
                baseActivity.sendBroadcast(intent);
                isChangeNav = true;
            }
        } else {
            if (isChangeNav) {
                AppLoger.d("zxyyy back nav");
                Intent intent = new Intent();
                intent.setAction("jobviewsstatuschange");
                intent.putExtra("navTitle", " ");
                baseActivity.sendBroadcast(intent);
                isChangeNav = false;
            }
        }
    }

    /**
     * type 1 builds the apply-success dialog and any other value the accepted dialog; the content
     * comes from the "body" field of the response.
     */
    private void showDialog(final int type) {
        new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.getTopResumePop.class).getServerResponse(type, "3.6").enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response response) {
                if (type == 1) {
                    mDialog = builder.
                            setTitle("申请成功").setIsSuccess(true).setUmengMsg("ResumePrivilegeTG_SQZW").
                            setUmengClickMsg("ResumePrivilegeTG_SQZW_Click").setContentView(BaseJSONObject.from(response.body()).getString("body"))
                            .create();
                } else {
                    mDialog = builder.
                            setTitle("已接受").setIsSuccess(false).setUmengMsg("ResumePrivilegeTG_JSZWYQ")
                            .setUmengClickMsg("ResumePrivilegeTG_JSZWYQ_Click").setContentView(BaseJSONObject.from(response.body()).getString("body"))
                            .create();
                }
                // Width -1 is MATCH_PARENT, so the dialog spans the screen.
                mDialog.getWindow().getAttributes().width = -1;
                // The dialog is not shown if the activity is gone or finishing or the fragment is
                // detached; an exception thrown by show is ignored.
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) return;
                try {
                    mDialog.show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Puts back the blank navigation title and resets the flag, so scrolling past the
        // threshold after a return sends the name again.
        Intent intent = new Intent();
        intent.setAction("jobviewsstatuschange");
        intent.putExtra("navTitle", " ");
        baseActivity.sendBroadcast(intent);
        isChangeNav = false;
    }

    /**
     * Fetches the user's resumes and applies with the default one, or lets the user choose one
     * when there is no default.
     */
    private void getResumeListApply() {
        new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.getMyResumeInfo.class)
                .getResumeList("1", "4.1").enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response response) {
                // The answer can come after the fragment has left its activity; it is then
                // ignored.
                if (!isAdded()) {
                    return;
                }
                AppLoger.d("jobdetails:" + BaseJSONObject.from(response.body()));
                final BaseJSONVector vector = BaseJSONObject.from(response.body()).getBaseJSONVector("body");
                // With no resumes nothing is applied and only a toast is shown.
                if (vector.length() == 0) {
                    baseActivity.toast("您还没有简历");
                    return;
                }
                int resumeIdDefault = 0;
                boolean isDefaultHave = false;
                // The first resume whose defaultResume is true is chosen; with none, isDefaultHave
                // stays false.
                for (int i = 0; i < vector.length(); i++) {
                    isDefaultHave = vector.getBaseJSONObject(i).getBoolean("defaultResume");
                    if (isDefaultHave) {
                        resumeIdDefault = vector.getBaseJSONObject(i).getInt("resumeId");
                        break;
                    }
                }
                String[] names = new String[vector.length()];
                for (int j = 0; j < vector.length(); j++) {
                    names[j] = vector.getBaseJSONObject(j).getString("resumeName");
                }
                // With a default resume the apply is sent directly unless one is already in
                // flight, in which case nothing happens. Without one, a selector listing every
                // resume name opens.
                if (isDefaultHave) {
                    if (!isClick)
                        doApply(resumeIdDefault);
                } else {
                    new ItemSelector(baseActivity, names) {

                        @Override
                        public void setDefault(boolean isDefault, int id) {
                            AppLoger.d("jobdetails: " + isDefault + ",position = " + id);
                            // The chosen resume is applied to right away; marking it as default is
                            // a separate request.
                            int resumeId = vector.getBaseJSONObject(id).getInt("resumeId");
                            doApply(resumeId);
                            if (isDefault) {
                                int createdUserId = vector.getBaseJSONObject(id).getInt("createdUserId");
                                String resumeNumber = vector.getBaseJSONObject(id).getString("resumeNumber");
                                int cnSource = vector.getBaseJSONObject(id).getInt("cnSource");
                                int enSource = vector.getBaseJSONObject(id).getInt("enSource");
                                // The language source becomes 1 when cnSource is at least enSource
                                // and 2 otherwise, e.g. 3 and 1 give 1.
                                cnSource = (cnSource >= enSource) ? 1 : 2;
                                setDefaultResume(cnSource, createdUserId, resumeNumber);
                            }
                        }
                    }.show();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Sends the default-resume setting; the response is only logged, and a failure is ignored.
     */
    private void setDefaultResume(int createdUserId, int resumeId, String resumeNumber) {
        new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.settingResume.class)
                .setDefaultResume("4.1", createdUserId, resumeId, resumeNumber).enqueue(new HighpinResponse<String>(baseActivity) {

            @Override
            public void response(Response response) {
                AppLoger.d("jobdetails:" + BaseJSONObject.from(response.body()));
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
    }
}
