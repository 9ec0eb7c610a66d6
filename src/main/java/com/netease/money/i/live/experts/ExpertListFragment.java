/*
 * Shows a paged list of experts that the user can filter by field, sort by time, pull to refresh,
 * page through, and follow or unfollow. Every list load goes through loadExpertList, which posts
 * its network result as a sticky ExpertListUpdateEvent. onEventMainThread receives that event and
 * hands the page to refreshUI, which does all the list UI work. pageNo is shared state: a new
 * filter, sort or refresh resets it to the first page, and each page that brings experts moves it
 * forward by one. Following needs a login first, and follow marks are re-synced from the
 * followed-expert list on every resume.
 */
package com.netease.money.i.live.experts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.OkHttpProxy;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.dao.DBManager;
import com.netease.money.i.dao.ExpertFollowInfo;
import com.netease.money.i.events.ExpertListUpdateEvent;
import com.netease.money.i.live.adapters.ExpertFieldAdapter;
import com.netease.money.i.live.experts.pojo.ExpertInfo;
import com.netease.money.i.live.experts.pojo.ExpertListData;
import com.netease.money.i.live.fragment.LiveFragment;
import com.netease.money.i.live.pojo.ExpertFieldInfo;
import com.netease.money.i.person.ExpertListAdapter;
import com.netease.money.i.person.obserable.ObserableFactory;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.i.setting.login.LoginActivity;
import com.netease.money.model.StateMsg;
import com.netease.money.model.StateMsgData;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.widget.LoadMoreListView;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.hubprogress.KProgressHUD;
import com.netease.money.widgets.popup.PopupGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 牛人列表
 */
