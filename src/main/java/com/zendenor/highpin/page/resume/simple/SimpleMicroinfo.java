/*
 * Collects the first page of a short resume (name, gender, birth month, month work started,
 * current city, household registration and email) into a PrefileInfo model. It saves the model on
 * a DataThread and opens SimpleIntention when the server reports success. Each form field is a
 * ResumeItem view found by key through getItem. Every edit path (text watchers, the two date
 * pickers and the city or hukou picker results) ends in checkCanNext, which turns the submit
 * button on or off. Submit checks the fields in a fixed order and stops at the first failure with
 * a toast. The back key is swallowed, so the form can only be left through the close icon's dialog
 * or a successful save.
 */
package com.zendenor.highpin.page.resume.simple;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ScrollView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.PrefileInfo;
import com.zendenor.highpin.page.inputs.soleline.citylist;
import com.zendenor.highpin.page.inputs.soleline.hukou;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.DialogActivity;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.ResumeItem;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.view.pickerview.TimePickerView;

import java.util.Calendar;

import retrofit2.Call;

/**
 * language, userId, resumeId, config, seeker, mapper, baseActivity and pageCode are used here
 * without being declared, so they come from DialogActivity.
 */
public class SimpleMicroinfo extends DialogActivity {
    private ConfigSqlite sqlite;
    /**
     * Form model from PrefileInfo.getInstance; pickers, activity results and submit all read and
     * write this one object.
     */
    PrefileInfo baseInfo;
    private Button maleBt;
    private Button femaleBt;
    private Button btn_submit;

    private BaseJSONObject baseInfo_json;

    private TimePickerView birthdayTime;
    private TimePickerView workYearTime;

    /**
     * Sent as "path" with each save and overwritten by each save response's "path", so a second
     * submit carries the value returned by the first.
     */
    private String path = "";
    
	/**
	 * Set only when confirmIntentionUpdate gets a success callback; while it is false, every
	 * onResume sends the request again.
	 */
	private boolean intentionUpdateConfirmed;

