package com.zendenor.highpin.page.tabs.chance.hunter;

import android.content.Context;

import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.BaseJSONVector;

import java.util.ArrayList;
import java.util.List;

/**
 * The hunter search history, newest first, kept in Config under "search_hunter_history" as a
 * JSON array (logout and clearing the cache in the settings empty that key). A search made again
 * moves to the front; the oldest beyond MAX_COUNT drop out.
 */
public class SearchHunterHistoryManager {
    static final String KEY = "search_hunter_history";
    static final int MAX_COUNT = 10;

    private final Config config;

    public SearchHunterHistoryManager(Context context) {
        config = new Config(context);
    }

    public List<SearchHunterHistoryDomain> getAll() {
        List<SearchHunterHistoryDomain> list = new ArrayList<SearchHunterHistoryDomain>();
        BaseJSONVector stored = BaseJSONVector.from(config.getString(KEY));
        for (int i = 0; i < stored.length(); i++) {
            list.add(SearchHunterHistoryDomain.fromJson(stored.getBaseJSONObject(i)));
        }
        return list;
    }

    public void add(SearchHunterHistoryDomain domain) {
        List<SearchHunterHistoryDomain> list = getAll();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).sameAs(domain)) {
                list.remove(i);
            }
        }
        list.add(0, domain);
        BaseJSONVector vector = new BaseJSONVector();
        for (int i = 0; i < list.size() && i < MAX_COUNT; i++) {
            vector.put(list.get(i).toJson());
        }
        config.putString(KEY, vector.toString());
    }

    public void clear() {
        config.putString(KEY, "");
    }
}
