/*
 * Shows the project-experience entries of one resume as a list, with an empty-state panel when
 * there are none, and lets the user add, edit or delete entries. Each time the screen resumes,
 * getJobProjects reloads the whole list from the server into items, and ItemAdapter draws rows
 * from that list. Tapping a row opens the edit screen with the project serialized into the bundle;
 * a long press asks for confirmation, then deletes on the server and removes the row locally.
 * Leaving by the nav back button or the back key either finishes with result 200 or, while both
 * HighpinUser flags are false, first shows a full-screen prompt popup.
 */
package com.zendenor.highpin.page.resume.detail.edit.project;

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

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.HighpinUser;
import com.zendenor.highpin.page.misc.web_topresume_wenda;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.model.Seeker.ResumeInfo.Project;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Screen state is held in the views below and in items, which is the adapter's only data source.
 */
public class main extends BaseActivity {
    NavBar navBar;
    LinearLayout div_none,div_data;
    LayoutInflater inflater;
    ListView div_list;
    ItemAdapter itemAdapter;

    /**
     * Backing list for ItemAdapter; getJobProjects replaces its contents and a successful delete
     * removes one element.
     */
    List<Project> items=new ArrayList<Project>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and title setting come before setContentView, and initView comes after it,
        // because initView finds views by id and findViewById returns null until the content view
        // exists.
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        setContentView(R.layout.resume_detail_edit_jobcareer_main);
        StatusBarLightMode();
        initBaseParams();
        initView();
    }

    private void initView() {
        inflater=getLayoutInflater();
        itemAdapter=new ItemAdapter();
        navBar=(NavBar)findViewById(R.id.navbar);
        // language==1 selects the Chinese labels; any other value selects English, here and in
        // every string choice below.
        navBar.setCenterInfo(
                language==1?"项目经验":"Project Experience"
        );
        ((TextView)findViewById(R.id.btn_add)).setText(
                language==1?"添加项目经验":"Add Project Experience"
        );
        // The add buttons pass only the base bundle, with no project_json, so edit opens with no
        // existing project; row taps below add project_json to edit an existing one.
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle bundle=getBaseBundle();
                new Jumper(baseActivity).jumpto(edit.class,bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.btn_add1).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle bundle=getBaseBundle();
                new Jumper(baseActivity).jumpto(edit.class,bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        div_data=(LinearLayout)findViewById(R.id.div_data);
        div_none=(LinearLayout)findViewById(R.id.div_none);
        // attachToRoot is true, so the empty-state layout becomes a child of div_none, and showing
        // or hiding div_none toggles it.
        inflater.inflate(R.layout.resume_detail_edit_project_none,div_none,true);
        div_list=(ListView)findViewById(R.id.div_list);
        div_list.setAdapter(itemAdapter);
        div_list.setDividerHeight(1);
        //返回按钮
        navBar.setBackClickListener(new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                // When either flag is already set, the screen closes at once; otherwise
                // intent2wenda shows the popup, which sets IsShowProjectAlert, so the next back
                // press closes directly.
                if (HighpinUser.IsPublishResumeQuestion || HighpinUser.IsShowProjectAlert){
                    setResult(200);
                    finish();
                }
                else {
                    intent2wenda();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes entries added or changed in the edit screen appear when
        // the user comes back here.
        getJobProjects();
    }
    private  void getJobProjects(){
        new DataThread(baseActivity){
            @Override
            protected JSONResult request(Object... params) {
                // Runs the load with the current language, user and resume ids; dispose receives
                // its result.
                return dataClient.loadUserProjects(language,userId,resumeId);
            }

            @Override
            protected void dispose(Object response) {
                // Clearing first keeps repeated onResume calls from appending duplicate rows.
                items.clear();
                BaseJSONVector jobnums=BaseJSONVector.from(response);
                // Both panels switch on the element count: with 3 projects div_data shows and
                // div_none hides; with 0 the reverse happens.
                div_data.setVisibility(jobnums.length()==0?View.GONE:View.VISIBLE);
                div_none.setVisibility(jobnums.length()==0?View.VISIBLE:View.GONE);
                for (int i=0;i<jobnums.length();i++) {
                    Project notice=new Project(jobnums.getBaseJSONObject(i));
                    items.add(notice);
                }
                itemAdapter.notifyDataSetChanged();
            }
        }.execute();
        // The loading dialog is requested right after the request is queued.
        showDialog("正在加载");
    }
    public void intent2wenda(){

        View pop_view = baseActivity.getLayoutInflater().inflate(R.layout.project_pop,null);
        // Both sizes are -1, the MATCH_PARENT value, so the popup covers the whole window; the
        // true argument makes it focusable.
        final PopupWindow popupWindow = new PopupWindow(pop_view,-1,-1,true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        pop_view.findViewById(R.id.chazi).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The close control dismisses the popup before finishing, so the popup does not
                // outlive its activity.
                popupWindow.dismiss();
                setResult(200);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        pop_view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Jumper jumper = new Jumper(baseActivity);
                // getPremise(1) may return a screen to open first; in that case only the jump
                // happens, and the popup and this activity stay open.
                Class clazz=jumper.getPremise(1);
                if (clazz!=null)
                    jumper.jumpto(clazz);
                else {
                    // With no such screen, the web_topresume_wenda page opens, the Umeng event is
                    // logged, and this screen closes with result 200.
                    Intent intent=new Intent();
                    intent.setClass(baseActivity, web_topresume_wenda.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(baseActivity,"CvanswerTG_XMJY");
                    popupWindow.dismiss();
                    setResult(200);
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // navBar only supplies the window token; Gravity.FILL with zero offsets spreads the popup
        // over the screen.
        popupWindow.showAtLocation(navBar, Gravity.FILL, 0, 0);
        // HighpinUser is accessed through the class, so this flag is shared process-wide and also
        // changes back handling on later visits to this screen.
        HighpinUser.IsShowProjectAlert = true;

    }

    /**
     * Same visibility rule as dispose, but based on the local list; it is called after a local
     * delete, where no reload happens.
     */
    public void refreshView(){
        div_data.setVisibility((items.size()==0?View.GONE:View.VISIBLE));
        div_none.setVisibility((items.size()==0?View.VISIBLE:View.GONE));
    }
    /**
     * Adapter over items; positions map directly to list indices.
     */
    class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Project getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when earlier rows are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final int pos=position;
            final Project jobProject=getItem(position);
            // Recycled rows reuse the ViewHolder stored in the view's tag, which avoids repeated
            // findViewById lookups; new rows inflate without a parent.
            if(convertView==null)
            {
                convertView=inflater.inflate(R.layout.resume_detail_edit_jobcareer_item,null);
                holder=new ViewHolder();
                holder.job_time=(TextView)convertView.findViewById(R.id.job_time);
                holder.job_info=(TextView)convertView.findViewById(R.id.job_info);
                holder.job_name=(TextView)convertView.findViewById(R.id.job_name);

                holder.btn_edit=(ImageView) convertView.findViewById(R.id.btn_edit);

                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            // The activity's mapper is set on the item before its text is read, on every bind.
            jobProject.setMapper(mapper);
            holder.job_time.setText(jobProject.showTimeSpan(language));
            holder.job_name.setText(jobProject.getName());
            holder.job_info.setText(jobProject.getduty());

            // Listeners are set again on each bind, so a recycled view always acts on the project
            // it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    //跳转到编辑界面
                    Bundle bundle=getBaseBundle();
                    // The project is passed as its toString form under project_json, so edit
                    // receives the existing values.
                    bundle.putString("project_json",jobProject.toString());
                    Intent intent=new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(baseActivity,edit.class);
                    baseActivity.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener()
            {
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                public boolean onLongClick(View v)
                {
                    AlertDialog.Builder builder=new AlertDialog.Builder(baseActivity)
                            .setTitle(language==1?"您是否确认删除该项目经验?":"Are you sure you want to delete this project?")
                            .setNegativeButton(language==1?"取消":"Cancel",null)
                            .setPositiveButton(language==1?"确定":"OK",new DialogInterface.OnClickListener(){
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    HighpinRequest highpinRequest = new HighpinRequest(baseActivity);
                                    Retrofit retrofit = highpinRequest.getRetrofit();
                                    HighpinRequest.deleteResumeNode deleteResumeNode = retrofit.create(HighpinRequest.deleteResumeNode.class);
                                    // userId and resumeId go through Integer.parseInt, so a
                                    // non-numeric value throws NumberFormatException before any
                                    // request is sent; the item is identified by its path field.
                                    deleteResumeNode.deleteResumeNode("4.1", language, Integer.parseInt(userId), Integer.parseInt(resumeId), 8, jobProject.getString("path")).enqueue(new HighpinResponse<String>(baseActivity) {
                                                                                                                                                                                                   @Override
                                                                                                                                                                                                   public void response(Response response) {
                                                                                                                                                                                                       BaseJSONObject jsonObject = BaseJSONObject.from(response.body());
                                                                                                                                                                                                       // Success is read from body.result in the response
                                                                                                                                                                                                       // JSON; only true updates the list, and false only
                                                                                                                                                                                                       // shows a toast.
                                                                                                                                                                                                       if(Boolean.valueOf(jsonObject.getBaseJSONObject("body").getBoolean("result")))
                                                                                                                                                                                                       {
                                                                                                                                                                                                           baseActivity.toast(language==1?"操作成功":"Success");
                                                                                                                                                                                                           // The row is removed locally by position, and
                                                                                                                                                                                                           // refreshView shows the empty panel if this was the
                                                                                                                                                                                                           // last project, with no reload.
                                                                                                                                                                                                           items.remove(pos);
                                                                                                                                                                                                           itemAdapter.notifyDataSetChanged();
                                                                                                                                                                                                           refreshView();
                                                                                                                                                                                                       }
                                                                                                                                                                                                       else {
                                                                                                                                                                                                           baseActivity.toast(language==1?"删除失败":"Delete failed");
                                                                                                                                                                                                       }
                                                                                                                                                                                                   }

                                                                                                                                                                                                   @Override
                                                                                                                                                                                                   public void onFailure(Call call, Throwable t) {
                                                                                                                                                                                                       // Failures fall through to HighpinResponse's own
                                                                                                                                                                                                       // handling; the list is left unchanged.
                                                                                                                                                                                                       super.onFailure(call, t);
                                                                                                                                                                                                   }
                                                                                                                                                                                               }

                                    );
                                    // The request is asynchronous, so the dialog click is tracked
                                    // before the server answers.
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            });
                    builder.show();
                    return true;
                }
            });
            return convertView;
        }
        /**
         * Caches a row's views; btn_edit is looked up but not used when binding.
         */
        public  class ViewHolder
        {
            TextView job_time,job_info,job_name;
            ImageView btn_edit;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the nav back button.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (HighpinUser.IsPublishResumeQuestion || HighpinUser.IsShowProjectAlert){
                setResult(200);
                finish();
            }
            else {
                intent2wenda();
            }
        }
        // Every key, including back, is still passed to the default handler, and its result is
        // returned.
        return super.onKeyDown(keyCode, event);
    }

}
