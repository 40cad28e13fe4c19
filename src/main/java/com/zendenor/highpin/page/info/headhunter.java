/*
 * Shows a headhunter's profile card above three tabs (posted jobs, comments, advantages) that
 * share one ListView by swapping its adapter. onCreate starts three loaders: the profile, page 1
 * of jobs and page 1 of comments. The loading dialog stays up until all three have set their init
 * flag. Reaching the bottom of the jobs or comments tab fetches the next page through LoadMore and
 * LoadMoreThread, and the loading flag plus disabled tab buttons keep requests from overlapping.
 * Each tab button exists twice, once in a list header and once in a pinned bar that setBarColor
 * shows after the card scrolls away, and checked-change listeners keep each pair in step.
 */
package com.zendenor.highpin.page.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.talk.msg;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Jumper;
import com.zendenor.highpin.tool.http.DataThread;
import com.zendenor.highpin.tool.http.JSONResult;
import com.zendenor.highpin.tool.http.avatar.ListAvatar;
import com.zendenor.highpin.tool.layout.ImageLogo;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.model.Hunter.Record.Comment;
import com.zendenor.highpin.tool.model.Job.HeadHunter;
import com.zendenor.highpin.tool.model.Job.JobDetail;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.StatisticsUtils;
import com.zendenor.highpin.view.SquaresForm;

import java.util.ArrayList;
import java.util.List;

public class headhunter extends BaseActivity {
	/**
	 * The adapter of the selected tab. ItemAdapter, LoadMore, LoadMoreThread and appendItem all
	 * branch on its type rather than their own, so the click handlers assign it before handing the
	 * list a new adapter.
	 */
	BaseAdapter baseAdapter;

	JobsAdapter jobsAdapter;
	CmtsAdapter cmtsAdapter;
	AdvantageAdapter advantageAdapter;
	/**
	 * Raw JSON objects for the comments tab, appended in arrival order and wrapped in Comment only
	 * when a row is bound.
	 */
	List<Object> itemsCmts = new ArrayList<Object>();
	/**
	 * Raw JSON objects for the jobs tab, wrapped in JobDetail at bind time and when a row is
	 * tapped.
	 */
	List<Object> itemsJobs = new ArrayList<Object>();
	/**
	 * div_head is the profile card, div_load the loading footer that onNoData removes, and
	 * div_hide_head the in-list tab row mirrored by the pinned bar.
	 */
	View div_head;
	View div_load;
	View div_hide_head;
	LayoutInflater inflater;
	RadioButton btn_jobs;

	RadioButton btn_jobscopy;
	RadioButton btn_cmts;
	RadioButton btn_cmtscopy;
	RadioButton btn_advantages;
	RadioButton btn_advantages_copy;
	/**
	 * True while a LoadMoreThread request is outstanding; LoadMore returns at once while it is
	 * set.
	 */
	boolean loading = false;
	/**
	 * Layout id of the empty-state row for the active tab, which also marks which tab is active;
	 * it starts at 0 so the first tab click always takes effect.
	 */
	int div_none;
	/**
	 * Cleared by onNoData (flag 0 for jobs, any other flag for comments) once a page is empty or
	 * fails; LoadMore then stops requesting that tab.
	 */
	boolean hasmoreJobs = true;
	boolean hasmoreCmts = true;

	int id_source;
	int id_author;

	/**
	 * Next page to request. It starts at 2 because InitJobs and InitCmts already fetch page 1, and
	 * LoadMoreThread post-increments it on every request.
	 */
	int curpageJobs = 2;
	int curpageCmts = 2;

	ListView div_list;
	NavBar navBar;
	private LinearLayout headParent;

	/**
	 * True when the first visible list position is past the profile card, as set by onScroll.
	 */
	private boolean topStatus;
	/**
	 * Captured on a tab switch: whether the pinned tabs were showing, so the new adapter can be
	 * positioned at the tab row instead of the top.
	 */
	private boolean saveTopStatus;
	private LinearLayout headhunter_hidelayout;

