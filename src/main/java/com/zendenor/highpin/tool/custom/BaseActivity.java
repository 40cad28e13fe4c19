/*
 * Base class for the app's pages. onCreate builds each page's own Config, Seeker, Mapper and
 * DataClient and reads the incoming refCode, so subclasses can use these only after calling
 * super.onCreate. Every launch passes through startActivityForResult, which adds the current
 * pageCode to the outgoing Intent unless sendRefCode was cleared for that one launch. The two
 * loading dialogs live in separate fields: showLoading replaces each one, and onDestroy closes
 * both. The other helpers stand alone: status-bar text colour through MIUI, Flyme or the platform
 * flag, resume extras written by getBaseBundle and read by initBaseParams, private files, Picasso
 * loads and two Retrofit calls.
 */
package com.zendenor.highpin.tool.custom;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.objects.HighpinUser;
import com.zendenor.highpin.page.misc.web_topResume;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.dialog.DialogUtil;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.DataClient;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.tool.AppLoger;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import retrofit2.Response;

/**
 * 所有页面的基类：提供本地缓存（config、seeker）、字典（mapper）、数据接口（dataClient）、
 * 简历页之间传递的 language/userId/resumeId，以及加载框、提示、状态栏、统计页面编号等公共方法。
 */
public class BaseActivity extends AppCompatActivity {

    /** 打开下一个页面时把本页的 pageCode 带过去，下一个页面的 getRefCode() 读它。 */
    public static final String EXTRA_REF_CODE = "refCode";

    /**
     * getBaseBundle and initBaseParams share these keys, and both sides must use the same strings;
     * otherwise the next page gets language 1 and null ids.
     */
    private static final String EXTRA_LANGUAGE = "language";
    private static final String EXTRA_USER_ID = "zhaopinUserId";
    private static final String EXTRA_RESUME_ID = "zhaopinResumeId";

    /**
     * Always the page itself, so inner classes and callbacks can pass it where this would mean the
     * inner object.
     */
    public BaseActivity baseActivity = this;
    public MyApplication application;
    /** 统计用的页面编号；子类在构造方法或 super.onCreate 之前设置，未设置时为 null。 */
    public String pageCode;

    /**
     * Null until onCreate runs; each page builds its own instances with itself as the Context.
     */
    public Config config;
    public Seeker seeker;
    public Mapper mapper;
    public DataClient dataClient;

    /** 简历语言：1 中文，2 英文。 */
    public int language = 1;
    /**
     * Set only by initBaseParams; null when the page was opened without the resume extras.
     */
    public String userId;
    public String resumeId;

    /**
     * 为 true 时，下一次启动页面会带上本页的 pageCode；设为 false 只跳过紧接着的一次
     * （例如打开第三方授权页），之后恢复。
     */
    protected boolean sendRefCode = true;

