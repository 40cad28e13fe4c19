package com.zendenor.highpin.tool.http.custom;

import android.content.Context;
import android.text.TextUtils;

import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.ProjectConstants;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gets a fresh token when the server says the old one expired (code 190555): a signed-in user
 * with a saved password signs in again, anybody else gets a temporary token. The token is kept in
 * Seeker, where every later request reads it.
 */
public class HighpinLogin {
    /** seeker/login loginType: a temporary (not signed-in) token. */
    public static final int LOGIN_TEMP = 0;
    /** seeker/login loginType: user name and password. */
    public static final int LOGIN_ACCOUNT = 1;

    private final Context context;

    public HighpinLogin(Context context) {
        this.context = context;
    }

    public void initToken() {
        Config config = new Config(context);
        final Seeker seeker = new Seeker(context);
        Map<String, String> params = new HashMap<>();
        int loginType = LOGIN_TEMP;
        if (config.getLoginStatus() && !TextUtils.isEmpty(config.getUsername())
                && !TextUtils.isEmpty(config.getPassword())) {
            loginType = LOGIN_ACCOUNT;
            params.put("userName", config.getUsername());
            params.put("password", config.getPassword());
        }
        HighpinRequest.login api = new HighpinRequest(context).getRetrofit().create(HighpinRequest.login.class);
        api.getServerResponse(loginType, String.valueOf(ProjectConstants.CLIENTTYPE), params)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        BaseJSONObject object = BaseJSONObject.from(response.body());
                        String token = object.getBaseJSONObject("body").getString("token");
                        if ("000000".equals(object.getString("code")) && !TextUtils.isEmpty(token)) {
                            seeker.setToken(token);
                            AppLoger.d("token renewed");
                        } else {
                            AppLoger.w("token not renewed: " + object.getString("code") + object.getString("message"));
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLoger.w("token not renewed: " + t);
                    }
                });
    }
}
