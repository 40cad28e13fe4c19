/*
 * A single lazily created manager holds one OkHttp client, with 15-second connect and read
 * timeouts, and one main-thread Handler. sendRequest enqueues the call on OkHttp's own threads.
 * Every outcome, including a url that cannot be parsed, ends in deliver. deliver stores a fresh
 * WXHttpResponse on the task and then posts the listener call. The task is therefore both the
 * input and the output, and its response is set before any listener runs.
 */
package com.zendenor.highpin.page.weex.https;

import android.os.Handler;
import android.os.Looper;

import com.zendenor.highpin.tool.tool.AppLoger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a WXHttpTask's url with OkHttp. The task's response gets the status code and body
 * bytes, then the listener is told on the main thread: onSuccess for a 2xx answer, onError for
 * any other answer or a failed call (code -1 and an empty body when nothing came back).
 */
public class WXHttpManager {

    private static WXHttpManager instance;

    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private WXHttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The method is synchronized, so two threads calling it for the first time still share one
     * instance and one client.
     */
    public static synchronized WXHttpManager getInstance() {
        if (instance == null) {
            instance = new WXHttpManager();
        }
        return instance;
    }

    public void sendRequest(final WXHttpTask task) {
        Request request;
        try {
            // Request.Builder.url throws for a null url, a malformed url, or a scheme other than
            // http or https. That failure is reported as code -1 with no network call.
            request = new Request.Builder().url(task.url).build();
        } catch (Exception e) {
            AppLoger.w("weex bundle url is not valid: " + task.url);
            deliver(task, -1, new byte[0], false);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLoger.w("weex bundle download failed: " + task.url + " " + e.getMessage());
                deliver(task, -1, new byte[0], false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    // bytes() reads the whole body into memory. Success depends only on
                    // isSuccessful (codes 200 to 299), so a 404 still carries its body bytes but
                    // goes to onError.
                    byte[] data = body != null ? body.bytes() : new byte[0];
                    deliver(task, response.code(), data, response.isSuccessful());
                } catch (IOException e) {
                    AppLoger.w("weex bundle read failed: " + task.url + " " + e.getMessage());
                    // When the body cannot be read, the real status code is kept but the data is
                    // emptied.
                    deliver(task, response.code(), new byte[0], false);
                } finally {
                    // Closing the response releases the connection. It sits in finally so it also
                    // happens when reading the body fails.
                    response.close();
                }
            }
        });
    }

    private void deliver(final WXHttpTask task, int code, byte[] data, final boolean success) {
        WXHttpResponse response = new WXHttpResponse();
        response.code = code;
        response.data = data;
        // The response is set before the listener check, so a task without a listener still
        // carries the result.
        task.response = response;
        if (task.requestListener == null) {
            return;
        }
        // OkHttp runs callbacks on a background thread. Posting to the main looper lets the
        // listener touch views.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    task.requestListener.onSuccess(task);
                } else {
                    task.requestListener.onError(task);
                }
            }
        });
    }
}
