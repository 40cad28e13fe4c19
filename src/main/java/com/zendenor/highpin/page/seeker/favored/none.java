/*
 * Shows an empty or error state: a picture, a message and a refresh button. newInstance puts the
 * message and drawable in the arguments bundle, while the refresh listener is held in a field;
 * onCreateView then reads both. Created with no arguments, the panel keeps the text and picture of
 * its layout.
 */
package com.zendenor.highpin.page.seeker.favored;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseFragment;

@SensorsDataIgnoreTrackAppViewScreen
public class none extends BaseFragment {


    ImageView ivInfo;
    TextView tvInfo;
    TextView tvRefresh;
    View.OnClickListener refreshClickListener;


    public none() {
        // Required empty public constructor
    }

    /**
     * The message and drawable go into the arguments; the listener is set directly on the new
     * instance.
     */
    public static none newInstance(String info, @DrawableRes int infoPic, View.OnClickListener refreshClickListener) {
        none f = new none();

        Bundle bundle = new Bundle();
        bundle.putString("info", info);
        bundle.putInt("pic", infoPic);
        f.setArguments(bundle);
        f.setRefreshClickListener(refreshClickListener);

        return f;
    }

    public void setRefreshClickListener(View.OnClickListener refreshClickListener) {
        this.refreshClickListener = refreshClickListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.seeker_none_favored, container, false);

        ivInfo = (ImageView) view.findViewById(R.id.iv_empty);
        tvInfo = (TextView) view.findViewById(R.id.tv_empty_info);
        tvRefresh = (TextView) view.findViewById(R.id.tv_refresh);
        // The listener may be null, in which case the refresh button gets no click handler.
        tvRefresh.setOnClickListener(refreshClickListener);

        // Without arguments, the text and image from the inflated layout stay as they are.
        if (getArguments() != null) {
            String info = getArguments().getString("info");
            int infoPic = getArguments().getInt("pic");
            tvInfo.setText(info);
            ivInfo.setImageResource(infoPic);
        }

        return view;
    }


}
