/*
 * Shows a resume's self-assessment text under a title chosen by language, hiding the whole block
 * when the object is null or empty or has no content value.
 */
package com.zendenor.highpin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;

public class Selfintro extends BaseFragment{
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.resume_detail_view_data_common_block, container, false);
        return view;
    }
    @Override
    public void onResume(){
        super.onResume();
    }

    // 此 语言选项 是拿 self intro 的标题的语言
    public void setData(BaseJSONObject data, int language) {
        final LayoutInflater mInflater = baseActivity.getLayoutInflater();
        FrameLayout block = (FrameLayout)view.findViewById(R.id.div_block);
        // Clearing happens before the checks, so a later call with empty content also removes the
        // text shown by an earlier call.
        block.removeAllViews();

        if (data == null || data.length() < 1 || TextUtils.isEmpty(data.getString("content"))) {
            block.setVisibility(View.GONE);
            return;
        }
        block.setVisibility(View.VISIBLE);
        mInflater.inflate(R.layout.resume_detail_view_data_blocks_selfintro, block, true);
        // The title and span_description come from the self-intro layout just inflated into block,
        // which sits inside view.
        TextView title = (TextView)block.findViewById(R.id.div_title);
        title.setText(language == 1 ? "自我评价" : "Self-assessment");
        ((TextView)view.findViewById(R.id.span_description)).setText(data.getString("content"));
    }
}
