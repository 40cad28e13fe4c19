package com.zendenor.highpin.tool.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zendenor.highpin.R;

/**
 * 简历编辑页的行
 *
 * Builds the label/value rows of the resume edit screens. In a text row the value sits in
 * tv_resume_edit_value; a row given a hint is typed into instead, and shows the value in
 * et_resume_edit_value with tv_resume_edit_value gone. iv_remark shows at the right: remarkRes
 * 0 gives the arrow, -1 no icon, any other value that drawable. Tips, when given, show in a line
 * under the row. The image row shows the picture at url in iv_resume_edit_value.
 */
public class ResumeItemFactory {

    public static View getKeyValueItem(Context context, CharSequence label, CharSequence value) {
        return getKeyValueItem(context, label, value, null, 0, null);
    }

    public static View getKeyValueItem(Context context, CharSequence label, CharSequence value,
                                       CharSequence hint, int remarkRes, CharSequence tips) {
        View view = LayoutInflater.from(context).inflate(R.layout.views2_resume_key_value_item, null);
        TextView tvKey = (TextView) view.findViewById(R.id.tv_resume_edit_key);
        TextView tvValue = (TextView) view.findViewById(R.id.tv_resume_edit_value);
        EditText etValue = (EditText) view.findViewById(R.id.et_resume_edit_value);
        ImageView ivRemark = (ImageView) view.findViewById(R.id.iv_remark);
        TextView tvTips = (TextView) view.findViewById(R.id.tv_resume_edit_tips);

        tvKey.setText(label);
        if (TextUtils.isEmpty(hint)) {
            tvValue.setVisibility(View.VISIBLE);
            etValue.setVisibility(View.GONE);
            tvValue.setText(value);
        } else {
            tvValue.setVisibility(View.GONE);
            etValue.setVisibility(View.VISIBLE);
            etValue.setHint(hint);
            etValue.setText(value);
            if (value != null) {
                etValue.setSelection(etValue.length());
            }
        }

        if (remarkRes == -1) {
            ivRemark.setVisibility(View.GONE);
        } else {
            ivRemark.setVisibility(View.VISIBLE);
            ivRemark.setImageResource(remarkRes == 0 ? R.drawable.views2_icon_arrow_right : remarkRes);
        }

        if (TextUtils.isEmpty(tips)) {
            tvTips.setVisibility(View.GONE);
        } else {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(tips);
        }
        return view;
    }

    public static View getKeyValueImageItem(Context context, CharSequence label, String url,
                                            int placeHolderRes, int errorRes) {
        View view = LayoutInflater.from(context).inflate(R.layout.views2_resume_key_value_image_item, null);
        ((TextView) view.findViewById(R.id.tv_resume_edit_key)).setText(label);
        ImageView ivValue = (ImageView) view.findViewById(R.id.iv_resume_edit_value);
        // Picasso rejects an empty path, so no picture means the placeholder straight away.
        if (TextUtils.isEmpty(url)) {
            ivValue.setImageResource(placeHolderRes);
        } else {
            Picasso.with(context)
                    .load(url)
                    .placeholder(placeHolderRes)
                    .error(errorRes)
                    .fit()
                    .centerCrop()
                    .into(ivValue);
        }
        return view;
    }
}
