/*
 * Shows a paged, pull-to-refresh list of experts that can be filtered by field, sorted by time,
 * and followed or unfollowed. Field choices are fetched when the activity is created and fill a
 * popup grid; choosing a field or flipping the sort resets paging and reloads page 1. Every list
 * response goes through refreshUI, which clears rows on page 1 and appends through
 * onLoadListSuccess, while pageNo and the server total in mToltal decide whether more pages load.
 * Follow state lives in each item's isfocus (1 followed, 2 not), re-marked from local storage on
 * resume and saved locally after each change.
 */
package com.netease.money.i.stockplus.experts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.OkHttpProxy;
import com.netease.money.base.BaseFragment;
import com.netease.money.datamodel.StateMsg2;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.fragment.SwipeRefreshListBaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.appservice.client.StockPlusAPIClient;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.dao.ExpertFollowInfo;
import com.netease.money.i.dao.base.DataBaseManager;
import com.netease.money.i.events.UpdateMyFollowCountEvent;
import com.netease.money.i.main.live.adapters.ExpertFieldAdapter;
import com.netease.money.i.main.live.fragment.ExpertLiveFragment;
import com.netease.money.i.main.live.pojo.ExpertFieldInfo;
import com.netease.money.i.main.person.pojo.list.FollowListInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertListData;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxSchedulers;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.hubprogress.KProgressHUD;
import com.netease.money.widgets.popup.PopupGridView;
import com.netease.money.widgets.recycleview.LoadingRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscription;

