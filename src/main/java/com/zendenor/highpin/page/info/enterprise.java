/*
 * Shows an employer's profile page in a ListView. The header views hold a company summary, a tab
 * strip and a spacer, and a loading row sits in the footer. onCreate fetches the company with a
 * DataThread, fills the header, and then starts a first LoadMoreThread that pages job rows into
 * the shared items list. The two tab click handlers swap the list adapter between the introduction
 * view, a placeholder and the job rows. They also install scroll listeners that fade the nav bar
 * and toggle enterprise_hidelayout, and the jobs listener requests the next page at the list end.
 * The flags loading and hasmore, together with curpage, control paging, and all four tab buttons
 * are unclickable while a page loads.
 */
package com.zendenor.highpin.page.info;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.custom.CircleImageView;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.model.Job.Enterprise;
import com.zendenor.highpin.tool.model.Job.JobDetail;
import com.zendenor.highpin.tool.tool.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

public class enterprise extends BaseActivity {
	ListView div_list;
	View div_head, div_info, div_hide_head,div_load;
	RadioButton btn_info, btn_infocopy, btn_jobs, btn_jobscopy;
	/**
	 * Raw job rows from listEnterpriseJobs. JobsAdapter reads this list, and a job row click
	 * copies it into intentList.
	 */
	List<Object> items = new ArrayList<Object>();
	BaseAdapter baseAdapter;
	JobsAdapter jobsAdapter;
	InfoAdapter infoAdapter;
	LayoutInflater inflater;
	/**
	 * div_none is the layout id NoneAdapter inflates: 0 after the info tab is clicked,
	 * info_jobs_none after the jobs tab is clicked with no rows.
	 */
	int id_source, id_author, div_none;
	/**
	 * loading blocks overlapping page requests. hasmore becomes false in onNoData and stops paging
	 * until LoadMore(true) resets it.
	 */
	boolean loading = false, hasmore = true;
	/**
	 * Next page to request. LoadMoreThread.request post-increments it, so it already names the
	 * following page when a result arrives.
	 */
	int curpage = 1;
	String type;
	private LinearLayout headParent;
	/**
	 * topStatus is true while setBarColor computed alpha 255. saveTopStatus holds its value at the
	 * last tab click, so the new adapter can scroll back to the tab strip.
	 */
	private boolean topStatus;
	private boolean saveTopStatus;
	String companyName;
	private NavBar navBar;
	private double tJing;
	private double tWei;
	private LinearLayout enterprise_hidelayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNoTitleNavBar();
		setContentView(R.layout.info_enterprise_main);
		enterprise_hidelayout = findViewById(R.id.enterprise_hidelayout);
		navBar = findViewById(R.id.navbar);

		navBar.findViewById(R.id.notifyLayout).setVisibility(View.GONE);
		inflater = this.getLayoutInflater();
		id_source = getIntent().getIntExtra("id_source", 0);
		id_author = getIntent().getIntExtra("id_author", 0);
		type = getIntent().getStringExtra("id_type");
		jobsAdapter = new JobsAdapter();
		infoAdapter = new InfoAdapter();
		div_info = inflater.inflate(R.layout.info_enterprise_info, null);
		div_head = inflater.inflate(R.layout.info_enterprise_head, null);
		div_hide_head = inflater.inflate(R.layout.info_enterprise_hidelayout,
				null);
		div_load =inflater.inflate(R.layout.common_item_load, null);
		div_load.setVisibility(View.GONE);
		
		div_list = (ListView) findViewById(R.id.div_list);

		// Wraps div_head so it gets ListView layout params; setBarColor uses this wrapper's
		// measured height.
		headParent = new LinearLayout(baseActivity);
		headParent.setLayoutParams(new ListView.LayoutParams(
				ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
		headParent.addView(div_head);
		// Header positions are 0 headParent, 1 div_hide_head, 2 spacing, which is why
		// setSelection(1) brings the tab strip to the top.
		div_list.addHeaderView(headParent);
		div_list.addHeaderView(div_hide_head);
		View spacing =new View(this);
		spacing.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, dip2px(15)));
		spacing.setBackgroundColor(Color.WHITE);
		div_list.addHeaderView(spacing);

		div_list.addFooterView(div_load);
		

		div_list.setHeaderDividersEnabled(false);
		div_list.setFooterDividersEnabled(false);