    /**
     * Taken when the activity is created and used as "today" for both pickers' ranges and default
     * positions; it is never advanced afterwards.
     */
    Calendar selectedDate = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        StatusBarLightMode();
        setContentView(R.layout.resume_simple_one);
        // initData must come first because initView sets the gender on baseInfo and reads the
        // located city through sqlite.
        initData();
        initView();
    }

    private void initData() {
        language = 1; //默认中文
        // "0" ids go to the first savePrefileInfo call; a successful response replaces them with
        // the server's ids.
        userId = "0";
        resumeId = "0";
        baseInfo_json = new BaseJSONObject();

        sqlite = new ConfigSqlite(baseActivity);

        // 进入页面时不弹出键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        baseInfo = PrefileInfo.getInstance(baseActivity);
        // The mapper is attached before initData so the model can fill itself through it.
        baseInfo.setMapper(mapper);
        baseInfo.initData();
    }

    private void initView() {
        maleBt = (Button) findViewById(R.id.resume_simple_male);
        femaleBt = (Button) findViewById(R.id.resume_simple_female);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        findViewById(R.id.iv_micro_resume_close).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The positive button has no listener, so it only dismisses the dialog and the
				// user stays on the form.
				new AlertDialog.Builder(baseActivity, R.style.AlertDialogTheme)
						.setMessage("完整简历有利于我们推荐给你更适合的职位和猎头哦！")
						.setPositiveButton("坚持两分钟", null)
						.setNegativeButton("暂不填写", new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								// Finishes every activity recorded in simpleResumeAct; this screen
								// adds itself there after a save response, so later resume pages
								// can be closed together.
								for (Activity a : MyApplication.simpleResumeAct) {
									a.finish();
								}

								// The "chance" tab is stored before jumping so main opens on that
								// tab.
								new Config(baseActivity).setTabChance("chance");
								Jumper j = new Jumper(baseActivity);
								j.jumpto(main.class);

								finish();
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						}).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

        buildBirthdayPop();
        buildworkYearPop();
        // Only the model gets gender 1 here; the buttons keep their layout colours until one is
        // tapped and changeGender runs.
        baseInfo.setGender(1);

        if(config.getloginEmail()!=null&&config.getloginEmail().length()>0){
            this.getItem("email").setVal(config.getloginEmail());
        }
        // When the intent has no extras, getExtras() is null and the exception is swallowed, so
        // status stays "" and no register-specific handling happens.
        String status="";
        try {
            status=getIntent().getExtras().getString("register");
        } catch (Exception e) {
        }

        // An account registered by mail uses its username as the email, locked and without a clear
        // button.
        if("mail".equals(status)){
            this.getItem("email").setVal(config.getUsername());
            this.getItem("email").setEdit_enable(false);
            this.getItem("email").hideClearBtn();
        }
        // Once the email is known from login or registration, its row and both texts above it are
        // hidden; the value still counts in checkCanNext.
        if(!this.getItem("email").getVal().equals("")){
            this.findViewById(R.id.microinfo_emailll).setVisibility(View.GONE);
            this.findViewById(R.id.microinfo_txt).setVisibility(View.GONE);
            this.findViewById(R.id.microinfo_bold).setVisibility(View.GONE);
        }
        // The located city's key fills province and city alike, with district 0, so the
        // living-location check can pass without opening the city list.
        if (sqlite.getLocatedCity() != null && sqlite.getLocatedCity().key != null
                && !sqlite.getLocatedCity().key.equals("")) {
            baseInfo.put("currentProvince", sqlite.getLocatedCity().key);
            baseInfo.put("currentCity", sqlite.getLocatedCity().key);
            baseInfo.put("currentCityDistrictId", 0);
            getItem("location_briefinfo").setVal(sqlite.getLocatedCity().val);
        }

        ((ScrollView) findViewById(R.id.resume_simple_scroll)).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ScrollView) findViewById(R.id.resume_simple_scroll)).scrollTo(0, 0);
            }
        }, 200);

        maleBt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                changeGender(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        femaleBt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                changeGender(2);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
			@Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Text fields are copied into the model first, because the checks below read the
                // model and not the views.
                baseInfo.setName(getItem("name").getVal(),language);
                baseInfo.setEmail(getItem("email").getVal());
                baseInfo.put("path",path);
                if (baseInfo.getName(language).equals("")) {
                    toast("请输入姓名");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (baseInfo.getBirthDayText("yyyy-MM-dd").equals("")) {
                    toast("请选择出生年月");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Checked after the empty check, so getAge only runs once a birthday exists.
                if (baseInfo.getAge() < 18) {
                    toast("年龄必须大于等于18周岁");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (baseInfo.getWorkStartedYear().equals("")) {
                    toast("请选择参加工作年份");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Runs only after the work-start value is known to be non-empty; it rejects any
                // work age under 18.
                if (baseInfo.getWorkAge() < 18) {
                    toast("参加工作时必须年满18周岁");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (baseInfo.getLivingLocation(language).equals("")) {
                    toast("请选择现居住地");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (baseInfo.getHukou(language).equals("")) {
                    toast("请填写户口所在地");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // request sends the save with the current ids and the whole model data; dispose
                // gets that call's result.
                new DataThread(baseActivity) {
                    @Override
                    public JSONResult request(Object... params) {
                        JSONResult result = dataClient.savePrefileInfo(1, userId, resumeId, baseInfo.getData());
                        return result;
                    }

                    @Override
                    public void dispose(Object data) {
                        BaseJSONObject res = BaseJSONObject.from(data);

                        boolean r = res.getBoolean("result");

                        // path is taken from every response, even when result is false.
                        path = res.getString("path");

                        if (r) {
                            toast("保存成功");
                            // The returned ids replace the "0" defaults, so a later save from this
                            // screen uses the server's ids.
                            SimpleMicroinfo.this.userId = res.getString("zhaopinUserId");
                            SimpleMicroinfo.this.resumeId = res.getString("zhaopinResumeId");
                            StatisticsUtils.reportAddResume(pageCode, language + "", resumeId, "1", getRefCode());
                            StatisticsUtils.reportEditResume(pageCode,"1","1",resumeId + "", "1", getRefCode());
                            // Resets the seeker's resume step to 0 before the next page opens.
                            seeker.setResumeStep(0);
                            config.setDefualtNameCN(getItem("name").getVal());
                            Bundle bundle = getBaseBundle();
                            bundle.putString("resumeNo", res.getString("zhaopinResumeNumber"));
                            Jumper j = new Jumper(baseActivity);
                            j.jumpto(SimpleIntention.class, bundle);
                        }
                        // Added after every response, whether or not it succeeded, so the close
                        // dialog on a later page can finish this screen.
                        MyApplication.simpleResumeAct.add(SimpleMicroinfo.this);
                    }
                }.execute();

                // Shown after execute so the saving indicator covers the request.
                showDialog("正在保存");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        getItem("location_hukou").setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(baseActivity, hukou.class);
                intent.putExtra("lang", 1);
                // Request code 101 is matched in onActivityResult to store the returned hukou
                // code.
                startActivityForResult(intent, 101);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        getItem("location_briefinfo").setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("lang",1);
                intent.setClass(baseActivity, citylist.class);
                // Request code 102 is matched in onActivityResult to store the returned
                // living-location code.
                startActivityForResult(intent, 102);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        getItem("birthday").setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The keyboard is hidden first so it doesn't cover the picker.
                InputMethodManager imm = (InputMethodManager) SimpleMicroinfo.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SimpleMicroinfo.this.getItem("birthday").getWindowToken(), 0);

                // With no birthday yet, the picker opens 30 years before today on the same month
                // and day; a current year Y opens at Y-30.
                if (TextUtils.isEmpty(baseInfo.getBirthDay())) {
                    Calendar c = Calendar.getInstance();
                    c.set(selectedDate.get(Calendar.YEAR) - 30, selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));

                    birthdayTime.setDate(c);
                    birthdayTime.show();
                } else {
                    // The stored birthday is read as "yyyy-MM" and split; text "YYYY-05" gives
                    // month index 4, since Calendar months start at 0, and day 1.
                    String date = baseInfo.getBirthDayText("yyyy-MM");
                    String[] ds = date.split("-");
                    Calendar c = Calendar.getInstance();
                    int y = Integer.valueOf(ds[0]);
                    int m = Integer.valueOf(ds[1]) - 1;
                    c.set(y, m, 1);
                    birthdayTime.setDate(c);
                    birthdayTime.show();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        getItem("workyear").setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) SimpleMicroinfo.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SimpleMicroinfo.this.getItem("workyear").getWindowToken(), 0);

                // With no work start yet, the picker opens on the first day of the current month.
                if (TextUtils.isEmpty(baseInfo.getWorkYearText("yyyy-MM"))) {
                    Calendar c = Calendar.getInstance();
                    int y = selectedDate.get(Calendar.YEAR);
                    int m = selectedDate.get(Calendar.MONTH);
                    c.set(y, m, 1);

                    workYearTime.setDate(c);
                    workYearTime.show();
                } else {
                    String date = baseInfo.getWorkYearText("yyyy-MM");
                    String[] ds = date.split("-");
                    Calendar c = Calendar.getInstance();
                    int y = Integer.valueOf(ds[0]);
                    int m = Integer.valueOf(ds[1]) - 1;
                    c.set(y, m, 1);
                    workYearTime.setDate(c);
                    workYearTime.show();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Re-evaluates submit on every keystroke so the button state follows the typed email.
        getItem("email").edit_val.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkCanNext();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same re-check for the name field.
        getItem("name").edit_val.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkCanNext();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }




    @Override
    public void onResume() {
        super.onResume();

        // Retries on each resume until one confirmation call succeeds.
        if (!intentionUpdateConfirmed) {
            confirmIntentionUpdate();
        }
    }

    private void confirmIntentionUpdate() {
        HighpinRequest request = new HighpinRequest(this);
        HighpinRequest.getMyResumeInfo call = request.getRetrofit().create(HighpinRequest.getMyResumeInfo.class);
        // On failure the flag stays false and only a log line is written, so the next onResume
        // sends the request again.
        call.confirmIntentionUpdate().enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String response) {
                intentionUpdateConfirmed = true;
                AppLoger.d("confirm intention update success");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLoger.d("confirm intention update failed");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks leave the current hukou and city untouched.
        if (RESULT_OK == resultCode) {
            if (requestCode == 101) {
                // The picker returns a code; the model turns it into display text in the current
                // language.
                String code = data.getStringExtra("code");
                baseInfo.setHuKou(code);
                getItem("location_hukou").setVal(baseInfo.getHukou(language));
            } else if (requestCode == 102) {
                String code = data.getStringExtra("code");
                baseInfo.setLivingLocation(code);
                getItem("location_briefinfo").setVal(baseInfo.getLivingLocation(language));
            }
        }
        // Runs for every result, cancelled ones too, so the button state is re-evaluated after any
        // return from a picker.
        checkCanNext();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The view id is resolved by name on every call, with no caching; "email" looks up
     * R.id.microinfo_email.
     */
    ResumeItem getItem(String key) {
        int id = getResources().getIdentifier("microinfo_" + key, "id", getPackageName());
        return (ResumeItem) findViewById(id);
    }

    /**
     * Both buttons are first reset to grey and then one is highlighted; -1 leaves both grey, and
     * the model gets whatever value is passed.
     */
    private void changeGender(int sex) {
        maleBt.setTextColor(Color.parseColor("#333333"));
        maleBt.setBackgroundColor(Color.parseColor("#efefef"));
        femaleBt.setTextColor(Color.parseColor("#333333"));
        femaleBt.setBackgroundColor(Color.parseColor("#efefef"));
        switch (sex) {
            case 1:
                maleBt.setTextColor(Color.parseColor("#ffffff"));
                maleBt.setBackgroundColor(Color.parseColor("#fc4949"));
                break;
            case 2:
                femaleBt.setTextColor(Color.parseColor("#ffffff"));
                femaleBt.setBackgroundColor(Color.parseColor("#fc4949"));
                break;
            case -1:
                break;
        }
        baseInfo.setGender(sex);
    }

    public void buildBirthdayPop() {
        Calendar startDate = Calendar.getInstance();
        // MONTH is zero-based, so +1 starts the range at the first of next month 70 years ago; in
        // December (index 11) it becomes 12, which the lenient Calendar rolls to January of the
        // following year.
        startDate.set(selectedDate.get(Calendar.YEAR) - 70, selectedDate.get(Calendar.MONTH) + 1, 1);
        Calendar endDate = Calendar.getInstance();
        // The range ends at the current month 16 years ago, so 16- and 17-year-olds can be picked
        // but are rejected by the age check on submit.
        endDate.set(selectedDate.get(Calendar.YEAR) - 16, selectedDate.get(Calendar.MONTH), 1);

        //时间选择器
        birthdayTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String date, View v) {
                // The picker's date string is stored as is, and the field shows the model's
                // getBirthDay value.
                baseInfo.setBirthDay(date);
                getItem("birthday").setVal(baseInfo.getBirthDay());
                checkCanNext();
            }
        })
                .setType(new boolean[]{true, true, false})
                .setSubmitColor(Color.parseColor("#fc4949"))
                .setCancelColor(Color.parseColor("#666666"))
                .setTitleBgColor(Color.parseColor("#ffefefef"))
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    public void buildworkYearPop() {
        Calendar startDate = Calendar.getInstance();
        // Work start can go back 50 years, to January (month 0).
        startDate.set(selectedDate.get(Calendar.YEAR) - 50, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Up to December (month 11) of the current year, so months later in this year can be
        // picked too.
        endDate.set(selectedDate.get(Calendar.YEAR), 11, 1);

        //时间选择器
        workYearTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String date, View v) {
                baseInfo.setWorkStartedYear(date);
                // The work field shows the model value formatted as "yyyy-MM", unlike the birthday
                // field, which shows the raw stored value.
                getItem("workyear").setVal(baseInfo.getWorkYearText("yyyy-MM"));
                checkCanNext();
            }
        })
                .setType(new boolean[]{true, true, false})
                .setSubmitColor(Color.parseColor("#fc4949"))
                .setCancelColor(Color.parseColor("#666666"))
                .setTitleBgColor(Color.parseColor("#ffefefef"))
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    private void checkCanNext() {
        // All six fields must be non-empty to enable submit; gender isn't checked because it
        // defaults to 1 in initView.
        if (getItem("name").getVal().equals("") || getItem("birthday").getVal().equals("")
                || getItem("workyear").getVal().equals("") || getItem("location_briefinfo").getVal().equals("")
                || getItem("location_hukou").getVal().equals("") || getItem("email").getVal().equals("")) {
            btn_submit.setEnabled(false);
        } else {
            btn_submit.setEnabled(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it can't leave the form; other keys return false without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }
}