	/**
	 * Set by the profile loader, InitJobs and InitCmts; the dialog is dismissed only when all
	 * three are true, by whichever finishes last.
	 */
	private boolean initHunter;
	private boolean initJobs;
	private boolean initCmts;
	/**
	 * Industry at index 0 and skilled job at index 1, filled by the profile loader and shown by
	 * AdvantageAdapter.
	 */
	private String[] itemAdvantage = new String[2];

	/**
	 * Kept from the profile response so the chat button can pass avatar and name on, and
	 * setBarColor can use the name as title.
	 */
	private String imgHeadStr = "";
	private String headHunterName = "";
	/**
	 * Set when the first jobs page is empty, so reopening the jobs tab goes straight to the empty
	 * row.
	 */
	private boolean hunterNoJobs = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNoTitleNavBar();
		setContentView(R.layout.info_headhunter_main);
		headhunter_hidelayout=(LinearLayout) findViewById(R.id.headhunter_hidelayout);
		findViewById(R.id.navbar).findViewById(R.id.notifyLayout).setVisibility(View.GONE);

		navBar = (NavBar) findViewById(R.id.navbar);
		inflater = getLayoutInflater();

		// Both ids default to 0 when the extra is absent and are sent with every request this page
		// makes.
		id_source = getIntent().getIntExtra("id_source", 0);
		id_author = getIntent().getIntExtra("id_author", 0);

		jobsAdapter = new JobsAdapter();
		cmtsAdapter = new CmtsAdapter();
		advantageAdapter = new AdvantageAdapter();

		// headParent wraps div_head so its measured height can drive the nav bar fade in
		// setBarColor.
		div_head = inflater.inflate(R.layout.info_headhunter_head, null);
		div_load = inflater.inflate(R.layout.common_item_load, null);
		div_hide_head= inflater.inflate(R.layout.info_headhunter_hidelayout,
				null);
		div_load.setVisibility(View.GONE);

		div_list = (ListView) findViewById(R.id.div_list);