		btn_info = (RadioButton) div_hide_head.findViewById(R.id.btn_info);
		btn_infocopy = (RadioButton) findViewById(R.id.btn_infocopy);
		btn_info.setOnClickListener(new infoClick());
		btn_infocopy.setOnClickListener(new infoClick());
		btn_jobs = (RadioButton) div_hide_head.findViewById(R.id.btn_jobs);
		btn_jobscopy = (RadioButton) findViewById(R.id.btn_jobscopy);
		btn_jobs.setOnClickListener(new jobsClick());
		btn_jobscopy.setOnClickListener(new jobsClick());
		// keep each tab button in sync with its copy
		CompoundButton.OnCheckedChangeListener eles = new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton button, boolean isCheck) {
				btn_infocopy.setChecked(isCheck);
				SensorsDataAutoTrackHelper.trackViewOnClick(button);
			}
		};
		CompoundButton.OnCheckedChangeListener else2 = new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton button, boolean isCheck) {
				btn_info.setChecked(isCheck);
				SensorsDataAutoTrackHelper.trackViewOnClick(button);
			}
		};
		CompoundButton.OnCheckedChangeListener elsa = new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton button, boolean isCheck) {
				btn_jobscopy.setChecked(isCheck);
				SensorsDataAutoTrackHelper.trackViewOnClick(button);
			}
		};
		CompoundButton.OnCheckedChangeListener as = new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton button, boolean isCheck) {
				btn_jobs.setChecked(isCheck);
				SensorsDataAutoTrackHelper.trackViewOnClick(button);
			}
		};
		btn_info.setOnCheckedChangeListener(eles);
		btn_infocopy.setOnCheckedChangeListener(else2);
		btn_jobs.setOnCheckedChangeListener(elsa);
		btn_jobscopy.setOnCheckedChangeListener(as);

		// callOnClick runs infoClick, which installs InfoAdapter and the scroll listener.
		// setChecked then checks both copies through the mirroring listeners.
		btn_info.callOnClick();
		btn_info.setChecked(true);
		btn_infocopy.callOnClick();
		btn_infocopy.setChecked(true);

		StatisticsUtils.reportCompanyPageLoad(id_author+"", getRefCode(), pageCode);

		// Runs with args (id_author, id_source). dispose fills the header and introduction view,
		// labels both jobs buttons with the position count, then starts the first job page.
		new DataThread(baseActivity) {

			@Override
			protected JSONResult request(Object... args) {
				return dataClient.loadEnterprise(args[0], args[1]);
			}

			@Override
			protected void dispose(Object result) {

				Enterprise enterprise = new Enterprise(result);
				ImageView imageView = (ImageView) div_head
						.findViewById(R.id.author_type);
				CircleImageView author_logo =(CircleImageView) div_head
						.findViewById(R.id.author_logo);

				imageView.setImageResource(R.drawable.qi);
				companyName = enterprise.getName();
				((TextView) div_head.findViewById(R.id.author_name))
						.setText(enterprise.getName());
				((TextView) div_head.findViewById(R.id.author_info))
						.setText(enterprise.getIndustry());
				((TextView) div_head.findViewById(R.id.ent_type))
						.setText(enterprise.getCompanyType());
				((TextView) div_head.findViewById(R.id.ent_size))
						.setText(enterprise.getCompanySize());
				((TextView) div_head.findViewById(R.id.ent_address))
						.setText(enterprise.getAddress());
				((TextView) div_info.findViewById(R.id.ent_introduction))
						.setText(enterprise.getIntroduction());

				baseActivity.setPicassoIMG(enterprise.getImageSrc(),
						R.drawable.logo_120,R.drawable.logo_120,
						author_logo);
				btn_jobs.setText(String.format("招聘职位(%s)",enterprise.getPositionNumber()));
				btn_jobscopy.setText(String.format("招聘职位(%s)",enterprise.getPositionNumber()));

				// With isFirst true this page bypasses LoadMore, so loading is not set and curpage
				// starts at 1. It only appends to items and hides the dialog, without notifying
				// any adapter.
				new LoadMoreThread(baseActivity, true).execute();

			}

		}.execute(id_author, id_source);
		showHandDialog("加载中");
		saveTopStatus = false;

	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtils.reportCompanyExpose(""+id_author,getRefCode(),pageCode);
		StatisticsUtils.reportCompanyBrowseStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtils.reportCompanyBrowseEnd(""+id_author,type,pageCode);

	}

	// fades the nav bar in while the header scrolls out of view
	private void setBarColor(int firstVisibleItem){
		// For example, with contentHeight 300 px and the header's top at -150, cT is 150 and alpha
		// is 150/300*255 = 127. Once cT exceeds contentHeight, or the header leaves the screen,
		// alpha is 255 and the title shows companyName.
		int alpha = 0;
		if (firstVisibleItem==0){
			View c= div_list.getChildAt(0);
			// With no child yet, alpha stays 0 and the bar color is left unchanged, but topStatus
			// and the hidden layout are still updated below.
			if (null==c){
				alpha = 0;
			}else {
				int cT=-c.getTop();
				// 68 dp is subtracted so the bar is fully opaque before the header's last 68 dp
				// scroll away.
				int contentHeight=headParent.getMeasuredHeight()-dip2px(44+24);
				if (contentHeight>=cT){
					alpha = (int) (((float)cT/(float)(contentHeight)*255));
					navBar.setBackgroundColor(Color.argb(alpha,255,255,255));
					navBar.setCenterInfo("");
				}else {
					alpha = 255;
					navBar.setBackgroundColor(Color.WHITE);
					navBar.setCenterInfo(companyName);
				}
			}
		}else {
			alpha = 255;
			navBar.setBackgroundColor(Color.WHITE);
			navBar.setCenterInfo(companyName);
		}
		topStatus = alpha==255;
		enterprise_hidelayout.setVisibility(alpha==255?View.VISIBLE:View.GONE);

	}
	/**
	 * Reads topStatus before setAdapter returns the list to the top, so a user who had scrolled
	 * past the header lands back on the tab strip via setSelection(1).
	 */
	class infoClick implements View.OnClickListener {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			if (enterprise_hidelayout.getVisibility()==View.VISIBLE && topStatus ) {
				saveTopStatus=true;
			} else {
				saveTopStatus=false;
			}
			div_none = 0;
			div_list.setAdapter(infoAdapter);
			div_list.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					setBarColor(firstVisibleItem);
				}
			});
			if (saveTopStatus)
				div_list.setSelection(1);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

	}

	/**
	 * Shows a one-row NoneAdapter with info_jobs_none when no rows are loaded, otherwise
	 * jobsAdapter. Its scroll listener asks for the next page once scrolling stops with the last
	 * position visible; getCount includes the 3 headers and the footer.
	 */
	class jobsClick implements View.OnClickListener {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			if (enterprise_hidelayout.getVisibility()==View.VISIBLE && topStatus ) {
				saveTopStatus=true;
			} else {
				saveTopStatus=false;
			}
			if (items.size() == 0) {
				div_none = R.layout.info_jobs_none;
				baseAdapter = new NoneAdapter();
			} else {
				baseAdapter = jobsAdapter;
			}
			div_list.setAdapter(baseAdapter);
			div_list.setDividerHeight(1);
			div_list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition() + 1 >= view
									.getCount()) {
						LoadMore(false);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					setBarColor(firstVisibleItem);
				}


			});

			if (saveTopStatus)
				div_list.setSelection(1);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);

		}

	}

	/**
	 * Returns early while a request is in flight or when hasmore is false. isFirst clears items
	 * and resets paging first, and the tab buttons stay unclickable until LoadMoreThread's finally
	 * block.
	 */
	void LoadMore(boolean isFirst) {
		if (loading) {
			return;
		}
		
		if (isFirst) {
			items.clear();
			baseAdapter.notifyDataSetChanged();
			hasmore = true;
			curpage = 1;
		}
		if (!hasmore) {
			return;
		}
		div_load.setVisibility(View.VISIBLE);
		div_list.setDivider(new ColorDrawable(0xffdcdcdc));
		div_list.setDividerHeight(1);
		loading = true;

		btn_info.setClickable(false);
		btn_jobs.setClickable(false);
		btn_infocopy.setClickable(false);
		btn_jobscopy.setClickable(false);
		new LoadMoreThread(baseActivity, false).execute();
	}

	/**
	 * Ends paging: the footer is removed and hasmore stays false until LoadMore(true).
	 */
	void onNoData(String info) {
		toast(info);
		hasmore = false;
		div_list.removeFooterView(div_load);
	}

	void appendItem(Object o) {
		items.add(o);
	}

	class LoadMoreThread extends DataThread {
		private boolean isFirst;

		public LoadMoreThread(Context context, boolean isFirst) {
			super(context);
			this.isFirst = isFirst;
		}

		@Override
		protected JSONResult request(Object... args) {
			// Requests page curpage, then advances it. For example, the first call fetches page 1
			// and leaves curpage at 2.
			return dataClient.listEnterpriseJobs(id_author, id_source,
					curpage++);
		}

		/**
		 * Appends every row of the page. For later pages it then notifies baseAdapter and treats
		 * an empty page after earlier rows as the end ("已加载全部"). If still no rows at all, it swaps
		 * in a divider-less NoneAdapter.
		 */
		@Override
		protected void dispose(Object result) {
			try {
				BaseJSONVector list = BaseJSONVector.from(result);

				for (int i = 0; i < list.length(); i++) {
					appendItem(list.getBaseJSONObject(i));
				}

				// This return still passes through finally, which resets loading, re-enables the
				// tabs and hides div_load.
				if (isFirst) {
					//第一次加载，隐藏转圈对话框
					hideHandDialog();
					return;
				} else {
					if (!isFirst) {
						baseAdapter.notifyDataSetChanged();
					}

					if (items.size() != 0) {
						if (list.length() == 0) {
							onNoData("已加载全部");
						}
						return;
					}
					onNoData(null);
					// The placeholder inflates whatever div_none the last tab click set.
					div_list.setAdapter(new NoneAdapter());
					div_list.setDivider(null);

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on exception alike, so the tab buttons never stay disabled
				// after a parsed response.
				loading = false;
				btn_info.setClickable(true);
				btn_jobs.setClickable(true);
				btn_infocopy.setClickable(true);
				btn_jobscopy.setClickable(true);
				div_load.setVisibility(View.GONE);
				hideHandDialog();
			}

		}

		/**
		 * A null result or an invalid JSONResult ends paging with a toast and hides the dialog;
		 * false is returned on every path.
		 */
		@Override
		protected boolean solvedError(JSONResult r) {
			if (r == null) {
				onNoData("网络错误");
				hideHandDialog();
				return false;
			}
			if (!r.isValid()) {
				onNoData(r.getInfo());
				hideHandDialog();
				return false;
			}

			return false;
		}

	}

	/**
	 * Exposes items by index, with the position as the id.
	 */
	abstract class ItemAdapter extends BaseAdapter {

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Always one row, the same div_info view, which holds the introduction text set in the company
	 * request.
	 */
	class InfoAdapter extends NoneAdapter {
		public View getView(int position, View convertView, ViewGroup parent) {
			return div_info;
		}

	}

	/**
	 * Always one row. Any exception while inflating div_none yields an empty View instead.
	 */
	class NoneAdapter extends BaseAdapter {
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				return convertView == null ? inflater.inflate(div_none, null)
						: convertView;
			} catch (Exception e) {
				return new View(baseActivity);
			}
		}

		public int getCount() {
			return 1;
		}

		public Integer getItem(int position) {
			return 0;
		}

		public long getItemId(int position) {
			return position;
		}
	}

	class JobsAdapter extends ItemAdapter {

		public class ViewHolder {
			TextView job_name, job_wage, job_info, job_date;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the ViewHolder stored as the recycled view's tag, so findViewById runs only
			// when a row is first inflated.
			ViewHolder h = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.info_jobs_item, null);
				h = new ViewHolder();
				h.job_name = (TextView) convertView.findViewById(R.id.job_name);
				h.job_wage = (TextView) convertView.findViewById(R.id.job_wage);
				h.job_info = (TextView) convertView.findViewById(R.id.job_info);
				h.job_date = (TextView) convertView.findViewById(R.id.job_date);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}

			// Wraps the raw row from items, read through ItemAdapter.getItem.
			final JobDetail j = new JobDetail(getItem(position));
			h.job_name.setText(j.getName());
			h.job_wage.setText(j.getWage());
			h.job_info.setText(j.getSimpleInfo());
			h.job_date.setText(j.getDate());

			// A click appends every loaded row to application.intentList as JobDetail, sets
			// isheadhunter, and opens the job with its author type, id and adapter position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					for (Object o : items) {
						 JobDetail jobDetail=new JobDetail(o);
						baseActivity.application.intentList.add(jobDetail);
					}
					baseActivity.application.isheadhunter=true;
					new Jumper(baseActivity).jumptoJobDetail(j.getAuthorType(),
							j.getID(),1, position);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			return convertView;
		}

	}

	/**
	 * Sets result code 200 and clears the isheadhunter flag that a job row click sets.
	 */
	@Override
	public void finish() {
		setResult(200);
		super.finish();
		baseActivity.application.isheadhunter=false;


	}
}
