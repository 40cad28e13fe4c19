/*
 * Starts screens from whichever holder it was built with: a fragment, an Activity or any other
 * Context. Each jumpto overload builds an Intent against getContext and passes it to start. start
 * picks the right starter and treats a negative request code as "no result wanted". getPremise
 * separately tells callers whether login must come first.
 */
package com.zendenor.highpin.tool.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zendenor.highpin.page.auth.signin;
import com.zendenor.highpin.page.info.position.main_viewpager;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.tool.AppLoger;

/**
 * 页面跳转。可从 Activity、Fragment 或普通 Context（如推送回调）发起；从普通 Context 打开时
 * 加 FLAG_ACTIVITY_NEW_TASK。
 */
public class Jumper {

    /** getPremise 的级别：需要已登录。 */
    public static final int PREMISE_LOGIN = 1;

    private Context context;
    private Fragment fragment;

    public Jumper(Context context) {
        this.context = context;
    }

    /**
     * 从 Fragment 跳转：startActivityForResult 的结果回到这个 Fragment。
     */
    public Jumper(Fragment fragment) {
        this.fragment = fragment;
    }

    private Context getContext() {
        // When built from a fragment, the activity is read at call time, so it is null while the
        // fragment is detached.
        return fragment != null ? fragment.getActivity() : context;
    }

    /**
     * 打开页面前要满足的条件。级别 1 及以上要求已登录。
     *
     * @return 条件不满足时应先打开的页面（登录页），满足时为 null
     */
    public Class<?> getPremise(int level) {
        // Example: level 0 always returns null; level 1 with no saved login returns signin.class.
        if (level >= PREMISE_LOGIN && !new Config(getContext()).getLoginStatus()) {
            return signin.class;
        }
        return null;
    }

    public void jumpto(Class<?> target) {
        start(new Intent(getContext(), target), -1);
    }

    public void jumpto(Class<?> target, Bundle extras) {
        Intent intent = new Intent(getContext(), target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        start(intent, -1);
    }

    /**
     * 以请求码 requestCode 打开；从普通 Context 发起时没有返回结果。
     */
    public void jumpto(Class<?> target, int requestCode) {
        start(new Intent(getContext(), target), requestCode);
    }

    /**
     * 打开职位详情。
     *
     * @param type     职位类型（发布者类型）
     * @param id       职位 ID
     * @param mode     打开方式（1 普通，2 邀请/猎头发来的职位）
     * @param position 在 application.intentList 中的位置
     */
    public void jumptoJobDetail(int type, int id, int mode, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("type", type);
        bundle.putInt("mode", mode);
        bundle.putInt("position", position);
        // Uses the same four keys that JobsFragment passes when it opens main_viewpager.
        jumpto(main_viewpager.class, bundle);
    }

    private void start(Intent intent, int requestCode) {
        AppLoger.d("jumpto " + intent.getComponent());
        if (fragment != null) {
            // The -1 passed by the plain jumpto overloads means startActivity, with no result.
            if (requestCode >= 0) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                fragment.startActivity(intent);
            }
        } else if (context instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            // Starting from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK, and any
            // request code is dropped here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