		headParent=new LinearLayout(baseActivity);
		headParent.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		headParent.addView(div_head);
		// Header order fixes list positions: 0 is the profile card, 1 the tab row, 2 a 15dp white
		// spacer. The setSelection(1) calls in the tab handlers rely on this.
		div_list.addHeaderView(headParent);
		div_list.addHeaderView(div_hide_head);
		View padding = new View(this);
		padding.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dip2px(15)));
		padding.setBackgroundColor(Color.WHITE);
		div_list.addHeaderView(padding);
		// div_load stays hidden until LoadMore shows it.
		div_list.addFooterView(div_load);

		//添加一个高70的空白
		View footview= new View(this);
		footview.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dip2px(70)));
		div_list.addFooterView(footview);

		div_list.setDivider(new ColorDrawable(0xffdcdcdc));
		div_list.setDividerHeight(1);
		// Dividers are drawn only between data rows, not around headers and footers.
		div_list.setHeaderDividersEnabled(false);
		div_list.setFooterDividersEnabled(false);
	
		// Unsuffixed buttons live in the list header; the copy buttons are looked up in the
		// activity layout, in the pinned bar.
		btn_cmts = (RadioButton) div_hide_head
				.findViewById(R.id.btn_cmts);
		btn_cmtscopy = (RadioButton) findViewById(R.id.btn_cmtscopy);
		btn_cmts.setOnClickListener(new cmtsClick());
		btn_cmtscopy.setOnClickListener(new cmtsClick());
		
		btn_jobs = (RadioButton) div_hide_head.findViewById(R.id.btn_jobs);
		btn_jobscopy= (RadioButton) findViewById(R.id.btn_jobscopy);
		btn_jobs.setOnClickListener(new jobsClick());
		btn_jobscopy.setOnClickListener(new jobsClick());
		
		btn_advantages = (RadioButton) div_hide_head.findViewById(R.id.btn_advantages);
		btn_advantages_copy = (RadioButton) findViewById(R.id.btn_advantages_copy);
		btn_advantages.setOnClickListener(new AdvantageClick());
		btn_advantages_copy.setOnClickListener(new AdvantageClick());
		
		// keep each tab button in the list header in sync with its pinned copy
		btn_advantages.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// CompoundButton notifies only when the checked state actually changes, so
				// mirroring back into the partner does not loop.
				btn_advantages_copy.setChecked(isChecked);
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
		btn_advantages_copy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				btn_advantages.setChecked(isChecked);
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
		
		
		btn_cmts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				btn_cmtscopy.setChecked(isChecked);
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
		btn_cmtscopy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				btn_cmts.setChecked(isChecked);
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
		btn_jobs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				btn_jobscopy.setChecked(isChecked);
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
		btn_jobscopy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				btn_jobs.setChecked(isChecked);
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
		
		
		// The first callOnClick installs jobsAdapter because div_none is still 0; the copy's click
		// then finds div_none already set and only records the tap.
		btn_jobs.callOnClick();
		btn_jobs.setChecked(true);
		btn_jobscopy.callOnClick();
		btn_jobscopy.setChecked(true);
	


		// Jumper is first asked for a prerequisite screen with argument 1. If it returns one, that
		// screen opens instead; otherwise the message screen gets the author id prefixed with "H",
		// the avatar URL and the name.
		findViewById(R.id.btn_chat_bottom).setOnClickListener(
				new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						MobclickAgent.onEvent(baseActivity, "Hpage_ChatWithHim");
						Jumper jumper = new Jumper(baseActivity);
						Class<?> cls = jumper.getPremise(1);
						if (cls != null) {
							jumper.jumpto(cls);
						} else {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("HunterID", "H" + id_author);
							intent.putExtras(bundle);

							intent.putExtra("imgSrc", imgHeadStr);
							intent.putExtra("HunterName", headHunterName);
							intent.setClass(baseActivity, msg.class);
							startActivity(intent);
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});


		div_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// State 0 is the idle state, so the check runs when scrolling stops.
				if (scrollState == 0) {
					// getCount includes the three headers and two footers. Example: 10 rows give a
					// count of 15, and a last visible position of 14 triggers LoadMore.
					if (view.getLastVisiblePosition() + 1 >= view.getCount()) {
						// AdvantageAdapter extends NoneAdapter, so this also excludes the
						// advantages tab along with every empty-state row.
						if (!(baseAdapter  instanceof NoneAdapter)) {
							LoadMore(false);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem >= 1) {
					topStatus = true;
				} else{
					topStatus = false;
				}
				setBarColor(firstVisibleItem);

			}

		});
		StatisticsUtils.reportHunterInfoLoad(pageCode, id_author + "", getRefCode());
		// The profile request gets the author id as params[0] and the source id as params[1].
		new DataThread(baseActivity) {
			@Override
			protected JSONResult request(Object... params) {
				return dataClient.loadHeadHunter(params[0], params[1]);
			}

			@Override
			protected void dispose(Object data) {
				HeadHunter headHunter = new HeadHunter(data);

				TextView author_name = (TextView) div_head
						.findViewById(R.id.author_name);
				ImageView author_logo = (ImageView) div_head
						.findViewById(R.id.author_logo);
				TextView author_info_1 = (TextView) div_head
						.findViewById(R.id.author_info_1);
				TextView author_info_2 = (TextView) div_head
						.findViewById(R.id.author_info_2);
				TextView tv_years =(TextView) div_head.findViewById(R.id.tv_years);

				author_name.setText(headHunter.getName());
				headHunterName = headHunter.getName();

				author_info_1.setText(headHunter.getHunterNo());
				tv_years.setText(headHunter.getExperience());
				author_info_2.setText(headHunter.getCompanyName());
				itemAdvantage[0] = headHunter.getIndustry();
				itemAdvantage[1] = headHunter.getSkilledJob();
				loadAvatar(headHunter.getImageSrc(), author_logo);
				imgHeadStr = headHunter.getImageSrc();

				// Tab labels carry the comment and job counts from the profile, set on both copies
				// so they read the same.
				btn_cmts.setText(String.format("评价(%s)", headHunter.getCommentsNumber()));
				btn_jobs.setText(String.format("发布职位(%s)", headHunter.getPositionNumber()));
				btn_cmtscopy.setText(String.format("评价(%s)", headHunter.getCommentsNumber()));
				btn_jobscopy.setText(String.format("发布职位(%s)", headHunter.getPositionNumber()));

				initHunter = true;

				if (initHunter & initJobs & initCmts) {
					hideHandDialog();
				}
			}
		}.execute(id_author, id_source);

		saveTopStatus = false;
		initHunter = false;
		initJobs = false;
		initCmts = false;
		// Page 1 of jobs and comments loads alongside the profile; later pages come from
		// LoadMoreThread.
		new InitJobs(baseActivity).execute();
		new InitCmts(baseActivity).execute();
		showHandDialog("加载中");
	}
	/**
	 * An empty URL shows the default drawable directly; otherwise Picasso uses that same drawable
	 * as placeholder and error image, crops to fit and applies SquaresForm.
	 */
	private void loadAvatar(String avatarUrl, ImageView imgview) {

		if (TextUtils.isEmpty(avatarUrl)) {
			imgview.setImageResource(R.drawable.headhunting);
		} else {
			Picasso.with(this).load(avatarUrl)
					.placeholder(R.drawable.headhunting)
					.error(R.drawable.headhunting).fit().centerCrop()
					.transform(new SquaresForm()).into(imgview);
		}
	}

	/**
	 * Always requests page 1, ignoring execute's params.
	 */
	class InitJobs extends DataThread {
		public InitJobs(Context context) {
			super(context);
		}

		@Override
		protected JSONResult request(Object... params) {
			return dataClient.listHeadHunterJobs(id_author, id_source, 1);
		}

		@Override
		protected void dispose(Object data) {
			try {
				BaseJSONVector cache = BaseJSONVector.from(data);
				for (int k = 0; k < cache.length(); k++) {
					itemsJobs.add(cache.getJSONObject(k));
				}
				// Notifies whichever adapter is current, which is jobsAdapter unless the user has
				// already switched tabs.
				baseAdapter.notifyDataSetChanged();
				// An empty first page passes a null message and flag 0 to onNoData, which stops
				// job paging. The list then shows a single empty-state row, and hunterNoJobs makes
				// later visits to the tab do the same.
				if (itemsJobs.size() == 0) {
					onNoData(null, 0);
					div_list.setAdapter(new NoneAdapter());
					div_list.setDivider(null);
					hunterNoJobs = true;
				} else if (cache.length() == 0) {
					onNoData("已加载全部", 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				loading = false;
				btn_cmts.setClickable(true);
				btn_jobs.setClickable(true);
				btn_cmtscopy.setClickable(true);
				btn_jobscopy.setClickable(true);
				div_load.setVisibility(View.GONE);
				initJobs = true;
				if (initHunter & initJobs & initCmts) {
					hideHandDialog();
				}
			}
		}

		@Override
		protected boolean solvedError(JSONResult result) {
			// A null result is reported as a network error and an invalid one with its server
			// info. Both stop job paging and close the dialog here rather than through the init
			// flags.
			if (result == null) {
				onNoData("网络错误", 0);
				hideHandDialog();
				return false;
			}
			if (!result.isValid()) {
				onNoData(result.getInfo(), 0);
				hideHandDialog();
				return false;
			}
			return false;
		}
	}

	/**
	 * Unlike InitJobs it does not switch to the empty row; cmtsClick checks itemsCmts when the tab
	 * is opened.
	 */
	class InitCmts extends DataThread {
		public InitCmts(Context context) {
			super(context);
		}

		@Override
		protected JSONResult request(Object... params) {
			return dataClient.listHeadHunterCmts(id_author, id_source, 1);
		}

		@Override
		protected void dispose(Object data) {
			try {
				BaseJSONVector cache = BaseJSONVector.from(data);
				for (int k = 0; k < cache.length(); k++) {
					itemsCmts.add(cache.getJSONObject(k));
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				loading = false;
				btn_cmts.setClickable(true);
				btn_jobs.setClickable(true);
				btn_cmtscopy.setClickable(true);
				btn_jobscopy.setClickable(true);
				div_load.setVisibility(View.GONE);
				initCmts = true;
				if (initHunter & initJobs & initCmts) {
					hideHandDialog();
				}
			}
		}

		@Override
		protected boolean solvedError(JSONResult result) {
			// Same handling as InitJobs but with flag 1, so a failure stops comment paging.
			if (result == null) {
				onNoData("网络错误", 1);
				hideHandDialog();
				return false;
			}
			if (!result.isValid()) {
				onNoData(result.getInfo(), 1);
				hideHandDialog();
				return false;
			}
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reported on every resume, not only on first display.
		StatisticsUtils.reportHunterBrowseStart();

	}

	@Override
	public void onPause() {
		super.onPause();

	}
	
	// fades the nav bar in while the header scrolls away and shows the pinned tabs once it is opaque
	private void setBarColor(int scrollState) {
		int alpha = 0;
		// The parameter is the first visible position; only at 0 is the card partly on screen and
		// the alpha computed.
		if(scrollState==0){
			View firstView = div_list.getChildAt(0);
			// Before the list has laid out any child, alpha stays 0, which keeps the pinned tabs
			// hidden.
			if (firstView == null) {
				alpha = 0;
			}else{
				// headHeight is the card height less dip2px(68), and headItemHeight is how many
				// pixels of the card are above the top. Example: a 400px card with dip2px(68)
				// returning 136 gives 264. A top of -132 gives 132, so alpha is 132/264*255 = 127.
				int headHeight = headParent.getMeasuredHeight() -  dip2px(68);
				int headItemHeight = -firstView.getTop();
				if(headHeight >= headItemHeight){
					alpha = (int)((float)headItemHeight / (float)headHeight * 255);
					navBar.setBackgroundColor(Color.argb(alpha , 255, 255, 255));
					// The title stays blank while the bar fades in.
					if(navBar.getCenterTextView() == null)
						navBar.setCenterInfo("");
					else
						navBar.getCenterTextView().setText("");
				}else{
					// Once the card has scrolled past headHeight the bar is opaque white and shows
					// the hunter's name, or the fixed title before the profile has loaded.
					alpha = 255;
					navBar.setBackgroundColor(Color.WHITE);
					if(navBar.getCenterTextView() == null)
						navBar.setCenterInfo(TextUtils.isEmpty(headHunterName) ? "猎头详情" : headHunterName);
					else
						navBar.getCenterTextView().setText(TextUtils.isEmpty(headHunterName) ? "猎头详情" : headHunterName);
				}
			}
		}else {
			alpha = 255;
			navBar.setBackgroundColor(Color.WHITE);
			if(navBar.getCenterTextView() == null)
				navBar.setCenterInfo(TextUtils.isEmpty(headHunterName) ? "猎头详情" : headHunterName);
			else
				navBar.getCenterTextView().setText(TextUtils.isEmpty(headHunterName) ? "猎头详情" : headHunterName);
		}
		AppLoger.d("alpha = " + alpha);
		// Pinned tabs show only at full opacity. The ratio gives exactly 255 when headItemHeight
		// equals headHeight, so they can appear while the title is still blank.
		headhunter_hidelayout.setVisibility(alpha != 255 ? View.GONE : View.VISIBLE);
	}
	
	class jobsClick implements View.OnClickListener {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			
			// Repeat clicks on the active tab, including the mirrored copy, do nothing beyond
			// tracking. After the adapter swap the list goes to position 1, the tab row, if the
			// pinned tabs were showing; otherwise it goes to 0.
			if (div_none != R.layout.info_jobs_none) {
				div_none = R.layout.info_jobs_none;
				saveTopStatus = headhunter_hidelayout.getVisibility() == View.VISIBLE
						&& topStatus;
				baseAdapter = jobsAdapter;
				div_list.setAdapter(jobsAdapter);
				div_list.setDividerHeight(1);
				// The empty-state row replaces jobsAdapter; div_none is already set above, so it
				// inflates the jobs empty layout.
				if (hunterNoJobs){
					onNoData(null, 0);
					div_list.setAdapter(new NoneAdapter());
					div_list.setDivider(null);
				}
				if (saveTopStatus){
					div_list.setSelection(1);
				} else {
					div_list.setSelection(0);
				}
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	class cmtsClick implements View.OnClickListener {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// Same flow as jobsClick, but emptiness is read from itemsCmts, which InitCmts filled.
			if (div_none != R.layout.info_cmts_none) {
				div_none = R.layout.info_cmts_none;
				saveTopStatus = ( headhunter_hidelayout.getVisibility()==View.VISIBLE && topStatus);
				baseAdapter = cmtsAdapter;
				div_list.setAdapter(cmtsAdapter);
				div_list.setDividerHeight(1);
				if (itemsCmts.size() == 0) {
					onNoData(null, 1);
					div_list.setAdapter(new NoneAdapter());
					div_list.setDivider(null);
				}
				if (saveTopStatus){
					div_list.setSelection(1);
				} else {
					div_list.setSelection(0);
				}
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	class AdvantageClick implements View.OnClickListener {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// Advantages has no paging and no empty state: it uses no divider height and always
			// returns to position 0 without saving topStatus.
			if (div_none != R.layout.info_advantage_none) {
				div_none = R.layout.info_advantage_none;
				baseAdapter = advantageAdapter;
				div_list.setAdapter(advantageAdapter);
				div_list.setDividerHeight(0);
				div_list.setSelection(0);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	void LoadMore(final boolean isNew) {
		if (loading)
			return;
		// isNew clears the current tab's list and restarts at page 1; the scroll listener always
		// passes false, so it only appends.
		if (isNew) {
			if (baseAdapter instanceof JobsAdapter) {
				itemsJobs.clear();
				baseAdapter.notifyDataSetChanged();
				hasmoreJobs = true;
				curpageJobs = 1;
			} else if (baseAdapter instanceof CmtsAdapter) {
				itemsCmts.clear();
				baseAdapter.notifyDataSetChanged();
				hasmoreCmts = true;
				curpageCmts = 1;
			}
		}
		// Any adapter other than JobsAdapter is checked against hasmoreCmts.
		if (baseAdapter instanceof JobsAdapter) {
			if (!hasmoreJobs)
				return;
		} else {
			if (!hasmoreCmts)
				return;
		}
		div_load.setVisibility(View.VISIBLE);
		// Restored because the empty-state path sets the divider to null.
		div_list.setDivider(new ColorDrawable(0xffdcdcdc));
		div_list.setDividerHeight(1);
		loading = true;
		// Disabling the jobs and comments buttons keeps baseAdapter from changing while
		// LoadMoreThread runs; its finally block re-enables them.
		btn_cmts.setClickable(false);
		btn_cmtscopy.setClickable(false);
		btn_jobs.setClickable(false);
		btn_jobscopy.setClickable(false);
		new LoadMoreThread(baseActivity).execute();
	}

	class LoadMoreThread extends DataThread {

		public LoadMoreThread(Context context) {
			super(context);
		}

		@Override
		protected JSONResult request(Object... params) {
			// The tab is read from baseAdapter at request time, and the matching counter is
			// post-incremented, so page 2 goes out first and the counter advances even if the
			// response later fails.
			return baseAdapter instanceof JobsAdapter ? dataClient
					.listHeadHunterJobs(id_author, id_source, curpageJobs++)
					: dataClient.listHeadHunterCmts(id_author, id_source,
							curpageCmts++);
		}

		@Override
		protected void dispose(Object data) {
			try {
				BaseJSONVector cache = BaseJSONVector.from(data);

				for (int k = 0; k < cache.length(); k++) {
					appendItem(cache.getJSONObject(k));
				}
				baseAdapter.notifyDataSetChanged();
				if (baseAdapter instanceof JobsAdapter) {
					// If the list is still empty after appending, the tab switches to the empty
					// row. The return skips the end check, but finally still runs.
					if (itemsJobs.size() == 0) {
						onNoData(null, 0);
						div_list.setAdapter(new NoneAdapter());
						div_list.setDivider(null);
						return;
					}
				} else {
					if (itemsCmts.size() == 0) {
						onNoData(null, 1);
						div_list.setAdapter(new NoneAdapter());
						div_list.setDivider(null);
						return;
					}
				}
				// An empty page after earlier rows marks the end: onNoData shows the loaded-all
				// message and stops paging for that tab.
				if (cache.length() == 0) {
					onNoData("已加载全部", baseAdapter instanceof JobsAdapter ? 0 : 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				loading = false;
				btn_cmts.setClickable(true);
				btn_jobs.setClickable(true);
				btn_cmtscopy.setClickable(true);
				btn_jobscopy.setClickable(true);
				div_load.setVisibility(View.GONE);
			}
		}

		@Override
		protected boolean solvedError(JSONResult result) {
			// Failures stop paging for the current tab; the dialog is left alone because only the
			// init loaders show it.
			if (result == null) {
				onNoData("网络错误", baseAdapter instanceof JobsAdapter ? 0 : 1);
				return false;
			}
			if (!result.isValid()) {
				onNoData(result.getInfo(),
						baseAdapter instanceof JobsAdapter ? 0 : 1);
				return false;
			}
			return false;
		}
	}
	

	/**
	 * A null message is passed when the empty-state row is shown. Removing div_load also lowers
	 * getCount by one, which the scroll check uses.
	 */
	void onNoData(String message, int flag) {
		toast(message);
		if (flag == 0) {
			hasmoreJobs = false;
		} else {
			hasmoreCmts = false;
		}
		div_list.removeFooterView(div_load);
	}

	/**
	 * One row inflated from div_none, so the empty layout follows whichever tab set div_none last.
	 */
	class NoneAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Integer getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(div_none, null);
			}

			return convertView;
		}
	}

	/**
	 * Counts and items come from the list chosen by baseAdapter's type, not the subclass. Example:
	 * with cmtsAdapter current, jobsAdapter.getCount also returns itemsCmts.size(). Any other
	 * adapter gets one row holding itemAdvantage.
	 */
	abstract class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (baseAdapter instanceof JobsAdapter) {
				return itemsJobs.size();
			} else if (baseAdapter instanceof CmtsAdapter) {
				return itemsCmts.size();
			} else {
				return 1;
			}
		}

		@Override
		public Object getItem(int position) {
			if (baseAdapter instanceof JobsAdapter) {
				return itemsJobs.get(position);
			} else if (baseAdapter instanceof CmtsAdapter) {
				return itemsCmts.get(position);
			} else {
				return itemAdvantage;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	
	/**
	 * Keeps NoneAdapter's single row but inflates a fresh view on each call, ignoring convertView.
	 * It shows whatever the profile loader has stored in itemAdvantage by then.
	 */
	class AdvantageAdapter extends NoneAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.layout_headhunter_advantages, null);
			TextView industryView = (TextView)view.findViewById(R.id.hunter_head_industry);
			TextView skilledJobView = (TextView)view.findViewById(R.id.hunter_head_skilledJob);
			industryView.setText(itemAdvantage[0]);
			skilledJobView.setText(itemAdvantage[1]);
			return view;
		}
	}
	
	class JobsAdapter extends ItemAdapter {
		class ViewHolder {
			TextView job_name;
			TextView job_wage;
			TextView job_info;
			TextView job_date;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Views are found once per inflated row and reused through the tag.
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
			final JobDetail jobDetail = new JobDetail(getItem(position));
			h.job_name.setText(jobDetail.getName());
			h.job_wage.setText(jobDetail.getWage());
			h.job_info.setText(jobDetail.getSimpleInfo());
			h.job_date.setText(jobDetail.getDate());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// On tap, every loaded job is wrapped and appended to the application's
					// intentList and isheadhunter is set. Jumper then opens the detail with the
					// author type, job id, 1 and the tapped position in itemsJobs.
					for(Object jd:itemsJobs){
						JobDetail detail = new JobDetail(jd);
						baseActivity.application.intentList.add(detail);
					}
					baseActivity.application.isheadhunter = true;
					Jumper jumper = new Jumper(baseActivity);
					jumper.jumptoJobDetail(jobDetail.getAuthorType(), jobDetail.getID(), 1,
							position);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			return convertView;
		}
	}

	class CmtsAdapter extends ItemAdapter {
		class ViewHolder {
			ImageLogo seeker_head;
			TextView seeker_name;
			FrameLayout line_comment;
			LinearLayout div_comment_a;
			LinearLayout div_comment_b;
			TextView span_comment_data_a;
			TextView span_comment_date_a;
			TextView span_comment_data_b;
			TextView span_comment_date_b;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder h;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.info_cmts_item, null);
				h = new ViewHolder();
				h.seeker_head = (ImageLogo) convertView
						.findViewById(R.id.seeker_head);
				h.line_comment = (FrameLayout) convertView
						.findViewById(R.id.line_comment);
				h.div_comment_a = (LinearLayout) convertView
						.findViewById(R.id.div_comment_a);
				h.div_comment_b = (LinearLayout) convertView
						.findViewById(R.id.div_comment_b);
				h.seeker_name = (TextView) convertView
						.findViewById(R.id.seeker_name);
				h.span_comment_data_a = (TextView) convertView
						.findViewById(R.id.span_comment_data_a);
				h.span_comment_date_a = (TextView) convertView
						.findViewById(R.id.span_comment_date_a);
				h.span_comment_data_b = (TextView) convertView
						.findViewById(R.id.span_comment_data_b);
				h.span_comment_date_b = (TextView) convertView
						.findViewById(R.id.span_comment_date_b);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			// A comment has up to two parts, A and B; each part's block is hidden when it is null.
			Comment comment = new Comment(getItem(position));
			// The avatar is read from the local path that appendItem also passes to ListAvatar,
			// with the default drawable as fallback.
			h.seeker_head.setImage(getRootFile(comment.getImageUri()),
					R.drawable.headhunting);
			h.seeker_name.setText(comment.getSeekerName());
			Comment.Content contentA = comment.getContentA();
			if (contentA != null) {
				h.div_comment_a.setVisibility(View.VISIBLE);
				h.span_comment_data_a.setText(contentA.data);
				h.span_comment_date_a.setText(contentA.date);
			} else {
				h.div_comment_a.setVisibility(View.GONE);
			}
			Comment.Content contentB = comment.getContentB();
			if (contentB != null) {
				h.div_comment_b.setVisibility(View.VISIBLE);
				h.span_comment_data_b.setText(contentB.data);
				h.span_comment_date_b.setText(contentB.date);
			} else {
				h.div_comment_b.setVisibility(View.GONE);
			}
			// The separator line shows only when both parts are present.
			if (contentA != null && contentB != null) {
				h.line_comment.setVisibility(View.VISIBLE);
			} else {
				h.line_comment.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Items go to itemsJobs only while jobsAdapter is current; any other adapter sends them to
	 * itemsCmts.
	 */
	void appendItem(Object item) {
		if (baseAdapter instanceof JobsAdapter) {
			itemsJobs.add(item);
		} else {
			itemsCmts.add(item);

		}
		// While the comments tab is checked, each appended comment starts a ListAvatar task with
		// the image source, the local path and the current adapter.
		if (btn_cmts.isChecked()) {
			Comment comment = new Comment(item);
			new ListAvatar(baseAdapter).execute(comment.getImageSrc(),
					getRootFile(comment.getImageUri()));
		}
	}

	@Override
	public void finish() {
		super.finish();

		// Clears the flag that tapping a job row sets on the application.
		this.baseActivity.application.isheadhunter=false;
	}
}
