/*
 * Shows a job seeker's comment records about headhunters as a paged list, with one expandable card
 * per record. The base fragment calls getHTTPResult for each page and passes each returned item to
 * appendItem, which wraps it in a Comment and starts its avatar download. getAdapterView then
 * renders the cards from the shared items list. Tapping the comment button stores the row in
 * cur_pos and opens reply for a result. onActivityResult copies the returned fields back into that
 * record and redraws the list.
 */
package com.zendenor.highpin.page.seeker.comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.info.hunter.HeadhunterDetailActivity530;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.fragment.ItemFragment;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.http.avatar.ListAvatar;
import com.zendenor.highpin.tool.layout.ImageLogo;
import com.zendenor.highpin.tool.layout.RemarkLine;
import com.zendenor.highpin.tool.layout.Switcher;
import com.zendenor.highpin.tool.layout.TagsCloud;
import com.zendenor.highpin.tool.model.Seeker.Record.Comment;

import java.io.File;
import java.util.List;

public class list extends ItemFragment {

    /**
     * Index in items of the row whose reply screen was last opened. It is written by the
     * comment-button click handlers and read by onActivityResult, so the result is applied to that
     * record.
     */
    int cur_pos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        div_list.setDivider(new ColorDrawable(0xFFEFEFEF));
        // Leaves a 16-pixel light grey gap between cards.
        div_list.setDividerHeight(16);

