/*
 * Collects comment text and, for type 2, two star ratings, then posts them as a JSON string
 * through Retrofit to one of two endpoints chosen by type. onCreate reads the extras, hides the
 * score block for follow-up comments and wires the submit button. submit validates the input,
 * builds the body and disables the button while the request runs. On success it returns the
 * server's answer to the caller; on failure it re-enables the button.
 */
package com.zendenor.highpin.page.seeker.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.PicassoUtil;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 回复猎头的评价。extras: type（2 评价猎头：文字与“专业程度”“服务态度”两项分数；4 追加评价：
 * 只有文字），name（猎头名字），id（评价 id），avatar（猎头头像，可无）。
 * 保存成功后以 RESULT_OK 返回，"params" 为服务端回答的 JSON 文本：type 2 时有 reply, replyTime,
 * professionalDegree, manner, replyStatus；type 4 时有 cH_Comment, cH_CreateTime。
 */
public class reply extends BaseActivity {
    public static final int TYPE_REPLY = 2;
    public static final int TYPE_ADD_COMMENT = 4;

    private int type;
    private int commentId;
    private EditText etContent;
    private RatingBar rbProfessional, rbManner;
    private TextView btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.seeker_comment_reply);

        // Any type other than 4 is handled as a rated reply, and a missing extra defaults to 2.
        type = getIntent().getIntExtra("type", TYPE_REPLY);
        // A missing id gives 0, which is sent as commentId unchanged.
        commentId = getIntent().getIntExtra("id", 0);

        NavBar navBar = (NavBar) findViewById(R.id.navbar);
        navBar.setCenterInfo(type == TYPE_ADD_COMMENT ? "追加评价" : "评价猎头");

        ((TextView) findViewById(R.id.tv_reply_hunter_name)).setText(getIntent().getStringExtra("name"));
        PicassoUtil.loadRoundImage(this, getIntent().getStringExtra("avatar"),
                (ImageView) findViewById(R.id.iv_reply_hunter_head), R.drawable.headhunting);

        // 追加评价不再打分
        findViewById(R.id.ll_reply_scores).setVisibility(type == TYPE_ADD_COMMENT ? View.GONE : View.VISIBLE);
        rbProfessional = (RatingBar) findViewById(R.id.rb_reply_professional);
        rbManner = (RatingBar) findViewById(R.id.rb_reply_manner);
        etContent = (EditText) findViewById(R.id.et_reply_content);
        etContent.setHint(type == TYPE_ADD_COMMENT ? "补充您对猎头的评价" : "说说您对猎头的评价");

        btnSubmit = (TextView) findViewById(R.id.btn_reply_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                submit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void submit() {
        // Trimming makes text of only spaces count as empty, so it is rejected like a blank field.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toast("请填写评价内容");
            return;
        }
        BaseJSONObject body = new BaseJSONObject();
        Call<String> call;
        ReplyModel model = new HighpinRequest(this).getRetrofit().create(ReplyModel.class);
        if (type == TYPE_ADD_COMMENT) {
            body.put("cH_Comment", content);
            call = model.addComment(commentId, body.toString());
        } else {
            // getRating returns a float, so Math.round turns 3.5 stars into 4 and 0.4 into 0; a 0
            // then fails the check below.
            int professional = Math.round(rbProfessional.getRating());
            int manner = Math.round(rbManner.getRating());
            // Scores are checked only on this branch, because the score block is hidden for
            // follow-up comments.
            if (professional <= 0 || manner <= 0) {
                toast("请为猎头打分");
                return;
            }
            body.put("reply", content);
            body.put("professionalDegree", professional);
            body.put("manner", manner);
            call = model.reply(commentId, body.toString());
        }
        // Disabling before enqueue stops a second tap from sending a duplicate request while the
        // first is still running.
        btnSubmit.setEnabled(false);
        showDialog("正在提交");
        call.enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String s) {
                baseHideDialog();
                toast("评价成功");
                Intent intent = new Intent();
                intent.putExtra("params", BaseJSONObject.from(s).toString());
                // setResult has to come before finish so the caller receives RESULT_OK together
                // with the params extra.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                baseHideDialog();
                // Re-enabling lets the user retry; the typed text and ratings are left in place.
                btnSubmit.setEnabled(true);
                toast(t.getMessage());
            }
        });
    }

    /**
     * 回复评价的接口；body 为 JSON。
     */
    public interface ReplyModel {
        /** 评价猎头 {reply, professionalDegree, manner}。 */
        @POST("seeker/ReplyAppraise")
        Call<String> reply(@Query("commentId") int commentId, @Body String body);

        /** 追加评价 {cH_Comment}。 */
        @POST("seeker/AddAppraiseComment")
        Call<String> addComment(@Query("commentId") int commentId, @Body String body);
    }
}
