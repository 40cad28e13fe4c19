/*
 * A settings row: a RelativeLayout that inflates layout_setting_item and exposes its name text,
 * icon, status text and arrow image. The activity first calls setLayoutType to choose which parts
 * show and which arrow drawable is used, then fills in the text. isDefaultResume can later
 * override the icon and status visibility that the type set.
 */
package com.zendenor.highpin.page.resume.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;

public class settings_layout extends RelativeLayout {
    public TextView content;
    public ImageView icon;
    public TextView status;
    public ImageView arrow;


    public settings_layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    public settings_layout(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Inflating with attachToRoot true puts the children inside this view, so the findViewById
     * calls below find them straight away.
     */
    public void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_setting_item, this, true);

        content = (TextView) findViewById(R.id.settings_layout_name);
        icon = (ImageView) findViewById(R.id.settings_layout_icon);
        status= (TextView) findViewById(R.id.settings_layout_text);
        arrow= (ImageView) findViewById(R.id.settings_layout_arrow);
    }

    /**
     * In decimal these are 10001, 10002 and 10003, the same literals the settings activity passes
     * to setLayoutType.
     */
    public static final int SETTING_DEFAULT=0x00002711;
    public static final int SETTING_OPEN=0x00002712;
    public static final int SETTING_SHIELD=0x00002713;
    /**
     * Any other type changes nothing and leaves the inflated defaults.
     */
    public void setLayoutType(int type){
        switch (type)
        {
            case SETTING_DEFAULT:
                icon.setVisibility(VISIBLE);
                status.setVisibility(VISIBLE);

                arrow.setImageResource(R.drawable.list_go_n);
                break;
            case SETTING_OPEN:
                icon.setVisibility(GONE);
                status.setVisibility(VISIBLE);
                arrow.setImageResource(R.drawable.list_go_n);
                break;
            case SETTING_SHIELD:
                icon.setVisibility(GONE);
                status.setVisibility(GONE);
                arrow.setImageResource(R.drawable.setting_delete);
                break;

        }
    }

    public ImageView getArrow(){
        return arrow;
    }

    public void setContentText(String text){
        content.setText(text);
    }
    public String getContentText(){
        return content.getText().toString();
    }

    public void setStatus(String text){
        status.setText(text);
    }

    public String getStatus(){
        return status.getText().toString();
    }

    /**
     * Shows or hides icon and status together. When called after SETTING_DEFAULT, it overrides
     * that case's VISIBLE for resumes that are not default.
     */
    public void isDefaultResume(boolean flag){
        icon.setVisibility(flag?VISIBLE:GONE);
        status.setVisibility(flag?VISIBLE:GONE);

    }




}
