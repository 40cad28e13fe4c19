/*
 * Shows a resume's personal details as a vertical list of rows (photo, name, gender, birth month,
 * work start month, residence, household registration, mobile, email), lets the user edit them,
 * then validates and saves them. initData loads the intent's JSON string into the shared
 * PrefileInfo, and initViews then builds the rows, so that order matters. Each row is kept in
 * viewMap under a key that is also its view tag, which onClick switches on. Pickers and child
 * activities write each choice both into PrefileInfo and into the row's text. On save, an optional
 * new photo is uploaded first, then the whole record is sent.
 */
package com.zendenor.highpin.page.resume.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.PrefileInfo;
import com.zendenor.highpin.page.inputs.image;
import com.zendenor.highpin.page.inputs.soleline.citylist;
import com.zendenor.highpin.page.inputs.soleline.hukou;
import com.zendenor.highpin.page.resume.ChangePhoneNumberActivity;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.helper.Helper;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.layout.ResumeItemFactory;
import com.zendenor.highpin.tool.selector.BottomSheetItemSelector;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.view.pickerview.TimePickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

public class ResumePersonalInfoEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds row labels per language. initViews picks the sub-object by languageStr ("cn" or "en")
     * and then by row key.
     */
    private BaseJSONObject keyMap; //根据配置文件 筛选出key对应内容

    /**
     * Instance returned by PrefileInfo.getInstance. Setters called here change the record whose
     * getData() is sent on save.
     */
    private PrefileInfo personalInfo;
    /**
     * Maps a row key to its row view. setValue, getValue, updateRemark and showSoftInput do
     * nothing when a key has no entry.
     */
    private HashMap<String,View> viewMap;

    /**
     * Read once in initData and used as "now" for picker defaults and year ranges, so it does not
     * move while the screen is open.
     */
    private Calendar calendar;
    /**
     * Set only by a successful photo pick (request 100). When it is non-empty, saving uploads the
     * image before the record.
     */
    private String newHeadImagePath;

    private NavBar navBar;
    /**
     * Either "cn" or "en". language 1 gives "cn" and any other value gives "en".
     */
    private String languageStr;
    private LinearLayout llRoot;
    /**
     * When true, the first six rows start blank and rows are built even for empty data. Mobile and
     * email still show stored values.
     */
    private boolean emptyResume;
    /**
     * Used only in the statistics report sent after a successful save.
     */
    private String resumeNo;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent data must be loaded before initViews, because the rows read language, keyMap and
        // personalInfo.
        initData();

        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        StatusBarLightMode();
        setContentView(R.layout.activity_edit_resume_personal_info);

        initViews();
    }

    /**
     * Reads every launch extra and fills personalInfo. Language defaults to 1 when the extra is
     * missing.
     */
    private void initData() {
        viewMap = new HashMap<>();
        keyMap = mapper.initAssetsJson("personal_info.json");
        calendar = Calendar.getInstance();

        personalInfo = PrefileInfo.getInstance(this);
        personalInfo.setMapper(mapper);

        String data = getIntent().getStringExtra("prefile_info");
        language = getIntent().getIntExtra("language", 1);
        // The int extras become strings. A missing id becomes "0", so resumeId is never empty
        // here, and "0" is the value dispose treats as a new resume.
        userId = "" + getIntent().getIntExtra("createdUserId", 0);
        resumeId = "" + getIntent().getIntExtra("resumeId", 0);
        emptyResume = getIntent().getBooleanExtra("emptyResume", false);
        resumeNo = getIntent().getStringExtra("resumeNo");//各种数据来源

        // A missing or empty string leaves personalInfo's data as it is. Malformed JSON is only
        // printed, and setData is not called.
        if (!TextUtils.isEmpty(data)) {
            try {
                BaseJSONObject jsonObject = new BaseJSONObject(data);
                personalInfo.setData(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the nav bar and, when there is data to show, one row per field plus the two date
     * pickers.
     */
    private void initViews() {
        llRoot = (LinearLayout) findViewById(R.id.ll_resume_edit_personal_info);

        navBar = (NavBar) findViewById(R.id.navbar);
        navBar.setSaveClickListener(this);

        String title = getIntent().getStringExtra("title");
        navBar.setCenterInfo(title);

        languageStr = language == 1 ? "cn" : "en";

        navBar.setButtonSave(language==1?"保存":"Save");

        // Rows are built only when data is non-null and either non-empty or emptyResume is set.
        // For example, data of length 0 with emptyResume false shows only the nav bar.
        if(!(personalInfo.getData()==null||(personalInfo.getData().length()==0 && !emptyResume))){
            //add view
            View photoView = ResumeItemFactory.getKeyValueImageItem(this,
                    language == 1 ? "头像" :"Photo", personalInfo.getHeadImg(), R.drawable.user, R.drawable.user);
            // The "photo" tag routes clicks to showChoosePicDialog and lets onActivityResult find
            // the image view again.
            photoView.setTag("photo");
            viewMap.put("photo", photoView);
            photoView.setOnClickListener(this);
            llRoot.addView(photoView);

            addResumeItem("name", emptyResume?"":personalInfo.getName(language), "请输入姓名", 0, "展示在您的简历、您发布的动态等服务中");
            addResumeItem("gender", emptyResume?"":personalInfo.getGenderText(language));
            addResumeItem("birthday", emptyResume?"":personalInfo.getBirthDay());
            addResumeItem("workyear", emptyResume?"":personalInfo.getWorkYearText("yyyy-MM"));
            addResumeItem("location", emptyResume?"":personalInfo.getLivingLocation(language), "", 0, "展示在您的简历、您发布的动态等服务中");
            addResumeItem("hukou", emptyResume?"":personalInfo.getHukou(language), "", 0, "展示在您的简历、您发布的动态等服务中");
            // The mobile row shows whatever is stored, with no hint. Its icon reflects
            // getIsMobileValid, and checkPhone refreshes that icon later.
            addResumeItem("mobile", personalInfo.getMobile(), null,
                    personalInfo.getIsMobileValid() ? R.drawable.icon_phone_valid : R.drawable.icon_phone_invalid, null);
            addResumeItem("email", personalInfo.getEmail(), "请输入邮箱", -1, "邮箱用于登录和找回密码，请慎重填写");

            // The pickers are created only here, together with the rows, and the birthday and
            // work-year rows are the only way to open them.
            buildBirthdayPop();
            buildworkYearPop();
        }
    }

    /**
     * The label is keyMap[languageStr][key] with every space removed, so a label like "Work Year"
     * shows as "WorkYear". A repeated key replaces the viewMap entry, but both views stay in the
     * layout.
     */
    private void addResumeItem(String key, CharSequence value) {
        View view = ResumeItemFactory.getKeyValueItem(this, keyMap.getBaseJSONObject(languageStr).getString(key).replace(" ", ""), value);
        view.setOnClickListener(this);
        view.setTag(key);
        viewMap.put(key, view);
        llRoot.addView(view);
    }

    /**
     * Same as the two-argument overload, but also passes a hint, an icon resource id and a notice
     * line to the row factory.
     */
    private void addResumeItem(String key, CharSequence value, CharSequence tag, int resId, CharSequence notice) {
        View view = ResumeItemFactory.getKeyValueItem(this, keyMap.getBaseJSONObject(languageStr).getString(key).replace(" ", ""), value, tag, resId, notice);
        view.setOnClickListener(this);
        view.setTag(key);
        viewMap.put(key, view);
        llRoot.addView(view);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Rows carry String tags. The save button is recognised by its id only when its tag is not
        // a String.
        if (v.getTag() != null && v.getTag() instanceof String) {
            String key = (String) v.getTag();
            switch (key) {
                case "photo":
                    showChoosePicDialog();
                    break;
                case "name":
                    showSoftInput("name");
                    break;
                case "gender":
                    showChooseGenderDialog();
                    break;

                case "birthday":
                    showChooseBirthdayDialog();
                    break;

                case "workyear":
                    showChooseWorkYearDialog();
                    break;

                // The city list gets the language under the extra "lang" and answers with request
                // code 111, which onActivityResult matches.
                case "location": {
                    Intent intent = new Intent();
                    intent.putExtra("lang", language);
                    intent.setClass(baseActivity, citylist.class);
                    startActivityForResult(intent, 111);
                }
                    break;
                // The household list gets the language under "language" and answers with request
                // code 103.
                case "hukou": {
                    Intent intent = new Intent();
                    intent.putExtra("language", language);
                    intent.setClass(baseActivity, hukou.class);
                    startActivityForResult(intent, 103);
                }
                    break;
                case "mobile": {
                    Bundle bundle = new Bundle();
                    bundle.putInt("language", language);
                    Intent intent = new Intent();
                    intent.setClass(this, ChangePhoneNumberActivity.class);
                    intent.putExtras(bundle);
                    // Code 889 brings back the new phone number, which is stored and then shown
                    // through checkPhone.
                    startActivityForResult(intent, 889);
                }
                    break;
                case "email":
                    showSoftInput("email");
                    break;
            }
        } else if (v.getId() == R.id.nav_save) {
            checkAndsubmit();
        }
        // Reports every click to the analytics helper, whether or not the click was routed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SuppressLint("StaticFieldLeak")
    private void checkAndsubmit() {
        final String name = getValue("name");
        if (TextUtils.isEmpty(name)) {
            toast("请输入姓名");
            return;
        } else {
            personalInfo.setName(name, language);
        }

        // Gender is checked in personalInfo, not in the row, because the picker stores a numeric
        // key there.
        if (personalInfo.getGenderText(language).equals("")) {
            toast("请选择性别");
            return;
        }

        if (getValue("birthday").equals("")) {
            toast("请选择出生年月");
            return;
        }

        // The birthday picker allows months from up to 16 years back, so a choice 16 or 17 years
        // back passes the picker but is rejected here.
        if (personalInfo.getAge() < 18) {
            toast("年龄必须大于等于18周岁");
            return;
        }

        if (getValue("workyear").equals("")) {
            toast("请选择参加工作年份");
            return;
        }

        if (personalInfo.getWorkAge() < 18) {
            toast("参加工作时必须年满18周岁");
            return;
        }

        if (getValue("location").equals("")) {
            toast("请选择现居住地");
            return;
        }

        if (getValue("hukou").equals("")) {
            toast("请选择户口所在地");
            return;
        }

        // Mobile is read from personalInfo, because it changes only through the phone activity
        // (request 889).
        if (personalInfo.getMobile().equals("")) {
            toast("请输入手机号码");
            return;
        }

        final String email = getValue("email");
        if(TextUtils.isEmpty(email)){
            toast("请输入邮箱");
            return;
        }else{
            personalInfo.put("email",email);
        }


        // The check runs on the email just stored in personalInfo, so it sees the typed value.
        if (new Helper().shouldFiltered(personalInfo.getEmail())) {
            toast("您输入的邮箱中包含敏感词汇，请重新编辑");
            return;
        }

        String imageStr = "";
        if (!TextUtils.isEmpty(newHeadImagePath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;   // 宽高各缩小为原来的一半，减小位图占用的内存
            Bitmap bitmap = BitmapFactory.decodeFile(newHeadImagePath, options);
            AppLoger.d("zxy:" + newHeadImagePath);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The image is sent as JPEG at quality 50, then Base64 with NO_WRAP so the upload
            // string has no line breaks.
            // An image that cannot be decoded is not uploaded; the rest is saved as usual.
            if (bitmap == null) newHeadImagePath = "";
            else bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
            imageStr = Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP);
        }

        showDialog("正在保存");
        // Copied into a final variable so that the anonymous task can read it.
        final String finalImageStr = imageStr;
        final DataThread task = new DataThread(baseActivity) {
            @Override
            public JSONResult request(Object... params) {
                MobclickAgent.onEvent(baseActivity, language == 1 ? "Resume_EditPersonalInformation" : "En_" + "Resume_EditPersonalInformation");
                String headerImageUrl = null;
                // The photo is uploaded first, so that its returned URL is in personalInfo before
                // getData() is sent. If "result" is not true, photoUrl keeps its old value.
                if (!TextUtils.isEmpty(newHeadImagePath)) {
                    JSONResult result= dataClient.saveUserHeadImage(userId, finalImageStr);
                    BaseJSONObject d=BaseJSONObject.from(result.getData());
                    if(d.getBoolean("result"))
                        headerImageUrl=d.getString("photoUrl");
                }
                if (headerImageUrl != null) {
                    personalInfo.put("photoUrl", headerImageUrl);
                }
                return dataClient.savePrefileInfo(language, userId, resumeId, personalInfo.getData());
            }

            @Override
            public void dispose(Object result) {
                // The progress dialog is hidden in both branches. A null result counts as a failed
                // save and the screen stays open.
                hideHandDialog();
                if (result != null) {
                    toast("保存成功");
                    // Takes the server's new resume id only when the local id is empty.
                    if(TextUtils.isEmpty(resumeId)){
                        BaseJSONObject data =BaseJSONObject.from(result);
                        resumeId=data.getString("zhaopinResumeId");
                    }
                    StatisticsUtils.reportEditResume(pageCode, "1", "2", resumeNo, language + "", getRefCode());
                    if(language==1){
                        // Stores the name from the row as the default name for the current
                        // language only.
                        config.setDefualtNameCN(getValue("name"));
                    }else{
                        config.setDefualtNameEN(getValue("name"));
                    }
                    // For a new resume (id "0"), other screens are told by broadcast and the
                    // screen closes without setting a result.
                    if("0".equals(resumeId)){
                        sendBroadcast(new Intent("ACTION_CREATE_NEW_RESUME"));
                        ResumePersonalInfoEditActivity.this.finish();
                        return;
                    }
                } else {
                    toast("保存失败");
                    return;
                }
                // This is reached only after a successful save, so the caller gets RESULT_OK
                // only then.
                ResumePersonalInfoEditActivity.this.setResult(Activity.RESULT_OK);
                ResumePersonalInfoEditActivity.this.finish();
            }
        };
        task.execute();
    }

    /**
     * Hides the keyboard so that it does not cover the picker, then opens the picker on the stored
     * month or on a default.
     */
    private void showChooseBirthdayDialog() {
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(navBar.getWindowToken(),0);
        String birthDay = personalInfo.getBirthDayText("yyyy-MM");
        // With no stored birthday, the default is the current month and day 30 years back.
        if (TextUtils.isEmpty(birthDay)) {
            Calendar time=Calendar.getInstance();
            time.set(calendar.get(Calendar.YEAR) - 30, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            birthdayTime.setDate(time);
            birthdayTime.show();
        } else {

            String[] date=birthDay.split("-");
            Calendar time=Calendar.getInstance();
            // Splitting "yyyy-MM" gives the year and a 1-based month. One is subtracted because
            // Calendar months start at 0, so "07" becomes index 6, set to day 1.
            time.set(Integer.valueOf(date[0]),Integer.valueOf(date[1]) - 1, 1);
            birthdayTime.setDate(time);
            birthdayTime.show();
        }
    }

    /**
     * Works like the birthday dialog, except that the default with no stored value is the current
     * date.
     */
    private void showChooseWorkYearDialog() {
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(navBar.getWindowToken(),0);
        String workYear=personalInfo.getWorkYearText("yyyy-MM");
        if (TextUtils.isEmpty(workYear)) {
            Calendar time=Calendar.getInstance();
            time.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            workYearTime.setDate(time);
            workYearTime.show();
        } else {

            String[] date=workYear.split("-");
            Calendar time=Calendar.getInstance();
            time.set(Integer.valueOf(date[0]),Integer.valueOf(date[1]) - 1, 1);
            workYearTime.setDate(time);
            workYearTime.show();
        }
    }

    /**
     * Keys and labels are parallel arrays for the current language. The chosen index turns the
     * shown label into a key, which must parse as an int.
     */
    private void showChooseGenderDialog() {
        String[] array, keys;
        if (language == 1) {
            keys = mapper.getDictionaryKeys(Mapper.GENDER);
            array = mapper.getDictionaryVals(Mapper.GENDER);
        } else {
            keys = mapper.getEnDictionaryKeys(Mapper.GENDER);
            array = mapper.getEnDictionaryVals(Mapper.GENDER);
        }
        // The current gender text is passed so the selector can mark the existing choice.
        BottomSheetItemSelector selector = BottomSheetItemSelector.newInstance("性别",array,personalInfo.getGenderText(language));
        final String[] finalKeys = keys;
        selector.setOnItemSelectListener(new BottomSheetItemSelector.OnItemSelectListener() {
            @Override
            public void onItemSelected(String item, int index) {
                personalInfo.setGender(Integer.parseInt(finalKeys[index]));
                setValue("gender", item);
            }
        });
        selector.show(getSupportFragmentManager(),"bottom");
    }

    /**
     * The "PhotoMethod" keys and labels are parallel arrays. The chosen key is passed as "type",
     * with a fixed target file path, to the image activity.
     */
    private void showChoosePicDialog() {
        final String[] keys = mapper.getPredefinedKeys("PhotoMethod");
        final String[] values= mapper.getPredefinedVals("PhotoMethod");
        getRootFile("/user/logo.png");
        BottomSheetItemSelector selector=BottomSheetItemSelector.newInstance("上传头像",values,null);
        selector.setOnItemSelectListener(new BottomSheetItemSelector.OnItemSelectListener() {
            @Override
            public void onItemSelected(String item, int index) {
                Intent it = new Intent();
                it.putExtra("path", baseActivity.getRootFile("/user/logo.png").getAbsolutePath());
                it.putExtra("type", keys[index]);
                it.setClass(baseActivity, image.class);
                // Request 100 returns "imagePath", which onActivityResult loads into the photo
                // row.
                startActivityForResult(it, 100);
            }
        });
        selector.show(getSupportFragmentManager(),"selector");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled child screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 100) {
                newHeadImagePath = data.getExtras().getString("imagePath");
                AppLoger.d("zxy:" + newHeadImagePath);
                // Shows the chosen file in the photo row's image view and falls back to the
                // default avatar while loading or on error.
                Picasso.with(baseActivity)
                        .load(new File(newHeadImagePath))
                        .placeholder(R.drawable.user)
                        .error(R.drawable.user)
                        .fit()
                        .into((ImageView) viewMap.get("photo").findViewById(R.id.iv_resume_edit_value));
            }

            // live city
            if (requestCode == 111) {
                // The returned code is stored, and the row then shows PrefileInfo's localized text
                // for it rather than the raw code.
                String result = data.getStringExtra("code");
                personalInfo.setLivingLocation(result);
                setValue("location", personalInfo.getLivingLocation(language));
            }

            if (requestCode == 103) {
                String result = data.getStringExtra("code");
                personalInfo.setHuKou(result);
                setValue("hukou", personalInfo.getHukou(language));
            }

            if (requestCode == 889) {
                // The raw number is stored as mobileBinding and as "1|" plus the number in mobile.
                // checkPhone then refreshes the rows.
                personalInfo.put("mobileBinding", data.getStringExtra("phone"));
                personalInfo.put("mobile", "1|" + data.getStringExtra("phone"));
                checkPhone();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * These stay null until buildBirthdayPop and buildworkYearPop run from initViews.
     */
    private TimePickerView birthdayTime,workYearTime;
    /**
     * Allows months from 70 years back to 16 years back. The start month is the current month plus
     * one, and lenient Calendar rolls index 12 into January of the next year.
     */
    public void buildBirthdayPop(){

        Calendar startTime=Calendar.getInstance();
        startTime.set(calendar.get(Calendar.YEAR)-70, calendar.get(Calendar.MONTH)+1, 1);
        Calendar endTime=Calendar.getInstance();
        endTime.set(calendar.get(Calendar.YEAR)-16, calendar.get(Calendar.MONTH), 1);
        if(language==1){
            // Both branches build the same picker; the English one only adds "Cancel" and "Done"
            // button texts.
            birthdayTime = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String date, View v) {
                    // The picker text is cut down to "yyyy-MM", and the same string goes to the
                    // row and to personalInfo so that both agree.
                    String birth = formatDateTime(date);
                    setValue("birthday", birth);
                    personalInfo.setBirthDay(birth);
                }
            })
                    .setType(new boolean[]{true, true, false})
                    .setSubmitColor(Color.parseColor("#fc4949"))
                    .setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef"))
                    .setBgColor(Color.WHITE)
                    .setDate(calendar).setRangDate(startTime, endTime)
                    .build();
        }else{
            birthdayTime = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String date, View v) {
                    String birth = formatDateTime(date);
                    setValue("birthday", birth);
                    personalInfo.setBirthDay(birth);
                }
            })
                    .setType(new boolean[]{true, true, false})
                    .setSubmitColor(Color.parseColor("#fc4949"))
                    .setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef"))
                    .setBgColor(Color.WHITE)
                    .setDate(calendar).setRangDate(startTime, endTime)
                    .setCancelText("Cancel")
                    .setSubmitText("Done")
                    .build();
        }
    }
    /**
     * Allows months from February (month index 1) 50 years back to the current month. The two
     * branches differ only in the English button texts.
     */
    public void buildworkYearPop(){
        Calendar startTime=Calendar.getInstance();
        startTime.set(calendar.get(Calendar.YEAR)-50,1, 1);
        Calendar endTime=Calendar.getInstance();
        endTime.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        if(language==1){
            workYearTime = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String date, View v) {
                    // The chosen month is formatted to "yyyy-MM" and stored both in the row and as
                    // the work start year.
                    String workYear = formatDateTime(date);
                    setValue("workyear", workYear);
                    personalInfo.setWorkStartedYear(workYear);
                }
            })
                    .setType(new boolean[]{true, true, false})
                    .setSubmitColor(Color.parseColor("#fc4949"))
                    .setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef"))
                    .setBgColor(Color.WHITE)
                    .setDate(calendar).setRangDate(startTime, endTime)
                    .build();
        }else{
            workYearTime = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String date, View v) {
                    String workYear = formatDateTime(date);
                    setValue("workyear", workYear);
                    personalInfo.setWorkStartedYear(workYear);
                }
            })
                    .setType(new boolean[]{true, true, false})
                    .setSubmitColor(Color.parseColor("#fc4949"))
                    .setCancelColor(Color.parseColor("#666666"))
                    .setTitleBgColor(Color.parseColor("#ffefefef"))
                    .setBgColor(Color.WHITE)
                    .setDate(calendar).setRangDate(startTime, endTime)
                    .setCancelText("Cancel")
                    .setSubmitText("Done")
                    .build();
        }

    }

    // 根据Tag 更新RIGHT VALUE
    private void setValue(String tag, CharSequence value) {
        // An unknown tag is ignored. Only the row's TextView changes, not its EditText.
        View view = viewMap.get(tag);
        if (view != null) {
            TextView tvValue = (TextView) view.findViewById(R.id.tv_resume_edit_value);
            tvValue.setText(value);
        }
    }

    // 根据Tag 获取右边VALUE
    private String getValue(String tag) {
        // Returns the TextView text if it is visible, otherwise the EditText text if that is
        // visible. It returns "" for an unknown tag or when neither is visible.
        String value = "";
        View view = viewMap.get(tag);
        if (view != null) {
            TextView tvValue = (TextView) view.findViewById(R.id.tv_resume_edit_value);
            EditText etValue = (EditText) view.findViewById(R.id.et_resume_edit_value);
            if (tvValue.getVisibility() == View.VISIBLE)
                value = tvValue.getText().toString();
            else if (etValue.getVisibility() == View.VISIBLE)
                value = etValue.getText().toString();
        }
        return value;
    }

    // 根据Tag 更新右边图标
    private void updateRemark(String tag, int id) {
        // Swaps the row's trailing icon. An unknown tag is ignored.
        View view = viewMap.get(tag);
        if (view != null) {
            ((ImageView) view.findViewById(R.id.iv_remark)).setImageResource(id);
        }
    }

    /**
     * Copies the stored email and mobile back into their rows and resets the mobile icon to match
     * its validity.
     */
    private void checkPhone() {
        String email = personalInfo.getEmail();
        if (email != null && email.length() > 0)
            setValue("email", email);

        String phone = personalInfo.getMobile();
        // An empty mobile leaves both the row text and its icon unchanged.
        if (!phone.equals("")) {
            setValue("mobile", phone);
            updateRemark("mobile", personalInfo.getIsMobileValid() ? R.drawable.icon_phone_valid : R.drawable.icon_phone_invalid);
        }
    }

    /**
     * 选中即弹出输入法
     * @param tag
     */
    private void showSoftInput(String tag) {
        View view = viewMap.get(tag);
        if (view != null) {
            EditText etValue = (EditText)view.findViewById(R.id.et_resume_edit_value);
            // Focus and the keyboard are requested only when the row shows its edit field.
            if (etValue.getVisibility() == View.VISIBLE){
                etValue.requestFocus();
                // 显示输入法
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(etValue, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }


    /**
     * Parses the picker's "yyyy-MM-dd" text and prints it as "yyyy-MM", so a day such as 15 is
     * dropped.
     */
    private String formatDateTime(String date){
        return (new SimpleDateFormat("yyyy-MM")).format(parseDate(date));
    }
    /** 时间字符串转日期 **/
    private Date parseDate(String date){
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try{
            d = fmt.parse(date);
        }catch (ParseException e){
        }
        return d;
    }
}
