package com.netease.money.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.netease.money.rxjava.RxAppService;

import rx.Subscription;

/**
 * The app's activity base. {@link #onCreate} runs the hooks in this order:
 * {@link #getIntentData(Bundle)}, {@link #setContentView()} (by default the layout
 * {@link #getRootViewId()}), {@link #setupToolbar()},
 * {@link #setupViews()}, {@link #loadData()}. The toolbar's home button runs
 * {@link #onHomeClick()}, which by default steps back ({@link #onBack()}: finish). Requests added
 * under {@link #getPageId()} are dropped when the activity is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Set once onDestroy has run. */
    public boolean isDestroyed;

    /** Set once the creation hooks have run. */
    protected boolean isInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so the hooks below have a window and the restored state.
        super.onCreate(savedInstanceState);
        // Gets the saved state, not the Intent; it is null on a fresh start.
        getIntentData(savedInstanceState);
        setContentView();
        setupToolbar();
        setupViews();
        loadData();
        // Set only after loadData returns; an exception in any hook leaves it false.
        isInit = true;
    }

    /** Sets the content: by default the layout {@link #getRootViewId()}. */
    protected void setContentView() {
        int rootViewId = getRootViewId();
        // With 0 nothing is set here; the subclass must then set its content itself, for example
        // by overriding this method.
        if (rootViewId != 0) {
            setContentView(rootViewId);
        }
    }

    /** The layout of the activity; 0 when the subclass sets its content itself. */
    protected int getRootViewId() {
        return 0;
    }

    protected void getIntentData(Bundle savedInstanceState) {
    }

    protected void setupToolbar() {
    }

    public void setupViews() {
    }

    protected void loadData() {
    }

    /** Uses the toolbar as the action bar, with the back arrow. */
    public void setToolBar(Toolbar toolBar) {
        if (toolBar == null) {
            return;
        }
        // Must come before showBackIcon, which reads the action bar installed here.
        setSupportActionBar(toolBar);
        showBackIcon(true);
    }

    public void showBackIcon() {
        showBackIcon(true);
    }

    public void showBackIcon(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar this does nothing.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(show);
            actionBar.setHomeButtonEnabled(show);
        }
    }

    /**
     * Sets the action bar's title; showTitle false keeps it only for {@link #getActionBarTitle()}
     * (pages that draw their own title).
     */
    public void setTitle(String title, boolean showTitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            // The title is stored even when hidden, so getActionBarTitle still returns it.
            actionBar.setDisplayShowTitleEnabled(showTitle);
        } else {
            // Without an action bar the window title is set and showTitle has no effect.
            super.setTitle(title);
        }
    }

    public void setTitle(int titleId, boolean showTitle) {
        setTitle(getString(titleId), showTitle);
    }

    public String getActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        CharSequence title = actionBar != null ? actionBar.getTitle() : getTitle();
        // Never returns null; a missing title gives an empty string.
        return title == null ? "" : title.toString();
    }

    public ActionBar getNEActionBar() {
        return getSupportActionBar();
    }

    public BaseActivity getNeActivity() {
        return this;
    }

    public String getNeTag() {
        return getClass().getSimpleName();
    }

    /** Key of this page's requests in {@link RxAppService}. */
    public int getPageId() {
        // add, remove and onDestroy all use this value, so requests added under it are dropped
        // with the page.
        return hashCode();
    }

    public void add(int pageId, Subscription subscription) {
        RxAppService.getInstance().getCompositeSubscription(pageId).add(subscription);
    }

    public void remove(int pageId) {
        RxAppService.getInstance().removeCompositeSub(pageId);
    }

    /** Drops this page's requests. */
    public void remove() {
        remove(getPageId());
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T v(int id) {
        // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment.
        return (T) findViewById(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumed here, so the superclass does not handle the home button as well.
        if (item.getItemId() == android.R.id.home) {
            onHomeClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onHomeClick() {
        onBack();
    }

    protected void onBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Set first, so anything checking it during the rest of the teardown sees the page as
        // gone.
        isDestroyed = true;
        RxAppService.getInstance().removeCompositeSub(getPageId());
        super.onDestroy();
    }
}
