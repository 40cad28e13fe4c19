/*
 * Runs a screen for picking up to a maximum number of industry choices from a grouped, expandable
 * list loaded by a BaseSelector. The keys passed in under "params" are loaded as the starting
 * selection. The selector holds the current choices, and groupCheckedCount keeps a per-group tally
 * used for the header badges. A tap on a list row or a selected tag goes through upDataLayout,
 * which toggles the choice, updates the counter, the tags and the list. The search bar can add one
 * more choice through onActivityResult, and "Done" returns the chosen keys to the caller.
 */
package com.zendenor.highpin.page.inputs.checkbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.activity.ResumeSearchResultActivity;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.helper.Mapper;
import com.zendenor.highpin.tool.layout.SearchBar;
import com.zendenor.highpin.tool.selector.BaseSelector;
import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.view.TagLayout;

import java.util.List;

public class industry_expect extends BaseActivity {

	/**
	 * Request code used by both open methods, and also the default "category" value that init
	 * compares against to choose the data file.
	 */
	public static final int REQUEST_CODE_INDUSTRY_CHOOSE = 1143;
	String jsonname = "industry";

	int maxChooseNum;
	private boolean single;
	/**
	 * Number of checked children per group, indexed like the selector's groups; shown in each
	 * group header and left blank when zero.
	 */
	int[] groupCheckedCount;
	int language;

	BaseSelector selector;

	SearchBar searchBar;
	ExpandableListView list_content;
	LayoutInflater inflater;
	TextView location_noselect_view;
	TagLayout tagLayout;
	ContentAdapter contentAdapter;
	TextView num_selected,num_maxSelected;
	String span_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(R.style.AppTheme_translucentStatus);
		setNoTitleNavBar();
		this.setContentView(R.layout.activity_industry_expect);
		StatusBarLightMode();


		// Placeholder only: init immediately replaces it with the "maxCount" extra, which also
		// defaults to 3.
		maxChooseNum = 3;