    /**
     * Read once in onCreate from the launching Intent; stays null when that extra is absent.
     */
    private String refCode;
    /** showDialog / showEmptyDialog 的加载框，baseHideDialog 关闭（DataThread 结束时也会关闭）。 */
    private AppCompatDialog dialog;
    /** showHandDialog 的加载框，只由 hideHandDialog 关闭。 */
    private AppCompatDialog handDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are assigned only after the framework setup, so a subclass must call
        // super.onCreate before touching config, seeker, mapper or dataClient.
        super.onCreate(savedInstanceState);
        application = (MyApplication) getApplication();
        config = new Config(this);
        seeker = new Seeker(this);
        mapper = new Mapper(this);
        dataClient = new DataClient(this);
        refCode = getIntent().getStringExtra(EXTRA_REF_CODE);
        // pageCode is printed here, so a subclass that sets it only after super.onCreate shows up
        // as null in this log line.
        AppLoger.d("page " + getClass().getSimpleName() + " pageCode = " + pageCode + ", refCode = " + refCode);
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are closed before the window goes away; dismiss skips any that are null or
        // already hidden.
        dismiss(dialog);
        dismiss(handDialog);
        super.onDestroy();
    }

    /**
     * startActivity、startActivityForResult 以及 Fragment 里的启动最终都走到这里。
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // An Intent that already carries a refCode keeps it, so a caller can forward another
        // value; with a null pageCode nothing is added.
        if (sendRefCode) {
            if (intent != null && pageCode != null && !intent.hasExtra(EXTRA_REF_CODE)) {
                intent.putExtra(EXTRA_REF_CODE, pageCode);
            }
        } else {
            sendRefCode = true;
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    public String getPageCode() {
        return pageCode;
    }

    /**
     * 打开本页的页面的 pageCode；不是从带编号的页面打开时为 null。
     */
    public String getRefCode() {
        return refCode;
    }

    public void toast(String message) {
        // 没有文字（例如 ItemFragment.onNoData(null)）就不弹
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示带文字的加载框。
     */
    public void showDialog(String message) {
        // The returned dialog replaces the field; while the page is finishing it becomes null, so
        // baseHideDialog then has nothing to close.
        dialog = showLoading(dialog, message);
    }

    /**
     * 显示不带文字的加载框。
     */
    public void showEmptyDialog() {
        // This uses the same field as showDialog, so either call replaces the other's dialog.
        showDialog("");
    }

    public void baseHideDialog() {
        dismiss(dialog);
        // Cleared so that onDestroy and the next showLoading have no old dialog left to check.
        dialog = null;
    }

    /**
     * 显示由页面自己关闭的加载框（几个请求都完成后再调用 hideHandDialog）。
     */
    public void showHandDialog(String message) {
        // Kept apart from dialog, so baseHideDialog and a new showDialog never close it; only
        // hideHandDialog and onDestroy do.
        handDialog = showLoading(handDialog, message);
    }

    public void hideHandDialog() {
        dismiss(handDialog);
        handDialog = null;
    }

    /** 关掉之前的加载框，显示带文字的新加载框；页面正在关闭时不显示，返回 null。 */
    private AppCompatDialog showLoading(AppCompatDialog shown, String message) {
        // The previous dialog is closed first, so each field has at most one dialog on screen,
        // even after two calls in a row.
        dismiss(shown);
        // No dialog is shown on a finishing page; the null return also clears the caller's field.
        if (isFinishing()) {
            return null;
        }
        AppCompatDialog loading = DialogUtil.buildLoadingDialog(this, message);
        // A touch outside the box leaves it open.
        loading.setCanceledOnTouchOutside(false);
        loading.show();
        return loading;
    }

    private void dismiss(AppCompatDialog d) {
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }

    /**
     * 去掉标题栏，页面使用自己布局里的 NavBar。须在 setContentView 之前调用。
     */
    public void setNoTitleNavBar() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 状态栏使用深色文字（浅色背景的页面）。
     *
     * @return 1 MIUI，2 Flyme，3 Android 6.0 及以上，0 不支持
     */
    public int StatusBarLightMode() {
        // Vendor hooks are tried before the platform flag, and the first success stops the chain.
        // On MIUI or Flyme the API 23 flag is therefore not set here, unlike
        // setStatusBarLightMode, which applies all three.
        int result = 0;
        if (MIUISetStatusBarLightMode(this, true)) {
            result = 1;
        } else if (FlymeSetStatusBarLightMode(getWindow(), true)) {
            result = 2;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            // OR-ing keeps every other system UI flag and adds only the light-status-bar bit,
            // which exists from API 23 on; hence the version check.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            result = 3;
        }
        return result;
    }

    /**
     * 切换状态栏文字颜色：light 为 true 时深色文字，false 时浅色文字。
     */
    public void setStatusBarLightMode(boolean light) {
        // All three mechanisms run whatever the vendor results; the reflective ones return false
        // on systems that lack them.
        MIUISetStatusBarLightMode(this, light);
        FlymeSetStatusBarLightMode(getWindow(), light);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Clearing only this bit brings back light status-bar text and leaves the other
                // system UI flags as they were.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * MIUI 的深色状态栏文字，通过 MIUI 扩展的 Window.setExtraFlags 设置。
     *
     * @return 系统支持并设置成功时为 true
     */
    public boolean MIUISetStatusBarLightMode(Activity activity, boolean dark) {
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();
        try {
            // The class and setExtraFlags are looked up by reflection because they are not part of
            // the platform API. On other systems the lookup throws, and the catch returns false.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is not used as an instance.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask, so only the dark-mode bit changes: it is set to the
            // flag when dark and to 0 otherwise.
            extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            // Any reflection failure, including a MIUI build without this field, reports false, so
            // StatusBarLightMode moves on to the next mechanism.
            return false;
        }
    }

    /**
     * Flyme 的深色状态栏文字，通过 WindowManager.LayoutParams 的 meizuFlags 设置。
     *
     * @return 系统支持并设置成功时为 true
     */
    public boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both fields are looked up by name on WindowManager.LayoutParams; setAccessible
            // allows access even if they are not public.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The dark-icon bit is a static field, so null is passed as the instance. The current
            // meizuFlags value is read first so other bits in it survive.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // setAttributes makes the window apply the changed flags.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. At density 1.5, 10 dp gives 15 +
        // 0.5 → 15, and 3 dp gives 4.5 + 0.5 → 5, where plain truncation would give 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 关闭自下而上弹出的页面（如登录页）时，向下滑出。
     */
    public void bottomToTopAnim() {
        // overridePendingTransition takes effect only when called right after finish or
        // startActivity.
        overridePendingTransition(R.anim.base_no_anim, R.anim.base_slide_out_bottom);
    }

    /**
     * 读取简历页之间传递的 language、userId、resumeId（见 getBaseBundle）。
     */
    public void initBaseParams() {
        Intent intent = getIntent();
        // Missing extras leave language at 1 and both ids null.
        language = intent.getIntExtra(EXTRA_LANGUAGE, 1);
        userId = intent.getStringExtra(EXTRA_USER_ID);
        resumeId = intent.getStringExtra(EXTRA_RESUME_ID);
    }

    /**
     * 传给下一个简历页面的 language、userId、resumeId，下一个页面用 initBaseParams 读取。
     */
    public Bundle getBaseBundle() {
        // The bundle must be added with putExtras, not as one extra, because initBaseParams reads
        // these keys straight from the Intent's extras.
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_LANGUAGE, language);
        bundle.putString(EXTRA_USER_ID, userId);
        bundle.putString(EXTRA_RESUME_ID, resumeId);
        return bundle;
    }

    /**
     * 安装包的 versionCode，随请求发给服务端。
     */
    public int getCurVersionCode() {
        try {
            // versionCode is read from the app's own PackageInfo; 0 comes back only when the
            // lookup throws NameNotFoundException.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLoger.w("getCurVersionCode failed: " + e.getMessage());
            return 0;
        }
    }

    /**
     * 应用私有目录下的文件，例如 getRootFile("/user/logo.png")；所在目录不存在时先建好。
     */
    public File getRootFile(String path) {
        // File(File, String) resolves the path against getFilesDir(), even when it starts with a
        // slash as in the example.
        File file = new File(getFilesDir(), path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // Only the parent directories are created, not the file, and the result of mkdirs is
            // not checked.
            parent.mkdirs();
        }
        return file;
    }

    /**
     * 加载网络图片，地址为空时直接显示 error 图。
     */
    public void setPicassoIMG(String url, int placeholderResId, int errorResId, ImageView imageView) {
        // A null or empty url skips Picasso and shows the error image at once, with no
        // placeholder.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorResId);
            return;
        }
        Picasso.with(this).load(url)
                .placeholder(placeholderResId)
                .error(errorResId)
                .into(imageView);
    }

    /**
     * 加载网络图片并按给定大小（dp）居中裁剪，地址为空时直接显示 error 图。
     */
    public void setPicassoCutIMG(String url, int placeholderResId, int errorResId, ImageView imageView, float widthDp, float heightDp) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorResId);
            return;
        }
        // The target size goes through dip2px, so at density 2 a 40 x 40 dp request becomes 80 x
        // 80 px, which centerCrop then fills.
        Picasso.with(this).load(url)
                .placeholder(placeholderResId)
                .error(errorResId)
                .resize(dip2px(widthDp), dip2px(heightDp))
                .centerCrop()
                .into(imageView);
    }

    /**
     * 取简历置顶的页面地址并打开（web_topResume，请求码 200）。
     */
    public void getUrl() {
        // The request sends the username from config and the versionCode; the reply arrives later
        // in response.
        new HighpinRequest(this).getRetrofit()
                .create(HighpinRequest.getTopResumeUrl.class)
                .getServerResponse(config.getUsername(), getCurVersionCode())
                .enqueue(new HighpinResponse<String>(this) {
                    @Override
                    public void response(Response<String> response) {
                        // A missing or non-object body gives an empty object, so both URLs then
                        // read as empty strings and the page still opens.
                        BaseJSONObject body = BaseJSONObject.from(response.body()).getBaseJSONObject("body");
                        Intent intent = new Intent(BaseActivity.this, web_topResume.class);
                        intent.putExtra("intentUrl", body.getString("topResumeUrl"));
                        intent.putExtra("introduceUrl", body.getString("topIntroductionUrl"));
                        // Request code 200 routes web_topResume's result back to this page's
                        // onActivityResult. This launch also gets the refCode added above.
                        startActivityForResult(intent, 200);
                    }
                });
    }

    /**
     * 查询是否简历置顶会员，结果存到 HighpinUser。
     */
    public void getVipStatus() {
        // enqueue returns at once, so HighpinUser holds the new values only after the callback has
        // run.
        new HighpinRequest(this).getRetrofit()
                .create(HighpinRequest.getIsResumeTop.class)
                .getServerResponse()
                .enqueue(new HighpinResponse<String>(this) {
                    @Override
                    public void response(Response<String> response) {
                        BaseJSONObject body = BaseJSONObject.from(response.body()).getBaseJSONObject("body");
                        // These are static fields of HighpinUser, shared by every page; a missing
                        // key reads as false.
                        HighpinUser.IsResumeTopVip = body.getBoolean("IsResumeTop");
                        HighpinUser.IsPublishResumeQuestion = body.getBoolean("isPublishResumeQuestion");
                    }
                });
    }
}
