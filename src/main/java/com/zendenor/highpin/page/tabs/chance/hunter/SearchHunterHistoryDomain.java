package com.zendenor.highpin.page.tabs.chance.hunter;

public class SearchHunterHistoryDomain {
}
