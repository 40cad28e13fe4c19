/*
 * Lets the user type a company name to block, suggests matching company names while they type, and
 * saves the chosen name to the server. Each edit to the input field runs through a TextWatcher,
 * which shows or hides the suggestion panel and the clear button, caps the text at a maximum
 * length and sends a hot-word lookup. The lookup reply fills the shared relateds list that
 * RelatedAdapter reads. Tapping a suggestion records it in chooseStr before putting it in the
 * field, so the watcher hides the panel instead of searching again. Save sends the name and closes
 * the screen with result code 200 on success.
 */
package com.zendenor.highpin.page.resume.detail;

import android.app.Service;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.http.HighpinRequest;
import com.zendenor.highpin.tool.http.HighpinResponse;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.AppLoger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class setting_addcompany extends BaseActivity {
    EditText black_company_edit;
    NavBar navBar;
    /**
     * Maximum number of characters allowed in the company field; the watcher trims typing past
     * this.
     */
    int total = 100;
    boolean isLengthValid = false;
    String companyName;
    private LinearLayout div_related;
    private int createUserId;
    private LayoutInflater inflater;
    private ListView list_related;
    private RelatedAdapter relatedAdapter;
    /**
     * Backing list for RelatedAdapter. getHotWord replaces the reference rather than filling it in
     * place, so the adapter always reads this field and not a saved copy.
     */
    private List<String> relateds = new ArrayList<>();
    /**
     * Last suggestion the user tapped; the watcher compares the field text with it to tell a pick
     * from typing.
     */
    private String chooseStr = "";
    int shieldId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_translucentStatus);
        setNoTitleNavBar();
        StatusBarLightMode();
        setContentView(R.layout.activity_setting_addcompany);
        inflater = this.getLayoutInflater();
        // Defaults to 0 when the starting intent has no such extra.
        createUserId = getIntent().getIntExtra("createUserId", 0);
        navBar = (NavBar) findViewById(R.id.navbar);
        seeker.getLanguageI();
        navBar.setCenterInfo("屏蔽公司");
        seeker.getLanguageI();
        navBar.setButtonSave("保存");
        navBar.setSaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (black_company_edit.getText().toString().trim().equals("")) {
                    toast("请输入企业名称");
                    return;
                }
                changeShieldCompany(1, black_company_edit.getText().toString());
            }
        });
        navBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        black_company_edit = (EditText) findViewById(R.id.black_company_edit);
        shieldId = getIntent().getIntExtra("shieldId", 0);
        companyName = getIntent().getStringExtra("companyName");
        // The clear button is shown only when an existing name is passed in, because setText below
        // runs before the watcher is attached and so cannot update the button itself.
        if (TextUtils.isEmpty(companyName)) {
            findViewById(R.id.btn_clear).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
        }
        black_company_edit.setText(companyName);
        // Starting value only: true when the preset name is shorter than total. For example, an
        // empty name gives 100 - 0 > 0, which is true.
        isLengthValid = (total - black_company_edit.getText().toString().length()) > 0;
        black_company_edit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            private boolean isHideList = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                AppLoger.d("zxy-beforeTextChanged: " + start + " " + count + " " + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String keywords = black_company_edit.getText().toString().trim();
                AppLoger.d(chooseStr);
                if (TextUtils.isEmpty(keywords)) {
                    findViewById(R.id.btn_clear).setVisibility(View.GONE);
                    div_related.setVisibility(View.GONE);
                } else {
                    // A match means the text came from tapping a suggestion. The early return
                    // hides the panel and skips the length check and a new lookup.
                    if (keywords.equals(chooseStr)) {
                        div_related.setVisibility(View.GONE);
                        return;
                    } else {
                        findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
                        div_related.setVisibility(View.VISIBLE);
                    }
                }

                // Uses the trimmed text, so spaces at either end do not count toward the limit
                // here.
                isLengthValid = (total - keywords.length()) >= 0;
                selectionStart = black_company_edit.getSelectionStart();
                selectionEnd = black_company_edit.getSelectionEnd();

                // temp is the untrimmed text from onTextChanged. When it is longer than total, the
                // characters from one before the selection start up to the selection end are
                // deleted, the shortened text is written back and the cursor is put at its old end
                // position; writing the text back runs this watcher again.
                if (temp.length() > total) {
                    editable.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    black_company_edit.setText(editable);
                    black_company_edit.setSelection(tempSelection);
                }

                // Runs for each non-empty edit that did not come from a picked suggestion, so each
                // keystroke sends its own request.
                getHotWord(keywords);

            }
        });
        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also runs the watcher, which hides the clear button.
                black_company_edit.setText("");
                div_related.setVisibility(View.GONE);

            }
        });
        list_related = (ListView) findViewById(R.id.list_related);
        relatedAdapter = new RelatedAdapter();
        list_related.setAdapter(relatedAdapter);
        div_related = (LinearLayout) findViewById(R.id.div_related);

    }

    /**
     * Sends the block request with searchType and the raw, untrimmed keyword. The other arguments
     * are passed as fixed values. On success it returns result 200 to the caller and closes. A
     * failure is only passed to HighpinResponse's default handling.
     */
    private void changeShieldCompany(int searchType, String keyword) {
        new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.shieldCompany.class).changeShielCompany("4.1", 1, createUserId, 0, "0", searchType, keyword).enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response response) {
                setResult(200);
                finish();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    private void getHotWord(final String keywords) {
        new HighpinRequest(baseActivity).getRetrofit().create(HighpinRequest.shieldCompany.class).getSearchHotWord("4.1", keywords).enqueue(new HighpinResponse<String>(baseActivity) {
            @Override
            public void response(Response response) {
                AppLoger.d("setting:" + BaseJSONObject.from(response.body()));
                // The reply can arrive after the field was cleared or changed. The current text is
                // checked, and a reply for a keyword that no longer matches it is dropped.
                String current = black_company_edit.getText().toString().trim();
                if (current.equals("")) {
                    div_related.setVisibility(View.GONE);
                    return;
                }
                if (!current.equals(keywords)) {
                    return;
                }
                // Local list that shadows the field until it is swapped in below.
                List<String> relateds = new ArrayList<>();
                BaseJSONVector vector = BaseJSONObject.from(response.body()).getBaseJSONVector("body");
                // An empty result hides the panel but leaves the previous suggestions in the field
                // list.
                if (vector.length() == 0) {
                    div_related.setVisibility(View.GONE);
                    return;
                }
                for (int i = 0; i < vector.length(); i++) {
                    relateds.add(vector.getString(i));
                }
                //告诉adapter数据集发生了改变
                setting_addcompany.this.relateds.clear();
                setting_addcompany.this.relateds = relateds;
                div_related.setVisibility(View.VISIBLE);
                relatedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Adapter that draws the field relateds list. Each row shows a suggestion with the typed text
     * in red and puts that suggestion in the field when tapped.
     */
    class RelatedAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return relateds.size();
        }

        @Override
        public String getItem(int i) {
            return relateds.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions, because the suggestions carry no ids of their own.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Reuses recycled rows and keeps their child views in a ViewHolder, so findViewById
            // runs only when a row is first inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.inputs_selector_keywords_related, null);
                holder = new ViewHolder();
                holder.item_name = (TextView) view.findViewById(R.id.item_name);
                holder.item_block = (LinearLayout) view.findViewById(R.id.item_block);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final String text = getItem(i);
            String highlightText;
            try {
                // the typed text is matched literally, not as a regex
                highlightText = text.replaceAll(Pattern.quote(black_company_edit.getText().toString()), "<font color=\"#fc4949\">$0</font>");
            } catch (Exception ex) {
                // On any error the row shows the typed text instead of the suggestion.
                highlightText = black_company_edit.getText().toString();
            }
            holder.item_name.setText(Html.fromHtml(highlightText));
            holder.item_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // chooseStr must be set before setText, because setText runs the watcher at
                    // once and it compares the text with chooseStr.
                    chooseStr = text;
                    black_company_edit.setText(text);
                }
            });
            return view;
        }


        public class ViewHolder {
            TextView item_name;
            LinearLayout item_block;
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard using the input field's window token before the activity is torn
        // down.
        closeInput();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(black_company_edit.getWindowToken(), 0);
    }

    void openInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard: it opens it if hidden, and the HIDE_NOT_ALWAYS flag applies
        // when the toggle hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
