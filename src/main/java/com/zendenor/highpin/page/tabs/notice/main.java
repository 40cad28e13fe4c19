/*
 * Drives the home message tab. onCreateView builds a list with a fixed header, shows the cached
 * conversation list and then calls refresh. refresh loads conversations through TalkClient on a
 * DataThread, and the assistant's latest message and the follow count through Retrofit callbacks.
 * Loaded conversations are saved under CACHE_KEY and rebuilt into TalkSearchBox items, which
 * ItemsAdapter draws with draft, last message, time and unread badge. isLoad keeps a single
 * conversation request in flight. The "Talk" receiver registered in onCreateView is removed in
 * onDestroyView.
 */
package com.zendenor.highpin.page.tabs.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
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
import com.zendenor.highpin.page.talk.msg;
import com.zendenor.highpin.page.weex.WeexPageActivity;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.http.TalkClient;
import com.zendenor.highpin.tool.model.Seeker.Talk.TalkSearchBox;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.DateTools;
import com.zendenor.highpin.tool.tool.DensityUtils;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.SelfEmoji;
import com.zendenor.highpin.tool.tool.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import retrofit2.Call;

/**
 * 主页的“消息”tab：搜索入口，高聘助手（最新一条消息，打开助手页）和我的关注（关注的猎头数），
 * 下面是与猎头的会话列表（TalkClient.getFriendList），最近的在前。列表缓存在 config 的
 * "notice_chat_data"（退出登录时清空），打开时先显示缓存。收到 Pulse 的 "Talk" 广播时重新加载。
 */
public class main extends BaseFragment {
    private static final String CACHE_KEY = "notice_chat_data";

    /**
     * showFriends rebuilds this list, and ItemsAdapter reads it by position, so both must stay on
     * the main thread.
     */
    private final List<TalkSearchBox> items = new ArrayList<>();
    private TalkClient talkClient;
    private View rootView;
    private SwipeRefreshLayout swipeLayout;
    private ListView div_list;
    private View emptyView;
    private TextView tvHelperMsg, tvHelperDot, tvAttentionCount;
    private ItemsAdapter itemsAdapter;
    /**
     * True while a conversation request runs. Both dispose and solvedError reset it, so a failed
     * request does not block later loads.
     */
    private boolean isLoad;

    /**
     * A "Talk" broadcast reloads only the conversation list, not the assistant message or the
     * follow count.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFriends();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tabs_notice_main, container, false);
        talkClient = new TalkClient(baseActivity);
        emptyView = rootView.findViewById(R.id.notice_empty);
        div_list = (ListView) rootView.findViewById(R.id.div_list);
        View header = inflater.inflate(R.layout.tabs_notice_header, div_list, false);
        tvHelperMsg = (TextView) header.findViewById(R.id.tv_notice_helper_msg);
        tvHelperDot = (TextView) header.findViewById(R.id.tv_notice_helper_dot);
        tvAttentionCount = (TextView) header.findViewById(R.id.tv_notice_attention_count);
        header.findViewById(R.id.tv_notice_search).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ChatSearchActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        header.findViewById(R.id.ll_notice_helper).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                StatisticsUtils.reportOpenAssistant(pageCode);
                WeexPageActivity.openFile(getContext(), "help.list.weex.js");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        header.findViewById(R.id.ll_notice_attention).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ChatAttentionActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The header is added before setAdapter, which older Android versions require, and is not
        // selectable. The ListView offsets positions for it, so ItemsAdapter's position 0 is the
        // first conversation.
        div_list.addHeaderView(header, null, false);
        itemsAdapter = new ItemsAdapter();
        div_list.setAdapter(itemsAdapter);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // 先显示上次的会话列表
        showFriends(config.getString(CACHE_KEY));
        // The receiver is registered on the activity, not the fragment, so onDestroyView must
        // unregister it.
        baseActivity.registerReceiver(receiver, new IntentFilter("Talk"));
        refresh();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is only
            // logged so teardown continues.
            baseActivity.unregisterReceiver(receiver);
        } catch (Exception e) {
            AppLoger.w(e.getMessage());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 回到这个 tab 时未读数可能变了
        if (!hidden) {
            refresh();
        }
    }

    /**
     * 重新加载会话列表、助手的最新消息和关注数。视图还没建好时不做事。
     */
    public void refresh() {
        // rootView is null before onCreateView, for example when onHiddenChanged or an outside
        // caller runs early. At that point swipeLayout and the adapter do not exist yet.
        if (rootView == null) {
            return;
        }
        loadFriends();
        loadHelperMessage();
        loadAttentionCount();
    }

    private void loadFriends() {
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
                // The result is passed through BaseJSONObject before caching, so the cached string
                // and the shown list come from the same text.
                String data = BaseJSONObject.from(result).toString();
                config.putString(CACHE_KEY, data);
                showFriends(data);
            }

