/*
 * Lists the user's favorited companies on top of BaseListFragment. The base class calls getCall
 * for each page, passes rows through fromBaseJsonObjectToT, and asks calculateHasMoreData whether
 * to keep paging. Each bound row opens the company detail screen on tap. A long press asks for
 * confirmation and then calls collectCompany to remove the favorite. After a successful removal
 * the row is dropped locally, and the empty view appears once none are left. The row holder reuses
 * the recommended-company row and only changes the job-count wording.
 */
package com.zendenor.highpin.page.seeker.favored;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.info.CompanyDetailActivity;
import com.zendenor.highpin.page.tabs.chance.company.RecommendCompany;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.fragment.BaseListFragment;
import com.zendenor.highpin.tool.http.CommonCallBack;
import com.zendenor.highpin.tool.http.HighpinRequest;

import retrofit2.Call;

/**
 * 我的收藏里的“公司”：收藏的公司，每页 20 个（Company/GetCompanyCollectionList）。
 * 每项：CompanyID, CompanyName, CompanyLogo, IndustryName, CompanyScale, JobCount。
 * 点一项打开公司详情（id_author 为公司 id），长按可取消收藏。
 */
@SensorsDataIgnoreTrackAppViewScreen
public class MarkedCompanyListFragment extends BaseListFragment<BaseJSONObject, MarkedCompanyListFragment.MarkedCompanyHolder> {
    private static final int PAGE_SIZE = 20;
    private HighpinRequest.CompanyDetailModel model;

    @Override
    protected void initData() {
        super.initData();
        // model is created here, so getCall and unCollect both depend on initData having run
        // first.
        model = new HighpinRequest(getContext()).getRetrofit().create(HighpinRequest.CompanyDetailModel.class);
        emptyTips = "您还没有收藏的公司哦";
        // unCollect reuses these two fields when the last company is removed, so the empty view
        // shows the same tip and picture.
        emptyDrawableRes = R.drawable.pic_no_farvord;
    }

    @Override
    protected Call<String> getCall() {
        // page is kept by the base class; this only forwards it to the request.
        return model.getCollectedCompany(page);
    }

    @Override
    protected BaseJSONObject fromBaseJsonObjectToT(BaseJSONObject object) {
        return object;
    }

    @Override
    protected boolean calculateHasMoreData(int requestLength) {
        // A full page suggests more may follow: 20 rows triggers another request, 13 rows stops
        // paging. A last page of exactly 20 costs one more request.
        return requestLength >= PAGE_SIZE;
    }

    @Override
    public MarkedCompanyHolder getNewHolder() {
        return new MarkedCompanyHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_marked_company, listView, false));
    }

    @Override
    public void onHolderDataUpdated(MarkedCompanyHolder holder, final int position) {
        super.onHolderDataUpdated(holder, position);
        // The row object is captured at bind time. Both listeners are set again on every bind, so
        // a reused holder never acts on a company it showed earlier.
        final BaseJSONObject company = data.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CompanyDetailActivity.class);
                intent.putExtra("id_author", company.getInt("CompanyID"));
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(getContext(), R.style.CommonDialog)
                        .setMessage("您是否确认取消收藏该公司?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                unCollect(company);
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                // Returning true consumes the long press, so the normal click listener does not
                // also open the detail screen.
                return true;
            }
        });
    }

    /**
     * status 1 表示当前已收藏，服务端据此取消收藏（与公司详情页的收藏按钮相同）。
     */
    private void unCollect(final BaseJSONObject company) {
        model.collectCompany(company.getInt("CompanyID"), 1).enqueue(new CommonCallBack(this) {
            @Override
            public void onSuccess(Call<String> call, String body) {
                baseActivity.toast("已取消收藏公司");
                // Removing by object rather than by position removes the right row even if the
                // list changed while the request was running.
                data.remove(company);
                itemAdapter.notifyDataSetChanged();
                // Without this the list would just go blank after the last favorite is removed, so
                // the empty view is shown directly.
                if (data.isEmpty()) {
                    loadingAndErrorView.showError(emptyDrawableRes, emptyTips, true);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                baseActivity.toast(t.getMessage());
            }
        });
    }

    static class MarkedCompanyHolder extends RecommendCompany.CompanyHolder {
        MarkedCompanyHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected String jobsText(int count) {
            // Replaces the parent's wording with spaces around the number, and formats with the
            // default locale instead of Locale.CHINESE.
            return String.format("在招职位 %d 个", count);
        }
    }
}
