/*
 * Shows one live room's chat in a RecyclerView. A first room request fills the list and yields the
 * room and user ids, reaching the list bottom pages in older messages, and a RefreshTimer polls
 * for newer ones. All three replies are checked against mDataList with contains, so a message
 * already shown is not added twice. Tapping an avatar opens that user's profile, and tapping a
 * message opens a popup that replies through the host activity or copies the text.
 */
package com.netease.money.i.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.ClipBoardUtils;
import com.netease.money.utils.HtmlUtil;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.main.info.live.ILiveRoomCallBack;
import com.netease.money.i.main.info.pojo.ChatInfo;
import com.netease.money.i.main.info.pojo.ChatInfo.Message;
import com.netease.money.i.main.info.pojo.RoomInfo;
import com.netease.money.i.main.info.pojo.RoomPageInfo;
import com.netease.money.i.main.live.adapters.LiveChatAdapter;
import com.netease.money.i.main.live.fragment.LiveListFragment;
import com.netease.money.i.main.person.PersonalImoenyActivity;
import com.netease.money.i.rest.AppAPI;
import com.netease.money.i.rest.NEDataListener;
import com.netease.money.i.rest.RestJsonRequest;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.stock.stockdetail.news.comment.CommentSendApi;
import com.netease.money.i.ui.windows.TwoItemPopWindow;
import com.netease.money.log.LayzLog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.widgets.recycleview.OnRcvScrollListener;
import com.netease.money.widgets.recycleview.RecycleViewListener;
import com.netease.nr.biz.pc.sync.AES128;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicLong;

