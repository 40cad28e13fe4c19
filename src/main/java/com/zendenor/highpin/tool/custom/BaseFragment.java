/*
 * Base class for fragments. onAttach takes the host's pageCode when none is set yet and builds its
 * own Config, Seeker, Mapper and DataClient from the attaching context.
 */
package com.zendenor.highpin.tool.custom;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.http.DataClient;

/**
 * 所有 Fragment 的基类：宿主页面（baseActivity）以及与 BaseActivity 相同的缓存、字典和数据接口。
 * 这些字段在 onAttach 中准备好，onCreate、onCreateView 里即可使用。
 */
public class BaseFragment extends Fragment {

    public BaseActivity baseActivity;

    public Config config;
    public Seeker seeker;
    public Mapper mapper;
    public DataClient dataClient;

    /** 统计用的页面编号，默认取宿主页面的，子类可改。 */
    public String pageCode;
    /** 统计用的功能区编号，由列表类子类设置。 */
    public String funczone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // baseActivity stays null when the host is not a BaseActivity, and getRefCode then returns
        // null.
        if (context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
            // A pageCode that the subclass set before attach is kept.
            if (pageCode == null) {
                pageCode = baseActivity.getPageCode();
            }
        }
        config = new Config(context);
        seeker = new Seeker(context);
        mapper = new Mapper(context);
        dataClient = new DataClient(context);
    }

    /**
     * 打开宿主页面的页面编号。
     */
    public String getRefCode() {
        return baseActivity != null ? baseActivity.getRefCode() : null;
    }
}
