/*
 * Fragment listing the seeker's job applications for the filter stored in
 * MyApplication.applies_choice, built on ItemFragment paging. getHTTPResult fetches one page,
 * appendItem wraps each JSON entry as Applies, and getAdapterView renders and wires each row.
 * Empty and error states replace fl_empty with a placeholder fragment that receives this fragment
 * as its click listener; onClick reloads from the first page. Tapping a row loads its status
 * timeline once and then toggles it. A long press withdraws the application and removes the row.
 */
package com.zendenor.highpin.page.seeker.applies;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.CircleImageView;
import com.zendenor.highpin.tool.custom.fragment.ItemFragment;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.model.Job.JobDetail;
import com.zendenor.highpin.tool.model.Seeker.Record.Applies;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.tool.tool.StringUtils;

public class list extends ItemFragment implements View.OnClickListener{
	
	/**
	 * The hosting activity is also notified, so this fragment must live in main_applies or the
	 * cast throws ClassCastException.
	 */
	@Override
	public void hasData() {
		super.hasData();
		((main_applies) getActivity()).hasApplies();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Choices 0, 4 and 3 each get their own funczone code; every other value, for example 1 or
		// 2, shares the last code.
		if(MyApplication.applies_choice == 0) {
			funczone = "85210001";
		}else if (MyApplication.applies_choice == 4) {
			funczone = "85210002";
		}else if (MyApplication.applies_choice == 3) {
			funczone = "85210003";
		}else {
			funczone = "85210004";
		}
	}

	@Override
	public void onNoData(String str) {
		super.onNoData(str);
		
		String words = str;
		int icId;
		// Only the two network-failure messages select the no-network picture; any other message
		// gets the empty-list picture.
		if ("网络错误".equals(words) || "网络连接失败，请稍后重试".equals(words)) {
			icId = R.drawable.pic_no_net;
		}else {			
			icId = R.drawable.pic_no_invitation;
		}
		// The fragment manager is null while detached, and then the placeholder is skipped. The
		// container is hidden first and shown again only when no rows are loaded, so an error
		// after rows exist leaves the list visible.
		if (this.getFragmentManager() != null) {
			view.findViewById(R.id.fl_empty).setVisibility(View.GONE);
			if (items.size() == 0) {
				view.findViewById(R.id.fl_empty).setVisibility(View.VISIBLE);
			}
			getFragmentManager()
					.beginTransaction()
					.replace(
							R.id.fl_empty,
							com.zendenor.highpin.page.seeker.favored.none.newInstance(words, icId, this),
							"info").commitAllowingStateLoss();
		}
				
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_favored_position_list;
	}

