package com.zendenor.highpin.tool.http;

import android.text.TextUtils;

import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.custom.HighpinLogin;
import com.zendenor.highpin.tool.tool.AppLoger;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for a screen. An answer with code "000000" goes to response() with the whole
 * Response (its body is the full envelope, callers read "body" themselves); another code goes to
 * showServerMessage() with the server's message, or to specialCode() when the callback was made
 * with specialCode set. A failed request or a non-2xx status goes to onFailure().
 */
public abstract class HighpinResponse<T> implements Callback<T> {
    private static final String SUCCESS = "000000";
    private static final String TOKEN_ERROR = "190555";

    // private, so that `baseActivity` in callers' anonymous subclasses stays their own field
    private final BaseActivity baseActivity;
    private final boolean specialCode;

    public HighpinResponse(BaseActivity baseActivity) {
        this(baseActivity, false);
    }

    /** With specialCode, error codes go to specialCode() instead of showServerMessage(). */
    public HighpinResponse(BaseActivity baseActivity, boolean specialCode) {
        this.baseActivity = baseActivity;
        this.specialCode = specialCode;
    }

    public abstract void response(Response<T> response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!response.isSuccessful()) {
            String errStr = String.format(Locale.CHINESE, "%1$d  %2$s", response.code(), response.message());
            AppLoger.w("request Failed , url = " + call.request().url() + " , error message = " + errStr);
            onFailure(call, new HttpException(errStr, response.code(), response));
            return;
        }
        BaseJSONObject object = BaseJSONObject.from(response.body());
        String code = object.getString("code");
        if (SUCCESS.equals(code)) {
            response(response);
            return;
        }
        AppLoger.w("request Failed , url = " + call.request().url() + " , error message = "
                + code + object.getString("message"));
        if (TOKEN_ERROR.equals(code) && baseActivity != null) {
            new HighpinLogin(baseActivity).initToken();
        }
        if (specialCode) {
            specialCode(response);
        } else {
            showServerMessage(object.getString("message"));
        }
    }

    /** A server error code, for a callback made with specialCode set. */
    public void specialCode(Response<T> response) {
        if (baseActivity != null) {
            baseActivity.baseHideDialog();
        }
    }

    /** A server error code: hides the progress dialog and shows the message. */
    public void showServerMessage(String message) {
        if (baseActivity == null) {
            return;
        }
        baseActivity.baseHideDialog();
        if (!TextUtils.isEmpty(message)) {
            baseActivity.toast(message);
        }
    }

    /** No answer: hides the progress dialog and says the network failed. */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        AppLoger.w("request Failed , url = " + call.request().url() + " , " + t);
        if (baseActivity == null) {
            return;
        }
        baseActivity.baseHideDialog();
        baseActivity.toast(t instanceof HttpException ? t.getMessage() : "网络连接失败，请稍后重试");
    }
}