public class ExpertListFragment extends BaseFragment implements View.OnClickListener,
    ExpertFieldAdapter.OnSelectListener,
    LoadMoreListView.LoadMoreCallBack,
    AdapterView.OnItemClickListener,
    OnRefreshListener,
    PopupGridView.OnWindowListener,
    LoadStateHelper.OnReloadClickListener {
  /**
   * Page numbers below 1 are clamped to this value, and a result for this page replaces the list
   * instead of appending to it.
   */
  public static final int FIRST_PAGE = 1;
  /**
   * The string "0", compared with the selected field id to decide when the generic category label
   * is shown.
   */
  public static final String ALL_Field = String.valueOf(0);

  /**
   * Next page to request. After page 1 arrives with experts it becomes 2, so the next onLoadMore
   * asks for page 2.
   */
  private int pageNo;
  /**
   * Also serves as the OkHttpProxy cancel tag, so a new list request drops any list request still
   * pending from this fragment.
   */
  private String tag = ExpertListFragment.class.getSimpleName().toLowerCase();
  private ExpertListAdapter mExpertListAdapter;
  private ExpertFieldAdapter mExpertFieldAdapter;
  @Bind(R.id.lvLoadMore)
  LoadMoreListView mLvLoadMore;
  @Bind(R.id.ptfLayout)
  PullToRefreshLayout mPtfLayout;

  @Bind(R.id.topBanner)
  PercentRelativeLayout mTopBanner;
  @Bind(R.id.flContainer)
  FrameLayout mFlContainer;

  private LoadStateHelper mLoadState;
  @Bind(R.id.llField)
  LinearLayout mLlField;
  @Bind(R.id.llTimeSort)
  LinearLayout mLlTimeSoert;
  @Bind(R.id.ivTime)
  ImageView mIvTimes;
  @Bind(R.id.tvFields)
  TextView mTvFields;
  @Bind(R.id.ivFields)
  ImageView mIvFields;

  /**
   * Field filter sent with each list request; it stays null until a field is picked in the popup.
   */
  private String mField = null;
  /**
   * true means descending time order; the time sort header flips it on each tap.
   */
  private boolean mTimeSortDes = true;
  /**
   * Server-side total count of experts. With a total of 25 and 20 rows shown, onLoadMore fetches
   * more; once 25 rows are shown it stops.
   */
  AtomicInteger mToltal = new AtomicInteger(0);
  PopupGridView mPopWindow;
  GridView mRcvFields;

  /**
   * Row position of a follow tap that is waiting for login. Negative values are ignored by
   * cancelOrFollow.
   */
  private int selectPos = -1;

  /**
   * Backing list shared with mExpertListAdapter by reference; onLoadListSuccess appends here and
   * then notifies the adapter.
   */
  private ArrayList<ExpertInfo> mExpertInfos = new ArrayList<>();
  /**
   * Shared with mExpertFieldAdapter. onSelect indexes it by the popup position, and refreshUI
   * reads its first entry.
   */
  private ArrayList<ExpertFieldInfo> mExpertFieldInfos = new ArrayList<>();

  private KProgressHUD hudDg;

  public static final String KEY_DATA_LIST = "KEY_DATA_LIST";

  @Override
  protected
  @LayoutRes
  int getRootViewId() {
    return R.layout.expert_list_fragment;
  }

  @Override
  protected void setupViews(View rootView, Bundle savedInstanceState) {
    super.setupViews(rootView, savedInstanceState);
    // Views must be bound before any of the fields below are touched.
    ButterKnife.bind(this, rootView);
    // A pull on any child view calls onRefreshStarted.
    ActionBarPullToRefresh.from(getNeActivity())
        .allChildrenArePullable()
        .listener(this)
        .setup(mPtfLayout);
    mLlField.setOnClickListener(this);
    mLlTimeSoert.setOnClickListener(this);
    // The selected state of the field label tracks the popup being closed; onShow and onDismiss
    // switch it.
    mTvFields.setSelected(true);
    // Adapters are created only once per fragment instance. The list adapter wraps mExpertInfos,
    // and its follow buttons report to onClick under the ibFollow id.
    if (mExpertListAdapter == null) {
      mExpertListAdapter = new ExpertListAdapter(getNeActivity(), mExpertInfos,false);
      mLvLoadMore.setOnItemClickListener(this);
      mLvLoadMore.setAdapter(mExpertListAdapter);
      mExpertListAdapter.setFollowClick(this);
      mLvLoadMore.setMoreCallBack(this);
    }
    if (mExpertFieldAdapter == null) {
      mExpertFieldAdapter = new ExpertFieldAdapter(getNeActivity(), mExpertFieldInfos);
      mExpertFieldAdapter.setOnSelectListener(this);
    }
  }

  private void initActionBar() {
    // Passing DISPLAY_SHOW_CUSTOM alone to setDisplayOptions turns off every other display option,
    // so only the inflated custom view shows in the action bar.
    View customView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actiobar_expert, null);
    getActionBar().show();
    getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    getActionBar().setCustomView(customView);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initActionBar();
    // The field list loads asynchronously into mExpertFieldAdapter, so the popup can fill in even
    // after it has been opened.
    requestFields();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Registration here and unregistration in onDestroyView bound the span in which
    // onEventMainThread can receive list results.
    EventBusUtils.registereStick(this);
  }

  @Override
  protected void onNERestoreState(Bundle savedInstanceState) {
    super.onNERestoreState(savedInstanceState);
    // Replaces the list reference, so an adapter already built in setupViews keeps pointing at the
    // old list; the adapter is rebuilt only when none exists. Nothing is restored when nothing was
    // saved, since onNESaveState skips empty lists.
    ArrayList<ExpertInfo> savedList = savedInstanceState.getParcelableArrayList(KEY_DATA_LIST);
    if (savedList != null) {
      mExpertInfos = savedList;
    }
    if (mExpertListAdapter == null) {
      mExpertListAdapter = new ExpertListAdapter(getNeActivity(), mExpertInfos,false);
      mLvLoadMore.setOnItemClickListener(this);
      mLvLoadMore.setAdapter(mExpertListAdapter);
      mExpertListAdapter.setFollowClick(this);
      mLvLoadMore.setMoreCallBack(this);
    }

  }

  @Override
  protected void onFirstTimeLaunched() {
    super.onFirstTimeLaunched();
    // The first load has no field filter, uses descending order and page 0, which loadExpertList
    // clamps to 1.
    loadExpertList(mField, mTimeSortDes, pageNo);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so follow changes made elsewhere show up when the user returns to the
    // list.
    loadFollowExpertInfo();
  }

  /**
   * Requests one page on an IO thread and delivers it on the main thread. Success and error are
   * both reported as sticky events, not by updating views here, so onEventMainThread is the single
   * place where list results reach the UI.
   */
  private void loadExpertList(final String field_id, boolean mTimeSort, int mPageNo) {
    // For example, 0 becomes 1 and 3 stays 3. The stored pageNo is what the event reports back.
    this.pageNo = mPageNo < 1 ? FIRST_PAGE : mPageNo;
    OkHttpProxy.cancel(tag);
    ObserableFactory.getExpertList(field_id, pageNo, mTimeSort, getNeActivity(), tag).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(new Action0() {
          @Override
          public void call() {
            // Runs when the request is subscribed, and shows the load-state overlay only for
            // first-page loads.
            setupLoadState(pageNo);
          }
        })
        .subscribe(new Subscriber<StateMsg<ExpertListData>>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            // An error carries null data. refreshUI then shows the empty or failed state for page
            // 1, or a toast for later pages.
            EventBusUtils.postStick(new ExpertListUpdateEvent(false, pageNo, null));
          }

          @Override
          public void onNext(StateMsg<ExpertListData> expertListData) {
            EventBusUtils.postStick(new ExpertListUpdateEvent(true, pageNo, expertListData));
          }
        });
  }

  public void onEventMainThread(ExpertListUpdateEvent event) {
    // Removes the sticky copy so the same result is not handled a second time.
    EventBusUtils.remove(ExpertListUpdateEvent.class);
    // Uses the page number the request was made for, not the fragment's current pageNo, which may
    // already have moved on.
    refreshUI(event.getPageNo(), event.getData());
  }

  private void setupLoadState(int mPageNo) {
    if (mPageNo == FIRST_PAGE) {
      // Creates a new helper over flContainer on each first-page load; onLoadListEmpty and
      // refreshUI call into it afterwards.
      mLoadState = LoadStateHelper.getInstance(this, this, R.id.flContainer, true);
    }
  }

  /***
   * loadmore
   */
  @Override
  public void onLoadMore() {
    // Requests the current pageNo, which onLoadListSuccess has already moved past the last page
    // loaded.
    if (mToltal.get() > mExpertListAdapter.getCount()) {
      loadExpertList(mField, mTimeSortDes, pageNo);
    }
  }

  /**
   * Replaces the field list shown in the popup. Errors are ignored, and a response with null data
   * leaves the old fields in place.
   */
  public void requestFields() {
    ObserableFactory.getExertFields(getNeActivity()).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<StateMsgData<ArrayList<ExpertFieldInfo>>>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(StateMsgData<ArrayList<ExpertFieldInfo>> mMsgData) {
            if(mMsgData.getData() !=null){
              // Clearing before adding keeps repeated calls from duplicating fields.
              mExpertFieldAdapter.clearData();
              mExpertFieldAdapter.addData(mMsgData.getData());
              mExpertFieldAdapter.notifyDataSetChanged();
            }

          }
        });
  }

  private void loadFollowExpertInfo() {
    ObserableFactory.getFollowExpertst(getNeActivity()).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ArrayList<ExpertInfo>>() {
          @Override
          public void call(ArrayList<ExpertInfo> expertFollowInfos) {
            // Skipped while the list is empty, since there are no rows to mark.
            if (mExpertListAdapter != null && CollectionUtils.hasElement(mExpertListAdapter.getList())) {
              List<ExpertInfo> mAdapterExperts = mExpertListAdapter.getList();
              for (int i = 0; i < mAdapterExperts.size(); i++) {
                ExpertInfo mItemInfo = mAdapterExperts.get(i);
                // Matching uses ExpertInfo.equals. The codes are 1 for followed and 2 for not
                // followed, the same codes requestCancelOrFollow writes.
                int pos = expertFollowInfos.indexOf(mItemInfo);
                if (pos >= 0) {
                  mAdapterExperts.get(i).setIsfocus(1);
                } else {
                  mAdapterExperts.get(i).setIsfocus(2);
                }
              }
              mExpertListAdapter.notifyDataSetChanged();
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
          }
        });
  }

  private void onLoadListEmpty(final String str) {
    // mLoadState must already exist from a first-page setupLoadState before this is called.
    if (BaseFragment.isAcitive(this)) {
      mLoadState.loadFailed(str, 0);
    }
  }

  /**
   * Example: page 1 returns 20 of 25 experts. mToltal becomes 25, pageNo becomes 2, and 20 rows
   * are appended to the shared list.
   */
  private void onLoadListSuccess(StateMsg<ExpertListData> mExpertListDataStateMsg) {
    mLvLoadMore.setIsLoading(false);
    mToltal.set(mExpertListDataStateMsg.getData().getTotal());
    pageNo++;
    ArrayList<ExpertInfo> mExperts = mExpertListDataStateMsg.getData().getExperts();
    mExpertInfos.addAll(mExperts);
    mExpertListAdapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.llTimeSort) {
      // Changing the sort restarts at page 1, so refreshUI clears the old rows before it adds the
      // newly sorted ones.
      resetSelection();
      if (mTimeSortDes) {
        mTimeSortDes = false;
      } else {
        mTimeSortDes = true;
      }
      mIvTimes.setImageResource(mTimeSortDes ? R.drawable.expert_time_down : R.drawable.expert_time_up);
      loadExpertList(mField, mTimeSortDes, pageNo);
    } else if (id == R.id.ibFollow) {
      // The row position is read from the button's tag, and cancelOrFollow indexes mExpertInfos
      // with it.
      int pos = (int) v.getTag(R.id.tag_i_item_position);
      cancelOrFollow(pos);
      AnchorUtil.setEvent(getNeActivity(), AnchorUtil.EVENT_PRO_FOLLOW, AnchorUtil.Tag.TAG_PRO_FOLLOW_LIST);
    } else if (id == R.id.llField) {
      // The popup is built on the first tap and reused after that. Its grid shares
      // mExpertFieldAdapter, so fields that load later still appear.
      if (mPopWindow == null) {
        View mPopview = View.inflate(getNeActivity(), R.layout.expert_grid_menu, null);
        mRcvFields = (GridView) ViewUtils.find(mPopview, R.id.grid);
        mRcvFields.setAdapter(mExpertFieldAdapter);
        mPopWindow = new PopupGridView();
        mPopWindow.initLocAndStyle(mTopBanner, 0);
        mPopWindow.initRecycleView(getNeActivity(), mPopview);
        mPopWindow.setOnWindowListener(this);
      }
      mPopWindow.show();
    }
  }

  /***
   * 刷新UI
   * @param pageNo
   * @param mExpertListDataStateMsg
   */
  private void refreshUI(int pageNo, StateMsg<ExpertListData> mExpertListDataStateMsg) {
    if (mExpertListDataStateMsg != null && mExpertListDataStateMsg.getData() != null && mLvLoadMore != null) {
      mLvLoadMore.setIsLoading(false);
      // A first-page result replaces the list, so refreshes, new filters and new sort orders do
      // not stack rows on top of the old ones.
      if (pageNo == FIRST_PAGE) {
        mPtfLayout.setRefreshComplete();
        mExpertListAdapter.clearData();
      }
      ArrayList<ExpertInfo> expertInfos = mExpertListDataStateMsg.getData().getExperts();
      if (CollectionUtils.hasElement(expertInfos)) {
        onLoadListSuccess(mExpertListDataStateMsg);
      } else {
        onLoadListEmpty("暂无您选择条件的牛人");
      }
      // The load-state overlay is cleared only when rows arrived and the fragment is still active.
      if (CollectionUtils.hasElement(expertInfos) && BaseFragment.isAcitive(getFragment())) {
        mLoadState.loadSuccess();
      }
    } else if (pageNo == FIRST_PAGE) {//空数据  或者  mExpertListDataStateMsg!=null  mLvLoadMore==null
      if (mLvLoadMore != null) {
        mLvLoadMore.setIsLoading(false);
        mPtfLayout.setRefreshComplete();
      }
      String hintMessage = "暂无您选择条件的牛人";
      // The retry hint replaces the no-match text when no field filter is set, or when mField
      // equals getField() of the first field entry.
      if (mField == null || ((mExpertFieldInfos.size() > 0) && mField.equals(mExpertFieldInfos.get(0).getField()))) {
        hintMessage = getString(R.string.msg_load_fail_reclick);
      }
      onLoadListEmpty(hintMessage);
    } else {
      if (mLvLoadMore != null) {
        mLvLoadMore.setIsLoading(false);
      }
      // A failure on a later page keeps the rows already shown.
      ToastUtil.showToastLong(R.string.error_load_more);
    }
  }

  /**
   * A confirmation is asked only before unfollowing; following is sent at once.
   */
  private void showConfirmDialog(final ExpertInfo mExpertInfo) {
    AppDialog dialog = new AppDialog(getNeActivity());
    dialog.setMessage(getString(R.string.expert_follow_cancal_comfirm, mExpertInfo.getNickName()));
    dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        requestCancelOrFollow(mExpertInfo);
      }
    }).setNegativeButton(R.string.cancle, null).show();
  }

  private void requestCancelOrFollow(final ExpertInfo mExpertInfo) {
    // 1 means currently followed, so the request unfollows; any other value makes it follow.
    final boolean isFollowed = (mExpertInfo.getIsfocus() == 1) ? true : false;
    ObserableFactory.cancelOrFollowFollow(mExpertInfo.getExperts_id() + "", getNeActivity(), isFollowed)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(new Action0() {
          @Override
          public void call() {
            // The progress HUD appears when the request is subscribed and is dismissed on either
            // completion or error.
            hudDg = KProgressHUD.create(getNeActivity())
                .setStyle(KProgressHUD.Style.NORMAL)
                .show();
          }
        })
        .subscribe(new Subscriber<StateMsgData<Void>>() {
          @Override
          public void onCompleted() {
            hudDg.dismiss();
          }

          @Override
          public void onError(Throwable e) {
            hudDg.dismiss();
            if (isFollowed) {//取消关注失败
              ToastUtil.showToastLong("取消关注失败");
            } else {
              ToastUtil.showToastLong("关注失败");
            }
          }

          @Override
          public void onNext(StateMsgData<Void> mVoidStateMsgData) {
            mExpertInfo.setIsfocus(isFollowed ? 2 : 1);
            mExpertListAdapter.notifyDataSetChanged();
            if (isFollowed) {//取消关注成功
              mExpertInfo.setIsfocus(2);
              ToastUtil.showToastLong("取消关注");
            } else {
              mExpertInfo.setIsfocus(1);
              ToastUtil.showToastLong("关注成功");
            }
            // A JSON snapshot of the expert, with its id and new status, is written to the local
            // database through insertOrReplace.
            String json = GsonUtils.INSTANCE.toJson(mExpertInfo);
            ExpertFollowInfo followInfo = new ExpertFollowInfo(mExpertInfo.getExperts_id() + "", json, mExpertInfo.getIsfocus());
            DBManager.getInstance().getDaoSession().insertOrReplace(followInfo);
          }
        });
  }

  /**
   * Negative positions are ignored, for example a selectPos of -1 when no follow tap is pending. A
   * user who is not logged in is sent to login and the position is remembered. A logged-in user
   * gets a confirmation before unfollowing, or an immediate follow request otherwise.
   */
  private void cancelOrFollow(final int pos) {
    boolean isFollowed = false;
    if (pos >= 0) {
      final ExpertInfo mExpertInfo = mExpertInfos.get(pos);
      isFollowed = (mExpertInfo.getIsfocus() == 1) ? true : false;
      if (!AccountModel.isLogged(getNeActivity())) {
        Intent mIntent = new Intent();
        mIntent.setClass(getNeActivity(), LoginActivity.class);
        startActivityForResult(mIntent, CODE_LOGIN);
        // The position is replayed by onActivityResult once login returns RESULT_OK.
        selectPos = pos;
      } else if (isFollowed) {//取消关注
        showConfirmDialog(mExpertInfo);
      } else {
        requestCancelOrFollow(mExpertInfo);
      }
    }
  }

  @Override
  public void onSelect(int pos) {
    // Picking a field restarts at page 1, so the list is replaced instead of appended to.
    resetSelection();
    ExpertFieldInfo mExpertFieldInfo = mExpertFieldInfos.get(pos);
    // For example, id 0 becomes "0", which equals ALL_Field, so the generic category label is
    // shown.
    mField = mExpertFieldInfo.getId() + "";

    if (ALL_Field.equals(mField)) {
      mTvFields.setText(getString(R.string.expert_cate));
    } else {
      mTvFields.setText(mExpertFieldInfo.getField());
    }
    loadExpertList(mField, mTimeSortDes, pageNo);
    // The field adapter is attached only to the popup's grid, so the popup already exists when a
    // selection arrives.
    mPopWindow.hide();
  }

  private void resetSelection() {
    pageNo = FIRST_PAGE;
  }

  @Override
  public void onDestroyView() {
    EventBusUtils.unregistere(this);
    ButterKnife.unbind(this);
    super.onDestroyView();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Class<LiveFragment> c = LiveFragment.class;
    // The list position counts header rows, so they are subtracted before indexing the adapter
    // list.
    ExpertInfo mExpertInfo = mExpertListAdapter.getList().get(position - mLvLoadMore.getHeaderViewsCount());
    ActivityUtil.goToolbarFragment(c, "KEY_EXPERT", mExpertInfo);
  }

  @Override
  public void onRefreshStarted(View view) {
    // Reloads page 1 with the current filter and order; refreshUI then calls setRefreshComplete.
    loadExpertList(mField, mTimeSortDes, FIRST_PAGE);
  }

  public static final int CODE_LOGIN = 160;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful login replays the follow tap that was waiting for it.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case CODE_LOGIN: {
          cancelOrFollow(selectPos);
          break;
        }
      }
    }
  }

  @Override
  public void onShow() {
    // An open popup shows the up arrow and an unselected label; onDismiss restores both.
    mIvFields.setImageResource(R.drawable.expert_field_arrow_up);
    mTvFields.setSelected(false);
  }

  @Override
  public void onDismiss() {
    mIvFields.setImageResource(R.drawable.expert_field_arrow_down);
    mTvFields.setSelected(true);
  }

  @Override
  public boolean isReloadClick() {
    return true;
  }

  @Override
  protected void onNESaveState(Bundle outState) {
    super.onNESaveState(outState);
    // An empty list is not saved, so a restore keeps the fresh empty list.
    if (CollectionUtils.hasElement(mExpertInfos)) {
      outState.putParcelableArrayList(KEY_DATA_LIST, mExpertInfos);
    }
  }

  @Override
  public void onReloadClick() {
    // Reload always restarts from the first page with the current filter and order.
    loadExpertList(mField, mTimeSortDes, FIRST_PAGE);
  }
}