public class LiveChatFragment extends BaseFragment implements
		View.OnClickListener, RecycleViewListener.OnClickListener {

	@Bind(R.id.scroll)
	RecyclerView mRecviewChat;
	public static final String KEY_LIVEID = "KEY_LIVEID";
	private LiveChatAdapter mLiveAdapter;
	String liveId;
	String roomId;
	String userId;

	/**
	 * Cursor for paging older messages: the id of the last item in mDataList, set after the first
	 * load and after each bottom page, and 0 until then.
	 */
	private AtomicLong mLoadMoreMax = new AtomicLong(0);
	private AtomicLong mLoadMin = new AtomicLong(0);

	private boolean hasMore = true;

	private NEDataListener mRoomInfoFirstListener;
	private NEDataListener mPageRoomListener;
	private NEDataListener mRoomInfoFreshListener;

	/**
	 * Both callbacks come from the host activity in onAttach and stay null if it does not
	 * implement them, so each use is null-checked.
	 */
	private LiveListFragment.OnReplyCallBack mReplyCallback;

	ILiveRoomCallBack mLiveRoomCallBack;

	private LoadStateHelper mLoadStateHelper = null;

	private TwoItemPopWindow commentPopWin = null;

	private RefreshTimer mRefreshNewTimer;

	/**
	 * Handed to the adapter; the fragment reads it for duplicate checks, for the poll cursor at
	 * index 0 and for the page cursor at the last index.
	 */
	private ArrayList<Message> mDataList = new ArrayList<Message>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof LiveListFragment.OnReplyCallBack) {
			mReplyCallback = (LiveListFragment.OnReplyCallBack) activity;

		}
		if (activity instanceof ILiveRoomCallBack)
			mLiveRoomCallBack = (ILiveRoomCallBack) activity;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// liveId is read from the arguments whenever it is not yet set, which also covers a
		// restore, since the arguments are kept.
		if (liveId == null) {

			liveId = getArguments().getString(KEY_LIVEID);
		}

		initListener();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The timer is built before the first request because the room response starts it; each
		// tick runs mRefresNewestListener.
		mRefreshNewTimer = new RefreshTimer(getActivity(), 10,
				mRefresNewestListener);

		requestRoomInfo();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
		mRefreshNewTimer.stop();
	}

	@Override
	protected int getRootViewId() {
		return R.layout.live_chat_list_new_fragment;
	}

	@Override
	protected void setupViews(View view, Bundle savedInstanceState) {
		super.setupViews(view, savedInstanceState);
		ButterKnife.bind(this, rootView);

		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getNeActivity());
		mRecviewChat.setLayoutManager(layoutManager);
		mLiveAdapter = new LiveChatAdapter(mDataList, getNeActivity(), this);
		mRecviewChat.setAdapter(mLiveAdapter);
		mLiveAdapter.notifyDataSetChanged();

		mLiveAdapter.setClickListener(this);

		// Reaching the bottom sends mLoadMin with isRefresh false, so the reply goes to
		// mPageRoomListener, which appends.
		mRecviewChat.addOnScrollListener(new OnRcvScrollListener() {
			@Override
			public void onBottom() {
				super.onBottom();
				loadMoreChatInfo(mLoadMin.get(), false);
			}
		});
	}

	/**
	 * isRefresh picks the listener: true sends the reply to the fresh listener, false to the page
	 * listener. roomId and userId are null until the first room response sets them.
	 */
	private void loadMoreChatInfo(long mMinIndex, boolean isRefresh) {
		String mUrl = AppAPI.getMoreChatInfo(liveId, roomId, userId, mMinIndex,
				isRefresh);
		RestJsonRequest mRequest;
		if (!isRefresh) {
			mRequest = new RestJsonRequest(Request.Method.GET, mUrl, null,
					mPageRoomListener);
		} else {
			mRequest = new RestJsonRequest(Request.Method.GET, mUrl, null,
					mRoomInfoFreshListener);
		}

		VolleyUtils.addRequest(mRequest);
	}

	private void requestRoomInfo() {

		if (StringUtils.hasText(liveId)) {
			String mUrl = null;
			// Logged-in users send their user id, nickname and head image along with 20; others
			// use the unlogged entry URL. Nothing is requested when liveId has no text.
			if(AccountModel.isLogged()) {
				mUrl = AppAPI.getFirstEntry(liveId, CommentSendApi.getUserId(), AccountModel.getNickname(), AccountModel.getHeadImg(),
						20);
			}else {
				mUrl = AppAPI.getFirstEntryUnLogin(liveId);
			}
			RestJsonRequest mRequest = new RestJsonRequest(Request.Method.GET,
					mUrl, null, mRoomInfoFirstListener);
			VolleyUtils.addRequest(mRequest);
		}

	}

	public void initListener() {
		mRoomInfoFirstListener = new NEDataListener<RoomInfo>() {
			@Override
			public void onSuccess(final RoomInfo mt) {

				if (mt != null) {

					if (CollectionUtils.hasElement(mt.getLast_log())) {
						onLoadListSuccess(mt);

					} else {
						onLoadEmty();
					}

					// These ids feed every later page and poll URL, so they are set even when the
					// room has no messages yet.
					userId = mt.getMsg().getUser_id();
					roomId = mt.getMsg().getRoom_id();
					if (mLiveRoomCallBack != null)
						mLiveRoomCallBack.roomInfo(mt.getMsg());
				}// end if
				// Polling starts even when mt is null, so a failed first load still retries
				// through the refresh path. It only starts while the view exists, and its first
				// refresh waits one interval, as an empty room refreshes by asking for the room
				// again.
				if (getView() != null)
					mRefreshNewTimer.start(false);
			}
		};

		mPageRoomListener = new NEDataListener<RoomPageInfo>() {
			@Override
			public void onSuccess(final RoomPageInfo mt) {
				// An empty or missing page changes nothing, so mLoadMin stays put and the next
				// bottom reach asks for the same page again.
				if (mt != null && mt.getMsg() != null && mt.getMsg().size() > 0) {
					ArrayList<Message> list = (ArrayList<Message>) mt.getMsg();
					// The page is reversed in place and appended in that order: for a page [a, b,
					// c] the adapter gets c, then b, then a, skipping any already in mDataList,
					// and mLoadMin becomes the id of whatever is now last.
					Collections.reverse(list);
					for (Message chatMessage : list) {
						if (!mDataList.contains(chatMessage)) {							
							mLiveAdapter.addItem2Last(chatMessage);
						}
					}
					mLoadMin.set(mDataList.get(mDataList.size() - 1).getMsg_id());
				}
			}

			@Override
			public void onFailure(Exception mThrowable) {
				super.onFailure(mThrowable);
			};

		};

		mRoomInfoFreshListener = new NEDataListener<RoomPageInfo>() {

			@Override
			public void onSuccess(final RoomPageInfo mt) {

				if (mt != null && mt.getMsg() != null && mt.getMsg().size() > 0) {
					ArrayList<Message> list = (ArrayList<Message>) mt.getMsg();
					Collections.reverse(list);
					// 去重复
					ArrayList<Message> mTemp = new ArrayList<ChatInfo.Message>();
					for (Message chatMessage : list) {	
						if (!mDataList.contains(chatMessage)) {								
							mTemp.add(chatMessage);
						}
					}
					mLiveAdapter.addNews(mTemp);
				}

			}
			@Override
			public void onFailure(Exception mThrowable) {
				super.onFailure(mThrowable);
			};

		};
	}

	private void onLoadEmty() {
	}

	/**
	 * 加载聊天数据
	 * 
	 * @param mRoomInfo
	 */
	private void onLoadListSuccess(RoomInfo mRoomInfo) {
		// Reverses last_log in place and appends it the same way a bottom page does. Callers pass
		// only a non-empty log, so mDataList has a last item whose id becomes mLoadMin.
		ArrayList<Message> list = mRoomInfo.getLast_log();
		Collections.reverse(list);
	
			for (Message chatMessage : list) {
				if (!mDataList.contains(chatMessage)) {				
					mLiveAdapter.addItem2Last(chatMessage);
				}
			}
			mLoadMin.set(mDataList.get(mDataList.size() - 1).getMsg_id());
	
		mLoadMoreMax.set(mRoomInfo.getMax_index());

		if (isAcitive(this) && mLoadStateHelper != null)
			mLoadStateHelper.loadSuccess();
	}

	/**
	 * 数据会刷新新的数据直接被增加到顶上去
	 */
	private void loadNesestInof() {
			// With no messages yet there is no newest id to poll from, so the room info is
			// requested again.
			if (CollectionUtils.hasElement(mDataList)) {
				// For example, if the item at index 0 has id 120, the poll calls requestPage(120,
				// true), which routes the reply to mRoomInfoFreshListener.
				Message message = mDataList.get(0);
				long maxMsgId = message.getMsg_id();
				requestPage(maxMsgId, true);
			} else {
				requestRoomInfo();
			}
	}

	RefreshTimer.RefreshListener mRefresNewestListener = new RefreshTimer.RefreshListener() {

		@Override
		public void onRefresh(boolean isAutoRefresh) {
			loadNesestInof();
		}

	};

	private void requestPage(long mMinIndex, boolean isNew) {

		String mUrl = AppAPI.getMoreChatInfo(liveId, roomId, userId, mMinIndex,isNew);
		RestJsonRequest mRequest;
		if (!isNew) {
			mRequest = new RestJsonRequest(Request.Method.GET, mUrl, null,
					mPageRoomListener);
		} else {
			mRequest = new RestJsonRequest(Request.Method.GET, mUrl, null,
					mRoomInfoFreshListener);
		}

		VolleyUtils.addRequest(mRequest);
	}

	@Override
	public void onClick(View mView) {

		switch (mView.getId()) {
			case R.id.ivRole:
			 	// The avatar's tag holds its Message, and the id from AES128.decode opens the
			 	// profile; a log line is written only when decoding changed the id. The local
			 	// userId shadows the field, which stays as the room response set it.
			 	Message mMessage = (Message) mView.getTag();
			 	String conId = mMessage.getUser_id();
			 	String userId = AES128.decode(conId);
			 	if (!conId.equals(userId)) {
			 		LayzLog.e("userId  %s", userId);
			 	}
			 	PersonalImoenyActivity.launch(getNeActivity(), userId);
			 	break;
		}

	}

	public static LiveChatFragment newInstance(String liveId) {

		Bundle args = new Bundle();
		args.putString(KEY_LIVEID, liveId);
		LiveChatFragment fragment = new LiveChatFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onClick(int viewType, View mView) {

		Object mTag = mView.getTag(R.id.tag_i_int_position);
		if (mTag != null && mTag instanceof Message) {
			Message mMessage = (Message) mTag;
			// One popup is reused; setContent swaps in this message before it is placed at the
			// tapped view.
			if (commentPopWin == null)
				commentPopWin = initCommentPopWindow();
			commentPopWin.setContent(mMessage);
			commentPopWin.location(mView);
		}
	}

	private TwoItemPopWindow initCommentPopWindow() {
		// Item one replies to and item two copies the Message the popup hands back; a null or
		// non-Message object does nothing.
		TwoItemPopWindow mItemPopWindow = new TwoItemPopWindow(getActivity(),
				new TwoItemPopWindow.OnItemSelectListener() {

					@Override
					public void onClickItem1(Object mObject) {
						if (mObject != null && mObject instanceof Message) {
							Message mItemMessage = (Message) mObject;
							onReply(mItemMessage);
						}
					}

					@Override
					public void onClickItem2(Object mObject) {
						if (mObject != null && mObject instanceof Message) {
							Message mItemMessage = (Message) mObject;
							onCopy(mItemMessage);
						}
					}
				}, R.layout.pop_com_copy);

		return mItemPopWindow;

	}

	private void onReply(Message mItemMessage) {
		// The reply goes to the host activity only if it implements OnReplyCallBack; the popup
		// closes either way.
		if (mReplyCallback != null) {
			mReplyCallback.onReply2(mItemMessage);
		}

		if (commentPopWin != null)
			commentPopWin.dismiss();

	}

	private void onCopy(Message mMessage) {

		// The popup closes first, so it closes even when there is no text to copy. HTML tags are
		// stripped before the text reaches the clipboard.
		if (commentPopWin != null)
			commentPopWin.dismiss();

		if (StringUtils.hasText(mMessage.getMsg())) {
			String content = HtmlUtil.delHTMLTag(mMessage.getMsg());
			ClipBoardUtils.copy(getActivity(), content);
			ToastUtil.showToastShort(R.string.clip_success);
		}
	}
}
