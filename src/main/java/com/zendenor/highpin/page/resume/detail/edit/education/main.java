/*
 * Shows the education entries of one resume as a list and lets the user add, open, or delete them.
 * The language, userId and resumeId extras read in onCreate are kept in fields and passed on to
 * every edit screen and server call. The list is reloaded from the server in onResume, so edits
 * made in the edit screen appear on return. A long press asks for confirmation, deletes the entry
 * on the server and removes it from the local list without reloading. Both back paths set result
 * code 200 before finishing.
 */
package com.zendenor.highpin.page.resume.detail.edit.education;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.model.Seeker.Resume.EducationBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class main extends BaseActivity {
    /**
     * Backing list for ItemAdapter; it is cleared and refilled on each load and shrunk in place
     * after a delete.
     */
    List<EducationBean> items = new ArrayList<>();
    String userId, resumeId;
    int language;
    ListView div_list;
    LayoutInflater inflater;
    ItemAdapter itemAdapter;

    LinearLayout div_none, div_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        setContentView(R.layout.resume_detail_edit_education_main);
        StatusBarLightMode();
        // A missing extra defaults to 1; the value 1 selects the Chinese strings throughout, and
        // any other value selects the English ones.
        language = getIntent().getIntExtra("language", 1);
        userId = getIntent().getStringExtra("userId");
        resumeId = getIntent().getStringExtra("resumeId");
        inflater = getLayoutInflater();
        itemAdapter = new ItemAdapter();

        NavBar navBar = (NavBar) findViewById(R.id.navbar);
        navBar.setCenterInfo(language == 1 ? "教育背景" : "Education");
        TextView btn_add = (TextView) findViewById(R.id.btn_add);
        btn_add.setText(language == 1 ? "添加教育背景" : "Add Education");
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putInt("language", language);
                // Concatenating with "" sends the text "null" when the userId extra was missing.
                params.putString("userId", userId + "");
                params.putString("resumeId", resumeId + "");
                // Unlike a row tap, no "item" extra is passed here.
                new Jumper(baseActivity).jumpto(edit.class, params);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        (findViewById(R.id.btn_add1)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putInt("language", language);
                params.putString("userId", userId + "");
                params.putString("resumeId", resumeId + "");
                new Jumper(baseActivity).jumpto(edit.class, params);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        navBar.setBackClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Uses the custom code 200 rather than RESULT_OK, and the back key does the same.
                setResult(200);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        //无数据

        div_none = (LinearLayout) findViewById(R.id.div_none);
        div_data = (LinearLayout) findViewById(R.id.div_data);
        // The empty-state layout is attached into div_none once; getEducationBackground and
        // refreshView only toggle its visibility.
        inflater.inflate(R.layout.resume_detail_edit_education_none, div_none, true);
        //有数据
        div_list = (ListView) findViewById(R.id.div_list);
        div_list.setAdapter(itemAdapter);
        // Sets the divider to 1 pixel between rows.
        div_list.setDividerHeight(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate, so changes saved in the
        // edit screen are fetched again.
        getEducationBackground();
    }

    public void getEducationBackground() {
        new DataThread(baseActivity) {
            @Override
            public JSONResult request(Object... params) {
                // The analytics event fires on every load, with the En_ name for any language
                // other than 1.
                MobclickAgent.onEvent(baseActivity, language == 1 ? "Resume_EditEducationBackground" : "En_Resume_EditEducationBackground");
                return dataClient.loadUserEducation(language, userId, resumeId);
            }

            @Override
            public void dispose(Object body) {
                // from may return null; an empty or null result leaves items empty, which shows
                // the empty-state view.
                BaseJSONVector jsons = BaseJSONVector.from(body);
                // Clearing first keeps repeated loads in onResume from duplicating rows.
                items.clear();
                if (jsons != null&&jsons.length()>0) {
                    for (int i = 0; i < jsons.length(); i++) {
                        EducationBean item = new EducationBean();
                        item.setData(jsons.getBaseJSONObject(i));
                        items.add(item);
                    }
                }
                // For example, 0 items hides div_data and shows div_none, while 3 items does the
                // reverse.
                div_data.setVisibility(items.size() == 0 ? View.GONE : View.VISIBLE);
                div_none.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
                itemAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Runs the same visibility toggle as a load, for use after a local delete changes items.
     */
    private void refreshView(){
        div_data.setVisibility(items.size() == 0 ? View.GONE : View.VISIBLE);
        div_none.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Matches the nav bar back button by setting 200 first, then still passes the key on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(200);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds each EducationBean in items to a row and uses the row position as its id.
     */
    class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public EducationBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows cache their child views in a ViewHolder tag, and recycled rows reuse that
            // holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.resume_detail_edit_education_item, null);
                viewHolder = new ViewHolder();
                viewHolder.edu_time = (TextView) convertView.findViewById(R.id.edu_time);
                viewHolder.edu_info = (TextView) convertView.findViewById(R.id.edu_info);
                viewHolder.edu_name = (TextView) convertView.findViewById(R.id.edu_name);
                viewHolder.edu_full_time=(TextView)convertView.findViewById(R.id.edu_full_time);
                viewHolder.btn_edit = (ImageView) convertView.findViewById(R.id.btn_edit);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final EducationBean education = getItem(position);
            viewHolder.edu_name.setText(education.getSchoolName());
            viewHolder.edu_time.setText(education.showStartEdnTime());
            viewHolder.edu_info.setText(education.showMojorDegree());
            // The else branch matters because rows are recycled, and a row that last showed the
            // full-time label must hide it again.
            if(!education.getEduFullTime(language).equals("")){
                viewHolder.edu_full_time.setVisibility(View.VISIBLE);
                viewHolder.edu_full_time.setText(education.getEduFullTime(language));
            }else{
                viewHolder.edu_full_time.setVisibility(View.GONE);
            }
            // Listeners are attached on every bind so a recycled row acts on the entry it now
            // shows, captured here as education.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    new AlertDialog.Builder(baseActivity).setTitle(language == 1 ? "您是否确认删除该教育背景?" : "Are you sure you want to delete this education?")
                            .setNegativeButton(language == 1 ? "取消" : "Cancel", null)
                            .setPositiveButton(language == 1 ? "确定" : "OK", new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    Retrofit retrofit = new HighpinRequest(baseActivity).getRetrofit();
                                    // Integer.parseInt throws NumberFormatException if userId or
                                    // resumeId is not a number. The entry is identified by its
                                    // "path" value.
                                    Call<String> callMark = retrofit.create(HighpinRequest.deleteResumeNode.class).deleteResumeNode("4.1",
                                            language,Integer.parseInt(userId), Integer.parseInt(resumeId), 4, education.getString("path"));

                                    callMark.enqueue(new HighpinResponse<String>(baseActivity) {
                                        @Override
                                        public void response(Response<String> response) {
                                            BaseJSONObject data = BaseJSONObject.from(response.body());
                                            // Expects a JSON body holding a "body" object with a
                                            // boolean "result".
                                            data = data.getBaseJSONObject("body");
                                            if (Boolean.valueOf(data.getBoolean("result"))) {
                                                baseActivity.toast(language == 1 ? "操作成功" : "Success");
                                                // Removes this row's entry locally, without
                                                // reloading from the server.
                                                items.remove(education);
                                                itemAdapter.notifyDataSetChanged();
                                                // Toggles visibility so that deleting the last entry
                                                // shows the empty-state view.
                                                refreshView();
                                            } else {
                                                baseActivity.toast(language == 1 ? "删除失败" : "Delete failed");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {
                                            // Failure handling is left to HighpinResponse, and
                                            // items stay unchanged.
                                            super.onFailure(call, t);
                                        }

                                    });
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            }).show();

                    // Returning true consumes the long press, so the row's click listener does not
                    // also open the edit screen.
                    return true;
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    Intent i = new Intent();
                    Bundle bundle  = new Bundle();
                    bundle.putInt("language", language);
                    bundle.putString("userId", userId + "");
                    bundle.putString("resumeId", resumeId + "");
                    // The existing entry is passed in serialized form as "item", which
                    // distinguishes this from the add buttons.
                    bundle.putString("item", education.ToString());
                    i.putExtras(bundle);
                    i.setClass(baseActivity, edit.class);
                    // Started without expecting a result; the list refreshes through onResume when
                    // the user returns.
                    baseActivity.startActivity(i);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            TextView edu_name, edu_time, edu_info,edu_full_time;
            ImageView btn_edit;
        }
    }
}
