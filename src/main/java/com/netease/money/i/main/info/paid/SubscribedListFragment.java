/*
 * Shows the news list of a pack the user has subscribed to, with a header giving the pack's icon,
 * name, expiry tip and a renew button. Pages come from RxImoney.requestInfoList, 20 at a time,
 * using orderNum as the cursor. onLoadSuccess appends each page, stores every item through
 * InsertOrUpdateTask and moves the cursor to the last item. A first load or an account change sets
 * the cursor back to null, so the next successful page replaces the rows. On network errors with
 * nothing shown, rows are read back through QueryInfosTask instead. The login listener is added in
 * onCreate and removed in onDestroy.
 */
package com.netease.money.i.main.info.paid;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.util.tasks.ImplAysncListener;
import com.netease.money.i.dao.InfoDao;
import com.netease.money.i.dao.Information;
import com.netease.money.i.main.info.InfoListNewAdapter;
import com.netease.money.i.main.info.paid.pojo.SubcripInfo;
import com.netease.money.i.main.info.tasks.InsertOrUpdateTask;
import com.netease.money.i.main.info.tasks.QueryInfosTask;
import com.netease.money.i.main.setting.LoginManager;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.BasePullListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class SubscribedListFragment extends BasePullListFragment<Information> implements AdapterView.OnItemClickListener {
	public static final String TAG_ISFIRST = "TAG_ISFIRST";
	public static final String TAG_ISHEADER = "TAG_ISHEADERM";
	public static final String TAG_ORDERNUM = "TAG_ORDERNUM";
	public static final String TAG_BUNDLE = "TAG_BUNDLE";
	public static final String TAG_ALL_INFO = "TAG_ALL_INFO";

	protected InfoListNewAdapter mAdapter;

	/**
	 * Paging cursor: null asks for the first page, and after each non-empty load it holds the
	 * order number of the last row in mDatas.
	 */
	private String orderNum = null;
	private long mPackId;
	private String mPackName;
	private int mPackType;
	private String userAccount;// 当前的用户id，处理切换用户
	private String iconUrl;

	private SubcripInfo mSubcripInfo = null;

	/**
	 * Login changes and onResume both go through checkUserChange, so a switch of account resets
	 * and reloads the list only once.
	 */
	private LoginManager.LoginListener mListener = new LoginManager.LoginListener() {
		@Override
		public void onLoginChange() {
			checkUserChange();
		}
	};

	/**
	 * The pack is stored under TAG_BUNDLE and read back in onCreate.
	 */
	public static SubscribedListFragment newInstance(SubcripInfo pack) {
		Bundle args = new Bundle();
		SubscribedListFragment f = new SubscribedListFragment();
		args.putParcelable(TAG_BUNDLE, pack);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userAccount = AccountModel.getAccount();
		LoginManager.getInstance().addListener(mListener);
		Bundle args = getArguments();
		if (args != null) {
			// Only the display fields are copied out; onViewCreated and the renew button still
			// read mSubcripInfo itself.
			mSubcripInfo = args.getParcelable(TAG_BUNDLE);
			mPackName = mSubcripInfo.getName();
			mPackId = mSubcripInfo.getId();
			mPackType = mSubcripInfo.getType();
			iconUrl = mSubcripInfo.getIconUrl();
		}

	}

	@Override
	protected void setupViews(View view, Bundle savedInstanceState) {
		super.setupViews(view, savedInstanceState);
		mLoadMoreListView.setOnItemClickListener(this);
		mLoadMoreListView.setHeaderDividersEnabled(false);
	}

	@Override
	public void onLoadMore() {
		loadInfoList();
	}

	@Override
	protected void onFirstLoadData() {
		super.onFirstLoadData();
		// Clearing the cursor makes isAtFirstPage true, so the first page that arrives replaces
		// any rows already shown.
		orderNum = null;
		loadInfoList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked row's tag is taken as its Information; the pack id is set as its channel
		// before it is marked read.
		Information data = (Information) view.getTag();
		data.setChannelId(mPackId + "");
		InfoDao.getInstance().setReaded(data);
		goToDetail(data);
	}

	private void goToDetail(Information data) {
		String url = data.getUrl();
		String title = data.getTitle();
		if (StringUtils.hasText(url)) {
			// The item is also marked read by the doc id taken from its URL, and only rows with a
			// URL open the detail page.
			InfoDao.getInstance().setReaded(StringUtils.subDocId(url));
			AnchorUtil.setEvent("NEWS_DETAILVIEW", mPackName);
			NewsWebActivity.lanuch(getActivity(), title, url, data);
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter is built over mDatas, which onLoadSuccess reads right after addData to take
		// the new cursor.
		mAdapter = new InfoListNewAdapter(getActivity(), mDatas, true);
		mAdapter.setChannel(mPackId);
		int overdue = mSubcripInfo.getOverdue();
		String endTime = mSubcripInfo.getEndTime();
		int headCount = mLoadMoreListView.getHeaderViewsCount();
		// The header is inflated only when the list has none yet, so a second header is never
		// added on top of an existing one.
		if (headCount == 0) {
			final ViewGroup headerView = (ViewGroup) View.inflate(getNeActivity(),
					R.layout.info_list_subscripbed_header, null);
			ImageView icon = ViewUtils.find(headerView, R.id.pack_icon);
			TextView title = ViewUtils.find(headerView, R.id.pack_title);
			PicLoader.loadImage(icon, iconUrl, R.drawable.holder_rect_item);
			title.setText(mPackName);
			// Passing false makes the header not selectable, so tapping it does not reach
			// onItemClick.
			mLoadMoreListView.addHeaderView(headerView, null, false);

			TextView subInfo = ViewUtils.find(headerView, R.id.pack_sub_info);
			subInfo.setText(getOverdueTip(overdue, endTime));
			View subscribeCont = ViewUtils.find(headerView, R.id.subscribe_continue);
			subscribeCont.setVisibility(View.VISIBLE);
			subscribeCont.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InfoPriceActivity.launch(getNeActivity(), mSubcripInfo);
					AnchorUtil.setEvent("NEWS_SUBSCRIBE_CONTINUE");
				}
			});

			// An overdue value of zero or less also shows the extra subscribe tip.
			if (overdue <= 0) {
				TextView tipLabel = ViewUtils.find(headerView, R.id.subscribe_tip);
				tipLabel.setVisibility(View.VISIBLE);
			}
		}
		mLoadMoreListView.setAdapter(mAdapter);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Checking again here catches an account switch made while the fragment was paused, and
		// the refresh redraws read states changed in the detail page.
		checkUserChange();

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LoginManager.getInstance().removeListener(mListener);
	}

	@Override
	protected void onNERestoreState(Bundle savedInstanceState) {
		super.onNERestoreState(savedInstanceState);
		orderNum = savedInstanceState.getString(TAG_ORDERNUM);
		// Saved rows replace the adapter's contents only when the saved list has elements; if
		// mDatas is still empty afterwards the empty message is shown.
		if (CollectionUtils.hasElement(savedInstanceState.getParcelableArrayList(TAG_ALL_INFO))) {
			List<Information> infos = new ArrayList<Information>(
					savedInstanceState.<Information> getParcelableArrayList(TAG_ALL_INFO));
			mAdapter.clearData();
			mAdapter.addData(infos);
			if (!CollectionUtils.hasElement(mDatas)) {
				onLoadFail(getString(R.string.info_empty));
			}
		}
	}

	@Override
	protected void onNESaveState(Bundle outState) {
		super.onNESaveState(outState);
		// The rows and the cursor are saved together so paging resumes after the last restored
		// row.
		outState.putParcelableArrayList(TAG_ALL_INFO, mDatas);
		outState.putString(TAG_ORDERNUM, orderNum);
		outState.putBoolean(TAG_ISFIRST, isAtFirstPage());
	}

	/**
	 * 到期提示消息
	 */
	private String getOverdueTip(int overdue, String endTime) {
		// The tip is chosen by days left: overdue 10 (above 5) shows the end-date tip, overdue 3
		// shows the days-left tip with 3, overdue 1 shows the ends-today tip, and 0 or less shows
		// the expired tip with the end date. With overdue 5 the second branch applies, because 5
		// is not above 5.
		return (overdue > OVERDUE_TIP_MIN ? String.format(getString(R.string.pack_end_time_tip),
				DateUtils.formatDate(endTime)) : (overdue > 1 ? String.format(getString(R.string.pack_overdue_tip),
				overdue) : (overdue == 1 ? getString(R.string.pack_overdue_tip_today) : String.format(
				getString(R.string.pack_expire_tip), DateUtils.formatDate(endTime)))));
	}

	private static final int OVERDUE_TIP_MIN = 5;

	/**
	 * 检查用户是否改变
	 */
	private void checkUserChange() {
		String accountNow = AccountModel.getAccount();
		// On a different account the rows are cleared, the cursor is reset and the first page is
		// requested for the new user.
		if (!StringUtils.equals(accountNow, userAccount)) {
			mAdapter.clearData();
			userAccount = accountNow;
			orderNum = null;
			loadInfoList();
		}
	}

	@Override
	protected boolean isAtFirstPage() {
		// A later page is assumed only when there is both a cursor and at least one row. For
		// example, with orderNum "123" but mDatas empty, this still returns true.
		return !(StringUtils.hasText(orderNum) && CollectionUtils.hasElement(mDatas));
	}

	private void loadInfoList() {
		NESubscriber mSubscriber = new NESubscriber() {
			@Override
			public void onError(Throwable throwable) {
				// Only timeout and connection errors are handled here; any other error just ends
				// the loading state.
				if (throwable instanceof TimeoutException || throwable instanceof NetworkError
						|| throwable instanceof NoConnectionError) {
					if (CollectionUtils.hasElement(mDatas)) {// 有旧数据
						ToastUtil.showToastLong(getString(R.string.error_network_no_connection));
					} else {// 没有缓存数据
						// With nothing on screen, the rows stored for this pack are queried and
						// passed to onLoadSuccess; a non-list result shows the retry message.
						new QueryInfosTask(mPackId, getActivity(), new ImplAysncListener() {
							@Override
							public void onPostExecute(Object result) {
								super.onPostExecute(result);
								if (result != null && result instanceof List<?>) {
									List<Information> data = (List<Information>) result;
									onLoadSuccess(data);
								} else {
									onLoadFail(getString(R.string.error_network_retry));
								}
							}

						}).setNeedUserInfo(true).execute();
					}
				}
				// This runs straight away, before the local query above has returned.
				onLoadingFinish();
			}

			@Override
			public void onNext(Object object) {
				handleInfoResult((StatusMsgData<List<Information>>) object);
			}

			public void handleInfoResult(StatusMsgData<List<Information>> data) {
				// An empty or null reply keeps the rows already shown and shows the empty message
				// only when there are none.
				if (data == null || data.getData() == null || data.getData().size() == 0) {
					if (!CollectionUtils.hasElement(mDatas)) {
						onLoadFail(getString(R.string.info_empty));
					}
					onLoadingFinish();
				} else {
					onLoadSuccess(data.getData());
					// The list overload adds the rows, and the no-argument call is the base
					// class's success hook.
					onLoadSuccess();
					onLoadingFinish();
				}
			}
		};
		// The page id groups this request's subscription so that onDestroyView can cancel it.
		RxImoney.getInstance().requestInfoList(orderNum, mPackType, mPackId, 20, getPageId(), mSubscriber);
	}

	@Override
	public void onDestroyView() {
		// Pending requests are cancelled before the view goes away so their callbacks do not touch
		// a destroyed list.
		RxAppService.getInstance().removeCompositeSub(getPageId());
		super.onDestroyView();
	}

	/**
	 * 数据加载成功，添加数据
	 */
	private void onLoadSuccess(List<Information> data) {
		if (data == null) {
			data = new ArrayList<Information>();
		}
		// An empty page changes nothing, and the cursor stays where it was.
		if (CollectionUtils.hasElement(data)) {
			if (isAtFirstPage()) {
				mAdapter.clearData();
			}
			for (Information info : data) {
				// Each item is saved asynchronously under this pack's id, and the user's info is
				// included.
				new InsertOrUpdateTask(getActivity(), info, mPackId).setNeedUserInfo(true).execute();
			}
			mAdapter.addData(data);
			mAdapter.notifyDataSetChanged();
			// The cursor is taken from the last row of the whole list, not just this page. With
			// the same values this is the last item of the new page.
			orderNum = mDatas.get(mDatas.size() - 1).getOrderNum();
		}
	}
}
