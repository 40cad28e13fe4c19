/*
 * Seeds the local dictionary table and preferences from bundled JSON assets as queued background
 * work. Each run first deletes the rows of four category ids. It then reloads every listed
 * category whose stored update time is zero or older than a fixed cutoff, passing that cutoff as
 * the new time. Finally it stores the sort-list asset and the raw dict1127 asset in preferences,
 * each only when its entry is still empty.
 */
package com.zendenor.highpin.tool.service;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Helper;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;
import com.zendenor.highpin.tool.sqlite.Helper.ConfigHelper;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.Utils;

public class DictInitJobService extends JobIntentService {

    /**
     * JobIntentService requires the same job id for every enqueue of one service class, so this
     * constant is reused by enqueueWork.
     */
    public static final int JOB_ID = 1;
    String SORTLIST = "SORTLIST";
    String SORTLISTJSON = "dict5_list.json";

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, DictInitJobService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // delete obsolete categories
        int[] allDicts = {2, 3, 5, 26};
        for (int dict : allDicts) {
            deleteOldData(dict);
        }

        int[] dicts = {1, 8, 9, 10, 11, 12, 14, 18, 19, 20, 21, 22, 23, 25, 52, 55, 1127, 1143, 1144, 1145, 1146, 1148};
        Config config = new Config(this);
        for (int i : dicts) {
            long time = config.getDictUpdate(i);
            // The cutoff is positive, so time == 0 already satisfies the second test; categories
            // that were never loaded and those loaded before the cutoff are treated alike.
            if (time == 0 || time < 1583992800000L) {
                String dict = "dict" + i + ".json";
                // The asset name comes from the id, so category 8 reads dict8.json; the items are
                // taken from body.dicInfoList.
                BaseJSONObject categoryObject = BaseJSONObject.from(getStringFromAsset(dict));
                categoryObject = categoryObject.getBaseJSONObject("body");
                BaseJSONVector items = categoryObject.getBaseJSONVector("dicInfoList");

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
            // Only the update time of 1127 is written here; its table rows are loaded separately
            // by the loop above, which also lists 1127.
            config.setDictUpdate(1127, 1583992800000L);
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
            // The id becomes the string selection argument; if the delete throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the change back.
            db.delete("dictionary", "categoryId = ?", new String[]{categoryId + ""});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // Each call opens and closes its own database handle, so the four deletions use four
            // separate connections in turn.
            db.close();
        }
        AppLoger.d("testzp: delete = " + categoryId);
    }
}
