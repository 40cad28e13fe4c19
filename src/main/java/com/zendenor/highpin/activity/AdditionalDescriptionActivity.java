/*
 * Lets the user write, or only read, a free-text description of at most 500 characters that
 * arrives in the "content" intent extra. In edit mode a text watcher keeps the remaining-character
 * counter and the isLengthValid flag up to date. The save button returns the text as the
 * "editDescription" result only while that flag holds. When "editable" is false, the editor is
 * swapped for a plain text view and the save button is hidden. Each resume cuts the clipboard text
 * to 500 characters, so a single paste cannot go far past the limit.
 */
package com.zendenor.highpin.activity;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.AppLoger;

public class AdditionalDescriptionActivity extends BaseActivity {
	private NavBar navBar;
	private EditText content;
	private TextView span_count;
	/**
	 * Decides whether save may return the text; onCreate sets it from the untrimmed text, while
	 * afterTextChanged recomputes it from the trimmed text.
	 */
	private boolean isLengthValid =false;
	/**
	 * Character limit used for the counter, the validity flag and the truncation in
	 * afterTextChanged; onResume repeats 500 as a literal.
	 */
	private int total=500;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_additionaldescription);
		navBar = (NavBar)findViewById(R.id.navbar);
		span_count =(TextView) findViewById(R.id.span_count);
		content = (EditText)findViewById(R.id.text_content);
		content.setHint("请填写你的基本现状与求职期望。");
		content.setText(getIntent().getStringExtra("content"));
		// Remaining count is total minus the incoming length, e.g. 120 characters shows 380.
		span_count.setText(total-getIntent().getStringExtra("content").toString().length()+"");
		isLengthValid = total-content.getText().toString().length()>=0;
		navBar.reset();
		navBar.setSaveClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isLengthValid){
					Intent intent =new Intent();
					intent.putExtra("editDescription", content.getText().toString());
					setResult(RESULT_OK,intent);
					finish();
				}else{
					toast("内容长度超出限制");
				}
			}
		});
		// A missing "editable" extra defaults to true, so the screen opens in edit mode.
		if(!getIntent().getBooleanExtra("editable", true)){ //不可编辑
			content.setFocusable(false);
			content.setEnabled(false);
			navBar.getButtonSave().setVisibility(View.INVISIBLE);
			span_count.setVisibility(View.GONE);
			findViewById(R.id.span_).setVisibility(View.GONE);
			findViewById(R.id.span_total).setVisibility(View.GONE);
			findViewById(R.id.text_contentviewscroll).setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
			((TextView)findViewById(R.id.text_contentview)).setText(getIntent().getStringExtra("content"));
		}else{
			navBar.getButtonBack().setVisibility(View.INVISIBLE);
			content.setFocusable(true);
			content.setFocusableInTouchMode(true);
			content.requestFocus();
			// Forces the keyboard open; finish hides it again.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
		content.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,  
					int count) {  
				temp = s;  
			}  

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				AppLoger.d("zxy-beforeTextChanged: "+start+" "+count+" "+after);
			}

			@Override
			public void afterTextChanged(Editable s) {
				String  temp1=content.getText().toString().trim();
				isLengthValid =total-temp1.length()>=0;
				// The counter uses the untrimmed length but validity uses the trimmed one, so 498
				// characters plus 3 trailing spaces shows -1 yet still saves.
				int number = total - s.length();  
				span_count.setText(number + "");
				selectionStart = content.getSelectionStart();
				selectionEnd = content.getSelectionEnd();
				// Over the limit: drop the character just typed
				if (temp.length() > total)
				{

					// Removes the character just before the cursor; with the cursor at 501, the
					// range 500 to 501 drops the last typed character.
					s.delete(selectionStart -1, selectionEnd);  
					int tempSelection = selectionEnd;  
					content.setText(s);  
					// setText moves the cursor, so it is put back at the saved end position.
					content.setSelection(tempSelection);
				}
			}  


		});
	}

	@Override
	public void finish() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);          
		// Hides the keyboard that edit mode forced open, so it does not stay up after this screen
		// closes.
		imm.hideSoftInputFromWindow(navBar.getWindowToken(), 0);
		super.finish();

	}

	@Override
	public void onResume() {
		super.onResume();
		ClipboardManager cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		if (cbm != null) {
			if (cbm.getText() != null) {
				// Runs on every resume, cutting clipboard text to its first 500 characters.
				if (cbm.getText().length() > (500)) {
					cbm.setText(cbm.getText().subSequence(0, 500));
				}
			}
		}
	}

}
