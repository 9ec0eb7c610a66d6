/*
 * Lets the user reorder, delete, annotate and set alerts on a list of StockInfo rows shown in a
 * drag-sortable list. The activity keeps the current rows in stockLists. On drag and delete it
 * edits that list locally, refreshes the adapter and then passes the change to the presenter. Row
 * buttons carry their StockInfo as a view tag and are routed through onClick. Note editing and
 * alert setup need a logged-in account, and the note path resumes after login through
 * onActivityResult.
 */
package com.netease.money.i.stock.imoney.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.money.i.R;
import com.netease.money.i.common.IntentUtils;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.dao.StockDao;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stock.alert.AlertSettingActivity;
import com.netease.money.i.stock.imoney.EditNoteActivity;
import com.netease.money.i.stock.imoney.adapter.ImoneyEditAdapter;
import com.netease.money.i.stock.imoney.present.IImoneyEditPresent;
import com.netease.money.i.stock.imoney.present.ImoneyEditPresentImpl;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;
import com.netease.money.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImoneyEditActivity
        extends SwipeBackActivity
        implements View.OnClickListener, DragSortListView.DropListener, IMoneyEditView {

    /**
     * Extra key under which a StockInfo travels through the login screen and back to
     * onActivityResult.
     */
    public static final String TAG_STOCK_INFO = "TAG_POSITION";

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ImoneyEditActivity.class));
    }

    private ImoneyEditAdapter mAdapter;
    private DragSortListView mOptionEditListView;
    private DragSortController mController;
    /**
     * Read only once, in onCreate, as the drag controller's initial drag mode, so changing it
     * afterwards does not affect the existing controller.
     */
    public int dragStartMode = 0;
    private boolean isRemoving = false;
    /**
     * Current rows in display order: replaced by loadImoneyData and changed in place by drop and
     * onDeleteStock.
     */
    private List<StockInfo> stockLists = new ArrayList<>();
    private IImoneyEditPresent present;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.edit_option);
        mOptionEditListView = (DragSortListView) findViewById(R.id.optional_edit_listView);
        mAdapter = new ImoneyEditAdapter(this, this);
        mOptionEditListView.setAdapter(mAdapter);
        // The same controller is installed as both float view manager and touch listener, and
        // drags start from the view with id edit_sort in each row.
        mController = new DragSortController(mOptionEditListView);
        mController.setDragHandleId(R.id.edit_sort);
        mController.setSortEnabled(true);
        mController.setDragInitMode(dragStartMode);
        mController.setBackgroundColor(getResources().getColor(R.color.optional_bg));
        mOptionEditListView.setDropListener(this);
        mOptionEditListView.setDragEnabled(true);
        mOptionEditListView.setFloatViewManager(mController);
        mOptionEditListView.setOnTouchListener(mController);
        // The presenter receives this activity as its view, with page id 0, before loadList is
        // called.
        present = new ImoneyEditPresentImpl();
        present.setUpView(this, this, 0);
        present.loadList();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Recreates the presenter only when none exists, and in that case does not call loadList.
        if (present == null) {
            present = new ImoneyEditPresentImpl();
            present.setUpView(this, this, getPageId());
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.optional_shares_edit;
    }

    @Override
    public void onClick(View v) {
        // Each row button's tag holds its StockInfo under R.id.tag_i_item_position, and the
        // handlers read it back from the clicked view.
        int id = v.getId();
        if (id == R.id.edit_delete) {
            onDeleteStock(v);
        } else if (id == R.id.edit_alert) {
            onSetAlter(v);
        } else if (id == R.id.ivEditNote) {
            onEditNote(v);
        }
    }

    public static final int REQUEST_CODE = 2001;

    /**
     * Without a login, the StockInfo goes into the login request bundle, so onActivityResult can
     * open the note editor once login returns RESULT_OK for REQUEST_CODE.
     */
    private void onEditNote(View v) {
        StockInfo info = (StockInfo) v.getTag(R.id.tag_i_item_position);
        AnchorUtil.setEvent("STOCK_NOTE", "个股备注");
        if (AccountModel.isLogged()) {
            goToEditNote(info);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable(TAG_STOCK_INFO, info);
            AnchorUtil.setEvent("STOCK_REORDER", "个股排序");
            IntentUtils.startActivityForResult(this, LoginActivity.class, bundle, REQUEST_CODE);
        }
    }

    private void onSetAlter(View v) {
        StockInfo info = (StockInfo) v.getTag(R.id.tag_i_item_position);
        AnchorUtil.setEvent("STOCK_ALARM", "个股预警");
        if (info != null) {
            // The StockAPI record is looked up by the stock's api key and handed to the alert
            // screen together with the stock.
            StockAPI api = StockDao.getInstance().getStockAPIDao().load(info.getApiKey());
            gotoEditAlert(info, api);
        }
    }

    /**
     * The row is removed from the local list and the adapter is refreshed before the presenter is
     * told, so the row disappears at once. A view without a StockInfo tag does nothing.
     */
    private void onDeleteStock(View v) {
        AnchorUtil.setEvent("LIST_DELETE_STOCK", "自选删除个股");
        StockInfo info = (StockInfo) v.getTag(R.id.tag_i_item_position);
        if (info != null) {
            isRemoving = true;
            stockLists.remove(info);
            mAdapter.notifyDataSetChanged();
            present.delete(info);
        }
    }

    public static final int REQUEST_EDIT_CODE = 982;

    private void goToEditNote(StockInfo info) {
        EditNoteActivity.launch(this, info, REQUEST_EDIT_CODE);
    }

    private void gotoEditAlert(StockInfo info, StockAPI api) {
        if (AccountModel.isLogged()) {
            Intent intent = new Intent(this, AlertSettingActivity.class);
            intent.putExtra("ARG_STOCK", (Serializable) info);
            intent.putExtra("ARG_API", (Serializable) api);
            startActivity(intent);
        } else {
            LoginActivity.startLogin(this, null);
        }
    }

    @Override
    public void drop(int from, int to) {
        // Removing first shifts later rows up. For [A,B,C,D] with from 1 and to 3, the list
        // becomes [A,C,D] and then [A,C,D,B]. The presenter then gets the reordered list together
        // with both indices.
        if (from != to) {
            StockInfo item = stockLists.remove(from);
            stockLists.add(to, item);
            mAdapter.setList(stockLists);
            present.drop(stockLists, from, to);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login started by onEditNote reaches this branch; data must hold
        // TAG_STOCK_INFO.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            StockInfo info = (StockInfo) data.getSerializableExtra(ImoneyEditActivity.TAG_STOCK_INFO);
            goToEditNote(info);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the activity no longer holds its presenter.
        present = null;
        super.onDestroy();
    }

    @Override
    public void loadImoneyData(List<StockInfo> stockLists) {
        // A null list view means onCreate has not yet bound the layout. Lists that fail
        // CollectionUtils.hasElement leave the current rows unchanged. The list object itself is
        // kept, so the later removals and moves in drop and onDeleteStock change the caller's
        // list.
        if (mOptionEditListView == null) return;
        if (CollectionUtils.hasElement(stockLists)) {
            this.stockLists = stockLists;
            mAdapter.setList(this.stockLists);
        }
    }
}
