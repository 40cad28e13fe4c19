/*
 * Shows the home screen's find-hunter tab as a paged list on top of BaseListFragment. getCall
 * fetches a page of recommended hunters, the HunterList array becomes rows, and HunterHolder530
 * draws each one. The header is inflated once and opens the hunter search screen and the two
 * ranking lists. onHolderDataUpdated wires the row and chat-button clicks on each bind. It reports
 * a row's exposure once, using the "exposed" flag that fromBaseJsonObjectToT sets to false when a
 * row arrives.
 */
package com.zendenor.highpin.page.tabs.findhunter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.info.hunter.HeadhunterDetailActivity530;
import com.zendenor.highpin.page.tabs.chance.ListHunter;
import com.zendenor.highpin.page.tabs.chance.hunter.SearchHunterSuggestionActivity;
import com.zendenor.highpin.page.talk.msg;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.fragment.BaseListFragment;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.tool.StatisticsUtils;

import retrofit2.Call;

/**
 * 主页的“找猎头”tab：头部是猎头搜索入口和活跃榜、人气榜入口，下面是推荐猎头列表（随便看看），
 * 每页 10 个。点行打开猎头详情，点“聊一聊”打开聊天。
 */
public class FindHunterFragment extends BaseListFragment<BaseJSONObject, HunterHolder530> {
    private HighpinRequest.TodayHunterModel todayHunterModel;
    private View headView;

    @Override
    protected void initData() {
        super.initData();
        // Created here, so getCall can only run after initData.
        todayHunterModel = new HighpinRequest(getContext()).getRetrofit().create(HighpinRequest.TodayHunterModel.class);
        emptyTips = "暂无推荐猎头";
    }

    @Override
    protected View getHeaderView() {
        // 头部只创建一次，BaseListFragment 会调用两次 getHeaderView
        if (headView == null) {
            headView = LayoutInflater.from(getContext()).inflate(R.layout.layout_find_hunter_header, listView, false);
            headView.findViewById(R.id.tv_find_hunter_search).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The search entry opens the suggestion screen, from which the search itself
                    // is started.
                    startActivity(new Intent(getContext(), SearchHunterSuggestionActivity.class));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            headView.findViewById(R.id.ll_find_hunter_active_list).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    StatisticsUtils.reportActiveListClick(pageCode);
                    // type 1 打开活跃榜
                    Intent intent = new Intent(getContext(), ListHunter.class);
                    // The same ListHunter screen serves both ranking lists; only the type extra
                    // differs.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            headView.findViewById(R.id.ll_find_hunter_popular_list).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    StatisticsUtils.reportPopularListClick(pageCode);
                    // type 2 打开人气榜（欢迎指数）
                    Intent intent = new Intent(getContext(), ListHunter.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return headView;
    }

    @Override
    protected Call<String> getCall() {
        // Only the page number changes between calls, and unlike the search list no page size is
        // sent.
        return todayHunterModel.getTodayHunter(5.1f, page);
    }

    @Override
    protected BaseJSONVector fromResultStringToVector(String s) {
        // Rows are the elements of the response object's HunterList array.
        return BaseJSONObject.from(s).getBaseJSONVector("HunterList");
    }

    @Override
    protected BaseJSONObject fromBaseJsonObjectToT(BaseJSONObject baseJSONObject) {
        // 新到的行都未曝光，绑定时各报一次
        baseJSONObject.put("exposed", false);
        return baseJSONObject;
    }

    @Override
    public HunterHolder530 getNewHolder() {
        // The holder inflates its own row layout against listView without attaching it.
        return new HunterHolder530((BaseActivity) getContext(), listView);
    }

    @Override
    public void onHolderDataUpdated(HunterHolder530 holder, final int position) {
        super.onHolderDataUpdated(holder, position);
        // The listeners below close over this row's object and position. Because every bind
        // replaces them, a recycled holder does not keep the previous hunter's clicks.
        final BaseJSONObject data = this.data.get(position);
        holder.tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                StatisticsUtils.reportChatButtonClick(pageCode, getRefCode(), "", "", "");
                Intent intent = new Intent();
                // 聊天页要的猎头 id 是 "H" 加 ChatUserID
                intent.putExtra("HunterID", "H" + data.optString("ChatUserID"));
                intent.putExtra("imgSrc", data.optString("ImgSrc"));
                intent.putExtra("HunterName", data.optString("Name"));
                // This is true here because a recommended hunter may not be in the conversation
                // list yet; the message tab opens existing conversations with false.
                intent.putExtra("isNeedAddFriend", true);
                intent.setClass(getContext(), msg.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int hunterUserID = data.optInt("HunterUserID");
                // 每页 10 个：第 23 个报为第 2 页的第 3 个
                StatisticsUtils.reportHunterClick(pageCode, getRefCode(), hunterUserID + "", position % 10, position / 10, 10, "", "", "");
                Intent intent = new Intent(getContext(), HeadhunterDetailActivity530.class);
                // The detail screen gets the numeric HunterUserID under "id_author".
                intent.putExtra("id_author", hunterUserID);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The flag lives in the row's data object, so scrolling back to a row does not report it
        // again. A refresh brings new objects with the flag false, and those are reported anew.
        if (!data.optBoolean("exposed")) {
            // Position is split the same way as in the click report: position 23 is reported as
            // item 3 of page 2.
            StatisticsUtils.reportHunterExpose(pageCode, position % 10, position / 10, data.optString("HunterUserID"), getRefCode(), "", "", "");
            data.put("exposed", true);
        }
    }
}
