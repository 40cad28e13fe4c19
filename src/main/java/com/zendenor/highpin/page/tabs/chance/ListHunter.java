/*
 * Shows a ranked list of hunters with two tabs in the list header: a welcome list and an activity
 * list. A tap on a tab sets selectInt, starts that tab's request and restyles both tabs. The
 * response replaces the adapter's rows only if selectInt still names the same tab. The adapter
 * draws medal ranks, trend arrows and the score, opens a hunter's detail page on tap, and sends
 * one exposure report per row each time a list is loaded. The intent extra "type" chooses the tab
 * shown first by simulating a click.
 */
package com.zendenor.highpin.page.tabs.chance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.page.info.HeadhunterDetailActivity;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.CircleImageView;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.tool.StatisticsUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ListHunter extends BaseActivity {
    private View headerView;
    private ImageView list_hunter_title, list_hunter_back;
    private TextView list_hunter_welcomeList, list_hunter_activityList, list_hunter_position;
    private ListView listView;
    private ListAdapter adapter;
    private LayoutInflater inflate;
    /**
     * Tab whose request was made last: 1 for the welcome list, 2 for the activity list. Each
     * response compares it with its own tab and drops itself on a mismatch.
     */
    private int selectInt;
    /**
     * Latest parsed "body" array. Rows are drawn from the adapter's own copy, and getView uses
     * this field only for its length.
     */
    private BaseJSONVector vector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        setContentView(R.layout.activity_list_hunter);
        StatusBarLightMode();
        inflate = getLayoutInflater();
        // The tabs live in a list header view, so they scroll with the rows and are inflated
        // without a parent before addHeaderView attaches them.
        headerView = inflate.inflate(R.layout.activity_list_hunter_header, null);
        list_hunter_title = (ImageView) headerView.findViewById(R.id.list_hunter_title);
        list_hunter_back = (ImageView) headerView.findViewById(R.id.list_hunter_back);
        list_hunter_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        list_hunter_welcomeList = (TextView) headerView.findViewById(R.id.list_hunter_welcomeList);
        list_hunter_activityList = (TextView) headerView.findViewById(R.id.list_hunter_activityList);
        list_hunter_position = (TextView) headerView.findViewById(R.id.list_hunter_position);
        list_hunter_welcomeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetch first, then restyle. The selected tab gets the white background, 49dp
                // height and dark text, and the other tab gets grey, 45dp and lighter text. The
                // header image is the same for both tabs, and only the column label text changes.
                getWelcomeHunter();
                list_hunter_welcomeList.setBackgroundResource(R.drawable.bg_list_hunter_white);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) list_hunter_welcomeList.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = dip2px(49);
                list_hunter_welcomeList.setLayoutParams(layoutParams);

                list_hunter_activityList.setBackgroundResource(R.drawable.bg_list_hunter_grey);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) list_hunter_activityList.getLayoutParams();
                layoutParams2.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams2.height = dip2px(45);
                list_hunter_activityList.setLayoutParams(layoutParams2);
                list_hunter_title.setImageResource(R.drawable.img_hunter_rank_head);
                list_hunter_position.setText("\u6b22\u8fce\u6307\u6570");

                list_hunter_welcomeList.setTextColor(Color.parseColor("#1b1b1b"));
                list_hunter_activityList.setTextColor(Color.parseColor("#666666"));
            }
        });
        list_hunter_activityList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the welcome tab handler with the roles swapped, so that this tab
                // becomes the white, 49dp, dark-text one.
                getActivitHunter();
                list_hunter_welcomeList.setBackgroundResource(R.drawable.bg_list_hunter_grey);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) list_hunter_welcomeList.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = dip2px(45);
                list_hunter_welcomeList.setLayoutParams(layoutParams);

                list_hunter_activityList.setBackgroundResource(R.drawable.bg_list_hunter_white);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) list_hunter_activityList.getLayoutParams();
                layoutParams2.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams2.height = dip2px(49);
               list_hunter_activityList.setLayoutParams(layoutParams2);

               list_hunter_title.setImageResource(R.drawable.img_hunter_rank_head);
               list_hunter_position.setText("\u6d3b\u8dc3\u6307\u6570");

               list_hunter_welcomeList.setTextColor(Color.parseColor("#666666"));
               list_hunter_activityList.setTextColor(Color.parseColor("#1b1b1b"));
            }
        });

        // The adapter is attached before the initial performClick below, because that click's
        // response writes into it.
        adapter = new ListAdapter();
        listView = (ListView) findViewById(R.id.list_hunter_listView);
        listView.addHeaderView(headerView);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
        // A "type" of 1, which is also the default, opens on the activity tab; any other value
        // opens on the welcome tab. performClick runs the same fetch and restyling as a user tap.
        int type = getIntent().getIntExtra("type",1);
        if (type == 1) {
            list_hunter_activityList.performClick();
        } else {
            list_hunter_welcomeList.performClick();
        }
    }

    private void getWelcomeHunter() {
        // selectInt is set before enqueueing, so switching to the other tab makes this response's
        // guard fail. E.g. tap welcome, then activity: selectInt ends at 2, and a late welcome
        // response returns without touching the list.
        selectInt = 1;
        Retrofit retrofit = new HighpinRequest(baseActivity).getRetrofit();
        Call<String> getHunter = retrofit.create(HighpinRequest.listHunter.class).GetHunterPopularList("5.1", 1, 50);
        getHunter.enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response response) {
                // Each response for the selected tab replaces the whole list.
                if (selectInt != 1) {
                    return;
                }
                // vector is assigned before replaceData, so it is already set whenever the adapter
                // has rows for getView to draw.
                vector = BaseJSONObject.from((String) response.body()).getBaseJSONVector("body");
                adapter.replaceData(vector);
            }

            @Override
            public void showServerMessage(String s) {
                super.showServerMessage(s);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    private void getActivitHunter() {
        // Same guard as getWelcomeHunter, using 2 for this tab.
        selectInt = 2;
        Retrofit retrofit = new HighpinRequest(baseActivity).getRetrofit();
        Call<String> getHunter = retrofit.create(HighpinRequest.listHunter.class).GetHunterDailyActivityList("5.1", 1, 50);
        getHunter.enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response response) {
                if (selectInt != 2) {
                    return;
                }
                vector = BaseJSONObject.from((String) response.body()).getBaseJSONVector("body");
                adapter.replaceData(vector);
            }

            @Override
            public void showServerMessage(String s) {
                super.showServerMessage(s);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Keeps its own list of row objects, rebuilt on every replaceData, and binds each one into a
     * recycled row view.
     */
    public class ListAdapter extends BaseAdapter {

        private ArrayList<BaseJSONObject> data = new ArrayList<>();

        ListAdapter() {
        }

        /**
         * Clears and refills from the array and marks each object as not yet exposed, so every new
         * load reports each row's first display again.
         */
        void replaceData(BaseJSONVector data) {
            this.data.clear();
            for (int i = 0; i < data.length(); i++) {
                BaseJSONObject object = data.getBaseJSONObject(i);
                // The flag is stored on the row object itself so that getView can tell across
                // recycled views whether this hunter was already reported.
                object.put("exposed", false);
                this.data.add(object);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * ListView gives adapter positions without counting the header, so position 0 is the first
         * hunter and not the tab header.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (vector.length() == 0) {
                return convertView;
            }
            ViewHolder holder;
            // New rows are inflated against listView without being attached; recycled rows reuse
            // the holder kept in the tag. Every view field below is therefore set on each call,
            // which overwrites the values left by the row drawn there before.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.adapter_list_hunter, listView, false);
                holder = new ViewHolder();
                holder.listHunter_No = (TextView) convertView.findViewById(R.id.listHunter_No);
                holder.listHunter_Img = (CircleImageView) convertView.findViewById(R.id.listHunter_Img);
                holder.listHunter_Name = (TextView) convertView.findViewById(R.id.listHunter_Name);
                holder.listHunter_Company = (TextView) convertView.findViewById(R.id.listHunter_Company);
                holder.listHunter_So = (TextView) convertView.findViewById(R.id.listHunter_So);
                holder.listHunter_Icon = (ImageView) convertView.findViewById(R.id.listHunter_Icon);
                holder.listhunter_item_view = (LinearLayout) convertView.findViewById(R.id.listhunter_item_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final BaseJSONObject object = data.get(position);
            // The rank cell is resized to 19x21 dp (converted with dip2px) on every bind, so medal
            // and number rows share one size.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.listHunter_No.getLayoutParams();
            layoutParams.width = dip2px(19);
            layoutParams.height = dip2px(21);
            holder.listHunter_No.setLayoutParams(layoutParams);
            // Positions 0 to 2 show a medal drawable with empty text; from position 3 on, the
            // server's "No" field is shown on a white background. E.g. the fourth row shows its
            // own "No" value as text.
            if (position == 0) {
                holder.listHunter_No.setText("");
                holder.listHunter_No.setBackgroundResource(R.drawable.listhunter_a1);
            } else if (position == 1) {
                holder.listHunter_No.setText("");
                holder.listHunter_No.setBackgroundResource(R.drawable.listhunter_a2);
            } else if (position == 2) {
                holder.listHunter_No.setText("");
                holder.listHunter_No.setBackgroundResource(R.drawable.listhunter_a3);
            } else {
                holder.listHunter_No.setText(object.getString("No"));
                holder.listHunter_No.setBackgroundResource(R.color.white);
            }
            holder.listHunter_Name.setText(object.getString("Name"));
            holder.listHunter_Company.setText(object.getString("CompanyName"));
            holder.listHunter_So.setText(object.getString("ShowScore"));
            // The listener is replaced on every bind, so a recycled row opens the hunter it now
            // shows. The click is reported with the row position, then HeadhunterDetailActivity
            // opens with HunterUserID as "id_author".
            holder.listhunter_item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtils.reportHunterClick(pageCode, getRefCode(), object.getInt("HunterUserID") + "", position, 0, 50, "", "", "");
                    Intent intent = new Intent(baseActivity, HeadhunterDetailActivity.class);
                    intent.putExtra("id_author", object.getInt("HunterUserID"));
                    baseActivity.startActivity(intent);
                }
            });
            baseActivity.setPicassoIMG(object.getString("PicPath"), R.drawable.user, R.drawable.user, holder.listHunter_Img);
            // Trend 0 hides the icon with INVISIBLE, so the row keeps its width; 1 shows the up
            // arrow and 2 the down arrow.
            switch (object.getInt("Trend")) {
                case 0:
                    holder.listHunter_Icon.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    holder.listHunter_Icon.setVisibility(View.VISIBLE);
                    holder.listHunter_Icon.setImageResource(R.drawable.listhunter_up);
                    break;
                case 2:
                    holder.listHunter_Icon.setVisibility(View.VISIBLE);
                    holder.listHunter_Icon.setImageResource(R.drawable.listhunter_down);
                    break;
            }
            // The exposed flag lives on the shared row object, so a row scrolled out and back in
            // is reported only once per load. E.g. row 5 shown, scrolled off, then shown again
            // gives a single exposure report.
            if (!object.optBoolean("exposed")) {
                StatisticsUtils.reportHunterExpose(pageCode, position, 0, object.getInt("HunterUserID") + "", getRefCode(), "", "", "");
                object.put("exposed", true);
            }
            return convertView;
        }
    }

    /**
     * Child views of one row, kept as the row view's tag so that findViewById runs only when a row
     * is first inflated.
     */
    public class ViewHolder {
        TextView listHunter_No;
        CircleImageView listHunter_Img;
        TextView listHunter_Name;
        TextView listHunter_Company;
        TextView listHunter_So;
        ImageView listHunter_Icon;
        LinearLayout listhunter_item_view;
    }
}