            @Override
            protected boolean solvedError(JSONResult ret) {
                isLoad = false;
                swipeLayout.setRefreshing(false);
                // The spinner and flag are cleared first, then the base error handling decides the
                // return value.
                return super.solvedError(ret);
            }
        }.execute();
    }

    private void showFriends(String data) {
        // The list is rebuilt from scratch each time, so cached rows and fresh rows never mix.
        items.clear();
        BaseJSONVector friends = BaseJSONObject.from(data).getBaseJSONVector("friendList");
        for (int i = 0; i < friends.length(); i++) {
            items.add(new TalkSearchBox(friends.getBaseJSONObject(i)));
        }
        itemsAdapter.notifyDataSetChanged();
        // The empty view shows whenever no conversation is listed, whether the data came from the
        // cache or from a fresh load.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 高聘助手的最新消息：{Content, CreateTime, UnReadCount}。
     */
    private void loadHelperMessage() {
        new HighpinRequest(getContext()).getRetrofit().create(HighpinRequest.AssistantModel.class)
                .getLastAssistantMsg(5.1f).enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String body) {
                BaseJSONObject message = BaseJSONObject.from(body);
                String content = message.getString("Content");
                tvHelperMsg.setText(TextUtils.isEmpty(content) ? "暂无消息" : content);
                int unread = message.getInt("UnReadCount");
                // The badge text is capped, so 120 shows "99+". A count of 0 hides the badge.
                tvHelperDot.setText(unread > 99 ? "99+" : String.valueOf(unread));
                tvHelperDot.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLoger.w(t.getMessage());
            }
        });
    }

    /**
     * 关注的猎头数：{Count}。
     */
    private void loadAttentionCount() {
        new HighpinRequest(getContext()).getRetrofit().create(HighpinRequest.ChatAttention.class)
                .getChatAttentionCount(5.1f, 1).enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String body) {
                int count = BaseJSONObject.from(body).getInt("Count");
                // With no followed hunters the label is blank; 3 gives "3位猎头".
                tvAttentionCount.setText(count > 0 ? String.format(Locale.CHINESE, "%d位猎头", count) : "");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLoger.w(t.getMessage());
            }
        });
    }

    /**
     * 最后一条消息的文字：文字消息换上表情图片，简历、职位等显示类别。
     */
    private CharSequence getLastMessage(TalkSearchBox item) {
        // Types of zero or below are plain text with emoji codes. Types 3 and 4 show a bracketed
        // category, type 61 shows the "C" field of a JSON body, and any other type shows an
        // upgrade prompt.
        if (item.getType() <= 0) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(item.getLastMessage());
            for (int i = 0; i < SelfEmoji.biaoqingtext.length; i++) {
                // Each emoji code is matched against the original message. The builder holds the
                // same characters, so every match's offsets place the ImageSpan exactly over that
                // code.
                Matcher matcher = SelfEmoji.getHasEmojiMatcher(item.getLastMessage(), SelfEmoji.biaoqingtext[i]);
                while (matcher.find()) {
                    ssb.setSpan(new ImageSpan(baseActivity, SelfEmoji.biaoqing[i]), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return ssb;
        } else if (item.getType() == 3) {
            return "[个人简历]";
        } else if (item.getType() == 4) {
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
            // The position doubles as the id; the list has no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Views are looked up once per new row and kept in the Holder tag, so recycled rows
            // skip findViewById.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.talk_box_item, parent, false);
                holder.top_hide_view = (RelativeLayout) convertView.findViewById(R.id.top_hide_view);
                holder.content_layout = (LinearLayout) convertView.findViewById(R.id.content_layout);
                holder.head = (ImageView) convertView.findViewById(R.id.talk_head);
                holder.name = (TextView) convertView.findViewById(R.id.talk_name);
                holder.data = (TextView) convertView.findViewById(R.id.talk_data);
                holder.date = (TextView) convertView.findViewById(R.id.talk_date);
                holder.dot = (TextView) convertView.findViewById(R.id.dot_message);
                holder.talk_hunter_company = (TextView) convertView.findViewById(R.id.talk_hunter_company);
                holder.talk_hunter_level = (TextView) convertView.findViewById(R.id.talk_hunter_level);
                holder.talk_head_grey = (ImageView) convertView.findViewById(R.id.talk_head_grey);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final TalkSearchBox item = items.get(position);
            // These three visibilities are reset on every bind because a recycled row may carry
            // another state.
            holder.top_hide_view.setVisibility(View.GONE);
            holder.content_layout.setVisibility(View.VISIBLE);
            PicassoUtil.loadRoundRectAvatar(getContext(), item.getImageSrc(), holder.head, DensityUtils.dip2px(getContext(), 3), R.drawable.headhunting);
            holder.talk_head_grey.setVisibility(View.GONE);
            holder.name.setText(item.getName());
            holder.talk_hunter_company.setText(item.getCompany());
            holder.talk_hunter_level.setText(item.getHunterLevel());
            // 有未发出的草稿时显示草稿（msg 按猎头的聊天 id 存在 "boxDraftKEY" 里）
            String draft = BaseJSONObject.from(config.getJsonString("boxDraftKEY")).getString(item.getHunterID());
            if (!TextUtils.isEmpty(draft)) {
                SpannableStringBuilder ssb = new SpannableStringBuilder("[草稿] " + draft);
                // Span 0 to 4 covers "[草稿]", the four characters before the space, and colors only
                // that label.
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#fc4949")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.data.setText(ssb);
            } else {
                holder.data.setText(getLastMessage(item));
            }
            String receivedTime = "";
            try {
                // If the time cannot be formatted, the date stays blank instead of breaking the
                // row.
                receivedTime = DateTools.getStandardDateFromNow(item.getTime());
            } catch (Exception ex) {
                AppLoger.w(ex.getMessage());
            }
            holder.date.setText(receivedTime);
            // The unread badge follows the same rule as the assistant's: text capped at "99+",
            // hidden at 0.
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
                            itemsAdapter.notifyDataSetChanged();
                        }
                    }.execute();
                    StatisticsUtils.reportChatButtonClick(pageCode, getRefCode(), "", "", "");
                    Intent intent = new Intent();
                    intent.putExtra("HunterID", item.getHunterID());
                    intent.putExtra("imgSrc", item.getImageSrc());
                    intent.putExtra("HunterName", item.getName());
                    // This is false because a hunter in the conversation list is already a
                    // contact.
                    intent.putExtra("isNeedAddFriend", false);
                    intent.setClass(getContext(), msg.class);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

        /**
         * Keeps a row's views for reuse through convertView's tag.
         */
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
