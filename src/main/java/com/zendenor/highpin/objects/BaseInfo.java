/*
 * Keeps the signed-in user's brief profile as one JSON object, cached in Config under BaseInfoKey
 * and shared through a lazily built singleton. getInstance reloads the cached string on every call
 * and records whether one existed in hasData. setData swaps the object and writes it back, while
 * the per-field setters only change memory until saveBaseInfo runs. getBaseInfoFromServer
 * refreshes the object from the network and copies several fields into Config. Display helpers
 * turn gender, location, birthday and work-start year into Chinese text (type 1) or English text,
 * using the Mapper, so setMapper must be called before them.
 */
package com.zendenor.highpin.objects;

import android.content.Context;

import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.Matchers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BaseInfo {
    /**
     * Volatile so that a thread reading instance outside the lock sees an object that is fully
     * built inside the synchronized block.
     */
    private static volatile BaseInfo instance;
    private Config config;
    private BaseJSONObject baseJSONObject;
    private Mapper mapper;
    public static final String BaseInfoKey = "loadUserBriefInfo";
    /**
     * Static and overwritten by each getInstance call: true only when a non-empty cached string
     * was found and loaded.
     */
    public static boolean hasData = false;
    /**
     * getBaseInfoFromServer_new casts this to BaseActivity, so the context passed when the
     * singleton is first built must be one for that call to work.
     */
    Context mContext;

    private BaseInfo(Context context) {
        mContext = context;
        config = new Config(context);
        baseJSONObject = new BaseJSONObject();

    }

    /**
     * The context is used only when the first instance is built; later calls ignore it but still
     * reread Config, so each call reloads the cached JSON. If anything throws, a fresh BaseInfo
     * with an empty object is returned and is not kept as the shared instance.
     */
    public static BaseInfo getInstance(Context context) {
        try {
            if (instance != null) {
                hasData = instance.getJsonFromConfig();
            } else {
                synchronized (BaseInfo.class) {
                    if (instance == null) {
                        instance = new BaseInfo(context);
                        hasData = instance.getJsonFromConfig();
                    }
                }
            }
        } catch (Exception e) {
            return new BaseInfo(context);
        }

        return instance;
    }

    /**
     * An empty stored string means nothing is cached, so the current object is kept and false is
     * returned. Otherwise the whole object is replaced by the parsed string.
     */
    public boolean getJsonFromConfig() {
        String baseGet = config.getJsonString(BaseInfoKey);
        AppLoger.i("zxy baseGet = " + baseGet);
        if (baseGet.equals("")) {
            return false;
        } else {
            baseJSONObject = BaseJSONObject.from(baseGet);
            return true;
        }

    }

    /**
     * Writes the whole object, so any changes made through the setters below are saved with it.
     */
    public void saveBaseInfo() {
        config.setJsonString(BaseInfoKey, baseJSONObject.toString());
    }

    public BaseJSONObject getBaseInfoData() {
        return baseJSONObject;
    }

    public void setMapper(Mapper mapper) {
        this.mapper = mapper;
    }

    public Mapper getMapper() {
        return mapper;
    }

    /**
     * Replaces the object reference and saves it at once, so Config always matches what was passed
     * in.
     */
    public void setData(BaseJSONObject baseJSONObject1) {
        baseJSONObject = baseJSONObject1;
        saveBaseInfo();
    }

    /**
     * Clears the shared reference and the cached string. This object's in-memory data is not
     * cleared, so callers still holding it see the old values, and the next getInstance builds a
     * new instance with hasData false.
     */
    public void logout() {
        instance = null;
        config.setJsonString(BaseInfoKey, "");
    }

    public String toString() {
        AppLoger.i("zxy baseinfo = " + baseJSONObject.toString());
        return baseJSONObject.toString();
    }

    /**
     * Asynchronous: the request is queued, and Config and this object change only later, when the
     * response callback runs.
     */
    public void getBaseInfoFromServer(final BaseActivity act) {
        HighpinRequest request = new HighpinRequest(act);
        Retrofit retrofit = request.getRetrofit();
        HighpinRequest.getBaseInfo api = retrofit.create(HighpinRequest.getBaseInfo.class);
        Call<String> call = api.getServerResponse("", "");
        call.enqueue(new HighpinResponse<String>(act) {
            @Override
            public void response(Response<String> response) {

                // Only the "body" sub-object of the response is used, and it becomes the new
                // stored profile.
                BaseJSONObject baseJSONObject = BaseJSONObject.from(response.body()).getBaseJSONObject("body");

                System.out.println("zxy_first = " + baseJSONObject.toString());

                // Names and language are copied into Config only for a positive resumeId.
                // Non-empty nameCN/nameEN are copied first, and then "name" overwrites the Chinese
                // default when resumeType is "1" or the English one otherwise. For example,
                // resumeType "1", nameCN "A" and name "B" leave "B" as the Chinese default.
                if (baseJSONObject.getInt("resumeId") > 0) {
                    if (baseJSONObject.getString("nameCN").length() > 0) {
                        config.setDefualtNameCN(baseJSONObject.getString("nameCN"));
                    }
                    if (baseJSONObject.getString("nameEN").length() > 0) {
                        config.setDefualtNameEN(baseJSONObject.getString("nameEN"));
                    }
                    config.setDefualtLanguage(baseJSONObject.getString("resumeType"));
                    if (baseJSONObject.getString("resumeType").equals("1")) {
                        config.setDefualtNameCN(baseJSONObject.getString("name"));
                    } else {
                        config.setDefualtNameEN(baseJSONObject.getString("name"));
                    }
                    setData(baseJSONObject);
                }

                // The login email reaches Config only if it passes Matchers.isEmail. The mobile,
                // validity and check status below are copied every time.
                if (Matchers.isEmail(baseJSONObject.getString("loginEmail"))) {
                    config.setloginEmail(baseJSONObject.getString("loginEmail"));
                }

                config.setloginMobile(baseJSONObject.getString("mobile"));
                config.setIsMobileValid(baseJSONObject.getInt("isMobileValid"));
                config.setResumeCheckedStatus(baseJSONObject.getInt("checkedStatus"));

                // Stored and saved whatever the resumeId was, so the body always replaces the
                // previous profile.
                setData(baseJSONObject);
            }
        });

    }


    /**
     * Sends the fixed "4.1" argument with the three ids and handles the reply on the activity held
     * in mContext.
     */
    public void getBaseInfoFromServer_new(int userId, long seekerUserId, long resumeId) {
        HighpinRequest request = new HighpinRequest(mContext);
        Retrofit retrofit = request.getRetrofit();
        HighpinRequest.getBaseInfo api = retrofit.create(HighpinRequest.getBaseInfo.class);
        Call<String> call = api.getProfile("4.1", userId, seekerUserId, resumeId);
        call.enqueue(new HighpinResponse<String>((BaseActivity) mContext) {
            @Override
            public void response(Response<String> response) {
                BaseJSONObject baseJSONObject = BaseJSONObject.from(response.body()).getBaseJSONObject("body");
                System.out.println("zxy_first = " + baseJSONObject.toString());
            }
        });

    }


    /**
     * The accessors below read and write keys of the current object directly. The setters do not
     * save to Config, so call saveBaseInfo or setData to keep their changes.
     */
    public void setSeekerUserID(String str) {
        baseJSONObject.put("seekerUserID", str);
    }

    public String getSeekerUserID() {
        return baseJSONObject.getString("seekerUserID");
    }

    public void setResumeId(String str) {
        baseJSONObject.put("resumeId", str);
    }

    public int getResumeId() {
        return baseJSONObject.getInt("resumeId");
    }

    public void setNameCN(String str) {
        baseJSONObject.put("nameCN", str);
    }

    public String getNameCN() {
        return baseJSONObject.getString("nameCN");

    }

    public void setNameEN(String str) {
        baseJSONObject.put("nameEN", str);
    }

    public String getNameEN() {
        return baseJSONObject.getString("nameEN");
    }

    public void setName(String str) {
        baseJSONObject.put("name", str);
    }

    public String getName() {
        return baseJSONObject.getString("name");
    }

    public void setGender(int str) {
        baseJSONObject.put("gender", str);
    }

    public int getGender() {
        return baseJSONObject.getInt("gender");
    }

    public void setBirthDay(String str) {
        baseJSONObject.put("birthDay", str);
    }

    public String getBirthDay() {
        return baseJSONObject.getString("birthDay");
    }

    public void setWorkStartedYear(String str) {
        baseJSONObject.put("workStartedYear", str);
    }

    public String getWorkStartedYear() {
        return baseJSONObject.getString("workStartedYear");
    }

    public void setLivingValue(int str) {
        baseJSONObject.put("livingValue", str);
    }

    public int getLivingValue() {
        return baseJSONObject.getInt("livingValue");
    }


    /**
     * Reads and writes the key "hukou", which getHukouValue reads as well.
     */
    public void setHuKouValue(int str) {
        baseJSONObject.put("hukou", str);
    }

    public int getHukouValue() {
        return baseJSONObject.getInt("hukou");
    }

    public void setLivingLocation(String str) {
        baseJSONObject.put("livingLocation", str);
    }

    public String getLivingLocation() {
        return baseJSONObject.getString("livingLocation");
    }

    public void setLivingLocationEN(String str) {
        baseJSONObject.put("livingLocationEN", str);
    }

    public String getLivingLocationEN() {
        return baseJSONObject.getString("livingLocationEN");
    }

    public void setMobile(String str) {
        baseJSONObject.put("mobile", str);
    }

    public String getMobile() {
        return baseJSONObject.getString("mobile");
    }


    public void setIsMobileValid(int str) {
        baseJSONObject.put("isMobileValid", str);
    }

    public int getIsMobileValid() {
        return baseJSONObject.getInt("isMobileValid");
    }

    public void setEmail(String str) {
        baseJSONObject.put("email", str);
    }

    public String getEmail() {
        return baseJSONObject.getString("email");
    }

    public void setLoginEmail(String str) {
        baseJSONObject.put("loginEmail", str);
    }

    public String getLoginEmail() {
        return baseJSONObject.getString("loginEmail");
    }


    public void setMobileType(int str) {
        baseJSONObject.put("mobileType", str);
    }

    public int getMobileType() {
        return baseJSONObject.getInt("mobileType");
    }

    public void setResumeType(int num) {
        baseJSONObject.put("resumeType", num);
    }

    public int getResumeType() {
        return baseJSONObject.getInt("resumeType");
    }

    public void setHeadImg(String str) {
        baseJSONObject.put("headImg", str);
    }

    public String getHeadImg() {
        return baseJSONObject.getString("headImg");
    }

    public void setIsMicro(int num) {
        baseJSONObject.put("isMicro", num);
    }

    public int getIsMicro() {
        return baseJSONObject.getInt("isMicro");
    }

    public void setWorkLocation(String num) {
        baseJSONObject.put("workLocation", num);
    }

    public String getWorkLocation() {
        return baseJSONObject.getString("workLocation");
    }

    public void setResumeModifyTime(String num) {
        baseJSONObject.put("resumeModifyTime", num);
    }

    public String getResumeModifyTime() {
        return baseJSONObject.getString("resumeModifyTime");
    }

    public void setResumePercent(String num) {
        baseJSONObject.put("resumePercent", num);
    }

    public String getResumePercent() {
        return baseJSONObject.getString("resumePercent");
    }

    public void setCheckedStatus(int num) {
        baseJSONObject.put("checkedStatus", num);
    }

    public int getCheckedStatus() {
        return baseJSONObject.getInt("checkedStatus");
    }

    /**
     * Generic put for keys without their own accessor; like the other setters, it is not saved
     * until saveBaseInfo runs.
     */
    public void setKeyAndValue(String key, Object value) {
        baseJSONObject.put(key, value);
    }


    /**
     * Gender 0 gives the male text without touching the dictionary. Any other value is looked up
     * in the Mapper GENDER dictionary in the language chosen by type, which dereferences mapper,
     * so setMapper must have been called.
     */
    public String getGenderText(int type) {
        if (getGender() == 0) {
            return (type == 1) ? "男" : "Male";
        }
        return mapper.getDictionaryValue(getGender() + "", Mapper.GENDER, type);

    }

    /**
     * Builds the full region path for the living value through findUp, starting with an empty
     * suffix.
     */
    public String getLocationText(int type) {
        return findUp(getLivingValue() + "", type, "");
    }

    public String getHuKouText(int type) {
        return findUp(getHukouValue() + "", type, "");
    }

    /**
     * Expects birthDay as yyyy-MM-dd and reformats it with the given pattern. Both an empty value
     * and a parse failure give "".
     */
    public String getBirthDayText(String format) {

        try {
            String logTime = getBirthDay();
            if (logTime.equals("")) {
                return "";
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date d = sdf.parse(logTime);
            sdf = new SimpleDateFormat(format, Locale.CHINA);
            return sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Here workStartedYear is parsed as yyyy-MM-dd. Both an empty value and a parse failure give
     * "".
     */
    public String getWorkYearText(String format) {

        try {
            String logTime = getWorkStartedYear();
            if (logTime.equals("")) {
                return "";
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date d = sdf.parse(logTime);
            sdf = new SimpleDateFormat(format, Locale.CHINA);
            return sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Only the years are subtracted, so month and day are ignored. An empty or unparseable
     * birthday makes parseInt throw, which gives 0.
     */
    public int getAge() {
        try {
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy", Locale.CHINA);
            return Integer.parseInt(timeFormat.format(new Date())) - Integer.parseInt(getBirthDayText("yyyy"));
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Treats workStartedYear as a plain year number and subtracts the birth year. For example, a
     * birth year 22 below the work-start year gives 22. Any parse failure gives 0.
     */
    public int getWorkAge() {
        try {
            return Integer.parseInt(getWorkStartedYear()) - Integer.parseInt(getBirthDayText("yyyy"));
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Combines gender, age and work experience in the chosen language, separated by "  |  ".
     */
    public String showBriefInfo(int type) {
        return getGenderText(type) + "  |  " + showAge(type) + "  |  " + showWorkYear(type);
    }

    /**
     * workStartedYear must be a plain year number here. Empty or "0" gives the zero-experience
     * text, while a value such as "yyyy-MM-dd" fails parseInt and gives the "no work experience"
     * text. In English the plural is used only when the count is above 1, so 0 or 1 reads "year".
     */
    public String showWorkYear(int type) {
        try {
            if (!getWorkStartedYear().equals("") && !getWorkStartedYear().equals("0")) {
                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy", Locale.CHINA);
                int year = Integer.parseInt(timeFormat.format(new Date())) - Integer.parseInt(getWorkStartedYear());
                if (type == 1) {
                    return year + "年工作经验";
                } else {
                    return year + (year > 1 ? " years work experience" : " year work experience");
                }
            } else {
                if (type == 1) {
                    return "0年工作经验";
                } else {
                    return "0 year work experience";
                }
            }
        } catch (Exception e) {
            if (type == 1) {
                return "无工作经验";
            } else {
                return "no work experience";
            }

        }

    }


    /**
     * If the birthday cannot be turned into a year, this returns the bare Chinese unit or a single
     * space in English instead of a number.
     */
    public String showAge(int type) {
        try {
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy", Locale.CHINA);
            int age = Integer.parseInt(timeFormat.format(new Date())) - Integer.parseInt(getBirthDayText("yyyy"));
            if (type == 1) {
                return age + "岁";
            } else {
                return age + "";
            }
        } catch (Exception e) {
            if (type == 1) {
                return "岁";
            } else {
                return " ";
            }
        }

    }


    /**
     * Walks up dictionary category 1145 by parentId, adding "-name" to the front of last at each
     * level. For example, if value 10 has parent 5 and 5 has parent 0, then "10" gives last
     * "-T10", then "-T5-T10", and the "0" step strips the leading dash to give "T5-T10". "9999"
     * stops the walk with the Overseas text put before last, dash included, such as
     * "Overseas-T10".
     */
    public String findUp(String str, int type, String last) {
        if (str.equals("") && last.equals("")) {
            return "";
        }
        if (str.equals("0")) {
            return last.equals("") ? "" : last.substring(1);
        }
        if (str.equals("9999")) {

            return (type == 1 ? "海外" : "Overseas") + last;
        }
        BaseJSONVector cityresult = mapper.GetCustomQuery("SELECT * FROM `dictionary` WHERE `categoryId` = 1145 AND `dicItemValue` = ?;",
                new String[]{str});
        String ter;
        if (type == 1) {
            ter = cityresult.getBaseJSONObject(0).getString("dicItemCNText");
        } else {
            ter = cityresult.getBaseJSONObject(0).getString("dicItemENText");
        }
        // Recurses on this row's parentId, so the full path needs one query per level.
        return findUp(cityresult.getBaseJSONObject(0).getString("parentId"), type, last.equals("") ? "-" + ter : "-" + ter + last);

    }

    /**
     * Returns dicItemValue from the first row in category 1145 whose dicItemValue equals str.
     */
    public String getProvideCode(String str) {
        BaseJSONVector cityresult = mapper.GetCustomQuery("SELECT * FROM `dictionary` WHERE `categoryId` = 1145 AND `dicItemValue` = ?;",
                new String[]{str});
        return cityresult.getBaseJSONObject(0).getString("dicItemValue");
    }


    /**
     * 日期格式化
     */
    public String formatTime(String logTime, String format_from, String format_to) {

        // The same parse-then-reformat steps as the birthday helpers, with both patterns given by
        // the caller. Both an empty input and a parse failure give "".
        try {
            if (logTime.equals("")) {
                return "";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(format_from, Locale.CHINA);
            Date d = sdf.parse(logTime);
            sdf = new SimpleDateFormat(format_to, Locale.CHINA);
            return sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
