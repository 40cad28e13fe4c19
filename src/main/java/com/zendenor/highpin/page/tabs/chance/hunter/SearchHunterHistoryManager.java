package com.zendenor.highpin.page.tabs.chance.hunter;

import android.content.Context;

public class SearchHunterHistoryManager {
    public SearchHunterHistoryManager(Context context) {}
}
