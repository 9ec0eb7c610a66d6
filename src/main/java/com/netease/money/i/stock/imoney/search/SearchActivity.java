/*
 * Stock search screen that pairs the text field with a SearchKeyBoardView instead of the system
 * keyboard. The suggestion and history fragments share one container and are told apart by
 * TAG_SEARCH and TAG_HISTORY. The text watcher switches between them: non-blank text shows
 * suggestions, blank text shows history. onCreate adds both fragments and shows history. It then
 * polls until the main view has a size before opening the keyboard. Home, back, the cancel button
 * and onDestroy all dismiss the keyboard first.
 */
package com.netease.money.i.stock.imoney.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.netease.money.base.BaseActivity;
import com.netease.money.i.R;
import com.netease.money.i.common.ImplTextWatch;
import com.netease.money.i.common.view.input.SearchKeyBoardView;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

import java.lang.reflect.Method;

public class SearchActivity extends SwipeBackActivity implements View.OnClickListener {
    private EditText mEditText;
    private ImageButton mClearBtn;
    private LinearLayout searchMainView;
    private SearchKeyBoardView searchKeyBoardView;
    private FragmentManager mFragmentManager;
    /**
     * Fragment tags used to find the two fragments in R.id.suggest_list_fragment.
     */
    public static final String TAG_SEARCH = "TAG_SEARCH";
    public static final String TAG_HISTORY = "TAG_HISTORY";

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main_fragment);
        setTitle(R.string.stock_search);
        mEditText = v(R.id.edit_text_search);
        // The keyboard view is bound to mEditText and is shown at the bottom of searchMainView
        // once that view is laid out.
        searchKeyBoardView = new SearchKeyBoardView(this, mEditText);
        searchKeyBoardView.setAnimationStyle(R.style.board_anim_style);
        searchKeyBoardView.setOutsideTouchable(false);
        searchKeyBoardView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        searchKeyBoardView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mClearBtn = v(R.id.btn_cancel_search);
        mClearBtn.setOnClickListener(this);
        searchMainView = v(R.id.searchMainView);
        mEditText.addTextChangedListener(searchWatcher);
        // Returning false lets the EditText still handle the touch itself, for example to place
        // the cursor, while the custom keyboard is shown.
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toShowKeyBoard();
                return false;
            }
        });
        mFragmentManager = getSupportFragmentManager();
        // Both fragments are created before displayHistory runs, so displayHistory finds the
        // history fragment and calls showHistory on it.
        addSuggestAndHistory();
        displayHistory();

        // Show the custom keyboard once the main view has been laid out
        final Handler handler = new Handler();
        // The first check runs after 300 ms and then repeats every 5 ms. It stops when the
        // activity is gone or destroyed, or once searchMainView has a non-zero width and height.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getNeActivity() == null
                        || ((BaseActivity) getNeActivity()).isDestroyed) {
                    return;
                }
                if (searchMainView != null && searchMainView.getWidth() > 0 && searchMainView.getHeight() > 0) {
                    searchKeyBoardView.showAtLocation(searchMainView, Gravity.BOTTOM, 0, 0);
                    // The system keyboard is suppressed only after the custom one is showing, and
                    // focus goes to the field after that.
                    hideSoftInputMode(mEditText);
                    mEditText.requestFocus();
                    handler.removeCallbacks(this);
                } else {
                    // A zero width or height means layout has not finished, so the check is queued
                    // again.
                    handler.postDelayed(this, 5);
                }
            }
        }, 300);
    }

    @Override
    protected void onHomeClick() {
        if (searchKeyBoardView != null) {
            searchKeyBoardView.dismiss();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (searchKeyBoardView != null) {
            searchKeyBoardView.dismiss();
        }
        mEditText = null;
        mClearBtn = null;
        // Subscriptions for this screen are keyed by the task id, not by a page id.
        RxAppService.getInstance().removeCompositeSub(getTaskId());
        super.onDestroy();
    }


    /**
     * Recreates the keyboard view with the same settings as onCreate if it was cleared, then shows
     * it at the bottom of searchMainView.
     */
    private void toShowKeyBoard() {
        if (searchKeyBoardView == null) {
            searchKeyBoardView = new SearchKeyBoardView(this, mEditText);
            searchKeyBoardView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            searchKeyBoardView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            searchKeyBoardView.setOutsideTouchable(false);
            searchKeyBoardView.setAnimationStyle(R.style.board_anim_style);
        }
        searchKeyBoardView.showAtLocation(searchMainView, Gravity.BOTTOM, 0, 0);
    }

    private void hideSoftInputMode(EditText editText) {
        // On API 10 and below, a TYPE_NULL input type keeps the system keyboard from opening.
        // Newer releases hide it at window level and also call setShowSoftInputOnFocus(false)
        // through reflection.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Touches that no child view consumes also bring up the custom keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        toShowKeyBoard();
        return false;
    }


    @Override
    public void onBackPressed() {
        if (searchKeyBoardView != null) {
            searchKeyBoardView.dismiss();
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_search: {
                if (searchKeyBoardView != null) {
                    searchKeyBoardView.dismiss();
                }
                // Clearing the text fires the watcher with empty input, which switches back to
                // history and hides this button.
                if (mEditText.getEditableText() != null) {
                    mEditText.getEditableText().clear();
                }
                break;
            }
        }
    }

    public EditText getEditText() {
        return mEditText;
    }


    SearchSuggestionFragment searchFragment = null;
    SearchHistoryFragment historyFragment = null;
    TextWatcher searchWatcher = new ImplTextWatch() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Blank or whitespace-only input counts as empty, so "  " shows history while any
            // other text is sent as the suggestion key.
            if (s != null && s.toString().trim().length() > 0) {
                displaySuggestion(new StringBuilder(s).toString());
            } else {
                displayHistory();
            }
        }


    };

    private void displaySuggestion(String key) {
        hide(TAG_HISTORY);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        SearchSuggestionFragment fragment;
        fragment = (SearchSuggestionFragment) mFragmentManager.findFragmentByTag(TAG_SEARCH);
        // A detached or missing fragment is replaced by a new one. Only an already present
        // fragment is shown and given the key through startLoad.
        if (fragment == null || fragment.isDetached()) {
            transaction.add(R.id.suggest_list_fragment, new SearchSuggestionFragment(), TAG_SEARCH);
            searchFragment = fragment;
        } else {
            transaction.show(fragment);
            searchFragment = fragment;
            searchFragment.startLoad(key);
        }
        // commitAllowingStateLoss avoids an exception if state was already saved.
        // executePendingTransactions applies the change at once, so the next findFragmentByTag
        // sees it.
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        mClearBtn.setVisibility(View.VISIBLE);
    }

    private void displayHistory() {
        if (searchKeyBoardView != null) {
            // The keyboard's input buffer is cleared so it matches the now-empty field.
            searchKeyBoardView.clearBuffer();
        }
        hide(TAG_SEARCH);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        SearchHistoryFragment fragment;
        fragment = (SearchHistoryFragment) mFragmentManager.findFragmentByTag(TAG_HISTORY);
        if (fragment == null || fragment.isDetached()) {
            fragment = new SearchHistoryFragment();
            transaction.add(R.id.suggest_list_fragment, fragment, TAG_HISTORY);
        } else {
            transaction.show(fragment);
            // An existing history fragment reloads its entries from the database each time history
            // is shown.
            fragment.showHistory();
        }
        historyFragment = fragment;
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        mClearBtn.setVisibility(View.GONE);
    }

    /**
     * Adds any missing or detached suggestion and history fragments in a single transaction and
     * applies it at once.
     */
    public void addSuggestAndHistory() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        SearchSuggestionFragment suggestion = null;
        suggestion = (SearchSuggestionFragment) mFragmentManager.findFragmentByTag(TAG_SEARCH);
        if (suggestion == null || suggestion.isDetached()) {
            transaction.add(R.id.suggest_list_fragment, new SearchSuggestionFragment(), TAG_SEARCH);
            searchFragment = suggestion;
        }
        SearchHistoryFragment history = null;
        history = (SearchHistoryFragment) mFragmentManager.findFragmentByTag(TAG_HISTORY);
        if (history == null || history.isDetached()) {
            history = new SearchHistoryFragment();
            transaction.add(R.id.suggest_list_fragment, history, TAG_HISTORY);
            historyFragment = history;
        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    private void hide(String key) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(key);
        // Hides the fragment only when it is present and attached; a detached one is left alone.
        if (fragment != null && !fragment.isDetached()) {
            FragmentManager fragmentManager = getNeActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(fragment);
            transaction.commitAllowingStateLoss();
        }
    }
}
