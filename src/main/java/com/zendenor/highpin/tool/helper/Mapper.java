/*
 * Loads code-to-label lists for numeric categories, either from the local SQLite config store or
 * from a bundled asset JSON, and caches them in public maps indexed by category id. Each getter
 * fills its cache lazily on first use, so callers never need to call an init method first. The
 * Chinese and English lists are read from the same category rows, taking the "val" and "eval"
 * fields respectively. The keys map is filled by both loaders. getMappedValue turns a
 * comma-separated code list into display text joined with a full-width comma.
 */
package com.zendenor.highpin.tool.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;
import com.zendenor.highpin.tool.tool.AppLoger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Mapper {
    public Context context;
    /**
     * Category ids passed to the dictionary getters. 1145 is the same id that MyDict handles
     * specially to also fetch a location list sorted by initial.
     */
    public static int LOCATION = 1145,
            SALARY = 1146,
            INDUSTRY = 1150,
            POSITION = 1151,
            EDUCATION_DEGREE = 1148,
            RESUME_INFO_TYPE = 25,
    CERTIFICATION = 8,
            CREDENTIALS_TYPE = 11,
            COMPANY_SIZE=19,
            COMPANY_TYPE=18,
            GENDER =12,
            SKILLS =9,
            POLITICAL_STATUS =10,
            REASON_REFUSE_CHANCE = 52,
            REASON_REFUSE_RESUME=55,
    OVERSEAS_EXPERIENCE =14,
            EDUCATION_MAJOR = 20,
            LANGUAGE = 21,
            SKILL_LEVELS = 22,
    SALARY_RANGE = 23,
    CONTACTS = 1;

    public Mapper(Context con) {
        context = con;
    }


    /**
     * Filled by both initDictionary and initPredefined. A predefined list cached under the String
     * "1" and a dictionary cached under Integer 1 stay apart, because HashMap compares keys with
     * equals.
     */
    public HashMap<Object, HashMap<String, String>> data = new HashMap<Object, HashMap<String, String>>();

    public HashMap<Object, HashMap<String, String>> dataEn = new HashMap<Object, HashMap<String, String>>();
    /**
     * Keys are kept in row order, so index i matches index i of the vals or valsEn array for the
     * same id.
     */
    public HashMap<Object,String[]> keys = new HashMap<Object,String[]>();
    public HashMap<Object,String[]> vals = new HashMap<Object,String[]>();
    public HashMap<Object,String[]> valsEn = new HashMap<Object,String[]>();
    /**
     * Reloads on every call and overwrites any cached entry for id. If a key appears twice, the
     * map keeps the later value but both arrays keep both entries.
     */
    public void initDictionary(Object id) {
        HashMap<String, String> one = new HashMap<String, String>();
        List<String> listKey = new ArrayList<String>();
        List<String> listVal = new ArrayList<String>();

        // A new ConfigSqlite is opened for each load, and getCategory decides the row order of the
        // arrays.
        BaseJSONVector vector = new ConfigSqlite(context).getCategory(id);
        for (int i = 0; i < vector.length(); i++) {
            BaseJSONObject o = vector.getBaseJSONObject(i);
            one.put(o.getString("key"), o.getString("val"));
            listKey.add(o.getString("key"));
            listVal.add(o.getString("val"));
        }
        data.put(id, one);
        keys.put(id,listKey.toArray(new String[listKey.size()]));
        vals.put(id,listVal.toArray(new String[listKey.size()]));
    }

    public void initEnDictionary(Object id) {
        HashMap<String, String> one = new HashMap<String, String>();
        List<String> listKey = new ArrayList<String>();
        List<String> listVal = new ArrayList<String>();
        BaseJSONVector vector = new ConfigSqlite(context).getCategory(id);
        for(int i=0;i<vector.length();i++){
            BaseJSONObject o = vector.getBaseJSONObject(i);
            one.put(o.getString("key"), o.getString("eval"));
            listKey.add(o.getString("key"));
            listVal.add(o.getString("eval"));
        }
        dataEn.put(id, one);
        keys.put(id,listKey.toArray(new String[listKey.size()]));
        valsEn.put(id,listVal.toArray(new String[listKey.size()]));
    }

    /**
     * Loads the category on the first call and serves the cache afterwards.
     */
    public HashMap<String, String> getDictionary(Object id) {
        if (!data.containsKey(id)) {
            initDictionary(id);
        }
        return data.get(id);
    }

    public String[] getDictionaryKeys(Object id) {
        if (!keys.containsKey(id)) {
            initDictionary(id);
        }
        return keys.get(id);
    }

    public String[] getDictionaryVals(Object id) {
        if (!vals.containsKey(id)) {
            initDictionary(id);
        }
        return vals.get(id);
    }
    public HashMap<String, String> getEnDictionary(Object id) {
        if (!dataEn.containsKey(id)) {
            initEnDictionary(id);
        }
        return dataEn.get(id);
    }

    /**
     * Checks the shared keys map, so once the Chinese list is loaded this returns its key array
     * without reading the English values. Both arrays come from the same rows.
     */
    public String[] getEnDictionaryKeys(Object id) {
        if (!keys.containsKey(id)) {
            initEnDictionary(id);
        }
        return keys.get(id);
    }

    public String[] getEnDictionaryVals(Object id) {
        if (!valsEn.containsKey(id)) {
            initEnDictionary(id);
        }
        return valsEn.get(id);
    }

    /**
     * Reads the named asset file through Helper and wraps it. MyDict both stores this result as a
     * preference string and parses it again with BaseJSONObject.from.
     */
    public BaseJSONObject initAssetsJson(String name){
        return BaseJSONObject.from(new Helper().getAssetsJson(context, name));
    }

    public void initPredefined(Object id) {
        HashMap<String, String> one = new HashMap<String, String>();
        List<String> listKey = new ArrayList<String>();
        List<String> listVal = new ArrayList<String>();
        // predefined.json is one object whose arrays sit under the list name, so id.toString()
        // selects the list.
        BaseJSONVector vector = BaseJSONObject.from(new Helper().getAssetsJson(context, "predefined.json")).getBaseJSONVector(id.toString());
        for (int i = 0; i < vector.length(); i++) {
            BaseJSONObject o = vector.getBaseJSONObject(i);
            one.put(o.getString("key"), o.getString("val"));
            listKey.add(o.getString("key"));
            listVal.add(o.getString("val"));
        }
        data.put(id, one);
        keys.put(id,listKey.toArray(new String[listKey.size()]));
        vals.put(id,listVal.toArray(new String[listKey.size()]));
    }

    public HashMap<String, String> getPredefined(String id) {
        if (!data.containsKey(id)) {
            initPredefined(id);
        }
        return data.get(id);
    }

    public String[] getPredefinedKeys(String id) {
        if (!keys.containsKey(id)) {
            initPredefined(id);
        }
        return keys.get(id);
    }

    public String[] getPredefinedVals(String id) {
        if (!vals.containsKey(id)) {
            initPredefined(id);
        }
        return vals.get(id);
    }
    /**
     * key names the predefined list, and list holds the comma-separated codes to translate.
     */
    public String getPredefinedValue(String list, String key) {
        return getMappedValue(list, getPredefined(key));
    }

    /**
     * A language of 1 selects the "val" column, and any other value selects "eval".
     */
    public String getDictionaryValue(String list, int key,int language) {
        if(language==1){
        return getMappedValue(list, getDictionary(key));}
        else{
            return getMappedValue(list, getEnDictionary(key));
        }
    }

    /**
     * Example: the list " 01, 3,x" with the dict {1:A, 3:B}. "01" becomes "1" and maps to A, and
     * "3" maps to B. "x" fails to parse, is kept as-is and is not found, so it adds nothing. The
     * result is "A，B". Unknown codes and empty values are dropped silently.
     */
    public String getMappedValue(String list, HashMap<String, String> dict) {
        String ret = "";
        String[] l = list.split(",");
        for (String item : l) {
            item = item.trim();
            if(!TextUtils.isEmpty(item)){
                // normalize numeric keys, e.g. "01" -> "1"
                try{
                    // Strips leading zeros and spaces through an int round trip. A value outside
                    // the int range or a non-numeric code is logged and looked up unchanged.
                    item=""+Integer.valueOf(item);
                }catch (Exception e){
                    AppLoger.d("invalid mapper key : "+item);
                }

            }
            String v = dict.containsKey(item) ? dict.get(item) : "";
            if (!v.equals("")) {
                ret += "，" + v;
            }
        }
        // Each match adds a one-character separator before its value, so substring(1) drops the
        // leading one. If nothing matched, the result is the empty string.
        return ret.length() > 1 ? ret.substring(1) : "";
    }

    /**
     * Passes sql and params straight to ConfigSqlite.CustomQuery and returns its rows.
     */
    public BaseJSONVector GetCustomQuery(String sql,String[] params){
        return new ConfigSqlite(context).CustomQuery(sql, params);
    }
}
