/*
 * Handles Retrofit string responses by parsing the JSON body and sending it to onSuccess or to
 * Callback's onFailure, which subclasses must implement. A response counts as a success only when
 * the value under successKey equals successCode. Otherwise the code and message form the error,
 * and a token-error code seen with an activity context first triggers a token refresh. Registering
 * as a lifecycle observer lets the callback drop results once the owning screen is destroyed.
 */
package com.zendenor.highpin.tool.http;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.custom.HighpinLogin;
import com.zendenor.highpin.tool.tool.AppLoger;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CommonCallBack implements Callback<String>, LifecycleObserver {


    /**
     * Used only to test for a BaseActivity on token errors and to build the HighpinLogin.
     */
    private Context context;

    /**
     * Both are set on every HTTP-successful response before dispatch, so subclasses can read them;
     * on HTTP errors only message is updated.
     */
    protected String message, code;

    private final String TOKENERR = "190555";

    /**
     * Compared with equals against the object returned by opt, so its type must match that value's
     * type, not just its text.
     */
    private Object successCode = "000000";
    private String successKey = "code";
    /**
     * Once ON_DESTROY sets this, neither onSuccess nor onFailure is called, so no UI work runs for
     * a finished screen.
     */
    private boolean lifeCycleDestroy;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner) {
        AppLoger.d("lifeCycle callBack onDestroy" + owner.getClass().getName());
        lifeCycleDestroy = true;
    }

    public CommonCallBack(BaseFragment fragment) {
        this.context = fragment.getContext();
        fragment.getLifecycle().addObserver(this);
    }

    public CommonCallBack(Context context) {
        this.context = context;
        // Contexts that are not lifecycle owners get no destroy tracking, so results are always
        // delivered to them.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }


    public CommonCallBack(Context context, Object successCode) {
        this(context);
        this.successCode = successCode;
    }


    public CommonCallBack(Object successCode, String successKey, Context context) {
        this(context);
        this.successCode = successCode;
        this.successKey = successKey;
    }


    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
            BaseJSONObject object = BaseJSONObject.from(response.body());
            Object code = object.opt(successKey);
            message = object.optString("message");
            this.code = code == null ? "" : code.toString();
            if (successCode.equals(code)) {
                // Passes only the body field when present, otherwise the whole JSON text.
                String body = object.has("body") ? object.opt("body").toString() : object.toString();
                if (!lifeCycleDestroy) {
                    onSuccess(call, body);
                }
            } else {
                // The code is joined directly to the message, so code "100001" with message "bad"
                // gives "100001bad".
                String errStr = this.code + object.optString("message");
                if (TOKENERR.equals(code)) {
                    if (context instanceof BaseActivity) {
                        new HighpinLogin(context).initToken();
                        errStr = "出了点问题，请刷新重试";
                    }
                }
                // The token query parameter is masked as "***" in the logged URL.
                AppLoger.w("request Failed , url = " + response.raw().request().url().newBuilder().setQueryParameter("token", "***").build() + " , error message = " + errStr);
                if (!lifeCycleDestroy) {
                    onFailure(call, new Exception(errStr));
                }
            }
        } else {
            // A 404 with reason "Not Found" gives "404  Not Found", with two spaces.
            String errStr = String.format(Locale.CHINESE, "%1$d  %2$s", response.code(), response.message());
            message = errStr;
            AppLoger.w("request Failed , url = " + response.raw().request().url().newBuilder().setQueryParameter("token", "***").build() + " , error message = " + errStr);
            if (!lifeCycleDestroy) {
                onFailure(call, new HttpException(errStr, response.code(), response));
            }
        }
    }


    public abstract void onSuccess(Call<String> call, String body);
}
