/*
 * Lets the user edit the text note attached to one stock, while a header shows that stock's live
 * quote. launch passes the stock as a serializable extra, and onCreate reads it and fills in the
 * name and the stored note. A refresh timer runs between onResume and onPause; each tick fetches
 * the stock detail and repaints the header. Choosing save with changed text sends the note to the
 * server. On success the note is stored locally, posted on EventBus and the page finishes with
 * RESULT_OK.
 */
package com.netease.money.i.stock.imoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.client.ImoneyClient;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.InputMethodManagerUtil;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.dao.StockDao;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.events.ImoneyChangeEvent;
import com.netease.money.i.events.NoteSaveEvetnt;
import com.netease.money.i.main.setting.UpDownColorManager;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;
import com.netease.money.utils.CharLengthFilter;
import com.netease.money.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditNoteActivity extends SwipeBackActivity {

    public static final String TAG_STOCK = "TAG_STOCK";
    public static final int MAX_TEXT_INPUT_LENGTH = 16;
    /**
     * Holds the last note loaded from the stock or saved successfully, and stays null when the
     * stock had no note text; checkNote compares the field's text against it.
     */
    private String note;
    private StockInfo stockBasic;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.alert_stock_name)
    TextView mAlertStockName;
    @Bind(R.id.alert_stock_price)
    TextView mAlertStockPrice;
    @Bind(R.id.alert_stock_updown)
    TextView mAlertStockUpdown;
    @Bind(R.id.alert_stock_percent)
    TextView mAlertStockPercent;
    @Bind(R.id.top_view)
    LinearLayout mTopView;
    @Bind(R.id.etNote)
    EditText mEtNote;
    private RefreshTimer refreshTimer;


    /**
     * Written on every refresh response with the entry for this stock's api key, which is null
     * when the map lacks that key.
     */
    StockAPI mApiStock;

    public static void launch(Activity activity, StockInfo stockInfo, int requestCode) {
        Intent intent = new Intent(activity, EditNoteActivity.class);
        // The cast makes putExtra store the stock as Serializable, matching the getSerializable
        // call under the same TAG_STOCK key in onCreate.
        intent.putExtra(TAG_STOCK, (Serializable) stockInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        // onCreate reads mAlertStockName and mEtNote right after super.onCreate, so the fields
        // must be bound by then.
        ButterKnife.bind(this);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.imoney_edit_note;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.imoney_eidt_note, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save runs only when the note differs from the stored one: a stored "abc" with "abc" in
        // the field does nothing. The item still falls through to super in every case.
        if (item.getItemId() == R.id.save && checkNote()) {
            saveNote(); // 保存备注
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        setSupportActionBar(mToolbar);
        setTitle(R.string.title_edit_note, true);
        mEtNote.setFilters(new InputFilter[]{new CharLengthFilter(MAX_TEXT_INPUT_LENGTH)});
        InputMethodManagerUtil.openInputMethodManager(mEtNote, 600);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timer is built here but started only in onResume and stopped in onPause, so quotes
        // refresh only while the page is in the foreground.
        refreshTimer = new RefreshTimer(refreshListener);
        if (getIntent() != null) {
            stockBasic = (StockInfo) getIntent().getExtras().getSerializable(TAG_STOCK);
            mAlertStockName.setText(stockBasic.getName());
            String tmpNote = stockBasic.getNote();
            // Only a note that passes hasText is copied into the field and into note; otherwise
            // note stays null and the field starts empty.
            if (StringUtils.hasText(tmpNote)) {
                note = tmpNote;
                mEtNote.setText(tmpNote);
                mEtNote.setSelection(tmpNote.length());
            }
            mAlertStockName.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 刷新定时器的listener
     */
    private RefreshTimer.RefreshListener refreshListener = new RefreshTimer.RefreshListener() {
        @Override
        public void onRefresh(boolean isAutoRefresh) {
            // subscriber
            NESubscriber subscriber = new NESubscriber<Map<String, StockAPI>>() {
                @Override
                public void onNext(Map<String, StockAPI> result) {
                    updateStocks(result);
                }

                /**
                 * 通知刷新ui
                 */
                public void updateStocks(Map<String, StockAPI> result) {
                    // A map without this stock's key gives null, which initHeaderApi ignores, so
                    // the header keeps its previous values.
                    StockAPI stock = result.get(stockBasic.getApiKey());
                    mApiStock = stock;
                    initHeaderApi(stock);
                }
            };
            //订阅
            Subscription subscription = RxImoney.getInstance().requestStockDetail(stockBasic.getApiKey()).subscribe(subscriber);
            RxAppService.getInstance().getCompositeSubscription(getPageId()).add(subscription);
        }
    };

    /**
     * 初始化头部数据
     *
     */
    private void initHeaderApi(StockAPI stock) {
        if (stock != null) {
            mAlertStockPrice.setText(StockAPI.getPriceFormatted(stock));
            mAlertStockPercent.setText(StockAPI.getPercentFormatted(stock));
            mAlertStockUpdown.setText(StockAPI.getUpdownFormatted(stock));
            // A stock for which isPriceUp is false, whatever the reason, gets the down color.
            if (StockAPI.isPriceUp(stock)) {
                mTopView.setBackgroundColor(UpDownColorManager.upColor());
            } else {
                mTopView.setBackgroundColor(UpDownColorManager.downColor());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshTimer.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshTimer.start();
    }

    /**
     * 保存备注
     */
    private void saveNote() {
        // note is updated only after a successful save, so after a failed save checkNote still
        // compares against the stored note and an identical retry is sent.
        final String newNote = mEtNote.getText().toString();
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onNext(Object o) {
                StatusMsgData result = (StatusMsgData) o;
                handleSaveResult(result);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request only shows a toast; the page stays open and note is not
                // touched.
                ToastUtil.showToastShort("保存失败");
            }

            public void handleSaveResult(StatusMsgData result) {
                // Status 0 counts as success. Any other status shows the server's message, or a
                // fallback toast when that message is empty.
                if (result.getStatus() == 0) { // 保存成功
                    ToastUtil.showToastShort("保存成功");
                    note = newNote;
                    // The local store is updated and the event posted before setResult, so the
                    // caller receives RESULT_OK when the page closes.
                    StockDao.getInstance().updateNote(stockBasic.getApiKey(), note);
                    EventBus.getDefault().post(new NoteSaveEvetnt(stockBasic.getApiKey(), note));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String msg = result.getMsg();
                    ToastUtil.showToastShort(TextUtils.isEmpty(msg) ? "保存失败" : msg);
                }
            }
        };
        // The request runs on the io scheduler, and its callbacks run on the main thread, which
        // the toasts and finish in the subscriber need.
        Subscription subscription = ImoneyClient.getInstance().getStockApi()
                .requestEditNote(stockBasic.getApiKey(), newNote, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(getPageId()).add(subscription);
    }

    @Override
    protected void onDestroy() {
        // Removes this page's subscription group, which holds both the refresh and the save
        // subscriptions, before the base teardown.
        RxAppService.getInstance().removeCompositeSub(getPageId());
        super.onDestroy();
    }

    /**
     * 检查备注
     *
     * @return 备注是否有改变
     */
    private boolean checkNote() {
        // Compares against the last loaded or saved note; null note means any text counts as
        // changed.
        return !mEtNote.getText().toString().equals(note);
    }

    /**
     * 发送更新通知，然后关闭键盘，然后结束该页面
     */
    @Override
    public void finish() {
        // The change event is posted on every call to finish, whether or not a save happened.
        EventBus.getDefault().post(new ImoneyChangeEvent());
        InputMethodManagerUtil.hideInputMethod(mEtNote);
        // If the keyboard still reports open after hideInputMethod, closing waits 500 ms;
        // otherwise the page closes at once.
        if(InputMethodManagerUtil.isOpenInputMethodManager()){  // 如果键盘没有关闭，需要延迟finish
            mEtNote.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishAct();
                }
            }, 500);
        }else{
            finishAct();
        }

    }

    /**
     * Lets the delayed Runnable reach the base finish without running this override's event post
     * and keyboard steps again.
     */
    private void finishAct(){
        super.finish();
    }


}
