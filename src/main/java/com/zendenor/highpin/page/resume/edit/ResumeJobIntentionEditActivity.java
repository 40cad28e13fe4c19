/*
 * Edits one résumé job intention as a list of four rows (position, industry, location, salary), on
 * top of the row handling in ResumeEditActivity. The starting data arrives as an "intention" JSON
 * extra, parsed into an Intention model, plus an optional IntentionBean extra. Tapping a row opens
 * a picker screen for a result, and onActivityResult writes the picked codes back into the model
 * and refreshes that row's text. Save and delete both copy the model's fields into the bean,
 * serialize it with Gson and send it through Retrofit. On success they set RESULT_OK, flag
 * ResumeListInfo so the intention list is reloaded, and close the screen.
 */
package com.zendenor.highpin.page.resume.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.expectcity.ExpectLocationActivity;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.inputs.checkbox.industry_expect;
import com.zendenor.highpin.page.inputs.checkbox.position_expect_1;
import com.zendenor.highpin.page.inputs.soleline.SalarylistActivity;
import com.zendenor.highpin.page.intention.IntentionBean;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.dialog.DialogUtil;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.model.Seeker.Resume.Intention;
import com.zendenor.highpin.tool.selector.BottomSheetItemSelector;
import com.zendenor.highpin.tool.tool.StatisticsUtils;

import org.json.JSONException;

import retrofit2.Call;

public class ResumeJobIntentionEditActivity extends ResumeEditActivity {

    /**
     * Row tags in display order; the position of a tag here is the index that getValue and getKey
     * receive, so reordering this array changes which value each row shows.
     */
    private String[] tags;

    /**
     * Working copy of the intention as keyed JSON; every picker result and both server payloads
     * are read from here.
     */
    private Intention intention;
    /**
     * Bean that is serialized as the request body; an empty markId on it is what makes a
     * successful save count as an add rather than an edit.
     */
    private IntentionBean intentionNew;

