/*
 * Shows the user's followed headhunters as a paged list, with each row able to open a chat or the
 * hunter's detail page and to report exposure and click statistics. The activity builds a Retrofit
 * unfollow model and the list fragment, and keeps both in static fields. The static
 * deleteAttention reads those fields, so it works only after onCreate has run, and it reloads the
 * fragment when the server confirms the unfollow. The fragment fetches pages, binds rows through
 * HunterHolder530 and wires their clicks. ChatAttentionHolder is a separate binder that fills
 * every view itself and also offers long-press unfollow.
 */
package com.zendenor.highpin.page.tabs.notice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.info.hunter.HeadhunterDetailActivity530;
import com.zendenor.highpin.page.tabs.findhunter.HunterHolder530;
import com.zendenor.highpin.page.talk.msg;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.fragment.BaseListFragment;
import com.zendenor.highpin.tool.custom.fragment.ItemHolder;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.PicassoUtil;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.view.TagLayout;

import java.util.Locale;

import retrofit2.Call;

public class ChatAttentionActivity extends BaseActivity {
    /**
     * Shared through static fields so the static deleteAttention can reach them. Each onCreate
     * overwrites both, so they always point at the latest activity's model and fragment.
     */
    static ChatAttentionListFragment fragment;
    static HighpinRequest.HeadhunterDetailModel dataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNoTitleNavBar();
        setContentView(R.layout.activity_chat_attention);
        NavBar navbar = (NavBar) findViewById(R.id.navbar);
        navbar.setCenterInfo("我的关注");
        // Must be assigned before any row can trigger deleteAttention, which dereferences it
        // without a null check.
        dataModel = new HighpinRequest(this).getRetrofit().create(HighpinRequest.HeadhunterDetailModel.class);
        fragment = new ChatAttentionListFragment();
        // Commits even when the activity state has already been saved. The fragment is tagged
        // "list" and replaces whatever is in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_list_container, fragment, "list").commitAllowingStateLoss();
    }

    /**
     * Sends the unfollow with version 5.1 and the hunter id. Boolean.valueOf is true only for
     * "true" in any case, so any other body, null included, leaves the list as it is.
     */
    static void deleteAttention(final Context context, final int hunterId) {
        dataModel.unFollowHunter(5.1f, hunterId, null).enqueue(new CommonCallBack(context) {
            @Override
            public void onSuccess(Call<String> call, String result) {
                if (Boolean.valueOf(result)) {
                    fragment.refresh();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed request is only logged, and the list is not refreshed.
                AppLoger.w(t.getMessage());
            }
        });
    }

    @SensorsDataIgnoreTrackAppViewScreen
    public static class ChatAttentionListFragment extends BaseListFragment<BaseJSONObject, HunterHolder530> {
        /**
         * Built in initData; getCall depends on it, so initData must run before the first page
         * load.
         */
        private HighpinRequest.ChatAttention chatAttentionModel;

        @Override
        protected void initData() {
            super.initData();
            chatAttentionModel = new HighpinRequest(getContext()).getRetrofit().create(HighpinRequest.ChatAttention.class);

        }

        @Override
        protected Call<String> getCall() {
            // page is inherited from BaseListFragment, so each call requests whichever page the
            // base class is currently loading.
            return chatAttentionModel.getChatAttentionList(5.1f, page);
        }

        @Override
        public HunterHolder530 getNewHolder() {
            return new HunterHolder530((BaseActivity) getContext(), listView);
        }

        @Override
        protected BaseJSONObject fromBaseJsonObjectToT(BaseJSONObject of) {
            // Every freshly loaded item starts unexposed, so items loaded again after a refresh
            // are reported once more.
            of.put("exposed", false);
            return of;
        }

        @Override
        public void onHolderDataUpdated(HunterHolder530 holder, final int position) {
            super.onHolderDataUpdated(holder, position);
            // Captured as final so both listeners act on the item bound at this position, not on
            // whatever the row shows later.
            final BaseJSONObject data = this.data.get(position);
            holder.tvChat.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    StatisticsUtils.reportChatButtonClick(baseActivity.getPageCode(), baseActivity.getRefCode(), "", "", "");
                    Intent intent = new Intent();
                    // The chat screen expects the hunter id with an "H" prefix, e.g. ChatUserID
                    // 123 becomes "H123".
                    intent.putExtra("HunterID", "H" + data.optString("ChatUserID"));
                    intent.putExtra("imgSrc", data.optString("ImgSrc"));
                    intent.putExtra("HunterName", data.optString("Name"));
                    intent.putExtra("isNeedAddFriend", true);
                    intent.setClass(getContext(), msg.class);
                    getContext().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    int hunterUserID = data.optInt("HunterUserID");
                    // Splits the position assuming 10 items per page: position 23 is reported as
                    // index 3 on page 2.
                    StatisticsUtils.reportHunterClick(baseActivity.getPageCode(), baseActivity.getRefCode(), "" + hunterUserID, position % 10, position / 10, 10, "", "", "");
                    Intent intent = new Intent(getContext(), HeadhunterDetailActivity530.class);
                    intent.putExtra("id_author", hunterUserID);
                    getContext().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The flag is set right after reporting, so rebinding the same row while scrolling
            // does not report it again.
            if (!data.optBoolean("exposed")) {
                StatisticsUtils.reportHunterExpose(baseActivity.getPageCode(), position % 10, position / 10, data.optString("HunterUserID"), baseActivity.getRefCode(), "", "", "");
                data.put("exposed", true);
            }
        }

        @Override
        protected View getHeaderView() {
            // Returning null means the list has no header.
            return null;
        }
    }

    /**
     * Binds a hunter row directly from the JSON item. Unlike HunterHolder530 in the fragment, it
     * also supports long-press unfollow.
     */
    static class ChatAttentionHolder extends ItemHolder<BaseJSONObject> {

        private BaseActivity baseActivity;
        private ImageView ivAvatar, ivVerified;
        private TextView tvName, tvlevel, tvScore, tvActiveTime, tvIndustry, tvServeNumber;
        private TextView tvChat;

        private TagLayout llTagContainer;

        public ChatAttentionHolder(BaseActivity baseActivity, View itemView) {
            super(itemView);
            this.baseActivity = baseActivity;
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            ivVerified = itemView.findViewById(R.id.iv_hunter_verified);
            tvName = itemView.findViewById(R.id.tv_hunter_name);
            tvlevel = itemView.findViewById(R.id.tv_hunter_level);
            tvScore = itemView.findViewById(R.id.tv_hunter_score);
            tvActiveTime = itemView.findViewById(R.id.tv_hunter_active_time);
            tvIndustry = itemView.findViewById(R.id.tv_hunter_industry);
            llTagContainer = itemView.findViewById(R.id.ll_hunter_tag_container);
            tvServeNumber = itemView.findViewById(R.id.tv_served_num);
            tvChat = itemView.findViewById(R.id.tv_hunter_toady_chat);

        }

        @Override
        protected void updateData(final BaseJSONObject data, final int position) {
            if (!data.optBoolean("exposed")) {
                // Same once-per-item exposure rule as the fragment, but the id comes from optInt
                // and is turned into a string.
                StatisticsUtils.reportHunterExpose(baseActivity.getPageCode(), position % 10, position / 10, data.optInt("HunterUserID") + "", baseActivity.getRefCode(), "", "", "");
                data.put("exposed", true);
            }
            AppLoger.d(data.toString());
            PicassoUtil.loadRoundImage(itemView.getContext(), data.optString("ImgSrc"), ivAvatar, R.drawable.headhunting);
            tvName.setText(data.optString("Name"));
            tvlevel.setText(data.optString("JobTitle"));
            // Shows the merit with one decimal and a 分 suffix, e.g. 4.5 becomes "4.5分".
            tvScore.setText(String.format(Locale.CHINESE, "%.1f分", data.optDouble("OverallMerit")));
            tvActiveTime.setText(data.optString("ActiveTimeStr"));
            // Shows only the first entry of SkilledIndustryName.
            tvIndustry.setText(data.getBaseJSONVector("SkilledIndustryName").getString(0));
            final BaseJSONVector baseJSONVector = data.getBaseJSONVector("SkilledJobName");
            // The tag area is hidden when the item has no SkilledJobName entries.
            llTagContainer.setVisibility(baseJSONVector.length() == 0 ? View.GONE : View.VISIBLE);
            // Holders are reused, so tags from a previously bound row must be cleared before the
            // new ones are added.
            llTagContainer.removeAllViews();
            for (int i = 0; i < baseJSONVector.length(); i++) {
                // Inflated against the container to get its layout params, but not attached,
                // because addView attaches it just below.
                TextView tag = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.view_headhunter_today_tag, llTagContainer, false);
                tag.setText((baseJSONVector.get(i)).toString());
                llTagContainer.addView(tag);
            }
            // Formats the served count, e.g. 12 becomes "服务人数12人".
            tvServeNumber.setText(String.format(Locale.CHINESE, "服务人数%d人", data.optInt("ChatPeopleNumber")));
            tvChat.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    StatisticsUtils.reportChatButtonClick(baseActivity.getPageCode(), baseActivity.getRefCode(), "", "", "");
                    Intent intent = new Intent();
                    intent.putExtra("HunterID", "H" + data.optString("ChatUserID"));
                    intent.putExtra("imgSrc", data.optString("ImgSrc"));
                    intent.putExtra("HunterName", data.optString("Name"));
                    intent.putExtra("isNeedAddFriend", true);
                    intent.setClass(itemView.getContext(), msg.class);
                    itemView.getContext().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent(itemView.getContext(), HeadhunterDetailActivity530.class);
                    int hunterUserID = data.optInt("HunterUserID");
                    intent.putExtra("id_author", hunterUserID);
                    StatisticsUtils.reportHunterClick(baseActivity.getPageCode(), baseActivity.getRefCode(), hunterUserID + "", position % 10, position / 10, 10, "", "", "");
                    itemView.getContext().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Returning true consumes the long press, so the row's normal click does not also open
            // the detail page.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(itemView.getContext(), R.style.CommonDialog)
                            .setTitle("您确认要取消关注吗？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    // Goes through the activity's static deleteAttention, so it
                                    // relies on that activity's dataModel and fragment already
                                    // being set.
                                    deleteAttention(baseActivity, data.optInt("HunterUserID"));
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            }).show();
                    return true;
                }
            });
        }
    }
}
