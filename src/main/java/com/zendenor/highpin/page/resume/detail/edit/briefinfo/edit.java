/*
 * Lets the user edit a resume's personal details (name, gender, birth month, work start month,
 * living location, hukou, phone, email and photo) in Chinese or English, then checks and saves
 * them. onCreate fills each labelled row from a JSON string passed in the intent. It wires row
 * clicks to dialogs, month pickers or child screens, and builds the two pickers last. Child
 * screens report back through onActivityResult by request code, and each choice is written into
 * prefileInfo, with the birth and work months also kept in tempBrith and tempWorkYear. The nav
 * bar's save button runs checkAndsubmit, which stops at the first failed check, may upload a new
 * head image, posts prefileInfo's data, and closes with result code 200 only when the save returns
 * a result.
 */
package com.zendenor.highpin.page.resume.detail.edit.briefinfo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.zendenor.highpin.tool.custom.CircleImageView;
import com.zendenor.highpin.tool.helper.Helper;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.layout.ResumeItem;
import com.zendenor.highpin.tool.selector.ItemSelector;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.view.pickerview.TimePickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

/**
 * Activity whose rows are ResumeItem views looked up by key through getItem; prefileInfo, not the
 * views, is the data that gets sent, so every edit must reach it before saving.
 */
public class edit extends BaseActivity {


    /**
     * Verification icon next to the phone row; checkPhone swaps its drawable or hides it.
     */
    private ImageView check_img;
    private TextView check_txt;

    /**
     * Assigned here but not otherwise used in this class.
     */
    private LinearLayout ll_check_phone;

    String phoneCheck;

    String phoneUnCheck;

    /**
     * 1 selects the Chinese labels, dictionaries, texts and analytics event; any other value
     * selects English.
     */
    private int language;//简历语言

    /**
     * Both are kept as strings built from intent extras; a missing extra gives "0".
     */
    private String userId, resumeId;

    NavBar navBar;

    /**
     * Label dictionary loaded from the personal_info.json asset, with "cn" and "en" sections keyed
     * by row name.
     */
    BaseJSONObject json;

    /**
     * Time of construction, used as "now" when setting picker ranges and default picker dates.
     */
    Calendar selectedDate = Calendar.getInstance();

    /**
     * Parallel to gender_vals: the shown label at index i maps to the numeric key at index i.
     */
    String[] gender_keys;

    String[] gender_vals;

    /**
     * Parallel to photo_vals; reloaded on each photo click, and the dialog's item index selects
     * the key sent to the image screen.
     */
    String[] photo_keys;

    String[] photo_vals;

    /**
     * Target file path handed to the image screen; the chosen image path comes back separately as
     * imgPathCallBack.
     */
    File logo;

    private CircleImageView logoContainer;

    /**
     * Empty means no new photo was chosen, and no upload happens on save.
     */
    private String imgPathCallBack;

    /**
     * Base64 JPEG built in checkAndsubmit and read by the upload inside the DataThread.
     */
    private String encodedImage;

    private TextView resume_photo_text;

    private TextView resume_email_tip_text;

    private PrefileInfo prefileInfo;

    private TimePickerView birthdayTime;

    private TimePickerView workYearTime;

    /**
     * Birth month as "yyyy-MM"; empty means unset, which blocks saving and makes the picker open
     * 30 years back.
     */
    private String tempBrith;

    /**
     * Work start month as "yyyy-MM"; empty means unset, which blocks saving and makes the picker
     * open at the current month.
     */
    private String tempWorkYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(R.style.AppTheme_translucentStatus);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setNoTitleNavBar();
        setContentView(R.layout.resume_detail_edit_briefinfo_edit);
        ((NavBar) findViewById(R.id.navbar)).setNotifyLayoutVisble(View.GONE);
        // Loaded before any getItem call, because getItem reads row labels from this object.
        json = mapper.initAssetsJson("personal_info.json");
        logo = getRootFile("/user/logo.png");
        logoContainer = (CircleImageView) findViewById(R.id.user_logo);
        imgPathCallBack = "";
        resume_photo_text = (TextView)findViewById(R.id.resume_photo_text);
        resume_email_tip_text = (TextView)findViewById(R.id.resume_email_tip_text);
        ll_check_phone =(LinearLayout)findViewById(R.id.ll_check_phone);

