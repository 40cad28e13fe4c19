/*
 * Downloads an image URL into a given file on a background thread, and skips the download when a
 * non-empty file is already there and override is false. The body is written to a sibling ".part"
 * file and renamed onto the target only after it has been read to the end, so a failed download
 * leaves no partial file under the final name. ListAvatar reacts to the returned file, or null, in
 * onPostExecute.
 */
package com.zendenor.highpin.tool.http.avatar;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendenor.highpin.tool.tool.AppLoger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves an avatar image to a local file in the background: execute(imageUrl, file).
 * A file already there is kept unless override is set. The result is the file, or null when
 * nothing could be saved.
 */
public class SaveAvatar extends AsyncTask<Object, Integer, File> {
    /**
     * One client shared by every task, so connections are reused across avatars.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** Download again even when the file exists. */
    protected boolean override = false;

    @Override
    protected File doInBackground(Object... params) {
        // Expects (url, File); any other arguments give null instead of a cast error.
        if (params.length < 2 || params[0] == null || !(params[1] instanceof File)) {
            return null;
        }
        String src = params[0].toString();
        File file = (File) params[1];
        // A zero-length file counts as missing, so an empty leftover is fetched again.
        if (file.exists() && file.length() > 0 && !override) {
            return file;
        }
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        try {
            // A malformed URL makes Builder.url throw IllegalArgumentException, which the catch
            // below turns into null.
            Request request = new Request.Builder().url(src).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    AppLoger.w("avatar not loaded: " + src + " " + response.code());
                    return null;
                }
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                File part = new File(file.getPath() + ".part");
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                if (!part.renameTo(file)) {
                    part.delete();
                    return null;
                }
                return file;
            }
        } catch (IOException | IllegalArgumentException e) {
            AppLoger.w("avatar not loaded: " + src + " " + e);
            return null;
        }
    }
}
