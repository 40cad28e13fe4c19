/*
 * Lets the user search chat contacts by keyword and open a chat from the results. Each edit of the
 * search field sends the text to TalkClient in a DataThread. The dispose step refills the shared
 * items list from the reply's "friendList" array and tells ItemsAdapter to redraw. ItemsAdapter
 * reads items by position and binds each TalkSearchBox to a row. Tapping a row starts the chat
 * screen and, in the background, zeroes that row's unread count.
 */
package com.zendenor.highpin.page.tabs.notice;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.talk.msg;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.DataThread;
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
import java.util.regex.Matcher;

public class ChatSearchActivity extends BaseActivity {
	/**
	 * Backing list for ItemsAdapter, read by position in getCount, getItem and getView. It is
	 * emptied by doSearch and by afterTextChanged, and refilled only in doSearch's dispose.
	 */
	List<TalkSearchBox> items = new ArrayList<TalkSearchBox>();
	private TalkClient talkClient;
	private LayoutInflater inflate;// 视图加载器
	private EditText chat_text_search;// 搜索文本框
	private LinearLayout chat_search_back;// 返回按钮
	private ImageButton btn_clear_keyword;// 清空关键字按钮
	private ListView chat_search_listview;// 列表视图
	ItemsAdapter itemsAdapter; // 聊天列表数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that it applies to the views the layout
		// inflates.
		setTheme(R.style.AppTheme_translucentStatus);
		setNoTitleNavBar();
		setContentView(R.layout.activity_chat_search);
		StatusBarLightMode();
		// getView inflates every new row with this inflater, so it must be set before the list is
		// bound to the adapter.
		inflate = getLayoutInflater();// 初始化加载器
		// 初始化搜索框
		chat_text_search = (EditText) findViewById(R.id.chat_text_search);
		// 初始化返回按钮
		chat_search_back = (LinearLayout) findViewById(R.id.chat_search_back);
		chat_search_back.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// 初始化清空关键字按钮
		btn_clear_keyword = (ImageButton) findViewById(R.id.btn_clear_keyword);
		btn_clear_keyword.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				chat_text_search.setText("");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// 监听删除键,处理编辑器动画
		chat_text_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// A delete key press refreshes the clear button's visibility. Returning false
				// leaves the key unconsumed, so the field still deletes the character.
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					showEditors();
				}
				return false;
			}
		});
		// 监听输入事件
		chat_text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = chat_text_search.getText().toString();
					// 如果不是空字符串
					if (!keyword.trim().equals("")) {
						doSearch(keyword);
						// 统计
						StatisticsUtils.reportSearchButtonClick(pageCode, "S3", keyword, false);
					} else {
						toast("请输入关键字");
					}
				}
				return false;
			}
		});
		// 监听文本改变的事件
		chat_text_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs after every edit, including setText("") from the clear button. Typing
				// "ab" sends a request for "a" and then one for "ab". Emptying the field clears
				// the list at once, with no request.
				showEditors();
				if (chat_text_search.getText().toString().length() > 0) {
					doSearch(chat_text_search.getText().toString());
				} else {
					items.clear();
					itemsAdapter.notifyDataSetChanged();
				}
			}
		});

		// Matches the clear button to the field's starting text before any edit happens.
		showEditors();
		talkClient = new TalkClient(baseActivity);
		// The adapter is created here, before the user can type, because afterTextChanged calls
		// notifyDataSetChanged on it.
		itemsAdapter = new ItemsAdapter();

		// 初始化列表
		chat_search_listview = (ListView) findViewById(R.id.chat_search_listview);
		chat_search_listview.setDivider(new ColorDrawable(0xffdcdcdc));
		chat_search_listview.setDividerHeight(1);
		chat_search_listview.setHeaderDividersEnabled(false);
		chat_search_listview.setFooterDividersEnabled(false);
		// 绑定适配器
		chat_search_listview.setAdapter(itemsAdapter);
	}

	// 显示搜索属性
	private void showEditors() {
		// The length is not trimmed, so a field holding only spaces still shows the clear button.
		if (chat_text_search.getText().toString().length() > 0) {
			btn_clear_keyword.setVisibility(View.VISIBLE);
		} else {
			btn_clear_keyword.setVisibility(View.GONE);
		}
	}

	// 执行搜索
	private void doSearch(final String keyword) {
		// The list is emptied here, when the request starts, and again in dispose. A response
		// whose keyword no longer matches the field is dropped, so only the latest one is listed.
		items.clear();
		new DataThread(baseActivity) {
			@Override
			protected JSONResult request(Object... paramVarArgs) {
				return talkClient.getSearchFriend(keyword);
			}

			@Override
			protected void dispose(Object result) {
				// Example: a reply for "a" that arrives after the field already reads "ab" returns
				// here and leaves the list as it is.
				if (!keyword.equals(chat_text_search.getText().toString())) {
					return;
				}
				items.clear();
				BaseJSONObject serverResult = BaseJSONObject.from(result);
				System.out.println("yxzz = " + serverResult.toString());

				// An empty friendList reports "no result" to statistics and leaves the list empty.
				// Each element becomes one TalkSearchBox, kept in server order.
				BaseJSONVector FriendList = serverResult.getBaseJSONVector("friendList");
				// 统计 - 请求结果
				StatisticsUtils.reportSearchRequest(pageCode, "S3", false, FriendList.length() > 0);
				for (int i = 0; i < FriendList.length(); i++) {
					TalkSearchBox item = new TalkSearchBox(FriendList.getBaseJSONObject(i));
					items.add(item);
				}
				itemsAdapter.notifyDataSetChanged();
			}

		}.execute();
	}

	/**
	 * Row positions map straight to indexes in items, and the row id is its position.
	 */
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
			// Only a newly inflated row looks up its child views. The Holder is stored as the
			// row's tag, so recycled rows reuse it. Inflating with a null parent ignores the root
			// layout params set in the XML.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflate.inflate(R.layout.talk_box_item, null);
				holder.top_hide_view = convertView.findViewById(R.id.top_hide_view);
				holder.content_layout = convertView.findViewById(R.id.content_layout);
				holder.notice_more_chat = convertView.findViewById(R.id.notice_more_chat);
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
			// These two visibilities are set on every bind, so a recycled row always shows the
			// content layout.
			holder.top_hide_view.setVisibility(View.GONE);
			holder.content_layout.setVisibility(View.VISIBLE);

			// The 3dp corner radius is converted to pixels for the current screen.
			// R.drawable.headhunting is also passed to the loader.
			PicassoUtil.loadRoundRectAvatar(ChatSearchActivity.this, item.getImageSrc(), holder.head, DensityUtils.dip2px(ChatSearchActivity.this, 3), R.drawable.headhunting);
			holder.talk_head_grey.setVisibility(View.GONE);
			holder.name.setText(item.getName());
			holder.talk_hunter_company.setText(item.getCompany());
			holder.talk_hunter_level.setText(item.getHunterLevel());

			// Each pattern in biaoqingtext is matched against the same string the builder was made
			// from, so the match offsets line up with ssb. Every match is covered by an ImageSpan
			// of the image at the same index in biaoqing. The two arrays are therefore parallel
			// and must keep the same order.
			if (item.getType() <= 0) {
				// 将表情文字替换为表情图片
				SpannableStringBuilder ssb = new SpannableStringBuilder(item.getLastMessage());
				for (int i = 0; i < SelfEmoji.biaoqingtext.length; i++) {
					Matcher matcher = SelfEmoji.getHasEmojiMatcher(item.getLastMessage(), SelfEmoji.biaoqingtext[i]);
					while (matcher.find()) {
						ssb.setSpan(new ImageSpan(baseActivity, SelfEmoji.biaoqing[i]), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				holder.data.setText(ssb);
			} else if (item.getType() == 3) {
				holder.data.setText("[个人简历]");
			} else if (item.getType() == 4) {
				holder.data.setText("[猎头职位]");
			} else if (item.getType() == 61)  {
				// For type 61, lastMessage holds JSON, and the row shows only its "C" field.
				BaseJSONObject from = BaseJSONObject.from(item.getLastMessage());
				holder.data.setText(from.optString("C"));
			} else {
				holder.data.setText("[当前版本不支持查看此类型消息，请升级APP]");
			}

			item.getHunterID().equals("");
			String receivedTime = "";
			// If parsing the time throws, the date cell stays blank and the row is still drawn.
			try {
				receivedTime = DateTools.getStandardDateFromNow(item.getTime());
			} catch (Exception ex) {
			}

			holder.date.setText(receivedTime);
			// The count is capped in the text. For example, 120 shows "99+", and a count of 0
			// hides the dot.
			holder.dot.setText(item.getNumber() > 99 ? "99+" : String.valueOf(item.getNumber()));
			holder.dot.setVisibility(item.getNumber() > 0 ? View.VISIBLE : View.GONE);
			AppLoger.d("zxy,liaoliao = " + item.getNumber());
			// The chat opens at once, without waiting for the confirm request. The count is zeroed
			// in this item's data and the list redrawn when the response arrives.
			holder.content_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// 置零
					new DataThread(baseActivity) {
						@Override
						protected JSONResult request(Object... paramVarArgs) {
							// setOfflineConfirm's return is wrapped in a JSONResult so DataThread
							// can hand it to dispose. dispose ignores it and zeroes the count
							// either way.
							return new JSONResult(0, null, talkClient.setOfflineConfirm(item.getHunterID()));
						}

						@Override
						protected void dispose(Object result) {
							item.put("number", 0);
							itemsAdapter.notifyDataSetChanged();
						}
					}.execute();

					// 统计
					StatisticsUtils.reportSearchResultClick(pageCode, "S3", false, true);
					StatisticsUtils.reportChatButtonClick(pageCode, getRefCode(), "", "", "");
					Intent intent = new Intent();
					// The extras are looked up by these string keys, so renaming one here loses
					// that value for the screen that reads it.
					intent.putExtra("HunterID", item.getHunterID());
					intent.putExtra("imgSrc", item.getImageSrc());
					intent.putExtra("HunterName", item.getName());
					intent.putExtra("isNeedAddFriend", false);
					intent.setClass(baseActivity, msg.class);
					startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			holder.content_layout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Cancel has a null listener, so pressing it only dismisses the dialog.
					new AlertDialog.Builder(baseActivity, R.style.CommonDialog).setTitle("您确认要删除该对话吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					}).show();
					// Returning true consumes the long press, so no click follows when the press
					// ends.
					return true;
				}
			});
			return convertView;
		}

		/**
		 * Caches one row's child views so that findViewById runs only when the row is first
		 * inflated.
		 */
		class Holder {
			RelativeLayout top_hide_view;
			LinearLayout content_layout;
			TextView notice_more_chat;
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