        phoneCheck = "已验证";
        phoneUnCheck = "未验证";

        // prefileInfo gets this screen's mapper before setData so its text getters can turn stored
        // codes into display text.
        prefileInfo = PrefileInfo.getInstance(baseActivity);
        prefileInfo.setMapper(mapper);

        String totalResume = getIntent().getStringExtra("prefile_info");
        // Defaults to 1, so a caller that passes no language gets the Chinese screen.
        language = getIntent().getIntExtra("language", 1);
        userId = getIntent().getLongExtra("createdUserId", 0) + "";
        resumeId = getIntent().getIntExtra("resumeId", 0) + "";

        // With no prefile_info extra, no row is filled. A JSONException is only printed, and rows
        // set before the failure keep their values.
        if(!TextUtils.isEmpty(totalResume)){
            try {
                BaseJSONObject object =  new BaseJSONObject(totalResume);
                prefileInfo.setData(object);
                getItem("name").setVal(prefileInfo.getName(language));
                getItem("gender").setVal(prefileInfo.getGenderText(language));
                getItem("location").setVal(prefileInfo.getLivingLocation(language));
                getItem("hukou").setVal(prefileInfo.getHukou(language));
                getItem("workyear").setVal(prefileInfo.getWorkYearText("yyyy-MM"));
                getItem("birthday").setVal(prefileInfo.getBirthDayText("yyyy-MM"));
                // The pickers and the save checks read these copies rather than the row text.
                tempBrith =  prefileInfo.getBirthDayText("yyyy-MM");
                tempWorkYear =  prefileInfo.getWorkYearText("yyyy-MM");
                setPicassoCutIMG(prefileInfo.getHeadImg(), R.drawable.user, R.drawable.user,  logoContainer, 51.0F, 51.0F);
            } catch (JSONException e) {
               e.printStackTrace();
            }
        }

