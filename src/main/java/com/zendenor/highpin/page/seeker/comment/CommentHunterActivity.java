/*
 * Collects a score, tags, text and an anonymity flag for one headhunter and posts them in one JSON
 * body. onCreate wires the views and fires the tag request and, when editing, the previous-comment
 * request in parallel. Both write the shared tags and checkedTags and then call showTags, so the
 * tags show correctly whichever reply arrives first. Submitting disables the button until the
 * request fails, or closes the screen on success.
 */
package com.zendenor.highpin.page.seeker.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.view.TagLayout;

import java.util.LinkedHashSet;
import java.util.Set;

import retrofit2.Call;

/**
 * 点评猎头（从聊天页进入）。extras: name（猎头名字），id（猎头的聊天 id，如 "H123"，作 AccountID），
 * avatar（猎头头像），hasComment（之前点评过时为 true，先填入上次的点评）。
 * 可选的标签来自 GetHunterAndStarInfo 的 StarTags [{StarTags, StarTagName}]；上次的点评
 * （GetAppEvaluateHunterTagBySeekerID）有 Score, StarTags（以 "," 分隔的标签 id）, ReplyContent,
 * IsAnonymity。提交成功后以 RESULT_OK 返回。
 */
public class CommentHunterActivity extends BaseActivity {
    /**
     * Sent as the first argument of every request in this class.
     */
    private static final float VERSION = 5.2f;

    private HighpinRequest.HeadhunterDetailModel model;
    /**
     * The "id" extra, used both for the lookups and as AccountID on submit.
     */
    private String hunterNo;
    private RatingBar rbScore;
    private TagLayout tlTags;
    private EditText etContent;
    private CheckBox cbAnonymity;
    private TextView btnSubmit;

    /**
     * Starts empty so a previous comment that arrives before the tag list renders an empty list
     * instead of failing; a load replaces it whole.
     */
    private BaseJSONVector tags = new BaseJSONVector();
    /** 选中的标签 id，按选择的先后。 */
    private final Set<String> checkedTags = new LinkedHashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.activity_comment_hunter);

        hunterNo = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("name");
        boolean hasComment = getIntent().getBooleanExtra("hasComment", false);

        NavBar navBar = (NavBar) findViewById(R.id.navbar);
        navBar.setCenterInfo(hasComment ? "修改点评" : "点评猎头");

        ((TextView) findViewById(R.id.tv_comment_hunter_name)).setText(name);
        PicassoUtil.loadRoundImage(this, getIntent().getStringExtra("avatar"),
                (ImageView) findViewById(R.id.iv_comment_hunter_head), R.drawable.headhunting);

        rbScore = (RatingBar) findViewById(R.id.rb_comment_hunter_score);
        tlTags = (TagLayout) findViewById(R.id.tl_comment_hunter_tags);
        etContent = (EditText) findViewById(R.id.et_comment_hunter_content);
        cbAnonymity = (CheckBox) findViewById(R.id.cb_comment_hunter_anonymity);
        btnSubmit = (TextView) findViewById(R.id.btn_comment_hunter_submit);

        tlTags.setClickListener(new TagLayout.OnTagClickListener() {
            @Override
            public void onTagClicked(int index) {
                // index is the position in tags, matching the adapter built in showTags.
                String tagId = tags.getBaseJSONObject(index).optString("StarTags");
                // Toggle: remove returns false when the id was not selected, and then it is added
                // at the end. Tapping ids 3, then 7, then 3 again leaves only 7 selected.
                if (!checkedTags.remove(tagId)) {
                    checkedTags.add(tagId);
                }
                // Rebuilds the adapter so the selected look follows checkedTags.
                showTags();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                submit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Created before the loads below, which use it at once.
        model = new HighpinRequest(this).getRetrofit().create(HighpinRequest.HeadhunterDetailModel.class);
        loadTags();
        if (hasComment) {
            loadMyComment();
        }
    }

    private void loadTags() {
        model.getCommentHunterTags(VERSION, null, hunterNo).enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String body) {
                BaseJSONObject info = BaseJSONObject.from(body);
                tags = info.getBaseJSONVector("StarTags");
                // A non-empty name from the server replaces the one from the extras.
                if (!TextUtils.isEmpty(info.optString("HunterName"))) {
                    ((TextView) findViewById(R.id.tv_comment_hunter_name)).setText(info.optString("HunterName"));
                }
                showTags();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Failure is only logged; tags keeps its current value, which is empty at first.
                AppLoger.w("get hunter tags failed " + t.getMessage());
            }
        });
    }

    private void loadMyComment() {
        model.getUserComment(VERSION, null, hunterNo).enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String body) {
                BaseJSONObject mine = BaseJSONObject.from(body);
                // The score is stored as a whole number, so the bar shows whole stars.
                rbScore.setRating(mine.optInt("Score"));
                etContent.setText(mine.optString("ReplyContent"));
                cbAnonymity.setChecked(mine.optInt("IsAnonymity") == 1);
                // Cleared so the server's list replaces any taps made before this reply came.
                checkedTags.clear();
                // "3, 7," splits into "3" and " 7", since split drops the trailing empty piece,
                // and trimming gives 3 and 7; an empty StarTags gives one blank entry, which is
                // skipped.
                for (String tagId : mine.optString("StarTags").split(",")) {
                    if (!tagId.trim().isEmpty()) {
                        checkedTags.add(tagId.trim());
                    }
                }
                showTags();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLoger.w("get my hunter comment failed " + t.getMessage());
            }
        });
    }

    private void showTags() {
        // Builds a new adapter each time, which reads tags and checkedTags as they are at that
        // moment.
        tlTags.setTagAdapter(new TagLayout.TagAdapter() {
            @Override
            public int getItemCount() {
                return tags.length();
            }

            @Override
            public View getView(Context context, int position, ViewGroup parent) {
                BaseJSONObject tag = tags.getBaseJSONObject(position);
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_comment_hunter_tag, parent, false);
                tv.setText(tag.optString("StarTagName"));
                // Selected state is matched by tag id, not by position.
                tv.setSelected(checkedTags.contains(tag.optString("StarTags")));
                return tv;
            }
        });
    }

    private void submit() {
        // Half stars round up: 2.5 gives 3, while 0.4 gives 0, which is refused below.
        int score = Math.round(rbScore.getRating());
        if (score <= 0) {
            toast("请为猎头打分");
            return;
        }
        BaseJSONObject body = new BaseJSONObject();
        body.put("AccountID", hunterNo);
        body.put("Score", score);
        // Ids join in selection order, for example "7,3" when 7 was picked first.
        body.put("StarTags", TextUtils.join(",", checkedTags));
        body.put("ReplyContent", etContent.getText().toString().trim());
        body.put("IsAnonymity", cbAnonymity.isChecked() ? 1 : 0);
        // Disabled so repeated taps cannot send the comment twice while the request runs.
        btnSubmit.setEnabled(false);
        showDialog("正在提交");
        model.submitComment(VERSION, body.toString()).enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String s) {
                baseHideDialog();
                toast("点评成功");
                // RESULT_OK with no data; finish closes the screen, so the button stays disabled.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                baseHideDialog();
                // Re-enabled only on failure so the user can try again.
                btnSubmit.setEnabled(true);
                toast(t.getMessage());
            }
        });
    }
}