		init();
	}


	/**
	 * Starts the picker for a result under REQUEST_CODE_INDUSTRY_CHOOSE; params is the starting
	 * key string that initSelected hands to selector.addChoices.
	 */
	public static void open(Activity activity, String params, int maxCount, int language,int category) {
		Intent intent = new Intent(activity, industry_expect.class);
		intent.putExtra("params", params);
		intent.putExtra("maxCount", maxCount);
		intent.putExtra("language", language);
		intent.putExtra("category", category);
		activity.startActivityForResult(intent, REQUEST_CODE_INDUSTRY_CHOOSE);
	}

	public static void open(Activity activity, String params, int maxCount, int language) {
		Intent intent = new Intent(activity, industry_expect.class);
		intent.putExtra("params", params);
		intent.putExtra("maxCount", maxCount);
		intent.putExtra("language", language);
		intent.putExtra("category", Mapper.INDUSTRY);
		activity.startActivityForResult(intent, REQUEST_CODE_INDUSTRY_CHOOSE);
	}

	/**
	 * The order matters: groupCheckedCount is sized from the selector, and initChoices counts
	 * checked children only after initSelected has loaded the incoming keys.
	 */
	void init() {
		maxChooseNum = this.getIntent().getIntExtra("maxCount", 3);
		single = this.getIntent().getBooleanExtra("single", false);
		// With the "single" extra set, the cap becomes 1 whatever "maxCount" says.
		if (single) {
			maxChooseNum = 1;
		}
		language = this.getIntent().getIntExtra("language", 1);
		int category = this.getIntent().getIntExtra("category", REQUEST_CODE_INDUSTRY_CHOOSE);
		// Only a category equal to 1143 selects the "industry" data; any other value, including a
		// missing one, selects "industry1150".
		this.jsonname = category == REQUEST_CODE_INDUSTRY_CHOOSE ? "industry" : "industry1150";

		selector = new BaseSelector(this, jsonname);
		groupCheckedCount = new int[selector.countGroup()];

		initLayout();
		initSelected();
		initChoices();
		initContent();
	}

	/**
	 * Declines to return while more choices are held than allowed, which can happen if more keys
	 * than the cap arrived in "params"; otherwise it returns the selector's keys under "params"
	 * with RESULT_OK.
	 */
	void saveAndBack() {
		if (selector.countChoices() > maxChooseNum) {
			toast("最多选择" + maxChooseNum + "项");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("params", selector.getChoiceKeys());
		this.setResult(Activity.RESULT_OK, intent);
		finish();
	}

	void initLayout() {
		inflater = this.getLayoutInflater();
		searchBar = (SearchBar) this.findViewById(R.id.search_bar);
		location_noselect_view = (TextView) findViewById(R.id.location_noselect_view);
		final RelativeLayout div_switcher = (RelativeLayout) findViewById(R.id.div_switcher);
		final CheckBox btn_switcher = (CheckBox) findViewById(R.id.btn_switcher);
		TextView checkbox_most3 = (TextView) findViewById(R.id.checkbox_most3);
		checkbox_most3.setText("最多选择" + maxChooseNum + "项");

		searchBar.setRightText(language == 1 ? "确定" : "Done");
		searchBar.setHint(language == 1 ? "搜索行业类别" : "Industry");
		searchBar.setRightClick(new View.OnClickListener() {
			public void onClick(View v) {
				saveAndBack();
			}
		});
		// Opens the search screen with request code 101; the picked item comes back through
		// onActivityResult.
		searchBar.setContentClick(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity, ResumeSearchResultActivity.class);
				intent.putExtra("language", language);
				intent.putExtra("search_type", "newindustry");
				industry_expect.this.startActivityForResult(intent, 101);
			}
		});
		btn_switcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tagLayout.setVisibility(btn_switcher.isChecked() ? View.VISIBLE : View.GONE);
			}
		});
		// Flips the checkbox and then fires its click listener, so a tap anywhere on the row shows
		// or hides the tag strip in the same way as a tap on the checkbox.
		div_switcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_switcher.setChecked(!btn_switcher.isChecked());
				btn_switcher.callOnClick();
			}
		});
	}
	void initChoices() {
		tagLayout = (TagLayout) findViewById(R.id.tag_select);
		final List<Choice> choices = selector.getChoices();
		// Builds the initial per-group tallies from the children's checked flags.
		for (int i = 0; i < selector.countGroup(); i++) {
			for (int k = 0; k < selector.getGroup(i).childs.size(); k++) {
				Choice child = selector.getChild(i, k);
				if (child.checked) groupCheckedCount[i]++;
			}
		}
		tagLayout.setClickListener(new TagLayout.OnTagClickListener() {
			@Override
			public void onTagClicked(int position) {
				// The position indexes the list taken from selector.getChoices() above, matching
				// the order that tagAdapter renders.
				Choice child = choices.get(position);
				upDataLayout(child);
			}
		});
		tagLayout.setTagAdapter(tagAdapter);
		if (choices.size() == 0) {
			location_noselect_view.setVisibility(View.VISIBLE);
			tagLayout.setVisibility(View.GONE);
		} else {
			location_noselect_view.setVisibility(View.GONE);
			tagLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Toggles one choice. A checked child is removed and its group tally is lowered but kept from
	 * going below zero. An unchecked child is added only while the count is below maxChooseNum; at
	 * the cap a toast is shown and nothing changes. Both views are refreshed in every case.
	 */
	private void upDataLayout(final Choice child) {
		if (child.checked) {
			selector.delChoice(child.key);
			num_selected.setText("" + selector.countChoices());
			child.checked = false;
			if (child.parent != null) {
				groupCheckedCount[child.parent.position]--;
				// Clamps the tally at zero so the header never shows a negative count.
				if (groupCheckedCount[child.parent.position] < 0) {
					groupCheckedCount[child.parent.position] = 0;
				}

			}
		} else if (selector.countChoices() >= maxChooseNum) {
			toast("最多选择" + maxChooseNum + "个");
		} else {
			selector.addChoice(child.key);
			num_selected.setText("" + selector.countChoices());
			child.checked = true;
			if (child.parent != null) {
				groupCheckedCount[child.parent.position]++;
			}
		}
		tagAdapter.notifyDataSetChanged();
		contentAdapter.notifyDataSetChanged();
		if (selector.getChoices().size() == 0) {
			location_noselect_view.setVisibility(View.VISIBLE);
			tagLayout.setVisibility(View.GONE);
		} else {
			location_noselect_view.setVisibility(View.GONE);
			tagLayout.setVisibility(View.VISIBLE);
		}
	}

	void initContent() {
		list_content = (ExpandableListView) this.findViewById(R.id.list_content);
		contentAdapter = new ContentAdapter();
		list_content.setAdapter(contentAdapter);
		list_content.setGroupIndicator(null);
		list_content.setDivider(new ColorDrawable(0xffdbdbdb));
		list_content.setDividerHeight(0);

		for (int i = 0, count = selector.countGroup(); i < count; i++) {
			list_content.expandGroup(i);
		}
	}

	void initSelected() {
		num_selected = (TextView) this.findViewById(R.id.num_selected);
		num_maxSelected = (TextView) this.findViewById(R.id.num_maxSelected);

		selector.addChoices(this.getIntent().getStringExtra("params"));

		num_selected.setText("" + selector.countChoices());
		num_maxSelected.setText(" / " + maxChooseNum);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on results from the search screen (101) with the custom result code 200.
		if (requestCode == 101 && resultCode == 200) {
			String key = data.getStringExtra("DicItemValue");

			// The cap is checked before the duplicate test, so at the limit even a key that is
			// already selected produces the toast.
			if (selector.countChoices() >= this.maxChooseNum) {
				this.toast("最多选择" + this.maxChooseNum + "项");
				return;
			}

			// A key that is already selected is ignored, so the same choice is not added twice.
			for (Choice choice : selector.getChoices()) {
				if (choice.key.equals(key)) return;
			}

			selector.addChoices(key);

			// Takes the last entry of getChoices as the one just added and raises its group's
			// tally when it has a parent.
			Choice choice = selector.getChoices().get(selector.countChoices() - 1);
			if (choice.parent != null) {
				groupCheckedCount[choice.parent.position]++;
			}

			num_selected.setText("" + selector.countChoices());
			tagAdapter.notifyDataSetChanged();
			contentAdapter.notifyDataSetChanged();
			if (selector.getChoices().size() == 0) {
				location_noselect_view.setVisibility(View.VISIBLE);
				tagLayout.setVisibility(View.GONE);
			} else {
				location_noselect_view.setVisibility(View.GONE);
				tagLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	class ContentAdapter extends BaseExpandableListAdapter {

		@Override
		public Choice getChild(int groupPosition, int childPosition) {
			return selector.getChild(groupPosition, childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, so they are unique only within one group.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


			Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_select_industry_child, null);
				holder = new Holder();
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.item_checker = (CheckBox) convertView.findViewById(R.id.item_checker);
				holder.item_block = convertView.findViewById(R.id.item_block);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// The row is re-bound on every call, so a recycled view always gets this child's text,
			// color and click listener.
			final Choice child = selector.getChild(groupPosition, childPosition);
			Choice parentChoice = selector.getGroup(groupPosition);


			// The text color marks the checked state; the row's checkbox is not set here.
			holder.item_name.setTextColor(industry_expect.this.getResources().getColor(child.checked ? R.color.text000000 : R.color.text999999));

			if (language == 1) {
				holder.item_name.setText(child.val);
			} else {
				holder.item_name.setText(child.valEn);
			}

			// A tap anywhere on the row block toggles the child through upDataLayout, the same
			// path the tag strip uses.
			holder.item_block.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					upDataLayout(child);
				}
			});

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return selector.countChild(groupPosition);
		}

		@Override
		public Choice getGroup(int groupPosition) {
			return selector.getGroup(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return selector.countGroup();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {


			Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_select_industry_parent, null);
				holder = new Holder();
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.item_checker = (CheckBox) convertView.findViewById(R.id.item_checker);
				holder.item_block = convertView.findViewById(R.id.item_block);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final Choice group = selector.getGroup(groupPosition);


			// The group's checkbox mirrors whether the group is expanded, not whether any children
			// are checked.
			holder.item_checker.setChecked(isExpanded);
			String val = language == 1 ? group.val : group.valEn;
			// Slashes become "|" so getFormatTitle can split the title at those points.
			val = val.replace("/", "|");
			holder.item_name.setText(getFormatTitle(val));

			TextView tv_count = (TextView)convertView.findViewById(R.id.tv_selected_count);
			tv_count.setText(groupCheckedCount[groupPosition]==0?"":(""+groupCheckedCount[groupPosition]));

			// isExpanded is captured when the view is bound; the adapter rebinds headers after an
			// expand or collapse, so the next tap sees the new state.
			holder.item_block.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isExpanded) {
						list_content.collapseGroup(groupPosition);
					} else {
						list_content.expandGroup(groupPosition);
					}
				}
			});
			return convertView;
		}

		/**
		 * Joins the "|"-separated words with an inline image between each pair and renders the
		 * result with Html.fromHtml. For example, "A|B|C" becomes A, image, B, image, C, while a
		 * title with no "|" is returned as plain text. String.split drops trailing empty pieces,
		 * so "A|" yields just "A" with no image.
		 */
		private CharSequence getFormatTitle(String s) {

			StringBuilder titleText = new StringBuilder();
			String [] words = s.split("\\|");

			for (int i = 0; i < words.length; i++) {
				if (i == words.length - 1) {
					titleText.append(words[i]);
				} else {
					// the img src is a drawable resource id, resolved by the ImageGetter below
					titleText.append(words[i] + "<img src='2131231607'>");
				}
			}
			return Html.fromHtml(titleText.toString(), new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					// The img source is parsed as a resource id, and bounds are set to the
					// drawable's own size because Html requires bounds in order to draw an image.
					int id = Integer.parseInt(source);
					Drawable d = industry_expect.this.getResources().getDrawable(id);
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					return d;
				}
			}, null);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public class Holder {
			CheckBox item_checker;
			TextView item_name;
			View item_block;
		}
	}


	/**
	 * Feeds the tag strip with the current choices in selector order. A new view is inflated for
	 * each call, and the label uses the Chinese value when language is 1 and the English value
	 * otherwise.
	 */
	TagLayout.TagAdapter tagAdapter = new TagLayout.TagAdapter() {
		@Override
		public int getItemCount() {
			return selector.getChoices().size();
		}

		@Override
		public View getView(Context context, int position,ViewGroup parent) {
			View view = LayoutInflater.from(industry_expect.this).inflate(R.layout.item_tag_select_industry,null);
			Choice choice = selector.getChoices().get(position);
			TextView tv = (TextView) view.findViewById(R.id.location_item_text);
			if (language == 1) {
				tv.setText(choice.val);
			} else {
				tv.setText(choice.valEn);
			}
			return view;
		}

	};

}
