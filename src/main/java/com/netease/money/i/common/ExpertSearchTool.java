/*
 * Builds a search bar by inflating a toolbar layout into this RelativeLayout and routing its
 * events to one SearchListener. Typing updates the button label and the clear button through an
 * inner TextWatcher. The search button and the keyboard search action both hide the soft keyboard
 * and pass the untrimmed text to search(). With empty text, the button calls onBack() instead. The
 * views are looked up once in init(), which the constructor runs, and button and keyboard searches
 * have no effect until setOnSearchListener has been called.
 */
package com.netease.money.i.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.i.R;

public class ExpertSearchTool extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

	private EditText editText;
	private Button searchbtn;

	private Activity mContext;
	private ImageButton search_clear_button;
	private SearchListener mOnSearchListener;

	private ViewGroup searchLayout;

	public String getEditText() {
		// Trims whitespace, so "  ab " yields "ab"; the search callbacks instead receive the
		// untrimmed field text.
		return editText.getText().toString().trim();
	}

	public void setEditText(String content) {
		editText.setText(content);
	}

	public void setActivity(Activity context) {
		mContext = context;
	}

	public EditText getEditTextObj() {
		return editText;
	}

	public void setHandler(Handler handler) {

	}

	public void setOnSearchListener(SearchListener l) {
		mOnSearchListener = l;
	}

	public void setEditTextOnClickListener(View.OnClickListener l) {
		editText.setOnClickListener(l);
	}

	public ExpertSearchTool(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's children to it, which is why the
		// findViewById calls below can reach the inflated widgets.
		final View masterView = inflater.inflate(R.layout.expert_search_toolbar, this);
		this.searchLayout = (ViewGroup) masterView.findViewById(R.id.search_group);
		this.editText = (EditText) findViewById(R.id.searchedit);
		this.searchbtn = (Button) findViewById(R.id.searchbtn);
		this.search_clear_button = (ImageButton) findViewById(R.id.search_clear_button);
		SearchTextWatcher watcher = new SearchTextWatcher();
		editText.addTextChangedListener(watcher);

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The IME search action hides the keyboard first; with empty text it returns false
				// so the key is not consumed, and the listener is called only when one has been set,
				// as on the button path.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideSoftInput(getContext());
					if (editText.getText().toString().length() > 0) {
						String word = editText.getText().toString();
						if (mOnSearchListener != null) {
							mOnSearchListener.search(word);
						}
						return true;
					}
				}
				return false;
			}
		});

		this.search_clear_button.setOnClickListener(this);
		this.searchbtn.setOnClickListener(this);
		// onClick acts only on the clear and search button ids, and onTouch returns false, so
		// touches on this child are not consumed and its normal click handling still runs.
		this.searchLayout.getChildAt(0).setOnClickListener(this);
		this.searchLayout.getChildAt(0).setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_clear_button:

			// setText fires the watcher's onTextChanged, which already hides the clear button for
			// empty text.
			editText.setText("");
			search_clear_button.setVisibility(View.GONE);
			break;

		case R.id.searchbtn:
			hideSoftInput(getContext());
			if (mOnSearchListener != null) {
				// Empty text turns the button into a cancel that calls onBack(); a lone space
				// counts as non-empty and is passed to search() as " ".
				if (editText.getText().toString().length() > 0) {
					String word = editText.getText().toString();
					mOnSearchListener.search(word);

				} else {
					mOnSearchListener.onBack();
				}
			}
			break;
		}
	}

	// Switches the button between "search" and "cancel" and toggles the clear button
	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the field rather than s, and checks visibility first so setVisibility runs
			// only when the state actually flips.
			if (editText.getText().toString().length() > 0) {
				searchbtn.setText("搜索");
				if (search_clear_button.getVisibility() == GONE) {
					search_clear_button.setVisibility(View.VISIBLE);
				}
			} else {
				searchbtn.setText("取消");
				if (search_clear_button.getVisibility() == VISIBLE) {
					search_clear_button.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

	/**
	 * search gets the raw field text only when it is non-empty; onBack is reached only from the
	 * button with an empty field.
	 */
	public interface SearchListener {
		void search(String word);

		void onBack();
	}

	public void hideSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the edit field, so the field must be attached to a window;
		// HIDE_NOT_ALWAYS leaves a keyboard that was shown explicitly open.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