        return view;
    }

    @Override
    public void onNoItem() {
        // Swaps the whole comment area for the none fragment. commitAllowingStateLoss lets the
        // swap go through even after the activity has saved its state, where a plain commit would
        // throw.
        getFragmentManager().beginTransaction().replace(R.id.div_comment_main, new none(), "info").commitAllowingStateLoss();
    }

    @Override
    public JSONResult getHTTPResult() {
        // The post-increment requests the current page and then advances curpage, so the next call
        // fetches the following page.
        return dataClient.listComment(curpage++, 2);
    }

    @Override
    public void appendItem(Object item) {
        Comment record = new Comment(item);
        File image = baseActivity.getRootFile(record.getHunterImageUri());
        // The avatar is fetched into the local file that getAdapterView later passes to setImage.
        // The adapter is handed to ListAvatar along with the source and the file.
        new ListAvatar(itemAdapter).execute(record.getHunterImageSrc(), image);

        items.add(record);
    }

    @Override
    public View getAdapterView(final int position, View convertView) {
        ViewHolder holder = null;
        View view = convertView;

        // A new row is inflated and its views looked up only once. Recycled rows reuse the holder
        // stored in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.seeker_comment_item, null);


            holder = new ViewHolder();

            holder.author_name = (TextView) view.findViewById(R.id.author_name);
            holder.author_info = (TextView) view.findViewById(R.id.author_info);
            holder.author_head = (ImageLogo) view.findViewById(R.id.author_head);

            holder.job_expands = (LinearLayout) view.findViewById(R.id.div_expands);

            holder.btn_switcher = (Switcher) view.findViewById(R.id.btn_switcher);
            holder.add_comment = (TextView) view.findViewById(R.id.add_comment);
            holder.menu_switcher = (CheckBox) view.findViewById(R.id.menu_switcher);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ViewHolder h = holder;
        final Comment record = (Comment) items.get(position);
        Drawable drawable = ContextCompat.getDrawable(baseActivity, R.drawable.img_headhunter);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        holder.author_name.setText(record.getHunterName());
        holder.author_info.setText(record.getHunterInfo());
        holder.author_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        holder.author_head.setImage(baseActivity.getRootFile(record.getHunterImageUri()), R.drawable.user);
        // The listener is set again on every bind because a recycled row now shows a different
        // record.
        view.findViewById(R.id.div_author).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MobclickAgent.onEvent(baseActivity, "MY_CommentToJobs");
                Intent in = new Intent();
                in.putExtra("id_author", record.getHunterID());
                in.setClass(baseActivity, HeadhunterDetailActivity530.class);
                startActivity(in);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A recycled row still holds the previous record's content views, so they are cleared
        // before this record's contents are added.
        holder.job_expands.removeAllViews();
        List<Comment.Content> contents = record.getContents();
        for (int i = 0; i < contents.size(); i++) {
            View content = inflater.inflate(R.layout.seeker_comment_expand_item, holder.job_expands, false);
            holder.job_expands.addView(renderDetail(contents, i, content));
        }

        // Picks the button from hadComment. A value of 0 shows "评价" and opens reply with type 2
        // and request 102. A value of 1 shows "继续评价" with type 4 and request 104. Any other value
        // hides the button. The request codes must match the branches in onActivityResult.
        switch (record.hadComment()) {
            case 0:
                holder.add_comment.setVisibility(View.VISIBLE);
                holder.add_comment.setText("评价");
                holder.add_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Saved before launching so that onActivityResult can find the record.
                        // Only one row's index is kept at a time.
                        cur_pos = position;
                        Intent in = new Intent();
                        in.putExtra("type", 2);
                        in.putExtra("name", record.getHunterName());
                        in.putExtra("id", record.getCommentID());
                        in.setClass(baseActivity, reply.class);
                        startActivityForResult(in, 102);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case 1:
                holder.add_comment.setVisibility(View.VISIBLE);
                holder.add_comment.setText("继续评价");
                holder.add_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        cur_pos = position;
                        Intent in = new Intent();
                        in.putExtra("type", 4);
                        in.putExtra("name", record.getHunterName());
                        in.putExtra("id", record.getCommentID());
                        in.setClass(baseActivity, reply.class);
                        startActivityForResult(in, 104);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            default:
                holder.add_comment.setVisibility(View.GONE);
                break;
        }

        // The switch is set from the record's open state and then painted, so a recycled row never
        // keeps the previous row's look.
        holder.btn_switcher.setChecked(record.isOpen());
        holder.btn_switcher.paint();
        holder.btn_switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog title and the value sent both read isChecked when they run: checked
                // sends 1, unchecked sends 2. The record flips only in dispose, after the request
                // has run, and the rows are drawn again from it.
                new AlertDialog.Builder(baseActivity).setTitle(h.btn_switcher.isChecked() ? "是否确认公开该评价？" : "是否确认隐藏该评价？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        new DataThread(baseActivity) {
                            @Override
                            protected JSONResult request(Object... args) {
                                return dataClient.saveAppraiseStatus(record.getCommentID(), h.btn_switcher.isChecked() ? 1 : 2);
                            }

                            @Override
                            protected void dispose(Object args) {
                                // Example: a record that was open is stored with openStatus 2, so
                                // isOpen now reads false and the redraw shows the switch off.
                                record.put("openStatus", record.isOpen() ? 2 : 1);
                                itemAdapter.notifyDataSetChanged();
                            }
                        }.execute();
                        // The progress dialog is shown right after the request thread is started.
                        baseActivity.showDialog("正在保存");
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).setNegativeButton("取消", null).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The collapse toggle only appears when the record has two or more content entries.
        holder.menu_switcher.setVisibility(contents.size() > 1 ? View.VISIBLE : View.GONE);
        holder.menu_switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Starts at 1, so the first content entry always stays visible. Checked hides
                // every later entry, and unchecked shows them again.
                for (int i = 1; i < h.job_expands.getChildCount(); i++) {
                    h.job_expands.getChildAt(i).setVisibility(h.menu_switcher.isChecked() ? View.GONE : View.VISIBLE);
                }
                // The label names the next action: "展开" while collapsed and "收起" while expanded.
                h.menu_switcher.setText(h.menu_switcher.isChecked() ? "展开" : "收起");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // callOnClick runs the listener without toggling the CheckBox, so it stays checked. Each
        // bind therefore starts collapsed, showing only the first entry and the label "展开".
        holder.menu_switcher.setChecked(true);
        holder.menu_switcher.callOnClick();

        return view;
    }

    /**
     * Fills one inflated content view for contents[position] and returns it for adding to the
     * card.
     */
    View renderDetail(List<Comment.Content> contents, int position, View content) {
        int size = contents.size();

        // Draws a timeline connector chosen by position. Example: with 3 entries, 0 gets the head
        // piece, 2 gets the foot piece and 1 gets the body piece. With 2 entries there is only a
        // head and a foot. A single entry hides the connector area.
        if (size > 1) {
            if (position == 0)
                inflater.inflate(R.layout.common_line_head, (FrameLayout) content.findViewById(R.id.div_progress), true);
            else if (position == size - 1)
                inflater.inflate(R.layout.common_line_foot, (FrameLayout) content.findViewById(R.id.div_progress), true);
            else
                inflater.inflate(R.layout.common_line_body, (FrameLayout) content.findViewById(R.id.div_progress), true);
        } else {
            content.findViewById(R.id.div_progress).setVisibility(View.GONE);
        }

        Comment.Content sub = contents.get(position);
        ((TextView) content.findViewById(R.id.comment_title)).setTextColor(sub.getColor());
        ((TextView) content.findViewById(R.id.comment_title)).setText(sub.getCommentTitle());
        ((TextView) content.findViewById(R.id.comment_value)).setText(sub.getCommentValue());
        ((TextView) content.findViewById(R.id.comment_date)).setText(sub.getCommentDate());
        ((TextView) content.findViewById(R.id.comment_time)).setText(sub.getCommentTime());

        BaseJSONVector scores = sub.getScores();

        LinearLayout div_progress_line = ((LinearLayout) content.findViewById(R.id.div_progress_line));
        // Adds one score row per element of scores. Each row takes its title from "title" and its
        // rating from "value".
        for (int i = 0; i < scores.length(); i++) {
            View score = inflater.inflate(R.layout.seeker_comment_expand_score, div_progress_line, false);
            BaseJSONObject s = scores.getBaseJSONObject(i);
            ((TextView) score.findViewById(R.id.score_title)).setText(s.getString("title"));
            ((RemarkLine) score.findViewById(R.id.score_value)).setScore(s.getInt("value")).renderScore();

            div_progress_line.addView(score);
        }

        // The tag area is hidden when there are no keywords. The tag cloud is still initialised
        // with the empty list.
        content.findViewById(R.id.div_tags).setVisibility(sub.getKeywords().size() > 0 ? View.VISIBLE : View.GONE);
        ((TagsCloud) content.findViewById(R.id.job_tags)).initData(baseActivity, sub.getKeywords());

        return content;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return changes the record. The target record is the one at cur_pos,
        // and the new values arrive as a JSON string in the "params" extra.
        if (resultCode == Activity.RESULT_OK) {
            Comment temp = (Comment) items.get(cur_pos);
            BaseJSONObject tempObj = BaseJSONObject.from(data.getStringExtra("params"));

            // A first comment (request 102) brings back the reply text, its time and the two
            // rating fields.
            if (requestCode == 102) {
                temp.put("reply", tempObj.getString("reply"));
                temp.put("replyTime", tempObj.getString("replyTime"));
                temp.put("professionalDegree", tempObj.getString("professionalDegree"));
                temp.put("manner", tempObj.getString("manner"));
            }
            // A follow-up comment (request 104) brings back only the follow-up text and its
            // creation time.
            if (requestCode == 104) {
                temp.put("cH_Comment", tempObj.getString("cH_Comment"));
                temp.put("cH_CreateTime", tempObj.getString("cH_CreateTime"));
            }

            // setContents runs after the fields are stored so the redrawn card reflects them.
            temp.setContents();
            itemAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Caches the row's view lookups so that rebinding a recycled row skips findViewById.
     */
    public class ViewHolder {
        TextView author_name, author_info;
        ImageLogo author_head;
        LinearLayout job_expands;
        Switcher btn_switcher;
        CheckBox menu_switcher;
        TextView add_comment;
    }
}
