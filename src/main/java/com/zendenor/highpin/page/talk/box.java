package com.zendenor.highpin.page.talk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.http.TalkClient;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.model.Seeker.Talk.TalkSearchBox;
import com.zendenor.highpin.tool.service.Pulse;
import com.zendenor.highpin.tool.tool.DateTools;
import com.zendenor.highpin.tool.tool.DensityUtils;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.SelfEmoji;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 消息：与猎头的会话列表（TalkClient.getFriendList），最近的在前。有未发出的草稿
 * （msg 存在 config 的 "boxDraftKEY" 里，按猎头的聊天 id）时显示草稿。点一项打开聊天（msg）。
 * 收到 Pulse 的 "Talk" 广播时重新加载。
 */
public class box extends BaseActivity {
    private final List<TalkSearchBox> items = new ArrayList<>();
    private TalkClient talkClient;
    private SwipeRefreshLayout swipeLayout;
    private ListView div_list;
    private View emptyView;
    private ItemsAdapter itemsAdapter;
    private LayoutInflater inflater;
    private boolean isLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoTitleNavBar();
        setContentView(R.layout.talk_box_main);

        NavBar navBar = (NavBar) findViewById(R.id.navbar);
        navBar.setCenterInfo("消息");

        inflater = getLayoutInflater();
        talkClient = new TalkClient(baseActivity);
        emptyView = findViewById(R.id.talk_box_empty);
        div_list = (ListView) findViewById(R.id.div_list);
        itemsAdapter = new ItemsAdapter();
        div_list.setAdapter(itemsAdapter);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LoadPage();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drafts and unread counts change in the chat screen, so the list is reloaded on return.
        LoadPage();
        registerReceiver(receiver, new IntentFilter("Talk"));
        bindService(new Intent(baseActivity, Pulse.class), conn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        unbindService(conn);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LoadPage();
        }
    };

    ServiceConnection conn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    void LoadPage() {
        if (isLoad) {
            return;
        }
        isLoad = true;
        swipeLayout.setRefreshing(true);
        new DataThread(baseActivity) {
            @Override
            protected JSONResult request(Object... params) {
                return talkClient.getFriendList();
            }

            @Override
            protected void dispose(Object result) {
                isLoad = false;
                swipeLayout.setRefreshing(false);
                items.clear();
                BaseJSONVector friends = BaseJSONObject.from(result).getBaseJSONVector("friendList");
                for (int i = 0; i < friends.length(); i++) {
                    items.add(new TalkSearchBox(friends.getBaseJSONObject(i)));
                }
                itemsAdapter.notifyDataSetChanged();
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected boolean solvedError(JSONResult ret) {
                isLoad = false;
                swipeLayout.setRefreshing(false);
                return super.solvedError(ret);
            }
        }.execute();
    }

    /**
     * 最后一条消息的文字：文字消息换上表情图片，简历、职位等显示类别。
     */
    private CharSequence getLastMessage(TalkSearchBox item) {
        if (item.getType() <= 0) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(item.getLastMessage());
            for (int i = 0; i < SelfEmoji.biaoqingtext.length; i++) {
                Matcher matcher = SelfEmoji.getHasEmojiMatcher(item.getLastMessage(), SelfEmoji.biaoqingtext[i]);
                while (matcher.find()) {
                    ssb.setSpan(new ImageSpan(baseActivity, SelfEmoji.biaoqing[i]), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return ssb;
        } else if (item.getType() == 3) {
            return "[个人简历]";
        } else if (item.getType() == 4 || item.getType() == 8) {
            return "[猎头职位]";
        } else if (item.getType() == 61) {
            return BaseJSONObject.from(item.getLastMessage()).optString("C");
        }
        return "[当前版本不支持查看此类型消息，请升级APP]";
    }

    class ItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public TalkSearchBox getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.talk_box_item, parent, false);
                holder.top_hide_view = convertView.findViewById(R.id.top_hide_view);
                holder.content_layout = convertView.findViewById(R.id.content_layout);
                holder.head = convertView.findViewById(R.id.talk_head);
                holder.name = convertView.findViewById(R.id.talk_name);
                holder.data = convertView.findViewById(R.id.talk_data);
                holder.date = convertView.findViewById(R.id.talk_date);
                holder.dot = convertView.findViewById(R.id.dot_message);
                holder.talk_hunter_company = convertView.findViewById(R.id.talk_hunter_company);
                holder.talk_hunter_level = convertView.findViewById(R.id.talk_hunter_level);
                holder.talk_head_grey = convertView.findViewById(R.id.talk_head_grey);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final TalkSearchBox item = items.get(position);
            holder.top_hide_view.setVisibility(View.GONE);
            holder.content_layout.setVisibility(View.VISIBLE);

            PicassoUtil.loadRoundRectAvatar(box.this, item.getImageSrc(), holder.head, DensityUtils.dip2px(box.this, 3), R.drawable.headhunting);
            holder.talk_head_grey.setVisibility(View.GONE);
            holder.name.setText(item.getName());
            holder.talk_hunter_company.setText(item.getCompany());
            holder.talk_hunter_level.setText(item.getHunterLevel());

            String draft = BaseJSONObject.from(config.getJsonString("boxDraftKEY")).getString(item.getHunterID());
            if (!TextUtils.isEmpty(draft)) {
                SpannableStringBuilder ssb = new SpannableStringBuilder("[草稿] " + draft);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#fc4949")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.data.setText(ssb);
            } else {
                holder.data.setText(getLastMessage(item));
            }

            String receivedTime = "";
            try {
                receivedTime = DateTools.getStandardDateFromNow(item.getTime());
            } catch (Exception ex) {
            }
            holder.date.setText(receivedTime);
            holder.dot.setText(item.getNumber() > 99 ? "99+" : String.valueOf(item.getNumber()));
            holder.dot.setVisibility(item.getNumber() > 0 ? View.VISIBLE : View.GONE);

            holder.content_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // 未读数归零
                    new DataThread(baseActivity) {
                        @Override
                        protected JSONResult request(Object... params) {
                            return new JSONResult(0, null, talkClient.setOfflineConfirm(item.getHunterID()));
                        }

                        @Override
                        protected void dispose(Object result) {
                            item.put("number", 0);
                        }
                    }.execute();

                    Intent intent = new Intent();
                    intent.putExtra("HunterID", item.getHunterID());
                    intent.putExtra("imgSrc", item.getImageSrc());
                    intent.putExtra("HunterName", item.getName());
                    intent.putExtra("isNeedAddFriend", false);
                    intent.setClass(baseActivity, msg.class);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

        class Holder {
            RelativeLayout top_hide_view;
            LinearLayout content_layout;
            ImageView head;
            TextView name;
            TextView data;
            TextView date;
            TextView dot;
            TextView talk_hunter_company;
            TextView talk_hunter_level;
            ImageView talk_head_grey;
        }
    }
}
