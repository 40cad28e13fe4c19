/*
 * Keeps category dictionaries current in two places: the SQLite dictionary table and string
 * preferences saved through Utils. initDicts seeds categories from bundled dictN.json assets.
 * updateDicts fetches per-category change times and calls updateDictInRetrofit for each category
 * whose server time is newer than the time recorded in Config. checkDict reseeds any category with
 * no recorded time. Category 1127 is stored as one raw JSON string under its own preference key
 * rather than in the table. Ids 0, 2, 3, 5 and 26 are never updated, and initDicts deletes the
 * rows of 2, 3, 5 and 26. Asset reading goes through baseActivity.mapper.
 */
package com.zendenor.highpin.tool.helper;

import android.database.sqlite.SQLiteDatabase;

import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;
import com.zendenor.highpin.tool.sqlite.Helper.ConfigHelper;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class MyDict {
    public BaseActivity baseActivity;
    /**
     * Used both as the preference key and as the asset file name for category 1127.
     */
    public static final String LISTJSON1127 = "dict1127.json";
    public static final String SORTLISTJSON = "dict5_list.json";
    /**
     * Preference key holding the location list sorted by initial. The 1145 response handler writes
     * the same key as a literal.
     */
    public static final String SORTLIST = "SORTLIST";

    public MyDict(BaseActivity ba) {
        baseActivity = ba;
    }

    /**
     * serviceTime is the server change time for this category. It is recorded only after a
     * successful download, while a failed download records the fixed asset baseline time instead.
     */
    public void updateDictInRetrofit(final int serial, final long serviceTime) {
        // Categories excluded from updates. The same ids are skipped in updateDicts, and initDicts
        // deletes 2, 3, 5 and 26.
        if (serial == 0 ||
                serial == 2 ||
                serial == 3 ||
                serial == 5 ||
                serial == 26) {
            return;
        }
        // For locations, a second request also fetches the list sorted by initial. There is no
        // return, so the normal dictionary request below still runs for 1145.
        if (serial == 1145) {
            new HighpinRequest(baseActivity).getRetrofit()
                    .create(HighpinRequest.getLocationOrderByInitial.class)
                    .getServerResponse()
                    .enqueue(new HighpinResponse<String>(baseActivity) {
                        @Override
                        public void response(Response response) {
                            AppLoger.d("zxy --- response = " + response.body());
                            Utils.putString(MyDict.this.baseActivity, "SORTLIST", response.body().toString());
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            AppLoger.d("zxy --- failure");
                        }
                    });
        }
        new HighpinRequest(baseActivity).getRetrofit()
                .create(HighpinRequest.dict.class)
                .getServerResponse(serial)
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response response) {
                        // Category 1127 is saved as the whole response body string, and its time
                        // is recorded only here, after that save.
                        if (serial == 1127) {
                            Utils.putString(MyDict.this.baseActivity, LISTJSON1127, response.body().toString());
                            Config c = new Config(MyDict.this.baseActivity);
                            c.setDictUpdate(serial, serviceTime);
                        } else {
                            // Other categories hand body.dicInfoList to updateCategory with the
                            // server time and false, while the asset-sourced loads pass true.
                            new ConfigSqlite(MyDict.this.baseActivity).updateCategory(
                                    serial,
                                    BaseJSONObject.from(response.body())
                                            .getBaseJSONObject("body")
                                            .getBaseJSONVector("dicInfoList"),
                                    false,
                                    serviceTime);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // When the request fails, the category is reloaded from its bundled asset
                        // and stamped with 1583992800000L, the same baseline that initDicts and
                        // checkDict write. A later server change time greater than this baseline
                        // will trigger another download.
                        if (serial == 1127) {
                            Utils.putString(MyDict.this.baseActivity, LISTJSON1127, MyDict.this.baseActivity.mapper.initAssetsJson(LISTJSON1127));
                            Config c = new Config(MyDict.this.baseActivity);
                            c.setDictUpdate(serial, 1583992800000L);
                        } else {
                            String path = "dict" + serial + ".json";
                            new ConfigSqlite(MyDict.this.baseActivity).updateCategory(
                                    serial,
                                    BaseJSONObject.from(MyDict.this.baseActivity.mapper.initAssetsJson(path))
                                            .getBaseJSONObject("body")
                                            .getBaseJSONVector("dicInfoList"),
                                    true,
                                    1583992800000L);
                        }
                    }
                });
    }

    /**
     * initDicts:
     * 将字典json初始化到Android的sql中。
     */
    public void initDicts() {
        // Rows of these categories are deleted on every call.
        int[] ids2 = new int[]{2, 3, 5, 26};
        for (int id : ids2) {
            deleteOldData(id);
        }
        // The same id list that checkDict walks.
        int[] ids = new int[]{1, 8, 9, 10, 11, 12, 14, 18, 19, 20, 21, 22, 23, 25, 52, 55, 1127, 1143, 1144, 1145, 1146, 1148};
        for (int id : ids) {
            Config c = new Config(baseActivity);
            long time = c.getDictUpdate(id);
            // Categories already stamped at or after the asset baseline are skipped, so data
            // downloaded earlier is not replaced by the bundled copy. An unrecorded time of 0
            // falls through and is seeded.
            if (time != 0 && time >= 1583992800000L) {
                continue;
            }
            String path = "dict" + id + ".json";
            new ConfigSqlite(baseActivity).updateCategory(
                    id,
                    BaseJSONObject.from(baseActivity.mapper.initAssetsJson(path))
                            .getBaseJSONObject("body")
                            .getBaseJSONVector("dicInfoList"), true, 1583992800000L);
        }
        // Seeded from assets only when nothing is stored yet, so a downloaded sorted list is kept.
        if ("".equals(Utils.getString(baseActivity, SORTLIST))) {
            BaseJSONObject sortlist = BaseJSONObject.from(baseActivity.mapper.initAssetsJson(SORTLISTJSON));
            Utils.putString(baseActivity, SORTLIST, sortlist.toString());
        }
        //1127
        if ("".equals(Utils.getString(baseActivity, LISTJSON1127))) {
            // Category 1127 is seeded only when its preference string is empty, and stamped with
            // the baseline so updateDicts has a time to compare against.
            Utils.putString(baseActivity, LISTJSON1127, baseActivity.mapper.initAssetsJson(LISTJSON1127));
            Config c = new Config(baseActivity);
            c.setDictUpdate(1127, 1583992800000L);
        }
    }

    /**
     * updateDicts():
     * 通过接口更新sql 中的字典关键字时间；
     */
    public void updateDicts() {
        // Runs asynchronously, and each category download it starts is also asynchronous, so this
        // method returns before any data changes.
        new HighpinRequest(baseActivity).getRetrofit()
                .create(HighpinRequest.dictmodifytime.class)
                .getServerResponse()
                .enqueue(new HighpinResponse<String>(baseActivity) {
                    @Override
                    public void response(Response response) {
                        // Each ChangeLogs entry carries a categoryID and a changeTime string.
                        BaseJSONVector dic = BaseJSONObject.from(response.body())
                                .getBaseJSONObject("body")
                                .getBaseJSONVector("ChangeLogs");
                        for (int ii = 0; ii < dic.length(); ii++) {
                            BaseJSONObject o = dic.getBaseJSONObject(ii);
                            // Each entry has its own try block, so an unparsable entry is skipped
                            // without stopping the loop.
                            try {
                                int catId = o.getInt("categoryID");
                                if (catId == 0 ||
                                        catId == 2 ||
                                        catId == 3 ||
                                        catId == 5 ||
                                        catId == 26) {
                                    continue;
                                }
                                // The date is parsed in the device's default time zone, because no
                                // zone is set on the formatter.
                                SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                Date d = simple.parse(o.getString("changeTime"));
                                long serviceTime = d.getTime();
                                Config c = new Config(MyDict.this.baseActivity);
                                long dbTime = c.getDictUpdate(catId);
                                AppLoger.d("Cate:" + catId + ",time:" + serviceTime + ",time:" + dbTime);
                                // Only strictly newer server times cause a download, so equal
                                // times are skipped.
                                if (serviceTime > dbTime) {
                                    MyDict.this.updateDictInRetrofit(catId, serviceTime);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The empty override makes this request ignore server messages.
                    @Override
                    public void showServerMessage(String s) {
                    }
                });
    }

    /**
     * Deletes every row of the given category from the "dictionary" table inside a transaction. If
     * delete throws, the transaction is never marked successful, so endTransaction rolls it back.
     * The database is closed in every case.
     */
    public void deleteOldData(int categoryId) {
        ConfigHelper dbHelper = new ConfigHelper(baseActivity);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("dictionary", "categoryId = ?", new String[]{"" + categoryId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        // The log line is written even when the delete failed.
        AppLoger.d("testzp: delete = " + categoryId);
    }

    /**
     * Reseeds only the categories whose recorded time is exactly 0. Unlike initDicts, it leaves a
     * category alone when it has a nonzero time below the baseline.
     */
    public void checkDict() {
        int[] ids = new int[]{1, 8, 9, 10, 11, 12, 14, 18, 19, 20, 21, 22, 23, 25, 52, 55, 1127, 1143, 1144, 1145, 1146, 1148};
        for (int id : ids) {
            Config c = new Config(baseActivity);
            long time = c.getDictUpdate(Integer.valueOf(id));
            if (time == 0) {
                if (id == 1127) {
                    // The stored 1127 string is overwritten with the asset copy whenever no time
                    // is recorded, even if a string is already present.
                    Utils.putString(baseActivity, LISTJSON1127, baseActivity.mapper.initAssetsJson(LISTJSON1127));
                    Config c2 = new Config(baseActivity);
                    c2.setDictUpdate(id, 1583992800000L);
                } else {
                    String path = "dict" + id + ".json";
                    new ConfigSqlite(baseActivity).updateCategory(
                            id,
                            BaseJSONObject.from(baseActivity.mapper.initAssetsJson(path))
                                    .getBaseJSONObject("body")
                                    .getBaseJSONVector("dicInfoList"), true, 1583992800000L);
                }
            }
        }
    }
}
