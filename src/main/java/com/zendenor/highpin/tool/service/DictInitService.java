/*
 * Runs on an IntentService worker thread to refresh Weex bundle files and then seed the local
 * dictionary table and preferences from bundled JSON assets. It first copies the Weex assets once.
 * Unless the cache manager is set to use assets only, it then requests a config list from the
 * server and schedules an update for each entry; that request finishes asynchronously. Next it
 * deletes four category ids and reloads each listed category whose stored time is zero or before a
 * fixed cutoff. Finally it fills the sort-list and dict1127 preference entries when they are
 * empty.
 */
package com.zendenor.highpin.tool.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.caches.weex.WeexConfigDomain;
import com.zendenor.highpin.tool.caches.weex.WeexFileCacheManager;
import com.zendenor.highpin.tool.caches.weex.WeexFileCacheManagerImpl;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.helper.Helper;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;
import com.zendenor.highpin.tool.sqlite.Helper.ConfigHelper;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.Utils;

import java.util.List;

import retrofit2.Call;

public class DictInitService extends IntentService {

    String SORTLIST = "SORTLIST";
    String SORTLISTJSON = "dict5_list.json";

    public DictInitService() {
        // The string names the worker thread that IntentService creates to run onHandleIntent.
        super("dictInitService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // Only the network request inside runs asynchronously, so the dictionary seeding below
        // starts without waiting for the server.
        tryUpdateWeex();

        // delete obsolete categories
        int[] allDicts = {2, 3, 5, 26};
        for (int dict : allDicts) {
            deleteOldData(dict);
        }

        // This list matches the job service's list but adds categories 1150 and 1151.
        int[] dicts = {1, 8, 9, 10, 11, 12, 14, 18, 19, 20, 21, 22, 23, 25, 52, 55, 1127, 1143, 1144, 1145, 1146, 1148, 1150, 1151};
        Config config = new Config(this);
        for (int i : dicts) {
            long time = config.getDictUpdate(i);
            // Zero is below the positive cutoff, so both never-loaded and stale categories reach
            // the reload below.
            if (time == 0 || time < 1583992800000L) {
                String dict = "dict" + i + ".json";
                BaseJSONObject categoryObject = BaseJSONObject.from(getStringFromAsset(dict));
                categoryObject = categoryObject.getBaseJSONObject("body");
                BaseJSONVector items = categoryObject.getBaseJSONVector("dicInfoList");

                // The whole item vector for the id is passed along with true and the cutoff as its
                // time.
                new ConfigSqlite(this).updateCategory(i, items, true, 1583992800000L);
            }
        }

        String sortStr = Utils.getString(this, SORTLIST);
        if ("".equals(sortStr)) {
            BaseJSONObject sortObject = BaseJSONObject.from(getStringFromAsset(SORTLISTJSON));
            Utils.putString(this, SORTLIST, sortObject.toString());
        }

        String state = Utils.getString(this, "dict1127.json");
        if ("".equals(state)) {
            String dict1127 = getStringFromAsset("dict1127.json");
            Utils.putString(this, "dict1127.json", dict1127);
            config.setDictUpdate(1127, 1583992800000L);
        }
    }

    private void tryUpdateWeex() {
        final Context context = this;
        final WeexFileCacheManager instance = WeexFileCacheManagerImpl.getInstance(this.getApplicationContext());
        // The assetCopied check makes the copy from the "weex" asset folder happen only on the
        // first run.
        if (!instance.assetCopied()) {
            instance.initFromAsset("weex");
        }

        if (!instance.useAssetOnly()) {
            HighpinRequest request = new HighpinRequest(this);
            // The callback may run after onHandleIntent has returned, which is why context and
            // instance are captured as final locals.
            request.getRetrofit().create(HighpinRequest.AssistantModel.class).getWeexConfig(5.2f).enqueue(new CommonCallBack(context) {
                @Override
                public void onSuccess(Call<String> call, String response) {
                    AppLoger.d(response);
                    // A null or empty body is skipped; otherwise the body is parsed as a JSON
                    // array of WeexConfigDomain, and each entry is handed to scheduleUpdate.
                    if (!TextUtils.isEmpty(response)) {
                        List<WeexConfigDomain> configs = JSON.parseArray(response, WeexConfigDomain.class);
                        for (WeexConfigDomain config : configs) {
                            instance.scheduleUpdate(config);
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            });
        }
    }

    /**
     * reads an asset file into one string, lines joined without separators
     */

    private String getStringFromAsset(String dictName) {
        return new Helper().getAssetsJson(this, dictName);
    }

    private void deleteOldData(int categoryId) {
        ConfigHelper helper = new ConfigHelper(this);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // If the delete throws, setTransactionSuccessful is skipped, so endTransaction rolls
            // the change back.
            db.delete("dictionary", "categoryId = ?", new String[]{categoryId + ""});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // Each call opens and closes its own handle, so the four deletions run on separate
            // connections in turn.
            db.close();
        }
        AppLoger.d("testzp: delete = " + categoryId);
    }
}
