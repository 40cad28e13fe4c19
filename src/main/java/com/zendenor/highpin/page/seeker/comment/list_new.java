/*
 * Lists the seeker's comment records fetched with listComment type 1, one compact row per record,
 * showing the headhunter's name, avatar, latest comment and its relative time. The base fragment
 * pages through getHTTPResult and appendItem fills items. Tapping a row puts the record into
 * application.intentObj and opens details, using the row position as the request code. On a
 * successful return, onActivityResult removes that row and puts back the shared object unless the
 * extra "commentDone" is true.
 */
package com.zendenor.highpin.page.seeker.comment;

import android.app.Activity;
import android.content.Intent;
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
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.DateTools;

import java.io.File;
import java.text.ParseException;

@SensorsDataIgnoreTrackAppViewScreen
public class list_new extends ItemFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets funczone right after the base onCreate.
        funczone = "85300001";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Rows are drawn without divider spacing.
        div_list.setDividerHeight(0);
        return view;
    }

    @Override
    public void onNoItem() {
        // The empty state uses the "no new comments yet" message and the no-favourites picture.
        commentNone("暂时还没有新评价");
        ((ImageButton) view.findViewById(R.id.iv_comment_empty)).setImageResource(R.drawable.pic_no_farvord);
    }

    @Override
    public void onNoData(String e) {
        super.onNoData(e);
        // Only the two network-failure messages replace the list with the empty panel. That panel
        // shows the no-network picture and the message text. Any other error is left to the base
        // handling alone.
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
        // Requests the current page with type 1, and curpage advances after each call.
        return dataClient.listComment(curpage++,1);
    }

    @Override
    public void appendItem(Object item) {
        final Comment record = new Comment(item);
        File image = baseActivity.getRootFile(record.getHunterImageUri());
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
        // getLastComment can throw ParseException. If it does, the row's comment text is cleared.
        try {
            holder.seeker_main_data.setText(record.getLastComment());
        } catch (ParseException e) {
            holder.seeker_main_data.setText("");
            e.printStackTrace();
        }
        holder.seeker_main_head.setImage(baseActivity.getRootFile(record.getHunterImageUri()), R.drawable.user);
        // The status line is always shown here and holds the relative time, not a reply state.
        holder.seeker_main_status.setVisibility(View.VISIBLE);
        // Shows the comment time relative to now. Any exception clears the time text.
        try {
            holder.seeker_main_status.setText(DateTools.getStandardDateFromNow(record.getCommentDt()));
        } catch (Exception e) {
            holder.seeker_main_status.setText("");
            e.printStackTrace();
        }
        view.findViewById(R.id.seeker_main_content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "MY_CommentToJobs");
                // The clicked record is handed over through the shared application field, and
                // details may return a changed object through the same field.
                baseActivity.application.intentObj = record;
                Intent in = new Intent();
                in.setClass(baseActivity, details.class);
                in.putExtra("commentId", "" + record.getCommentID());
                // The row position doubles as the request code, which onActivityResult uses as the
                // index to replace.
                startActivityForResult(in, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the next page request starts again from page 1.
        curpage = 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLoger.d("list_new onActivityResult requestCode = " + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            // Removes the record at the returned position. Example: for a result on row 2 with
            // commentDone true, row 2 is dropped and the rows after it shift up. Otherwise the
            // object from intentObj is put back at index 2.
            items.remove(requestCode);
            if (!data.getBooleanExtra("commentDone", false))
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
     * Holds the four looked-up views of one row for reuse.
     */
    public class ViewHolder {
        TextView seeker_main_name, seeker_main_data, seeker_main_status;
        ImageLogo seeker_main_head;
    }
}