    @Override
    protected void initData(){
        super.initData();

        // The count of entries here is what getItemCount reports, so it fixes how many rows are
        // built.
        tags = new String[]{"position", "industry", "location", "salary"};

        String intentionJson = getIntent().getStringExtra("intention");
        // A missing extra yields null, which is replaced below with an empty bean so the save and
        // delete setters always have a target.
        intentionNew = (IntentionBean) getIntent().getParcelableExtra("intentionNew");
        if (intentionNew == null) {
            intentionNew = new IntentionBean();
        }


        intention = new Intention();
        try {
            // The mapper is attached before the data is set, so the model has it for the show*
            // calls that render row text.
            intention.setMapper(mapper);
            intention.setData(new BaseJSONObject(intentionJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The delete action is shown unless the caller passes showDelete as false, because the
        // extra defaults to true.
        if(getIntent().getBooleanExtra("showDelete", true)) {
            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setText("删除此求职意向");
        }
    }

    private void getIntentions(){
        new DataThread(baseActivity){
            @Override
            protected JSONResult request(Object... params) {
                return dataClient.loadUserIntention(language, userId, resumeId);
            }

            @Override
            protected void dispose(Object data) {
                BaseJSONObject json = BaseJSONObject.from(data);
                if(json != null){
                    BaseJSONObject objInt = json.getBaseJSONObject("purpose");
                    intention.setData(objInt);
                }
            }
        }.execute();
    }

    @Override
    protected int getItemCount() {
        return tags.length;
    }

    @Override
    protected String getTag(int index) {
        return tags[index];
    }

    @Override
    protected String getKey(int index) {
        return getKeyFromTag(tags[index]);
    }

    @Override
    protected String getValue(int index) {
        // Starts empty so an index with no case renders as a blank row.
        String value = "";
        switch (index) {
            case 0:
                value = intention.showPositionNew(language);
                break;
            case 1:
                value = intention.showIndustryNew(language);
                break;
            case 2:
                // Location cascade is stored with "|" separators; the regex escape is needed
                // because split and this helper treat the separator as a pattern.
                value = intention.showDivideLocation(language, "\\|");
                break;
            case 3:
                value = intention.showSalary();
                // A salary of "0" means none chosen, so the row is left blank instead of showing
                // 0.
                if ("0".equals(value))
                    value = "";
                break;
            case 4:
                value = intention.showStatus(language);
                break;
        }
        return value;
    }

    @Override
    protected void handleItemClicked(final String tag, View view) {
        super.handleItemClicked(tag, view);

        if (tags[0].equals(tag)) {
            position_expect_1.open(this, intention.getPositionNew(), language, 1);
        } else if (tags[1].equals(tag)) {
            industry_expect.open(this, intention.getIndustryNew(), 3, language);
        } else if (tags[2].equals(tag)) {
            Intent intent = new Intent();
            // The picker gets the current city id plus the cascade split into an array, e.g. "a|b"
            // becomes {"a","b"}; maxCount 1 limits it to a single location.
            intent.putExtra("params", intention.getString("cityId"));
            intent.putExtra("fullAddress", intention.getString("pnewPreferredLocationCascade").split("\\|"));
            intent.putExtra("language", language);
            intent.putExtra("maxCount", 1);
            intent.setClass(baseActivity, ExpectLocationActivity.class);
            intent.putExtra("from_resume", true);//带标识表明是从简历编辑界面进入的
            startActivityForResult(intent, 102);
        } else if (tags[3].equals(tag)) {//期望薪资
            Intent intent = new Intent();
            // The salary picker receives the stored code, not the display text, so it can
            // preselect the current choice.
            intent.putExtra("params", intention.getString("preferredSalary"));//薪资用数字表示
            intent.putExtra("language", language);
            intent.setClass(baseActivity, SalarylistActivity.class);
            startActivityForResult(intent, 105);
        } else if (tags[4].equals(tag)) {
            String[] status_keys;
            String[] status_values;
            if (language == 1) {
                status_keys = mapper.getPredefinedKeys("IntentionStatus");
                status_values = mapper.getPredefinedVals("IntentionStatus");
            } else {
                status_keys = mapper.getPredefinedKeys("IntentionStatusEn");
                status_values = mapper.getPredefinedVals("IntentionStatusEn");
            }

            BottomSheetItemSelector selector = BottomSheetItemSelector.newInstance(getKey(4), status_values, getValue(4));

            final String[] finalStatusKeys = status_keys;
            selector.setOnItemSelectListener(new BottomSheetItemSelector.OnItemSelectListener() {
                @Override
                public void onItemSelected(String key, int value) {
                    intention.put("currentStatus", finalStatusKeys[value]);
                    setValue(tags[4], intention.showStatus(language));
                }
            });
            selector.show(getSupportFragmentManager(), "selector");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers return another result code and leave the model unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {//期望工作地点
                String cityId = data.getStringExtra("params");
                // The same id goes under both keys: preferredCityDistrict feeds the save payload
                // and validation, while cityId is what the location picker is given next time.
                intention.put("preferredCityDistrict", cityId);
                intention.put("cityId", cityId);

                String addr = data.getStringExtra("fullAddress");
                // The picker returns the cascade as one "|"-joined string, the opposite of the
                // array it was given.
                intention.put("pnewPreferredLocationCascade", addr);
                setValue("location", intention.showDivideLocation(language, "\\|"));
                // When the cascade renders to nothing, the row shows "全国" instead of staying
                // blank.
                if ("".equals(getValue("location")))
                    setValue("location", "全国");
            }
            if (requestCode == 1143) {//期望行业
                // Results under 1143 and 1144 carry the chosen industry or position codes in
                // "params"; the setter stores them and the row is re-rendered from the model.
                intention.setIndustryNew(data.getStringExtra("params"));
                setValue("industry", intention.showIndustryNew(language));

            }
            if (requestCode == 1144) {//职位
                intention.setPositionNew(data.getStringExtra("params"));
                setValue("position", intention.showPositionNew(language));
            }
            if (requestCode == 105) {//期望薪资
                String salaryName = data.getStringExtra("name");
                // The salary picker returns both a display name and a numeric code; the name is
                // kept for display and the code is what gets saved.
                intention.put("preferredSalaryTranslation", data.getStringExtra("name"));
                intention.put("preferredSalary", data.getStringExtra("code")); //薪资用数字表示
                setValue("salary", salaryName);
            }
        }
    }

    @Override
    protected void handleSaveClick() {
        super.handleSaveClick();
        saveNewIntention();
    }

    @Override
    protected void handleDeleteClick() {
        super.handleDeleteClick();
        // Only a click whose which value is 1 deletes; any other button leaves the dialog to its
        // default handling.
        DialogUtil.showDeleteIntentionConfirmDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    dialog.dismiss();
                    deleteIntention();
                }
            }
        });
    }

    private void deleteIntention(){

        showDialog("正在删除...");

        String locationStr = intention.getString("preferredCityDistrict");
        // The district path is colon-separated and its last segment is taken as the city id, e.g.
        // "1:23:456" gives "456". An input made only of colons, such as ":", splits to an empty
        // array, which is why the length check falls back to "".
        String[] locationIds = locationStr.split(":");
        intentionNew.setCityId(locationIds.length == 0 ? "": locationIds[locationIds.length - 1]);
        intentionNew.setPreferredLocation(intention.getString("preferredCityDistrict"));
        intentionNew.setPnewPreferredIndustry(intention.getIndustryNew());
        intentionNew.setPnewPreferredJobType(intention.getPositionNew());
        intentionNew.setSalary(intention.getString("preferredSalary"));

        // Delete sends the same full bean as save, so the server gets the current field values
        // along with the bean's identifiers.
        String intentionJson = new Gson().toJson(intentionNew);

        new HighpinRequest(ResumeJobIntentionEditActivity.this).getRetrofit().create(HighpinRequest.getMyResumeInfo.class)
                .deleteIntention(userId, language, resumeId, resumeNo, intentionJson)
                .enqueue(new CommonCallBack(ResumeJobIntentionEditActivity.this) {

                    @Override
                    public void onSuccess(Call<String> call, String response) {
                        baseHideDialog();

                        try {
                            // Boolean.valueOf is true only for "true" in any case; every other
                            // body, including empty, is reported as a failed delete.
                            boolean bol = Boolean.valueOf(response);
                            if (bol) {
                                toast("删除成功");
                                //删除成功，返回RESULT_OK
                                setResult(RESULT_OK);
                                finish();
                                // The refresh flag is keyed by the numeric resume id so the résumé
                                // list reloads this resume's intentions when it returns.
                                ResumeListInfo.getInstance().setNeedRefreshIntention(Integer.valueOf(resumeId), true);//通知刷新
                            } else {
                                toast("删除失败");
                            }
                        }catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        baseHideDialog();
                        toast("删除失败");
                    }
                });
    }

    private void saveNewIntention(){
        // Checks run in a fixed order (location, industry, position, salary) and stop at the first
        // gap, so one toast names one missing field per tap.
        if (intention.showLocationDG(language).equals("")) {
            toast("请选择期望工作地点");
        } else if (TextUtils.isEmpty(intention.getIndustryNew())) {
            toast("请选择期望行业");
        } else if (TextUtils.isEmpty(intention.getPositionNew()) ||
                "0".equals(intention.getPositionNew())) {
            toast("请选择期望职位");
        } else {
            String salary = intention.getString("preferredSalary");
            // A salary of all zeros is treated the same as an empty one, and the user is asked for
            // a specific range instead of saving.
            if ("0000000000".equals(salary) || TextUtils.isEmpty(salary)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.CommonDialog);
                builder.setTitle("请选择具体薪资")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                // The progress dialog is shown only after validation passes, and every callback
                // branch below hides it again.
                showDialog("正在保存...");

                String locationStr = intention.getString("preferredCityDistrict");
                String[] locationIds = locationStr.split(":");
                // Same id extraction as in deleteIntention: the last colon segment of the district
                // path becomes the city id.
                intentionNew.setCityId(locationIds.length == 0 ? "": locationIds[locationIds.length - 1]);
                intentionNew.setPreferredLocation(intention.getString("preferredCityDistrict"));
                intentionNew.setPnewPreferredIndustry(intention.getIndustryNew());
                intentionNew.setPnewPreferredJobType(intention.getPositionNew());
                intentionNew.setSalary(intention.getString("preferredSalary"));

                String intentionJson = new Gson().toJson(intentionNew);

                new HighpinRequest(ResumeJobIntentionEditActivity.this).getRetrofit().create(HighpinRequest.getMyResumeInfo.class)
                        .saveIntention(userId, language, resumeId, resumeNo, intentionJson)
                        .enqueue(new CommonCallBack(ResumeJobIntentionEditActivity.this) {

                            @Override
                            public void onSuccess(Call<String> call, String response) {
                                // Any response that reaches onSuccess counts as saved; the body is
                                // not inspected here, unlike the delete callback.
                                baseHideDialog();

                                //成功
                                toast("保存成功");

                                //保存成功，返回RESULT_OK
                                setResult(RESULT_OK);
                                ResumeListInfo.getInstance().setNeedRefreshIntention(Integer.valueOf(resumeId), true);//通知刷新

                                // An empty markId reports an add and any other value reports an
                                // edit; the second argument is "1" only when the ref code equals
                                // "8558", otherwise "2".
                                if (TextUtils.isEmpty(intentionNew.getMarkId()))
                                    StatisticsUtils.reportAddIntention(pageCode, "8558".equals(getRefCode()) ? "1" : "2", getRefCode());
                                else
                                    StatisticsUtils.reportEditIntention(pageCode, "8558".equals(getRefCode()) ? "1" : "2", getRefCode());

                                // finish comes last so the result code, refresh flag and
                                // statistics are all recorded before the activity closes.
                                finish();
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                baseHideDialog();
                                toast("保存失败");
                            }
                        });
            }
        }
    }

    private void saveOldIntention() {
        if (intention.showLocationDG(language).equals("")) {
            toast("请选择期望工作地点");
        } else if (TextUtils.isEmpty(intention.getIndustryNew())) {
            toast("请选择期望行业");
        } else if (TextUtils.isEmpty(intention.getPositionNew()) ||
                "0".equals(intention.getPositionNew())) {
            toast("请选择期望职位");
        } else {
            DataThread thread = new DataThread(baseActivity) {
                @Override
                public JSONResult request(Object... params) {
                    MobclickAgent.onEvent(baseActivity, language == 1 ? "Resume_EditJobIntention" : "En_Resume_EditJobIntention");
                    if (intention.getInt("preferredJobNature") == 0)
                        intention.put("preferredJobNature", 2);
                    return dataClient.saveUserIntention(language, userId, resumeId, intention.getData());
                }

                @Override
                public void dispose(Object data) {
                    StatisticsUtils.reportEditResume(pageCode, "2", "2", resumeNo, language + "", getRefCode());
                    toast("保存成功");
                    setResult(RESULT_OK);
                    finish();
                }
            };

            thread.execute();

            showDialog("正在保存");
        }
    }

    @Override
    protected String getKeymapJsonName() {
        // Name of the key-map JSON that the base class loads to supply the row keys that
        // getKeyFromTag returns for these tags.
        return "gareer_goal.json";
    }
}