	@Override
	public void onNoItem() {
		view.findViewById(R.id.fl_empty).setVisibility(View.VISIBLE);
		int icId = R.drawable.pic_no_invitation;
		String words = "";
		// Uses the same choice mapping as onCreate, so the empty text matches the active filter.
		if (MyApplication.applies_choice == 0) {
			words = "您还没有申请过职位";
		}else if (MyApplication.applies_choice == 4) {
			words = "还没有被查看的职位申请";
		}else if (MyApplication.applies_choice == 3) {
			words = "还没有有意向的职位申请";
		}else {			
			words = "还没有不合适的职位申请";
		}
		
		String words_2 = words;
		getFragmentManager()
				.beginTransaction()
				.replace(
						R.id.fl_empty,
						com.zendenor.highpin.page.seeker.favored.none.newInstance(words_2, icId, this),
						"info").commitAllowingStateLoss();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// The placeholder fragment receives this as its listener, and a click here reloads from
		// the first page.
		LoadPage(true);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void LoadPage(boolean refresh) {
		// The placeholder is hidden before loading so a stale message is not shown while the
		// request runs.
		view.findViewById(R.id.fl_empty).setVisibility(View.GONE);
		super.LoadPage(refresh);
	}

	@Override
	public JSONResult getHTTPResult() {		
		// The post-increment sends the current page number and leaves the next number for the
		// following call.
		return dataClient.listApplies(curpage++ , MyApplication.applies_choice);
	}

	@Override
	public void appendItem(Object json) {
		items.add(new Applies(json));
	}

	@Override
	public View getAdapterView(final int position, View convertView) {
		View view;
		final ViewHolder holder;
		// A new row inflates its views once and caches them in the tag; a recycled row reuses the
		// cached holder.
		if (convertView == null) {
			view = inflater.inflate(R.layout.seeker_applies_item, null);
			holder = new ViewHolder();
			holder.job_name = (TextView) view.findViewById(R.id.job_name);
			holder.job_wage = (TextView) view.findViewById(R.id.job_wage);
			holder.job_info = (TextView) view.findViewById(R.id.job_info);
			holder.job_info_degree = (TextView) view
					.findViewById(R.id.job_info_degree);
			holder.job_info_years = (TextView) view
					.findViewById(R.id.job_info_years);
			holder.job_date = (TextView) view.findViewById(R.id.card_item_dateText);
			holder.job_firm = (TextView) view.findViewById(R.id.job_firm);
			holder.job_status = (TextView) view.findViewById(R.id.job_status);
			holder.job_expands = (LinearLayout) view.findViewById(R.id.job_expands);
			holder.job_out_image = (ImageView) view.findViewById(R.id.job_out_image);
			holder.job_head = (CircleImageView) view.findViewById(R.id.job_head);
			holder.job_name_ll = (LinearLayout)view.findViewById(R.id.job_name_ll);
			holder.applies_backLayout = (LinearLayout) view.findViewById(R.id.div_info);
			holder.job_trade = (TextView) view.findViewById(R.id.job_trade);
			holder.div_list_divider = view.findViewById(R.id.div_list_divider);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}		
		// Only the first row hides its top divider.
		if(position == 0){
			holder.div_list_divider.setVisibility(View.GONE);
		}else {
			holder.div_list_divider.setVisibility(View.VISIBLE);
		}
		final Applies record = (Applies) items.get(position);
		record.setMapper(baseActivity.mapper);
		holder.job_name.setText(record.getName());
		holder.job_wage.setText(String.format("%s/年", record.getWage()));
		String info = record.getSimpleInfo();
		// Spaces are removed before splitting on "|", which also removes spaces inside values. For
		// example, "A | 3年 | 本科" becomes ["A","3年","本科"]. Parts that are missing are shown as
		// blank.
		String infos[] = info.replace(" ", "").split("\\|");
		holder.job_info.setText(infos[0]);
		holder.job_info_years.setText(infos.length > 1 ? infos[1]:"");
		holder.job_info_degree.setText(infos.length > 2 ? infos[2]:"");
		holder.job_date.setText(record.getReplyTime());
		// Enterprise postings show the auto name plus the enterprise-position label; other
		// postings show company name and the name with its level.
		if (record.isEnterprise()) {
			holder.job_firm.setText(StringUtils.getValuesWithGap(getContext(), R.drawable.words_divider_tilt_small, new String[]{
					record.getAutoName(),
					"企业职位"
			}));			
		} else {
            holder.job_firm.setText(StringUtils.getValuesWithGap(getContext(), R.drawable.words_divider_tilt_small, new String[]{
                    record.getString("companyName"),
                    record.getString("name") + "  " + record.getString("level"),
            }));
		}
		holder.job_status.setText(record.getLastStatus());

		holder.job_trade.setText(record.getCompanyIndustry());
		// Status code 2 gets the grey text colour; every other status gets the pink one.
		if(record.getLastStatusInt() == 2){
			holder.job_status.setTextColor(Color.parseColor("#dbdbdb"));
		}else {
			holder.job_status.setTextColor(Color.parseColor("#ffd6d7"));
		}
		

		// Rows are recycled, so expansion is restored from the record, and the old detail views
		// are cleared before rebuilding.
		holder.job_expands.setVisibility(record.expanded ? View.VISIBLE
				: View.GONE);
		holder.job_expands.removeAllViews();
		// parseInt throws if the job status is not numeric. Any status other than 1 shows the
		// offline image and narrows the name to 9 ems instead of 12.
		if(Integer.parseInt(record.getJobStatus()) != 1){
			holder.job_out_image.setVisibility(View.VISIBLE);
			holder.job_name.setMaxEms(9);
		}else {
			holder.job_out_image.setVisibility(View.GONE);
			holder.job_name.setMaxEms(12);
		}
		// Each timeline entry is added in order, and the details button is always appended last.
		for (int i = 0, length = record.countDetail(); i < length; ++i) {
			View itemInfo = renderDetail(record, i);
			holder.job_expands.addView(itemInfo);
		}
		
		View more = inflater.inflate(
				R.layout.seeker_applies_item_expand_button, null);
		holder.job_expands.addView(more);
		
		/**
		 * 点击 查看详情
		 */		
		more.findViewById(R.id.seeker_item_button).setOnClickListener(new View.OnClickListener() {			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
			    MobclickAgent.onEvent(baseActivity, "MY_ProcessToJobs");
				// For an offline job the click is still tracked before returning without opening
				// the detail.
				if (!record.isStillValid()) {
					baseActivity.toast("此职位已下线");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
                // Every loaded row, not just the tapped one, is added to intentList as a
                // jobId/category pair, and the tapped position is passed to the jumper.
                for(Object object : items){
					JobDetail jobDetailObject = new JobDetail();
					Applies applie = (Applies)object;
					jobDetailObject.put("jobId",applie.getID());
					jobDetailObject.put("category",applie.getAuthorType());
                    baseActivity.application.intentList.add(jobDetailObject);
                }
                baseActivity.application.isCommentDetails = true;
				new Jumper(baseActivity).jumptoJobDetail(record.getAuthorType(),record.getID(), 1, position);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Headhunter postings use the headhunting drawable as placeholder and error image; others
		// use the logo.
		if (!record.isHeadHunter()) {
			baseActivity.setPicassoIMG(record.getApplieListImageSrc(), R.drawable.logo_120, R.drawable.logo_120,
                    holder.job_head);
		} else {
            baseActivity.setPicassoIMG(record.getApplieListImageSrc(), R.drawable.headhunting,
                    R.drawable.headhunting, holder.job_head);
		}
		/**
		 * 点击 展开详情
		 */
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Details load lazily. The first tap fetches them, stores them, refreshes the
				// adapter and then toggles expansion; later taps only toggle.
				if (record.details == null) {
					new DataThread(baseActivity) {
						@Override
						public JSONResult request(Object... params) {
							return dataClient.loadApplyDetail(record.getApplyID());
						}

						@Override
						public void dispose(Object result) {
							record.setDetails(result);
							itemAdapter.notifyDataSetChanged();
							
							record.expanded = !record.expanded;
							holder.job_expands
									.setVisibility(record.expanded ? View.VISIBLE
											: View.GONE);
						}
					}.execute();
					baseActivity.showDialog("正在请求数据");
				} else {
					record.expanded = !record.expanded;
					holder.job_expands.setVisibility(record.expanded ? View.VISIBLE
							: View.GONE);
				}
				// The row background is reset to white on every tap.
				holder.applies_backLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
			
		});

		/**
		 * 长按 撤销职位申请
		 */
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Only the positive button withdraws the application; the negative button just
				// closes the dialog.
				new AlertDialog.Builder(baseActivity)
						.setTitle("您确认要删除该职位吗？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									@SensorsDataInstrumented
									public void onClick(DialogInterface dialog,
											int which) {
										new DataThread(baseActivity) {
											@Override
											public JSONResult request(Object... params) {
												return dataClient.unApplyJob(record.getApplyID());
											}

											@Override
											public void dispose(Object result) {
												baseActivity.toast("操作成功");
												// The record is removed locally after the server
												// call, and an emptied list triggers a reload from
												// the first page.
												items.remove(record);
												itemAdapter.notifyDataSetChanged();
												if (items.size() == 0) LoadPage(true);
												
											}											
										}.execute();
										baseActivity.showDialog("正在请求数据");
										SensorsDataAutoTrackHelper.trackDialog(dialog, which);
									}
								}).show();
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
			}
		});
		/**
		 * 背景回设
		 */
		holder.applies_backLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		/**
		 * 数据埋点
		 */
		if (!record.exposed) {
			StatisticsUtils.reportPositionShown(record.getInt("jobId") + "", position % 20, position / 20, 20, "", "", "", record.getSrcCode(), record.getAuthorType() + "", pageCode);
			record.exposed = true;
		}
		return view;
	}

	/**
	 * The layout depends on the entry's place in the timeline. One entry uses the single layout;
	 * otherwise the first uses the header, the last the footer, and the rest the center. For
	 * example, with three entries: header, center, footer.
	 */
	View renderDetail(Applies record, int position) {
		int count = record.countDetail();
		View item;
		if (count == 1) {
			item = inflater.inflate(R.layout.seeker_applies_item_expand_single,
					null);
		} else if (position == 0) {
			item = inflater.inflate(R.layout.seeker_applies_item_expand_header,
					null);
		} else if (position == count - 1) {
			item = inflater.inflate(R.layout.seeker_applies_item_expand_footer,
					null);
		} else {
			item = inflater.inflate(R.layout.seeker_applies_item_expand_center,
					null);
		}
		Applies.Detail detail = record.getDetail(position);
		detail.setMapper(baseActivity.mapper);
		item.findViewById(R.id.job_status_entitled).setVisibility(
				detail.isTitledVisible() ? View.VISIBLE : View.GONE);
		// Without a title, only a lone entry or the first entry gets the dark #333333 text; others
		// keep the layout's colour. The view is freshly inflated, so no reset is needed.
		if (!detail.isTitledVisible() && (count == 1)) {
			((TextView) item.findViewById(R.id.job_status_normal))
					.setTextColor(Color.parseColor("#333333"));
		} else if (!detail.isTitledVisible() && position == 0) {
			((TextView) item.findViewById(R.id.job_status_normal))
					.setTextColor(Color.parseColor("#333333"));
		}

		((TextView) item.findViewById(R.id.job_status_entitled))
				.setText(detail.getTitledText());
		((TextView) item.findViewById(R.id.job_status_normal))
				.setText(detail.getNormalText());
		((TextView) item.findViewById(R.id.job_status_time))
				.setText(detail.getDealTime());
		
		return item;
	}

	/**
	 * Caches the row's child views, stored as the row's tag, so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		TextView job_name;
		TextView job_wage;
		TextView job_info;
		TextView job_info_degree;
		TextView job_info_years;
		TextView job_firm;
		TextView job_status;
		TextView job_date;
		TextView job_trade;
		LinearLayout applies_backLayout;
		LinearLayout job_expands;
		ImageView job_out_image;
		CircleImageView job_head;
		LinearLayout job_name_ll;
		View div_list_divider;
	}
}