        // These views must exist before checkPhone runs below, since it writes to them.
        check_img = (ImageView) findViewById(R.id.briefinfo_check_img);
        check_txt = (TextView) findViewById(R.id.briefinfo_check_text);
        navBar = (NavBar) findViewById(R.id.navbar);
        navBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.this.finish();
            }
        });
        navBar.setSaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndsubmit();
            }
        });

        // Fills the email and phone rows and the verification mark from the loaded data.
        checkPhone();

        // The avatar and the photo row open the same chooser dialog, and both start the image
        // screen with request code 100.
        logoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo_keys = mapper.getPredefinedKeys("PhotoMethod");
                photo_vals = mapper.getPredefinedVals("PhotoMethod");
                AlertDialog dialog = new AlertDialog.Builder(baseActivity).setItems(photo_vals, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("path", logo.getAbsolutePath());
                        intent.putExtra("type", photo_keys[which]);
                        intent.setClass(baseActivity, image.class);
                        startActivityForResult(intent, 100);
                    }
                }).setNegativeButton("取消", null).create();
                // Gravity is changed on the created dialog's window before show so the list
                // appears at the bottom.
                dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
            }
        });

        findViewById(R.id.photo_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo_keys = mapper.getPredefinedKeys("PhotoMethod");
                photo_vals = mapper.getPredefinedVals("PhotoMethod");
                AlertDialog dialog = new AlertDialog.Builder(baseActivity).setItems(photo_vals, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("path", logo.getAbsolutePath());
                        intent.putExtra("type", photo_keys[which]);
                        intent.setClass(baseActivity, image.class);
                        startActivityForResult(intent,100);
                    }
                }).setNegativeButton("取消", null).create();
                dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
            }
        });

        getItem("gender").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key and label arrays come from the same dictionary language, which keeps
                // their indexes lined up for the selection below.
                if (language == 1) {
                    gender_keys = mapper.getDictionaryKeys(Mapper.GENDER);
                    gender_vals = mapper.getDictionaryVals(Mapper.GENDER);
                } else {
                    gender_keys = mapper.getEnDictionaryKeys(Mapper.GENDER);
                    gender_vals = mapper.getEnDictionaryVals(Mapper.GENDER);
                }
                new ItemSelector(baseActivity, gender_vals, language) {
                    @Override
                    public void selected(int position) {
                        // The chosen key is parsed as an int, so a non-numeric dictionary key
                        // would throw NumberFormatException here.
                        prefileInfo.setGender(Integer.parseInt(gender_keys[position]));
                        getItem("gender").setVal(prefileInfo.getGenderText(language));
                    }
                }.show();
            }
        });

        getItem("location").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("lang", language);
                intent.setClass(baseActivity, citylist.class);
                // The city list returns a location code under "code", which onActivityResult
                // handles for request 111.
                startActivityForResult(intent, 111);
            }
        });

        getItem("birthday").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the month picker.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(navBar.getWindowToken(),0); //强制隐藏键盘
                // An unset birthday opens the picker 30 years before today. Otherwise the stored
                // "yyyy-MM" is split; subtracting 1 turns the one-based month into Calendar's
                // zero-based one, so "05" becomes index 4, on day 1.
                if(TextUtils.isEmpty(tempBrith)){
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(selectedDate.get(Calendar.YEAR) - 30,selectedDate.get(Calendar.MONTH),selectedDate.get(Calendar.DAY_OF_MONTH));
                    birthdayTime.setDate(calendar);
                    birthdayTime.show();
                }else{
                    String[] years = tempBrith.split("-");
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Integer.valueOf(years[0]), Integer.valueOf(years[1])-1, 1);
                    birthdayTime.setDate(calendar);
                    birthdayTime.show();
                }
            }
        });

        getItem("workyear").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(navBar.getWindowToken(),0); //强制隐藏键盘
                // An unset work month opens the picker at today; a stored value is split the same
                // way as the birthday.
                if(TextUtils.isEmpty(tempWorkYear)){
                    Calendar today = Calendar.getInstance();
                    selectedDate.get(Calendar.MONTH);
                    today.set(selectedDate.get(Calendar.YEAR),selectedDate.get(Calendar.MONTH),selectedDate.get(Calendar.DAY_OF_MONTH));
                    workYearTime.setDate(today);
                    workYearTime.show();
                }else{
                    String[] years = tempWorkYear.split("-");
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Integer.valueOf(years[0]), Integer.valueOf(years[1])-1, 1);
                    workYearTime.setDate(calendar);
                    workYearTime.show();
                }
            }
        });

        getItem("mobile").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("language", language);
                Intent in = new Intent();
                in.setClass(edit.this, ChangePhoneNumberActivity.class);
                in.putExtras(bundle);
                // A RESULT_OK with a "phone" extra comes back as request 889.
                startActivityForResult(in, 889);
            }
        });

        getItem("hukou").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("language", language);
                intent.setClass(baseActivity, hukou.class);
                // The hukou screen returns a code that onActivityResult handles as request 103.
                startActivityForResult(intent, 103);

            }
        });

        // The pickers are built at the end of onCreate, after language is read and selectedDate is
        // set, since both feed into them; until then the picker fields are null.
        changeLangue();
        buildBirthdayPop();
        buildworkYearPop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled child screen leaves prefileInfo and the rows
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100){
                 // The path is kept for checkAndsubmit, which decodes and uploads it only on save;
                 // here it is just shown.
                 imgPathCallBack = data.getExtras().getString("imagePath");
                AppLoger.d("zxy:"+imgPathCallBack);
                Picasso.with(baseActivity).load(new File(imgPathCallBack)).placeholder(R.drawable.user).error(R.drawable.user).fit().into((ImageView)logoContainer);
            }
            if(requestCode==111){
                String code = data.getStringExtra("code");
                // The code is stored first, and the row then shows prefileInfo's text for it in
                // the current language.
                prefileInfo.setLivingLocation(code);
                getItem("location").setVal(prefileInfo.getLivingLocation(language));
            }
            if(requestCode==103){
                String code = data.getStringExtra("code");
                prefileInfo.setHuKou(code);
                getItem("hukou").setVal(prefileInfo.getHukou(language));
            }
            if(requestCode==889){
                // Both fields are set from the returned phone, with mobile stored as "1|" followed
                // by the number. checkPhone then redraws the row and the mark from prefileInfo.
                prefileInfo.put("mobileBinding",  data.getStringExtra("phone"));
                prefileInfo.put("mobile", "1"+"|"+data.getStringExtra("phone"));
                checkPhone();
            }

        }
        // The superclass sees every result after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the view id name "briefinfo_" + key, finds that view, and relabels it from the cn or
     * en dictionary on every call. The key needs a matching layout id and an entry in the JSON
     * section in use.
     */
    ResumeItem getItem(String key) {
        ResumeItem item = (ResumeItem) (findViewById(getResources().getIdentifier("briefinfo_" + key, "id", getPackageName())));
        if (language == 1) {
            item.setKey(json.getBaseJSONObject("cn").getString(key));
        } else {
            item.setKey(json.getBaseJSONObject("en").getString(key));
        }
        return item;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 显示邮箱和手机号，并标明手机号是否通过验证
     */
    void checkPhone() {
        // An empty or null email leaves the email row as it was.
        String email = prefileInfo.getEmail();
        if (email != null && email.length() > 0) {
            getItem("email").setVal(email);
        }
        String mobile = prefileInfo.getMobile();

        // When there is a number, the colour, text and icon show whether prefileInfo marks it
        // valid. With no number, the mark is hidden.
        if(!mobile.equals("")){//如果有手机号
            getItem("mobile").setVal(mobile);
            if (prefileInfo.getIsMobileValid()) {//手机号已通过验证
                check_txt.setText(phoneCheck);
                check_txt.setTextColor(Color.parseColor("#15b21c"));
                check_img.setBackgroundResource(R.drawable.phone_check);
            }else{
                check_img.setBackgroundResource(R.drawable.phone_uncheck);
                check_txt.setText(phoneUnCheck);
                check_txt.setTextColor(Color.parseColor("#fc4949"));
            }
        }else{//如果没有手机号
            check_img.setVisibility(View.GONE);
            check_txt.setVisibility(View.GONE);

        }
    }

    /**
     * Sets the nav bar title, save text and photo label for the chosen language.
     */
    void changeLangue() {
        if (language == 1) {
            navBar.setCenterInfo("个人信息");
            navBar.setButtonSave("保存");
            resume_photo_text.setText("头　　像");
        } else {
            navBar.setCenterInfo("Personal Info");
            navBar.setButtonSave("Save");
            resume_photo_text.setText("Photo");
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden before closing; the save path also closes through this method.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(check_txt.getWindowToken(), 0);
        super.finish();
    }

    /**
     * 检查必填项并保存
     */
    @SuppressLint("StaticFieldLeak")
    private void checkAndsubmit() {
        // The typed email and name are copied into prefileInfo first, because the checks below
        // read prefileInfo and not the rows.
        prefileInfo.put("email", getItem("email").getVal());
        prefileInfo.setName(getItem("name").getVal(), language);

        // Checks run in a fixed order, and the first failure shows its toast and returns with
        // nothing sent.
        if (prefileInfo.getName(language).equals("")) {
                toast("请输入姓名");
                return;
        }
        if (prefileInfo.getGenderText(language).equals("")) {
            toast("请选择性别");
            return;
        }
        if (TextUtils.isEmpty(tempBrith)) {
            toast("请选择出生年月");
            return;
        }
        // The age check comes after the birthday check, so getAge is only reached once a birth
        // month was picked.
        if (prefileInfo.getAge()<18) {
            toast("年龄必须大于等于18周岁");
            return;
        }

        if (TextUtils.isEmpty(tempWorkYear)) {
            toast("请选择参加工作年份");
            return;
        }

        // getWorkAge must be at least 18, and it is only checked once a work month is set.
        if (prefileInfo.getWorkAge()<18) {
            toast("参加工作时必须年满18周岁");
            return;
        }

        // Location and hukou are checked by row text, unlike the fields above, which are read from
        // prefileInfo.
        if (getItem("location").getVal().equals("")) {
            toast("请选择现居住地");
            return;
        }


        if (getItem("hukou").getVal().equals("")) {
            toast("请选择现居住地");
            return;
        }

        if (prefileInfo.getMobile().equals("")) {
            toast("请输入手机号码");
            return;
        }

        if (prefileInfo.getEmail().equals("")) {
            toast("请输入邮箱");
            return;
        }
        Helper helper = new Helper();
        // An email that Helper's filter flags is rejected before any upload.
        if(helper.shouldFiltered(prefileInfo.getEmail())) {
            toast("您输入的邮箱中包含敏感词汇，请重新编辑");
            return;
        }
        // The image is prepared here, before the DataThread starts, so encodedImage is ready for
        // the upload. inSampleSize 2 halves each side, so a 2000×1500 file decodes as 1000×750,
        // then becomes a quality-50 JPEG.
        if(!imgPathCallBack.equals("")){
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeFile(imgPathCallBack, options);
            AppLoger.d("zxy:"+imgPathCallBack);
            ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
            // An image that cannot be decoded is not uploaded; the rest is saved as usual.
            if (bitmap == null) imgPathCallBack = "";
            else bitmap.compress(Bitmap.CompressFormat.JPEG, 50,output);
            // NO_WRAP gives a single-line Base64 string with no line breaks.
            encodedImage = Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
        }

        new DataThread(baseActivity){
            @Override
            public JSONResult request(Object... params) {
                // The analytics event name depends on the language.
                MobclickAgent.onEvent(baseActivity, language == 1?"Resume_EditPersonalInformation":"En_Resume_EditPersonalInformation");
                String photoUrl = null;
                if(!imgPathCallBack.equals("")){
                    // The head image is uploaded before the profile is saved. Only when the
                    // reply's "result" is true does its photoUrl go into prefileInfo and become
                    // part of the saved data; otherwise the save goes on without a new photo.
                    BaseJSONObject imageObject = BaseJSONObject.from(dataClient.saveUserHeadImage(userId, encodedImage).getData());
                    if(imageObject.getBoolean("result")){
                        photoUrl = imageObject.getString("photoUrl");
                    }
                }
                if(photoUrl !=null){
                    prefileInfo.put("photoUrl", photoUrl);
                }
                // The result is passed on to dispose unchanged.
                JSONResult result = dataClient.savePrefileInfo(language,  userId, resumeId, prefileInfo.getData());
                return result;
            }

            @Override
            public void dispose(Object result) {
                // A null result counts as failure: the screen stays open. Only after a save does
                // the caller get result code 200 and the screen close.
                if (result != null) {
                    toast("保存成功");
                    if (language == 1){
                        // The saved name is also stored in the config for the matching language.
                        config.setDefualtNameCN(getItem("name").getVal());
                    }else{
                        config.setDefualtNameEN(getItem("name").getVal());
                    }
                } else {
                    toast("保存失败");
                    return;
                }
                setResult(200);
                finish();
            }
        }.execute();
        // The "saving" dialog is shown right after the request starts.
        showDialog("正在保存");
    }

    public void buildBirthdayPop(){
        Calendar startDate = Calendar.getInstance();
        // The range starts 70 years back at the next month and ends 16 years back at the current
        // month. With month index 11, the 11+1=12 rolls over to January of the following year,
        // since Calendar is lenient by default.
        startDate.set(selectedDate.get(Calendar.YEAR)-70,selectedDate.get(Calendar.MONTH)+1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(selectedDate.get(Calendar.YEAR)-16,selectedDate.get(Calendar.MONTH), 1);
        if(language == 1){
            // Both language branches set the same listener and range; the English one only adds
            // Cancel and Done texts.
            birthdayTime = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String time, View v) {
                    // The picked date is cut to "yyyy-MM" and then written, in order, to
                    // tempBrith, the row and prefileInfo.
                    tempBrith =  formatDateTime(time);
                    getItem("birthday").setVal(tempBrith);
                    prefileInfo.setBirthDay(tempBrith);
                }
            }     )
                    .setType(new boolean[]{true, true, false})
                    .setSubmitColor(Color.parseColor("#fc4949"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#666666"))//取消按钮文字颜色
                    .setTitleBgColor(Color.parseColor("#ffefefef"))//标题背景颜色
                    .setBgColor(Color.WHITE)//滚轮背景颜色
                    .setDate(selectedDate)
                    .setRangDate(startDate,endDate)
                    .build();
        }else{
            birthdayTime = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String time, View v) {
                    tempBrith =  formatDateTime(time);
                    getItem("birthday").setVal(tempBrith);
                    prefileInfo.setBirthDay(tempBrith);
                }
            })
                    .setType(new boolean[]{true, true, false})
                    .setSubmitColor(Color.parseColor("#fc4949"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#666666"))//取消按钮文字颜色
                    .setTitleBgColor(Color.parseColor("#ffefefef"))//标题背景颜色
                    .setBgColor(Color.WHITE)//滚轮背景颜色
                    .setDate(selectedDate)
                    .setRangDate(startDate,endDate)
                    .setCancelText("Cancel")
                    .setSubmitText("Done")
                    .build();
        }

    }
    public void buildworkYearPop(){
        Calendar startDate = Calendar.getInstance();
        // Starts 50 years back in month index 1 (February) on day 1, and ends at the current
        // month.
        startDate.set(selectedDate.get(Calendar.YEAR)-50,1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(selectedDate.get(Calendar.YEAR),selectedDate.get(Calendar.MONTH),1);

        if(language == 1){
            workYearTime = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String time, View v) {
                   // Same flow as the birthday listener: tempWorkYear, then the row, then
                   // prefileInfo's work start month.
                   tempWorkYear =  formatDateTime(time);
                    getItem("workyear").setVal(tempWorkYear);
                    prefileInfo.setWorkStartedYear(tempWorkYear);
                }
            })
                    .setType(new boolean[]{true, true, false})
                    .setSubmitColor(Color.parseColor("#fc4949"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#666666"))//取消按钮文字颜色
                    .setTitleBgColor(Color.parseColor("#ffefefef"))//标题背景颜色
                    .setBgColor(Color.WHITE)//滚轮背景颜色
                    .setDate(selectedDate)
                    .setRangDate(startDate,endDate)
                    .build();
        }else{
            workYearTime = new TimePickerView.Builder(baseActivity, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(String time, View v) {
                    tempWorkYear =  formatDateTime(time);
                    getItem("workyear").setVal(tempWorkYear);
                    prefileInfo.setWorkStartedYear(tempWorkYear);
                }
            })
                    .setType(new boolean[]{true, true, false})
                    .setSubmitColor(Color.parseColor("#fc4949"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#666666"))//取消按钮文字颜色
                    .setTitleBgColor(Color.parseColor("#ffefefef"))//标题背景颜色
                    .setBgColor(Color.WHITE)//滚轮背景颜色
                    .setDate(selectedDate)
                    .setRangDate(startDate,endDate)
                    .setCancelText("Cancel")
                    .setSubmitText("Done")
                    .build();
        }
    }
    /**
     * Reads the picker's "yyyy-MM-dd" string and formats it as "yyyy-MM", dropping the day.
     */
    private String formatDateTime(String time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(parseDate(time));
    }

    /**
     * Returns the parsed date, or null when the text does not match "yyyy-MM-dd".
     */
    private Date parseDate(String time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
        }
        return date;
    }
}
