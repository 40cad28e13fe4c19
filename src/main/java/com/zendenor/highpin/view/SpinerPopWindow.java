/*
 * Shows a popup list over the whole window as a dropdown, marking one row as selected. Each row
 * shows its item's toString(); the row whose position equals select gets red text and a check
 * image, and the others get dark grey text and no image. Item clicks go straight to the caller's
 * listener, while tapping the container view dismisses the popup and reports the click to the
 * SensorsData auto-track helper. refresh moves the mark and redraws the rows.
 */
package com.zendenor.highpin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;

import java.util.List;

/**
 * 自定义下拉框布局
 */
public class SpinerPopWindow<T> extends PopupWindow {
    private Context context;
    private ListView spiner_window_listview;
    private MyAdapter adapter;
    private List<T> list;
    private LayoutInflater inflater;
    /**
     * Position of the marked row; a value that matches no position leaves every row unmarked.
     */
    private int select;

    public SpinerPopWindow(Context context, List<T> list,
                           AdapterView.OnItemClickListener clickListener, int select) {
        this.context = context;
        this.list = list;
        this.select = select;
        inflater = LayoutInflater.from(context);
        init(clickListener);
    }

    private void init(AdapterView.OnItemClickListener clickListener) {
        View view = inflater.inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The background drawable together with focusable and outside-touchable settings lets
        // touches outside the content and the back key dismiss the window.
        setBackgroundDrawable(new ColorDrawable(0x7f000000));
        setFocusable(true);
        setOutsideTouchable(true);
        spiner_window_listview = (ListView) view.findViewById(R.id.spiner_window_listview);
        adapter = new MyAdapter();
        spiner_window_listview.setAdapter(adapter);
        // The caller's listener receives the tapped position; this class does not dismiss the
        // popup on item clicks.
        spiner_window_listview.setOnItemClickListener(clickListener);
        view.findViewById(R.id.spiner_window_ll).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The window is dismissed first and then the tap is handed to the analytics
                // helper.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The adapter reads the list and select on every bind, so changes made to the caller's list
     * also appear after this call.
     */
    public void refresh(int select) {
        this.select = select;
        adapter.notifyDataSetChanged();
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row already carries its ViewHolder as its tag, so the views are looked up
            // only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.spiner_item_layout, null);
                viewHolder.tvName = (TextView) convertView
                        .findViewById(R.id.spiner_item_tv_name);
                viewHolder.tvDone = (ImageView) convertView
                        .findViewById(R.id.spiner_item_tv_down);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tvName.setText(getItem(position).toString());
            // Both branches reset the colour and the image, because recycled rows keep whatever
            // state their last position left.
            if (select == position) {
                viewHolder.tvName.setTextColor(Color.parseColor("#fc4949"));
                viewHolder.tvDone.setBackgroundResource(R.drawable.job_invitation_done);
            } else {
                viewHolder.tvName.setTextColor(Color.parseColor("#333333"));
                viewHolder.tvDone.setBackground(null);
            }
            return convertView;
        }
    }

    private class ViewHolder {
        private TextView tvName;
        private ImageView tvDone;
    }

}
