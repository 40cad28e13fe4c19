/*
 * Lists the work-experience entries of one resume, loaded from the server each time the screen
 * comes back to the foreground, and lets the user add, edit or delete them. onCreate reads the
 * language, user id and resume id from the intent and wires both add buttons to the edit screen.
 * onResume calls getJobExperience, which replaces the shared vector that ItemAdapter reads, then
 * switches between the data panel and the empty panel. A long press confirms and calls deleteJob,
 * which reloads the list when the deletion succeeds. Leaving by the bar's back button or the back
 * key either finishes with result 200 or shows a full-screen popup that offers the Q&A page.
 */
package com.zendenor.highpin.page.resume.detail.edit.jobcareer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.HighpinUser;
import com.zendenor.highpin.page.misc.web_topresume_wenda;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.AppLoger;

import java.text.SimpleDateFormat;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class main extends BaseActivity {
    /**
     * 1 selects the Chinese texts; any other value selects the English ones.
     */
    private int language;
    /**
     * Read as a long extra and narrowed to int, so only the low 32 bits are kept.
     */
    private int createdUserId;
    private int resumeId;
    private int index;

    NavBar navBar;
    LayoutInflater inflater;

    ListView div_list;
    ItemAdapter itemAdapter;
    LinearLayout div_data;
    LinearLayout div_none;
    /**
     * Starts empty, so getCount returns 0 before the first response arrives. Each successful load
     * replaces the whole object rather than changing it in place.
     */
    private BaseJSONVector vector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTheme(R.style.AppTheme_translucentStatus);
        this.setNoTitleNavBar();
        this.setContentView(R.layout.resume_detail_edit_jobcareer_main);

        // With no "language" extra, the default of 1 shows the Chinese texts.
        this.language = this.getIntent().getIntExtra("language", 1);
        this.createdUserId = (int) this.getIntent().getLongExtra("createdUserId", 0);
        this.resumeId = this.getIntent().getIntExtra("resumeId", 0);
        this.index = this.getIntent().getIntExtra("index",0);
        this.inflater = this.getLayoutInflater();
        this.itemAdapter = new ItemAdapter();
        vector = new BaseJSONVector();
        this.navBar = (NavBar)this.findViewById(R.id.navbar);
        this.navBar.setFitsSystemWindows(true);
        navBar.setNotifyLayoutVisble(View.GONE);

        StatusBarLightMode();

        this.navBar.setCenterInfo(this.language == 1 ? "工作经验":"Work Experience");

        //addOnClickListener
        TextView btn_add = (TextView) this.findViewById(R.id.btn_add);
        btn_add.setText(this.language == 1 ? "添加工作经验":"Add Work Experience");
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent _intent = new Intent();
                // A new entry gets an empty jobCareer string and no "position" extra, while a row
                // click passes the entry's JSON and its position.
                _intent.putExtra("jobCareer", "");
                _intent.putExtra("language", language);
                _intent.putExtra("createdUserId", createdUserId);
                _intent.putExtra("resumeId", resumeId);
                _intent.setClass(baseActivity, edit.class);
                baseActivity.startActivity(_intent);
            }
        });
        // Starts the same empty edit form as btn_add, so either button adds an entry.
        this.findViewById(R.id.btn_add1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent _intent = new Intent();
                _intent.putExtra("jobCareer", "");
                _intent.putExtra("language", language);
                _intent.putExtra("createdUserId", createdUserId);
                _intent.putExtra("resumeId", resumeId);
                _intent.setClass(baseActivity, edit.class);
                baseActivity.startActivity(_intent);
            }
        });

        this.div_data = (LinearLayout)this.findViewById(R.id.div_data);
        this.div_none = (LinearLayout)this.findViewById(R.id.div_none);
        // The third argument attaches the empty-state layout to div_none at once, so div_none only
        // has to be shown or hidden.
        this.inflater.inflate(R.layout.resume_detail_edit_jobcareer_none,this.div_none,true);

        this.div_list = (ListView)this.findViewById(R.id.div_list);
        this.div_list.setAdapter(this.itemAdapter);
        this.div_list.setDividerHeight(1);

        // back button: show the Q&A prompt once, otherwise leave
        this.navBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If either flag is set, the screen closes with result 200; otherwise the popup is
                // shown first.
                if (HighpinUser.IsPublishResumeQuestion ||HighpinUser.IsShowJobAlert) {
                    setResult(200);
                    finish();
                } else {
                    intent2wenda();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The edit screen is opened with startActivity, not for a result, so reloading here is
        // what makes added or edited entries appear after it closes.
        this.getJobExperience(this.language, this.createdUserId, this.resumeId);
    }

    private void getJobExperience(int language, int createdUserId, int resumeId){
        HighpinRequest highpinRequest = new HighpinRequest(this.baseActivity);
        Retrofit retrofit = highpinRequest.getRetrofit();

        HighpinRequest.jobExperience jobExperience = retrofit.create(HighpinRequest.jobExperience.class);
        Call<String> url = jobExperience.getWorkExperience("4.1", language, createdUserId, resumeId);
        url.enqueue(new HighpinResponse<String>(this.baseActivity) {
            @Override
            public void response(Response<String> response) {
                AppLoger.d("job.ResumePreviewActivity:"+BaseJSONObject.from(response.body()));
                BaseJSONObject body = BaseJSONObject.from(response.body());
                // The "body" array becomes the new list, and notifyDataSetChanged makes the
                // ListView call getCount and getView again on it.
                vector = body.getBaseJSONVector("body");
                itemAdapter.notifyDataSetChanged();

                //如果是空
                div_data.setVisibility((vector.length() == 0) ? View.GONE : View.VISIBLE);
                div_none.setVisibility((vector.length() == 0) ? View.VISIBLE : View.GONE);

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                super.onFailure(call, t);
                // On failure only div_none is shown; div_data keeps its earlier visibility and
                // vector keeps its earlier entries.
                div_none.setVisibility(View.VISIBLE);
            }
        });
    }

    public void intent2wenda(){

        View contentView = baseActivity.getLayoutInflater().inflate(
                R.layout.jobcareer_pop, null);
        // MATCH_PARENT on both sides together with the focus flag makes the popup cover the whole
        // window and take key input while it is open.
        final PopupWindow popWidow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWidow.setTouchable(true);
        popWidow.setFocusable(true);
        popWidow.setOutsideTouchable(true);

        //chazi
        contentView.findViewById(R.id.chazi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the popup also closes this screen with result 200.
                popWidow.dismiss();
                setResult(200);
                finish();
            }
        });

        //btn_send
        contentView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Jumper jumper = new Jumper(baseActivity);
                // When getPremise(1) returns a class, the jump goes there instead, and the popup
                // and this screen stay open.
                Class target = jumper.getPremise(1);
                if (target != null) {
                    jumper.jumpto(target);
                } else {
                    Intent intent = new Intent();
                    //如果跳到回答问题的界面:web_topresume_wenda
                    intent.setClass(baseActivity, web_topresume_wenda.class);
                    startActivity(intent);
                    // The analytics event is sent only on the path that opens web_topresume_wenda.
                    MobclickAgent.onEvent(baseActivity,"CvanswerTG_GZJY");

                    popWidow.dismiss();
                    setResult(200);
                    finish();
                }
            }
        });

        // navBar only supplies the window to attach to; Gravity.FILL with offsets 0,0 places the
        // popup over the whole screen.
        popWidow.showAtLocation(navBar, Gravity.FILL, 0, 0);

        // Because the flag is set here, the next back press sees IsShowJobAlert true and finishes
        // without showing the popup again.
        HighpinUser.IsShowJobAlert = true;
    }



    /**
     * The server finds the entry by its "path" field. When it reports success, the list is
     * reloaded and the loading dialog that the long-press handler opened is hidden.
     */
    private void deleteJob(BaseJSONObject jobCareer){
        HighpinRequest highpinRequest = new HighpinRequest(baseActivity);
        Retrofit retrofit = highpinRequest.getRetrofit();

        HighpinRequest.deleteResumeNode deleteResumeNode = retrofit.create(HighpinRequest.deleteResumeNode.class);

        String path = jobCareer.getString("path");
        Call<String> url = deleteResumeNode.deleteResumeNode("4.1", language, createdUserId, resumeId, 12, path);
        url.enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response<String> response) {
                AppLoger.d("job.ResumePreviewActivity:"+BaseJSONObject.from(response.body()));
                BaseJSONObject body = BaseJSONObject.from(response.body());
                BaseJSONObject bodyChildBody = body.getBaseJSONObject("body");
                // The "result" flag from the nested "body" object decides between the success
                // toast and the failure toast.
                Boolean result = Boolean.valueOf(bodyChildBody.getBoolean("result"));
                if(result){
                    getJobExperience(language, createdUserId, resumeId);
                    baseHideDialog();
                    baseActivity.toast(language == 1 ? "操作成功" : "Success");
                }else{
                    baseHideDialog();
                    baseActivity.toast(language == 1 ? "删除失败" : "Delete failed");
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                super.onFailure(call, t);

            }
        });
    }

    /**
     * Both dates are epoch milliseconds, formatted as year-month in the device's default time
     * zone. An endDate of 0 means the job is still held, so a start in March 2018 with language 2
     * gives "2018-03 ~ Now".
     */
    private String dateformat(long startDate, long endDate){
        SimpleDateFormat _simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        String _start = _simpleDateFormat.format(Long.valueOf(startDate));
        String end = endDate ==0?(language == 1 ? "至今":"Now"):_simpleDateFormat.format(Long.valueOf(endDate));
        return _start+" ~ "+end;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a flag set, the back key finishes with result 200 like the bar's back button;
        // otherwise it opens the popup.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (HighpinUser.IsPublishResumeQuestion ||HighpinUser.IsShowJobAlert) {
                // The first entry is read to look up its industry in the Mapper.INDUSTRY
                // dictionary for the current language.
                BaseJSONObject jsonObject = itemAdapter.getItem(0);

                String industry = jsonObject.getString("industry");
                this.mapper.getDictionaryValue(industry, Mapper.INDUSTRY, language);
                setResult(200);
                finish();
            } else {
                intent2wenda();
            }
        }
        // The key event is still handed to the base handler in every branch.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every method reads the outer vector field when it is called, so assigning a new vector and
     * calling notifyDataSetChanged is enough to refresh the rows.
     */
    class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return vector.length();
        }

        @Override
        public BaseJSONObject getItem(int position) {
            return vector.getBaseJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position in the current vector.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; its child views are
            // cached in a ViewHolder on the tag so reuse skips findViewById.
            if (convertView == null) {
                convertView = main.this.inflater.inflate(R.layout.resume_detail_edit_jobcareer_item,null);
                holder = new ViewHolder();
                holder.job_time = (TextView)convertView.findViewById(R.id.job_time);
                holder.job_info = (TextView)convertView.findViewById(R.id.job_info);
                holder.job_name = (TextView)convertView.findViewById(R.id.job_name);
                holder.btn_edit = (ImageView)convertView.findViewById(R.id.btn_edit);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            // Declared final so the click and long-click listeners below can capture the entry
            // bound to this row.
            final BaseJSONObject jobCareer = getItem(position);

            // If either date cannot be read, the time text is cleared, so a reused row does not
            // keep its earlier text.
            try{
                holder.job_time.setText(main.this.dateformat(jobCareer.getLong("startDate"), jobCareer.getLong("endDate")));
            }catch (Exception e){
                holder.job_time.setText("");
            }

            holder.job_name.setText(jobCareer.getString("companyName"));
            holder.job_info.setText(jobCareer.getString("jobTitle"));

            // The listeners are set again on every bind, so a recycled row always acts on the
            // entry it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent _intent = new Intent();
                    _intent.putExtra("jobCareer", jobCareer.toString());
                    _intent.putExtra("language", main.this.language);
                    _intent.putExtra("createdUserId", main.this.createdUserId);
                    _intent.putExtra("resumeId", main.this.resumeId);
                    // The position is passed as a String extra, not as an int.
                    _intent.putExtra("position",position+"");
                    _intent.setClass(main.this.baseActivity, com.zendenor.highpin.page.resume.detail.edit.jobcareer.edit.class);
                    main.this.baseActivity.startActivity(_intent);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                //长按删除
                @Override
                public boolean onLongClick(View view) {
                    new AlertDialog.Builder(main.this.baseActivity).setTitle(language == 1 ? "您是否确认删除该工作经验?" : "Are you sure you want to delete this work experience?")
                            .setNegativeButton(language == 1 ? "取消" : "Cancel",null)
                            .setPositiveButton(language == 1 ? "确定" : "OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The request is enqueued first and showDialog runs right
                                    // after it. Retrofit delivers the response later on the main
                                    // thread, so the dialog is already open when the success or
                                    // failure branch hides it.
                                    deleteJob(jobCareer);
                                    showDialog("正在请求数据");
                                }
                            })
                            .show();
                    return true;
                }
            });

            return convertView;
        }

        /**
         * Holds the views that getView fills on each bind; btn_edit is looked up here but no
         * listener is set on it.
         */
        public class ViewHolder{
            TextView job_time;
            TextView job_info;
            TextView job_name;
            ImageView btn_edit;
        }
    }
}
