/*
 * Fills the brief-info block of a resume detail screen from one BaseJSONObject: setData writes
 * name, gender, birth date, first-job year, location, phone and email, putting a language-specific
 * placeholder in any empty field, then changeLanguage sets the captions and their minimum widths.
 * Language 1 selects Chinese text and any other value English. Gender and location come from the
 * mapper's dictionary, the location through a recursive walk up region parents. setData reads view
 * and user_logo, so onCreateView must have run first.
 */
package com.zendenor.highpin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.CircleImageView;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.tool.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Briefinfo extends BaseFragment {
    /**
     * Root inflated in onCreateView; every findViewById in setData and changeLanguage searches
     * under it.
     */
    View view;
    private CircleImageView user_logo;
    /**
     * Minimum caption widths in dp, converted to pixels in onCreateView; width_c is used for
     * Chinese captions and the wider width_e for English ones.
     */
    int width_c = 57;
    int width_e = 100;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.resume_detail_view_data_blocks_briefinfo, container, false);
        user_logo = (CircleImageView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_head);
        // From here on the fields hold pixels, which changeLanguage passes straight to
        // setMinWidth.
        width_c =  Utils.dip2px(baseActivity,width_c);
        width_e =  Utils.dip2px(baseActivity,width_e);
        return this.view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    public void setData(BaseJSONObject item,int language){
        // Loads headImg into the round user_logo at 60 by 60, passing the user drawable for both
        // drawable arguments.
        baseActivity.setPicassoCutIMG(item.getString("headImg"),R.drawable.user,R.drawable.user,user_logo,60,60);
            // An empty name shows 未填写 in Chinese or Unfilled otherwise; every field below follows
            // the same placeholder rule.
            if(TextUtils.isEmpty(item.getString("name"))){
                if (language == 1) {
                    ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_name)).setText("未填写");
                }else {
                    ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_name)).setText("Unfilled");
                }
            }else {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_name)).setText(item.getString("name"));
            }

        ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_sex)).setText(getGenderText(item, language));
        // getBirthDayText returns an empty string for a missing or unparsable birthday, which gets
        // the placeholder; otherwise the date is shown as yyyy-MM-dd, so a stored "1990-5-3" would
        // display as "1990-05-03".
        if(TextUtils.isEmpty(getBirthDayText(item, "yyyy-MM-dd")) ||getBirthDayText(item, "yyyy-MM-dd").equals("0") ){
            if (language == 1) {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_birth)).setText("未填写");
            }else {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_birth)).setText("Unfilled");
            }
        }else {
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_birth)).setText(getBirthDayText(item, "yyyy-MM-dd"));
        }

        // workStartedYear is shown as stored; an empty value or "0" counts as unfilled.
        if(TextUtils.isEmpty(item.getString("workStartedYear")) || item.getString("workStartedYear").equals("0")){
            if (language == 1) {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_workday)).setText("未填写");
            }else {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_workday)).setText("Unfilled");
            }
        }else {
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_workday)).setText(item.getString("workStartedYear"));
        }

        // getLocationText yields an empty string when the region walk hits an empty parent, so
        // that case also shows the placeholder.
        if(TextUtils.isEmpty(getLocationText(item, language))){
            if (language == 1) {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_loc)).setText("未填写");
            }else {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_loc)).setText("Unfilled");
            }
        }else {
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_loc)).setText(getLocationText(item, language));
        }

        if(TextUtils.isEmpty(item.getString("mobile"))){
            if (language == 1) {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_tel)).setText("未填写");
            }else {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_tel)).setText("Unfilled");
            }
        }else {
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_tel)).setText(item.getString("mobile"));
        }

        if(TextUtils.isEmpty(item.getString("email"))){
            if (language == 1) {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_email)).setText("未填写");
            }else {
                ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_email)).setText("Unfilled");
            }
        }else {
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_email)).setText(item.getString("email"));
        }

        // Captions are set last, so one setData call updates both values and captions for the same
        // language.
        changeLanguage(language);
    }
    /**
     * Sets the eight caption TextViews to Chinese or English text and gives all eight the same
     * minimum width, width_c for Chinese and width_e otherwise.
     */
    void changeLanguage(int language) {
        if (language == 1) {
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_view)).setText("基本信息");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_name_view)).setText("姓名:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_sex_view)).setText("性别:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_birth_view)).setText("出生年月:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_workday_view)).setText("工作年份:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_loc_view)).setText("现居住地:");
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
        }else{
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_view)).setText("Personal Info");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_name_view)).setText("Name:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_sex_view)).setText("Gender:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_birth_view)).setText("Date of Birth:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_workday_view)).setText("Year of 1st Job:");
            ((TextView) view.findViewById(R.id.resume_detail_view_data_blocks_briefinfo_loc_view)).setText("Current Location:");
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
        }
    }
    public String getGenderText(BaseJSONObject item,int language) {
        // Gender 0 is rendered directly as 男 or Male without a lookup; any other value is turned
        // into a string and looked up in the mapper's GENDER dictionary for the language.
        return getGender(item) == 0 ? language == 1 ? "男" : "Male" : mapper.getDictionaryValue(getGender(item) + "", Mapper.GENDER, language);
    }
    public int getGender(BaseJSONObject item){
        return item.getInt("gender");
    }
    /**
     * Parses the birthDay string as yyyy-MM-dd and reformats it with formTo, for example
     * "1990-05-03" with "yyyy-MM" gives "1990-05"; an empty birthday or any exception, including a
     * parse failure, returns an empty string.
     */
    public String getBirthDayText(BaseJSONObject item,String formTo) {
        try {
            String birthDay = getBirthDay(item);
            if (birthDay.equals("")) return "";
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthDay);
            return new SimpleDateFormat(formTo, Locale.CHINA).format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    public String getBirthDay(BaseJSONObject item) {
        // Returned as stored; getBirthDayText treats an empty value as no birthday.
        return item.getString("birthDay");
    }
    public String getLocationText(BaseJSONObject item,int language) {
        // livingValue is read as an int and turned into text to start the walk with an empty
        // prefix.
        return findUp(item.getInt("livingValue") + "", language, "");
    }
    // Walks up the region dictionary, prefixing each parent's name to the location text
    private String findUp(String dicItemValue, int language, String showStr) {
        // An empty value, which can come from a row's parentId, ends the walk with an empty result
        // and discards the text built so far.
        if (dicItemValue.equals("")) return "";
        // 489 ends the walk and drops the leading dash, so a walk that gathered "-P-C" returns
        // "P-C"; reaching it with nothing gathered returns an empty string.
        if (dicItemValue.equals("489"))
            return showStr.equals("") ? "" : showStr.substring(1);
        // 480 ends the walk by prefixing 国外 or Overseas to what has been gathered, giving for
        // example "Overseas-C".
        if (dicItemValue.equals("480"))
            return (language == 1 ? "国外" : "Overseas") + showStr;
        // Looks up the row for this value in dictionary category 5 and reads only the first row.
        BaseJSONVector item = mapper.GetCustomQuery("SELECT * FROM `dictionary` WHERE `categoryId` = 5 AND `dicItemValue` = ?;",
                new String[]{dicItemValue});
        String txt = language == 1 ? item.getBaseJSONObject(0).getString("dicItemCNText")
                : item.getBaseJSONObject(0).getString("dicItemENText");
        // Each step prepends "-" plus this region's name and recurses on its parentId; for a city
        // C whose parent P has parentId 489, the calls carry "", "-C", "-P-C" and return "P-C".
        return findUp(item.getBaseJSONObject(0).getString("parentId"), language,
                showStr.equals("") ? "-" + txt : "-" + txt + showStr);
    } // findUp
}
