/*
 * Inflates the seeker_none_comment layout as a static placeholder, with automatic screen-view
 * tracking turned off by the annotation.
 */
package com.zendenor.highpin.page.seeker.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseFragment;

/**
 * 没有评价时代替评价列表（list）显示的占位页。
 */
@SensorsDataIgnoreTrackAppViewScreen
public class none extends BaseFragment {

    public none() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.seeker_none_comment, container, false);
    }
}
