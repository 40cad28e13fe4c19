/*
 * Exposes native calls to Weex scripts: one hands the token from Seeker back through a callback,
 * and the others turn page requests into broadcasts sent on the application context.
 * WeexPageActivity registers for the action strings declared here. Its receiver turns each
 * broadcast into finishing the page or opening a detail screen, so the extra keys written here
 * must match the keys it reads.
 */
package com.zendenor.highpin.page.weex;

import android.content.Context;
import android.content.Intent;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.tool.AppLoger;

public class WXEventModule extends WXModule {

  public static final String ACTION_WEEX_CLOSE_PAGE = "com.zendenor.highpin.action_weex_back";
  public static final String ACTION_WEEX_OPEN_HUNTER_DETAIL = "com.zendenor.highpin.action_open_hunter_detail";
  public static final String ACTION_WEEX_OPEN_JOB_DETAIL = "com.zendenor.highpin.action_open_job_detail";

  /**
   * Runs on the UI thread. The token is delivered only when the script passed a callback;
   * otherwise the call does nothing.
   */
  @JSMethod(uiThread = true)
  public void GetTokenToWeex(JSCallback callback) {
    Seeker seeker = new Seeker(WXEnvironment.getApplication());
    if (callback != null) {
      callback.invoke(seeker.getToken());
    }
  }

  @JSMethod(uiThread = true)
  public void WeexGoback() {
    Context context = WXEnvironment.getApplication();
    Intent intent = new Intent(ACTION_WEEX_CLOSE_PAGE);
    context.sendBroadcast(intent);
  }

  @JSMethod(uiThread = true)
  public void WeexGoHunter(String hunterId) {
    Context context = WXEnvironment.getApplication();
    try {
      Intent intent = new Intent(ACTION_WEEX_OPEN_HUNTER_DETAIL);
      // Integer.valueOf throws for a non-numeric id such as "12a" or for null, so the catch below
      // logs it and no broadcast is sent.
      intent.putExtra("hunterId", Integer.valueOf(hunterId).intValue());
      context.sendBroadcast(intent);
    } catch (Exception e) {
      e.printStackTrace();
      AppLoger.w("weex hunterUserId is not int : hunterId = " + hunterId);
    }
  }

  @JSMethod(uiThread = true)
  public void WeexGoJobDetail(int jobId) {
    Context context = WXEnvironment.getApplication();
    try {
      Intent intent = new Intent(ACTION_WEEX_OPEN_JOB_DETAIL);
      intent.putExtra("jobId", jobId);
      context.sendBroadcast(intent);
    } catch (Exception e) {
      e.printStackTrace();
      AppLoger.w("weex hunterUserId is not int : hunterId = " + jobId);
    }
  }

  /**
   * Sends the same broadcast as WeexGoJobDetail plus a "type" extra; the receiver reads a missing
   * type as 0.
   */
  @JSMethod(uiThread = true)
  public void Version610LaterWeexGoJobDetail(int jobId, int type) {
    Context context = WXEnvironment.getApplication();
    try {
      Intent intent = new Intent(ACTION_WEEX_OPEN_JOB_DETAIL);
      intent.putExtra("jobId", jobId);
      intent.putExtra("type", type);
      context.sendBroadcast(intent);
    } catch (Exception e) {
      e.printStackTrace();
      AppLoger.w("weex hunterUserId is not int : hunterId = " + jobId);
    }
  }
}
