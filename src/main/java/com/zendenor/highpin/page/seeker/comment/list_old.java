/*
 * Lists comment records fetched with listComment type 2, one compact row per record, showing the
 * headhunter's name, avatar, latest comment and a closed or ignored status. The base fragment
 * pages through getHTTPResult and appendItem fills items. Tapping a row hands the record to
 * details through application.intentObj and uses the row position as the request code. On a
 * successful return, the object in intentObj always replaces the record at that position, so the
 * row stays in the list with its updated data.
 */
package com.zendenor.highpin.page.seeker.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.fragment.ItemFragment;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.http.avatar.ListAvatar;
import com.zendenor.highpin.tool.layout.ImageLogo;
import com.zendenor.highpin.tool.model.Seeker.Record.Comment;

import java.io.File;
import java.text.ParseException;

@SensorsDataIgnoreTrackAppViewScreen
public class list_old extends ItemFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets funczone right after the base onCreate.
        funczone = "85300002";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        div_list.setDivider(new ColorDrawable(0xFFEFEFEF));
        // A divider drawable is set but its height is 0, so no gap shows between rows.
        div_list.setDividerHeight(0);

        return view;
    }

    @Override
    public void onNoItem() {
        // The empty state uses the "no rated comments yet" message and the no-favourites picture.
        commentNone("暂时还没有已评价");
        ((ImageButton) view.findViewById(R.id.iv_comment_empty)).setImageResource(R.drawable.pic_no_farvord);
    }

    @Override
    public void onNoData(String e) {
        super.onNoData(e);
        // Only the two network-failure messages replace the list with the empty panel showing the
        // no-network picture and the message. Other errors get only the base handling.
        if ("网络连接失败，请稍后重试".equals(e) || "网络错误".equals(e)) {
            swipeLayout.setVisibility(View.GONE);
            swipe_none_data.setVisibility(View.VISIBLE);
            view.findViewById(R.id.comment_none_data).setVisibility(View.VISIBLE);
            ((ImageButton) view.findViewById(R.id.iv_comment_empty)).setImageResource(R.drawable.pic_no_net);
            ((TextView) view.findViewById(R.id.comment_none_data_text)).setText(e);
        }
    }

    @Override
    public JSONResult getHTTPResult() {
        // Requests the current page with type 2, and curpage advances after each call.
        return dataClient.listComment(curpage++, 2);
    }

    @Override
    public void appendItem(Object item) {
        final Comment record = new Comment(item);
        File image = baseActivity.getRootFile(record.getHunterImageUri());
        // Starts fetching the headhunter avatar into the local file that getAdapterView reads with
        // setImage.
        new ListAvatar(itemAdapter).execute(record.getHunterImageSrc(), image);

        items.add(record);
    }

    @Override
    public View getAdapterView(final int position, View convertView) {
        ViewHolder holder;
        View view = convertView;

        // The row layout is inflated only when there is no view to recycle.
        if (view == null) {
            view = inflater.inflate(R.layout.seeker_main_comment_item, null);
            holder = new ViewHolder();

            holder.seeker_main_name = (TextView) view.findViewById(R.id.seeker_main_name);
            holder.seeker_main_data = (TextView) view.findViewById(R.id.seeker_main_data);
            holder.seeker_main_status = (TextView) view.findViewById(R.id.seeker_main_status);

            holder.seeker_main_head = (ImageLogo) view.findViewById(R.id.seeker_main_head);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Comment record = (Comment) items.get(position);
        holder.seeker_main_name.setText(record.getHunterName());
        // getLastComment can throw ParseException. If it does, the recycled view's text is
        // cleared.
        try {
            holder.seeker_main_data.setText(record.getLastComment());
        } catch (ParseException e) {
            holder.seeker_main_data.setText("");
            e.printStackTrace();
        }
        holder.seeker_main_head.setImage(baseActivity.getRootFile(record.getHunterImageUri()), R.drawable.user);
        // replyStatus is checked before ignore, so a record that is both closed and ignored shows
        // "已关闭". Both labels use the same grey. Any other record hides the status line, which also
        // clears what a recycled row showed.
        if (record.getReplyStatus() == 3) {
            holder.seeker_main_status.setText("已关闭");
            holder.seeker_main_status.setTextColor(Color.parseColor("#c4c4c4"));
            holder.seeker_main_status.setVisibility(View.VISIBLE);
        } else if (record.getIgnore() == 1) {
            holder.seeker_main_status.setText("已忽略");
            holder.seeker_main_status.setTextColor(Color.parseColor("#c4c4c4"));
            holder.seeker_main_status.setVisibility(View.VISIBLE);
        } else {
            holder.seeker_main_status.setVisibility(View.GONE);
        }

        view.findViewById(R.id.seeker_main_content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "MY_CommentToJobs");
                // Shares the clicked record with details through the application field, which
                // onActivityResult reads back.
                baseActivity.application.intentObj = record;
                Intent in = new Intent();
                in.setClass(baseActivity, details.class);
                in.putExtra("commentId", "" + record.getCommentID());
                // The row position is the request code, so the result can replace that exact row.
                startActivityForResult(in, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Example: a result for row 4 removes items[4] and inserts intentObj at index 4, so
            // the list keeps its size and order.
            items.remove(requestCode);
            items.add(requestCode, baseActivity.application.intentObj);
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the shared record reference when the fragment is destroyed.
        baseActivity.application.intentObj = null;
    }

    /**
     * Holds the four looked-up views of one row so recycled rows skip the lookups.
     */
    public class ViewHolder {
        TextView seeker_main_name, seeker_main_data, seeker_main_status;
        ImageLogo seeker_main_head;
    }
}
