/*
 * Renders the personal-info block of a resume detail view as a fragment. onCreateView inflates the
 * layout, runs the two caption widths through Utils.dip2px and loads the profile_json argument
 * into a PrefileInfo. onResume then writes that profile's fields into the value TextViews and ends
 * by calling changeLanguage, which sets every caption text and minimum width. One language field,
 * read from the arguments, chooses Chinese text when it equals 1 and English for any other value.
 * It drives both the placeholders and the captions. The views are refilled on every resume, so the
 * screen shows whatever the PrefileInfo holds at that moment.
 */
package com.zendenor.highpin.page.resume.detail.view.blocks;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.PrefileInfo;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.CircleImageView;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.Utils;

/**
 * 用途：渲染个人信息部分
 * 输入：个人信息 json 串
 */
@SensorsDataIgnoreTrackAppViewScreen
public class briefinfo extends BaseFragment {

    /**
     * Root view inflated in onCreateView. onResume and changeLanguage find every TextView through
     * it, so both depend on onCreateView having run first.
     */
    View               view;
    private CircleImageView user_logo;
    /**
     * Minimum caption width for Chinese captions. It starts as Config.width_cn and is replaced by
     * the Utils.dip2px result in onCreateView.
     */
    int width_c = Config.width_cn;
    /**
     * Minimum caption width for English captions. It starts at 100 and is replaced by the
     * Utils.dip2px result in onCreateView.
     */
    int width_e = 100;
    /**
     * 1 selects Chinese text and any other value selects English. This initial value is always
     * overwritten in onCreateView.
     */
    private int        language = 1;
    /**
     * Profile model whose getters supply every value written in onResume, apart from the avatar.
     */
    PrefileInfo prefileInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.resume_detail_view_data_blocks_briefinfo, container, false);
        user_logo = (CircleImageView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_head);
        width_c = Utils.dip2px(baseActivity, width_c);
        width_e = Utils.dip2px(baseActivity, width_e);
        //准备基本信息数据
        prefileInfo = PrefileInfo.getInstance(baseActivity);
        // When this serialized profile is null or empty, setData is skipped. The instance from
        // getInstance then keeps whatever data it already held.
        String btInfo = getArguments().getString("profile_json");
        // Bundle.getInt returns 0 for an absent key, so a missing language argument falls to the
        // English branch instead of keeping the initial 1.
        language = getArguments().getInt("language");
        if (!TextUtils.isEmpty(btInfo)) {
            prefileInfo.setData(BaseJSONObject.from(btInfo));
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The avatar URL comes from config rather than from profile_json, so it does not follow
        // the profile passed in.
        PicassoUtil.loadImageCenterCrop(getContext(), config.getUserImgUrl(), user_logo, R.drawable.user);
        ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_name)).setText(prefileInfo.getName(language));
        ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_sex)).setText(prefileInfo.getGenderText(language));
        ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_birth)).setText(prefileInfo.getBirthDayText("yyyy-MM"));
        ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_workday)).setText(prefileInfo.getWorkYearText("yyyy-MM"));
        ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_loc)).setText(prefileInfo.getLivingLocationDL(language));
        ((TextView) view.findViewById(R.id.resume_preview_hukou_val)).setText(prefileInfo.getHukouDL(language));
        // Phone and email share one rule: TextUtils.isEmpty treats null and "" alike and shows a
        // placeholder. For example, an empty mobile shows 未填写 with language 1 and Unfilled with
        // language 2; otherwise the raw value is shown.
        String phone = prefileInfo.getMobile();
        if (TextUtils.isEmpty(phone)) {
            if (language == 1) {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_tel)).setText("未填写");
            } else {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_tel)).setText("Unfilled");
            }
        } else {
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_tel)).setText(phone);
        }

        // Same placeholder rule as the phone number above.
        String email = prefileInfo.getEmail();
        if (TextUtils.isEmpty(email)) {
            if (language == 1) {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_email)).setText("未填写");
            } else {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_email)).setText("Unfilled");
            }
        } else {
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_email)).setText(email);
        }

        // Captions are rewritten on every resume, after the values, using the language read in
        // onCreateView.
        changeLanguage();

    }

    /**
     * Sets each field caption and gives it a shared minimum width so the values after the captions
     * start in one column. width_c is used for Chinese and width_e for English. The hukou caption
     * gets the minimum width only in the English branch.
     */
    void changeLanguage() {

        if (language == 1) {
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_view)).setText("基本信息");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_name_view)).setText("姓名:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_sex_view)).setText("性别:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_birth_view)).setText("出生年月:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_workday_view)).setText("工作年份:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_loc_view)).setText("现居住地:");
            ((TextView) view.findViewById(R.id.resume_preview_hukou_key)).setText("户口所在地:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_tel_view)).setText("手机:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_email_view)).setText("邮箱:");

            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_view)).setMinWidth(width_c);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_name_view)).setMinWidth(width_c);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_sex_view)).setMinWidth(width_c);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_birth_view)).setMinWidth(width_c);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_workday_view)).setMinWidth(width_c);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_loc_view)).setMinWidth(width_c);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_tel_view)).setMinWidth(width_c);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_email_view)).setMinWidth(width_c);
        } else {
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_view)).setText("Personal Info");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_name_view)).setText("Name:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_sex_view)).setText("Gender:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_birth_view)).setText("Date of Birth:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_workday_view)).setText("Year of 1st Job:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_loc_view)).setText("Current Location:");
            ((TextView) view.findViewById(R.id.resume_preview_hukou_key)).setText("Hu Kou:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_tel_view)).setText("Phone no.:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_email_view)).setText("Email:");

            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_view)).setMinWidth(width_e);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_name_view)).setMinWidth(width_e);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_sex_view)).setMinWidth(width_e);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_birth_view)).setMinWidth(width_e);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_workday_view)).setMinWidth(width_e);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_loc_view)).setMinWidth(width_e);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_tel_view)).setMinWidth(width_e);
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_email_view)).setMinWidth(width_e);
            ((TextView) view.findViewById(R.id.resume_preview_hukou_key)).setMinWidth(width_e);
        }
    }
}
