/*
 * Empty-state screen for the resume preview, with a button that opens the brief-info edit page to
 * create a resume.
 */
package com.zendenor.highpin.page.resume.detail.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.resume.detail.edit.briefinfo.edit;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.helper.Jumper;

public class none extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.resume_detail_view_none, container, false);
        view.findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view)
            {
                // The click is logged to Umeng before the jump and to Sensors after it.
                MobclickAgent.onEvent(baseActivity,"Resume_NewCreat");
                Jumper jumper = new Jumper(baseActivity);
                jumper.jumpto(edit.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Checked on every resume. Once a resume exists, this screen shows the activity's bottom
        // layout and replaces itself in div_main with ResumePreviewFragment. Without one, the
        // layout stays hidden.
        if (seeker.getResumeID() > 0)
        {
            //初始化视图
            ((ResumePreviewActivity) getActivity()).layout.setVisibility(View.VISIBLE);
            getFragmentManager().beginTransaction().replace(R.id.div_main, new ResumePreviewFragment()).commitAllowingStateLoss();
        } else
        {
            ((ResumePreviewActivity) getActivity()).layout.setVisibility(View.GONE);
        }
    }
}
