/*
 * Shows one resume's personal header (name, age, working years, location, phone, email and avatar)
 * and lets the user edit it or replace the photo. onCreateView reads the arguments, binds the
 * views, then asks the server for the profile using the language, creator user id and resume id
 * taken from the shared resume list. A successful reply fills the shared PrefileInfo and config
 * and sets userInfoLoadSuccess, which gates the edit and avatar actions. Returning from the edit
 * page (request 102) fetches again, and returning from the image page (request 99) uploads a
 * compressed Base64 JPEG.
 */
package com.zendenor.highpin.fragment.resume;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.PrefileInfo;
import com.zendenor.highpin.objects.ResumeListInfo;
import com.zendenor.highpin.page.inputs.image;
import com.zendenor.highpin.page.resume.edit.ResumePersonalInfoEditActivity;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.selector.BottomSheetItemSelector;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.DensityUtils;
import com.zendenor.highpin.tool.tool.PicassoUtil;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

@SensorsDataIgnoreTrackAppViewScreen
public class ResumeFlatUserInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * index is the position in ResumeListInfo's resume list; language 1 selects the Chinese labels
     * and any other value selects English.
     */
    private int index, language, createdUserId, resumeId;
    private ImageView ivAvatar, ivEdit;
    private TextView tvName, tvAge, tvWorkAge, tvLocation, tvMobile, tvEmail;
    private PrefileInfo profileInfo;
    private BaseJSONObject resumeInfo;
    private View root;
    /**
     * userInfoLoadSuccess becomes true only after a profile reply reaches an attached fragment,
     * and false on a failed request; emptyResume comes from the arguments and switches the view to
     * placeholder labels.
     */
    private boolean userInfoLoadSuccess, emptyResume;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initData has to run first because the request needs createdUserId and resumeId, and
        // findViews has to precede getProfileInfo because the empty-resume branch writes straight
        // into the bound views.
        initData();
        root = inflater.inflate(R.layout.fragment_resume_flat_personal_info, null);
        findViews(root);
        getProfileInfo(language); // get profile info and show data
        return root;
    }

    private void initData() {
        profileInfo = PrefileInfo.getInstance(baseActivity);
        profileInfo.setMapper(mapper);

        Bundle b = getArguments();
        // Bundle.getInt returns 0 for a missing key, so absent arguments select the first resume
        // and English labels.
        index = b.getInt("index");
        language = b.getInt("language");
        emptyResume = b.getBoolean("emptyResume");
        // optInt yields 0 when the resume entry lacks createdUserId or resumeId, and those zeros
        // are then sent with the profile request.
        resumeInfo = ResumeListInfo.getInstance().getResumeList().getBaseJSONObject(index);
        createdUserId = resumeInfo.optInt("createdUserId");
        resumeId = resumeInfo.optInt("resumeId");
        // The same ids are copied into the inherited seeker object.
        seeker.setZhaopinUserId(createdUserId);
        seeker.setResumeID(resumeId);
    }

    private void findViews(View v) {
        ivAvatar = (ImageView) v.findViewById(R.id.iv_resume_avatar);
        ivAvatar.setOnClickListener(this);
        tvName = (TextView) v.findViewById(R.id.tv_resume_name);
        tvAge = (TextView) v.findViewById(R.id.tv_resume_age);
        tvWorkAge = (TextView) v.findViewById(R.id.tv_resume_experience);
        tvLocation = (TextView) v.findViewById(R.id.tv_resume_location);
        tvEmail = (TextView) v.findViewById(R.id.tv_resume_email);
        tvMobile = (TextView) v.findViewById(R.id.tv_resume_phone);
        ivEdit = (ImageView) v.findViewById(R.id.iv_resume_edit_personal_info);
        ivEdit.setOnClickListener(this);
        // The name text reacts like the edit icon, so tapping either opens the edit page.
        tvName.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_resume_avatar:
                // With an empty resume the avatar opens the edit page instead of the picture
                // picker, because gotoEditPersonalInfoPage lets emptyResume through even before
                // any load.
                if (emptyResume) {
                    gotoEditPersonalInfoPage();
                } else {
                    showChoosePicDialog();
                }
                break;

            case R.id.tv_resume_name:
            case R.id.iv_resume_edit_personal_info:
                if (userInfoLoadSuccess) {
                    gotoEditPersonalInfoPage(); // 跳转到基本信息编辑页面
                }
                break;
        }

        // Tracking runs for every click, including clicks that the checks above ignore.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 刷新页面
     *
     * @param language
     */
    public void refresh(int language) {
        // The stored language is what later edit launches and setupUserInfo read.
        this.language = language;
        getProfileInfo(language);
    }

    /**
     * 跳转到基本信息编辑页面
     */
    private void gotoEditPersonalInfoPage() {
        // Proceeds when the profile has loaded or the resume is empty; an empty resume whose
        // request failed still opens the page.
        if (!userInfoLoadSuccess && !emptyResume) {
            return;
        }
        Intent intent = new Intent(baseActivity, ResumePersonalInfoEditActivity.class);
        intent.putExtra("title", language == 1 ? "个人信息" : "Personal Info");
        intent.putExtra("language", language);
        intent.putExtra("createdUserId", createdUserId);
        intent.putExtra("resumeId", resumeId);
        intent.putExtra("resumeNo", resumeInfo.optString("resumeNumber"));
        // The profile travels as its string form, and request code 102 makes onActivityResult
        // fetch the profile again when the edit succeeds.
        intent.putExtra("prefile_info", profileInfo.toString());
        intent.putExtra("emptyResume", emptyResume);
        startActivityForResult(intent, 102);
    }

    // 弹出头像选择
    private void showChoosePicDialog() {
        if (!userInfoLoadSuccess) {
            return;
        }

        MobclickAgent.onEvent(baseActivity, "Resume_Myphoto");

        // 获取上传头像方式关键字与显示值
        final String[] keys = baseActivity.mapper.getPredefinedKeys("PhotoMethod");
        final String[] vals = baseActivity.mapper.getPredefinedVals("PhotoMethod");

        BottomSheetItemSelector selector = BottomSheetItemSelector.newInstance("上传头像", vals, null);
        selector.setOnItemSelectListener(new BottomSheetItemSelector.OnItemSelectListener() {
            @Override
            public void onItemSelected(String item, int position) {
                // 打开上传图片页面
                Intent intent = new Intent();
                // The image page receives the target file /user/logo.png under the app root and
                // the chosen method key; its result arrives as request code 99.
                intent.putExtra("path", baseActivity.getRootFile("/user/logo.png").getAbsolutePath());
                intent.putExtra("type", keys[position]);
                intent.setClass(baseActivity, image.class);
                startActivityForResult(intent, 99);
            }
        });
        selector.show(getFragmentManager(), "selector");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 99) {
                uploadUserAvatar(data);
            } else if (requestCode == 102) {
                getProfileInfo(language);
            }
        }
    }

    // 上传头像
    private void uploadUserAvatar(Intent intent) {
        Bundle bundle = intent.getExtras();
        String path = bundle.getString("imagePath");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 decodes at half the width and height, so a 4000x3000 photo becomes
        // 2000x1500, a quarter of the pixels.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        AppLoger.d("zxy:" + path);
        // A file that cannot be decoded returns quietly before the progress dialog appears.
        if (bitmap == null) {
            return;
        }
        baseActivity.showDialog("正在上传…");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG quality 50, then NO_WRAP Base64 so the payload is one string with no line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        final String encodedImage = Base64.encodeToString(stream.toByteArray(),
                Base64.NO_WRAP);

        // -1 marks "no user id": it stays when resumeInfo is null or getLong throws, and the
        // upload is then skipped.
        long uuid = -1;
        if (resumeInfo != null) {
            try {
                uuid = resumeInfo.getLong("createdUserId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (uuid == -1) {
            return;
        }
        final long finalUuid = uuid;
        DataThread thread = new DataThread(baseActivity) {
            @Override
            public JSONResult request(Object... obj) {
                // The request runs inside DataThread, and its result is later passed to dispose.
                return dataClient.saveUserHeadImage("" + finalUuid, encodedImage);
            }

            @Override
            public void dispose(Object result) {
                // The toast appears before the attachment check, so it shows even if the fragment
                // has left.
                baseActivity.toast("上传成功");
                if (!isAdded()) {
                    return;
                }
                try {
                    BaseJSONObject body = new BaseJSONObject(result.toString());
                    String headImgUrl = body.optString("fullPhotoUrl");
                    // The returned fullPhotoUrl is stored in config and loaded as a rounded
                    // rectangle with a 6dp corner, falling back to R.drawable.user.
                    config.setUserImgUrl(headImgUrl);
                    PicassoUtil.loadRoundRectAvatar(getContext(), config.getUserImgUrl(), ivAvatar, DensityUtils.dip2px(getContext(), 6.0F), R.drawable.user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.execute();
    }

    /**
     * 获取用户信息
     */
    private void getProfileInfo(int language) {
        // An empty resume gets placeholder labels and hides phone, email and the edit icon, yet
        // the request below still runs so profile and config get filled.
        if (emptyResume) {
            tvName.setText(language == 1 ? "编辑基本信息" : "edit Personal Info");
            tvAge.setText(language == 1 ? "年龄" : "age");
            tvWorkAge.setText(language == 1 ? "工龄" : "working years");
            tvLocation.setText(language == 1 ? "工作地点" : "workplace");
            tvMobile.setVisibility(View.GONE);
            tvEmail.setVisibility(View.GONE);
            ivEdit.setVisibility(View.GONE);
        }
        HighpinRequest request = new HighpinRequest(baseActivity);
        Retrofit retrofit = request.getRetrofit();
        HighpinRequest.getBaseInfo apiProfile = retrofit.create (HighpinRequest.getBaseInfo.class);
        // The call carries the language, the resume creator's user id and the resume id.
        Call<String> call = apiProfile.getProfile("4.1", language, createdUserId, resumeId);
        call.enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response response) {
                // The reply may arrive after the fragment is detached, and returning then leaves
                // views and state untouched.
                if (!isAdded()) {
                    return;
                }

                // The profile fields sit under the reply's "body" object.
                BaseJSONObject info = BaseJSONObject.from(response.body()).getBaseJSONObject("body");
                profileInfo.setData(info);
                // Login email, mobile and avatar URL in config are refreshed from the profile
                // whether or not the resume is empty.
                config.setloginEmail(profileInfo.getEmail());
                config.setloginMobile(profileInfo.getMobile());
                config.setUserImgUrl(profileInfo.getHeadImg());
                // Only a non-empty resume replaces the placeholders with real values.
                if (!emptyResume) {
                    setupUserInfo();
                }
                userInfoLoadSuccess = true;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                // A failure clears the flag, so after a failed refresh editing and the photo
                // picker stay disabled until a later load succeeds.
                userInfoLoadSuccess = false;
            }
        });
    }

    private void setupUserInfo() {
        // 用户姓名
        TextView textViewUserName = (TextView) root.findViewById(R.id.tv_resume_name);
        // The views are looked up again from root by the same ids as the fields bound in
        // findViews.
        textViewUserName.setText(profileInfo.getName(language));

        // 用户年龄
        TextView textViewUserAge = (TextView) root.findViewById(R.id.tv_resume_age);
        // The Chinese suffix is used in both languages, so an age of 30 shows as "30岁".
        textViewUserAge.setText(String.format(Locale.CHINESE, "%d岁", profileInfo.getAge()));

        // 用户工作经验
        TextView textViewUserWorkingYears = (TextView) root.findViewById(R.id.tv_resume_experience);
        // Working years follow the same pattern, so 5 shows as "5年".
        textViewUserWorkingYears.setText(String.format(Locale.CHINESE, "%d年", profileInfo.getWorkedYear()));

        // 用户所在地
        TextView textViewUserAddress = (TextView) root.findViewById(R.id.tv_resume_location);
        textViewUserAddress.setText(profileInfo.getLivingLocation(language));

        // 手机
        TextView phone = (TextView) root.findViewById(R.id.tv_resume_phone);
        phone.setText(profileInfo.getMobile());

        // 邮箱
        TextView email = (TextView) root.findViewById(R.id.tv_resume_email);
        email.setText(profileInfo.getEmail());

        // 头像
        String headImgUrl = profileInfo.getString("fullPhotoUrl");
        // The avatar is drawn centre-cropped here, unlike the rounded rectangle used after an
        // upload.
        PicassoUtil.loadImageCenterCrop(getContext(), headImgUrl, ivAvatar, R.drawable.user);
    }
}