public class ExpertListFragment extends
        SwipeRefreshListBaseFragment<ExpertInfo> implements View.OnClickListener,
        ExpertFieldAdapter.OnSelectListener ,LoadStateHelper.OnReloadClickListener, PopupGridView.OnWindowListener {

	/**
	 * Page numbers start at 1; loadExpertList raises any smaller page to this.
	 */
	public static final int FIRST_PAGE = 1;
	/**
	 * Request code for the login screen opened when a logged-out user taps follow;
	 * onActivityResult matches it to retry the tap.
	 */
	public static final int CODE_LOGIN = 160;
    private KProgressHUD hudDg;
	ImageView mIvFields;

    public static final String KEY_DATA_LIST="KEY_DATA_LIST";
	ImageView mIvTimes;
	/**
	 * Lower-cased simple class name, used as the key when cancelling pending HTTP requests before
	 * each list load.
	 */
	private String tag = ExpertListFragment.class.getSimpleName().toLowerCase();
	/**
	 * Field id sent as the filter; null until the user picks a field from the popup.
	 */
	private String mField = null ;
	/**
	 * True shows the down-arrow time icon; the flag is passed unchanged as the request's sort
	 * parameter.
	 */
	private boolean mTimeSortDes = true ;
    /**
     * Id string "0", the field entry for all fields, which is labelled with the generic category
     * text.
     */
    public static final String ALL_Field = String.valueOf(0) ;

	@Bind(R.id.flContainer)
	FrameLayout mFlContainer;
	TextView mTvFields;
	View mTopBanner;
	LinearLayout mLlField,mLlTimeSoert;
	PopupGridView mPopWindow;
	GridView mRcvFields;
	private ExpertFieldAdapter mExpertFieldAdapter;
	/**
	 * Next page to request: set to the loaded page, then advanced by one in onLoadListSuccess, so
	 * after page 1 arrives it holds 2.
	 */
	private int pageNo;
	private LoadStateHelper mLoadState;
    private ExpertListAdapter mExpertListAdapter;
    /**
     * Total expert count reported by the server; load-more runs only while it exceeds the rows
     * held by the adapter.
     */
    AtomicInteger mToltal = new AtomicInteger(0);
    /**
     * List position whose follow tap is waiting on login, replayed when login returns OK.
     */
    private int selectPos = -1;
    /**
     * Backing list handed to the list adapter; saved into and restored from the instance state
     * bundle.
     */
    private ArrayList<ExpertInfo> mExpertInfos = new ArrayList<>();
    private ArrayList<ExpertFieldInfo> mExpertFieldInfos = new ArrayList<>();

    @Override
    protected  int getRootViewId(){
        return R.layout.expert_list_fragment;
    }


    @Override
    protected void setAdapter() {
        mExpertListAdapter = new ExpertListAdapter(getNeActivity(),mExpertInfos,false);
        recyclerView.setAdapter(mExpertListAdapter);
        mExpertListAdapter.setFollowClick(this);
        mExpertListAdapter.setOnItemClick(this);
        mExpertListAdapter.setErrorItemClick(this);
    }

    @Override
    protected void setupViews(View v, Bundle savedInstanceState) {
        super.setupViews(v, savedInstanceState);
        // Only the container field is bound by ButterKnife; the other views are looked up by id
        // here.
        ButterKnife.bind(this, v);
        mTopBanner = v(v,R.id.topBanner);
        mLlField = (LinearLayout) v(v,R.id.llField);
        mLlTimeSoert= (LinearLayout) v(v,R.id.llTimeSort);
        mIvTimes = (ImageView) v(v,R.id.ivTime);
        mIvFields = (ImageView) v(v,R.id.ivFields);
        mTvFields = (TextView) v(v,R.id.tvFields);
        mLlField.setOnClickListener(this) ;
        mLlTimeSoert.setOnClickListener(this);
        // The label starts selected, the same state onDismiss sets when the popup closes.
        mTvFields.setSelected(true);
        mExpertFieldAdapter = new ExpertFieldAdapter(getNeActivity(),mExpertFieldInfos);
        mExpertFieldAdapter.setOnSelectListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestFields();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((Toolbar) v(view,R.id.toolbar)).setTitle(R.string.expert);
        // Creates the load-state helper over the container so failures can show a retry view that
        // calls onReloadClick.
        setupLoadState(true);

	}

    @Override
    protected void onNERestoreState(Bundle savedInstanceState) {
        super.onNERestoreState(savedInstanceState);
        // The restored list replaces the empty default only when one was saved, which
        // onNESaveState does only for a non-empty list.
        ArrayList<ExpertInfo> savedInfos = (ArrayList<ExpertInfo>) savedInstanceState.getSerializable(KEY_DATA_LIST);
        if (savedInfos != null) {
            mExpertInfos = savedInfos;
        }
        // Rebuilds the adapter only if it is missing, wiring only the follow click listener.
        if(mExpertListAdapter==null) {
            mExpertListAdapter = new ExpertListAdapter(getNeActivity(),mExpertInfos,false);
            mExpertListAdapter.setFollowClick(this);
        }
    }

    @Override
    protected void onFirstTimeLaunched(){
        super.onFirstTimeLaunched();
        // With pageNo still at its initial 0, loadExpertList clamps the request to page 1.
        loadExpertList(mField,mTimeSortDes,pageNo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies locally stored follow state to the rows each time the fragment resumes.
        querrLocalFollow();
    }



	/**
	 * Fetches one page of experts for the field and sort flag; the result goes to refreshUI with
	 * refresh true only for page 1, which clears the old rows first.
	 */
	private void loadExpertList(String field,boolean timeSortDes,int page) {
        if(page<1){
            page = FIRST_PAGE ;
        }
        OkHttpProxy.cancel(tag);
        final int pageNum = page;
        RxStcokPlus.getInstance().reqExpertList(field, page, timeSortDes, new NESubscriber() {
            @Override
            public void onNext(Object obj) {
                handleExpertList((ExpertListData) obj);
            }

            @Override
            public void onStart() {
                super.onStart();
                // With rows already shown the footer spins; with none, the pull-to-refresh spinner
                // is used instead.
                if(CollectionUtils.hasElement(mExpertInfos)){
                    mExpertListAdapter.setFootStatus(LoadingRecycleViewAdapter.STATUS_FOOTER.LOADING);
                }else{
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            }

            public void handleExpertList(ExpertListData data) {
                super.onNext(data);
                // Records the requested page; when the page has experts onLoadListSuccess then
                // increments it, e.g. page 3 loaded leaves pageNo at 4.
                pageNo = pageNum;
                boolean refresh = pageNum == FIRST_PAGE;
                refreshUI(refresh, data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed first load with nothing on screen turns the whole container into a
                // retry view; otherwise the rows stay and only the footer shows the error, set
                // after 500 ms.
                if(pageNum == FIRST_PAGE && !CollectionUtils.hasElement(mExpertInfos)) {
                    onLoadListEmpty(getString(R.string.error_network_retry));
                }else{
                    mSwipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mExpertListAdapter
                                    .setFootStatus(LoadingRecycleViewAdapter.STATUS_FOOTER.LOADERROR);

                        }
                    }, 500);
                }

            }

            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }



    private void setupLoadState(boolean fromUser) {
		// onViewCreated passes true, so the helper is created there.
		if(fromUser) {
			mLoadState = LoadStateHelper.getInstance(this,this, R.id.flContainer,true);
		}
	}

	/**
	 * Called from a footer tap; fetches pageNo only while the server total exceeds rows held, e.g.
	 * total 45 with 40 rows loads, total 40 with 40 rows does nothing.
	 */
	public void onLoadMore() {
        if(mToltal.get()>mExpertListAdapter.getRealCount())
		loadExpertList(mField,mTimeSortDes,pageNo);
	}


    public void requestFields(){
        RxStcokPlus.getInstance().requestExpertFields(getNeActivity(), getPageId(), new NESubscriber(){
            @Override
            public void onNext(Object obj) {
                handleFields((StatusMsgData<ArrayList<ExpertFieldInfo>>)obj);
            }

            public void handleFields(StatusMsgData<ArrayList<ExpertFieldInfo>> statusMsgData){
                if (statusMsgData.getData() != null) {
                    mExpertFieldAdapter.clearData();
                    mExpertFieldAdapter.addData(statusMsgData.getData());
                    mExpertFieldAdapter.notifyDataSetChanged();
                }
            }
        });

    }


    private void querrLocalFollow(){
        // Reads the locally followed experts and marks each displayed row 1 when indexOf (equals)
        // finds it in that list, 2 otherwise.
        Subscription subscription = RxStcokPlus.getInstance().querryExpertFollows(new NESubscriber(){
            @Override
            public void onNext(Object obj) {
                handleFollows((ArrayList)obj);
            }

            public void handleFollows(ArrayList<ExpertInfo> localFollows){
                // Nothing to mark when the adapter is missing or has no rows yet, such as before
                // the first page arrives.
                if(mExpertListAdapter==null||!CollectionUtils.hasElement(mExpertListAdapter.getList())) return;
                List<ExpertInfo> lists = mExpertListAdapter.getList();
                for (int i=0;i<lists.size();i++) {
                    if(localFollows.indexOf(lists.get(i))>=0) {
                        lists.get(i).setIsfocus(1);
                    } else {
                        lists.get(i).setIsfocus(2);
                    }
                }
                mExpertListAdapter.notifyDataSetChanged();
            }
        });
        add(getPageId(), subscription);
    }




	private void onLoadListEmpty(String info) {
        if(BaseFragment.isAcitive(this)) {
		    // Shows the failure text in the load-state view with its retry option.
		    mLoadState.loadFailed(info, 0);
        }
	}


	private void onLoadListSuccess(ExpertListData data) {
        recyclerView.setIsLoading(false);
		pageNo++;
        mToltal.set(data.getTotal());
        ArrayList<ExpertInfo> infos = data.getExperts();
        mExpertInfos.addAll(infos);
        // Once held rows reach the server total the footer switches to no-more, e.g. 40 rows held
        // of 40 total.
        if(mExpertListAdapter.getList().size() == mToltal.get()) {
            mExpertListAdapter.setFootStatus(LoadingRecycleViewAdapter.STATUS_FOOTER.NO_MORE);
        }
        mExpertListAdapter.notifyDataSetChanged();;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.llTimeSort :
                // A sort change restarts paging, so the reload is a page-1 refresh that clears the
                // rows.
                resetSelection();
				if(mTimeSortDes) {
					mTimeSortDes = false ;
				} else {
					mTimeSortDes = true;
				}
				PicLoader.loadImage(mIvTimes,mTimeSortDes?R.drawable.expert_time_down : R.drawable.expert_time_up);//从前到后,从后到前
				loadExpertList(mField,mTimeSortDes,pageNo);
				break;
			case R.id.tvFollow :
                 // The row position is read from the tapped view's tag.
                 cancelOrFollow((int)v.getTag(R.id.tag_i_item_position));
                 AnchorUtil.setEvent(AnchorUtil.EVENT_PRO_FOLLOW, AnchorUtil.Tag.TAG_PRO_FOLLOW_LIST);
                break;
			case R.id.llField :
				// The popup and its field grid are built on first open and reused afterwards,
				// anchored under the top banner.
				if(mPopWindow==null) {
					View popView = View.inflate(getNeActivity(),R.layout.expert_grid_menu,null);
					mRcvFields = ViewUtils.find(popView, R.id.grid);
					mRcvFields.setAdapter(mExpertFieldAdapter);
					mPopWindow = new PopupGridView();
					mPopWindow.initLocAndStyle(mTopBanner,0);
					mPopWindow.initRecycleView(getNeActivity(), popView);
					mPopWindow.setOnWindowListener(this);
				}
				mPopWindow.show();
				break;
			case R.id.itemExpert :
                // Opens the expert's live page, passing the tapped row's expert under KEY_EXPERT.
                ActivityUtil.goToolbarFragmentAdjustNothing(ExpertLiveFragment.class, "KEY_EXPERT",mExpertListAdapter.getList().get((int) v.getTag(R.id.tag_i_item_position)));
                break;
            case R.id.rlBottom:
                onLoadMore();
                break;
        }
	}

	/**
	 * Clears rows on a page-1 refresh, then appends non-empty results; empty page-1 results show a
	 * no-match message, and a failed later page only shows a toast.
	 */
	private void refreshUI(boolean refreash,ExpertListData listData) {
		if(!isDestroyView) {
		    mSwipeRefreshLayout.setRefreshing(false);
        }
        if(refreash)
            mExpertListAdapter.clearData();

        if(listData!=null&&recyclerView!=null) {
            recyclerView.setIsLoading(false);
            if (CollectionUtils.hasElement(listData.getExperts())) {
                onLoadListSuccess(listData);
                if (BaseFragment.isAcitive(getFragment())) {
                    mLoadState.loadSuccess();
                }
            } else if (refreash) {
                // The text says no experts match the chosen conditions.
                onLoadListEmpty("暂无您选择条件的牛人");
            }
        }else if(refreash){
            // With no response on a refresh, the no-match text is shown when a field filter is set
            // and the field list is empty or its first entry's field differs from mField;
            // otherwise a reload prompt.
            onLoadListEmpty(mField!=null && (mExpertFieldInfos.size() <= 0 || !mField.equals(mExpertFieldInfos.get(0).getField()))
                    ?"暂无您选择条件的牛人": getString(R.string.msg_load_fail_reclick));
        }else{
            //出错提示信息
            ToastUtil.showToastLong(R.string.error_load_more);
        }

	}

    /**
     * Asks before unfollowing; only the positive button sends the request.
     */
    private void showConfirmDialog(final ExpertInfo exp){
        AppDialog appDialog = new AppDialog(getNeActivity());
        appDialog.setMessage(getString(R.string.expert_follow_cancal_comfirm, exp.getNickName()));
        appDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestCancelOrFollow(exp);
                    }
                })
                .setNegativeButton(R.string.cancle, null)
                .show();

    }

    private void requestCancelOrFollow(final ExpertInfo exp){
        // isfocus 1 means followed, so the request cancels; any other value follows.
        final boolean cancel = exp.getIsfocus() == 1;
        StockPlusAPIClient.getInstance().cancelOrFollowFollow(exp.getExperts_id() + "", getNeActivity(), cancel)
                .compose(RxSchedulers.io()).subscribe(new NESubscriber() {
            @Override
            public void onStart() {
                hudDg=KProgressHUD.create(getNeActivity())
                        .setStyle(KProgressHUD.Style.NORMAL)
                        .show();
            }

            @Override
            public void onError(Throwable e) {
                hudDg.dismiss();
                if(cancel){
                    ToastUtil.showToastLong("取消关注失败");
                }else {
                    ToastUtil.showToastLong("关注失败");
                }
            }

            @Override
            public void onNext(Object o) {
                handleResult((StatusMsgData<Void>)o);
            }

            public void handleResult(StatusMsgData<Void> voidStatusMsgData){
                // Flips the local flag to match the request, 2 after cancelling and 1 after
                // following, before redrawing.
                exp.setIsfocus(cancel?2:1);;
                mExpertListAdapter.notifyDataSetChanged();
                if (cancel) {
                    exp.setIsfocus(2);
                    ToastUtil.showToastLong("取消关注");
                } else {
                    exp.setIsfocus(1);
                    ToastUtil.showToastLong("关注成功");
                }
                // Persists the updated expert as JSON keyed by its id, replacing any earlier row
                // for that id.
                String value = GsonUtils.INSTANCE.toJson(exp);
                ExpertFollowInfo followInfo = new ExpertFollowInfo(exp.getExperts_id() + "", value,exp.getIsfocus());
                DataBaseManager.getInstance().getSession().getExpertFollowInfoDao().insertOrReplace(followInfo);
                // Refetches the follow count and posts the count update event from
                // onSubscriberEnd.
                RxImoney.getInstance().tryRequestMyFollowExpertCount(new NESubscriber<StateMsg2<FollowListInfo>>() {
                    @Override
                    public void onSubscriberEnd(Object obj) {
                        super.onSubscriberEnd(obj);
                        EventBusUtils.post(new UpdateMyFollowCountEvent());
                    }
                });
                hudDg.dismiss();
            }
        });
    }

	/**
	 * Negative positions are ignored; a logged-out user is sent to login with the position kept, a
	 * followed expert asks for confirmation, and an unfollowed one is followed at once.
	 */
	private void cancelOrFollow(int pos){
        if (pos >= 0) {
            ExpertInfo expertInfo = mExpertInfos.get(pos);
            boolean isFollowed = expertInfo.getIsfocus() == 1;
            boolean login = AccountModel.isLogged();
            if(!login){
                Intent intent = new Intent();
                intent.setClass(getNeActivity(), LoginActivity.class);
                startActivityForResult(intent,CODE_LOGIN);
                selectPos = pos;
            }else {
                if (isFollowed) {
                    showConfirmDialog(expertInfo);
                } else {
                    requestCancelOrFollow(expertInfo);
                }
            }

        }
    }

	@Override
	public void onSelect(int pos) {
        // A field change restarts paging at page 1 so the new filter replaces the rows.
        resetSelection();
		// pos indexes mExpertFieldInfos, the list the field adapter was built with.
		ExpertFieldInfo info = mExpertFieldInfos.get(pos);
		mField = info.getId() + "";
		if(ALL_Field.equals(mField)) {
			mTvFields.setText(getString(R.string.expert_cate));
		} else {
			mTvFields.setText(info.getField());
		}
        loadExpertList(mField,mTimeSortDes,pageNo);
		mPopWindow.hide();
	}

    private void resetSelection(){
        pageNo = FIRST_PAGE;
    }

	@Override
	public void onDestroyView() {
		ButterKnife.unbind(this);
        remove();
		super.onDestroyView();
	}



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login replays the follow tap saved in selectPos.
        if (resultCode == Activity.RESULT_OK&&requestCode==CODE_LOGIN) {
            cancelOrFollow(selectPos);
        }
    }

    @Override
	public void onShow() {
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
    protected void onNESaveState(Bundle outState){
        super.onNESaveState(outState);
        // Saves only a non-empty list, so restore otherwise keeps the default empty list.
        if(CollectionUtils.hasElement(mExpertInfos)) {
            outState.putSerializable(KEY_DATA_LIST, mExpertInfos);
        }
    }
    /*********重新加载数据******/
	@Override
	public  void onReloadClick() {
        loadExpertList(mField,mTimeSortDes,1);
	}

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        if(mToltal.get()>mExpertListAdapter.getRealCount()){
            loadExpertList(mField,mTimeSortDes,pageNo);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 with the current filter and sort, replacing the rows.
        loadExpertList(mField,mTimeSortDes,FIRST_PAGE);
    }
}
