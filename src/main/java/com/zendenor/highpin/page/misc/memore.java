package com.zendenor.highpin.page.misc;

import com.zendenor.highpin.activity.SettingsActivity;

/**
 * “我的”页（旧版 tabs.seeker.main）里的“更多”：与新版的设置页是同一个页面。
 */
public class memore extends SettingsActivity {
}
