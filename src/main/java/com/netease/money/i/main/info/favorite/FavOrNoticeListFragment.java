/*
 * Shows one tab of saved items, either announcements or news, chosen by an integer argument read
 * in onCreate. Once the view exists it requests that type's list. A non-empty reply is handed to
 * the adapter and the load-state helper is told of success, while an empty reply or an error makes
 * the helper show a hint or a retry message. Tapping a row opens its title and URL in a web page
 * screen, and a reload click repeats the request.
 */
package com.netease.money.i.main.info.favorite;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.OkHttpProxy;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.dao.FavOrNotice;
import com.netease.money.i.main.info.favorite.modul.OKFavaItemPojo;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.widget.LoadMoreListView;
import com.netease.money.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class FavOrNoticeListFragment extends  BaseFragment
		implements AdapterView.OnItemClickListener ,LoadStateHelper.OnReloadClickListener, LoadMoreListView.LoadMoreCallBack{

 	@Bind(R.id.lvList)
	LoadMoreListView mLvList;

	/**
	 * Passed to the adapter in setupViews; onItemClick reads entries from it by position and
	 * onEmpty checks whether it holds any rows.
	 */
	private List mFavList = new ArrayList();
	private FavOrNoticeListAdapter mFavListAdapter;
	private LoadStateHelper mLoadStateHelper;
	public static  final String TAG_FROM="Tag_From";
	public static final int NOTE = 0;
	public static final int FAVORITE = 1;
	/**
	 * Stays -1 until onCreate reads the argument; it goes unchanged into the request and the
	 * fragment tag, and any value other than NOTE gets the news hint in onEmpty.
	 */
	private int type=-1;

	/**
	 * Stores the type in the arguments bundle so onCreate can read it back; callers pass NOTE or
	 * FAVORITE.
	 */
	public static FavOrNoticeListFragment newInstance(int from){
		Bundle bundle = new Bundle();
		bundle.putInt(TAG_FROM, from);
		FavOrNoticeListFragment frg = new FavOrNoticeListFragment();
		frg.setArguments(bundle);
		return frg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on creation through newInstance; without an arguments bundle this line throws.
		type = getArguments().getInt(TAG_FROM);
	}

	@Override
	protected int getRootViewId() {
		return R.layout.favorite_list_fragment;
	}

	@Override
	protected void setupViews(View view, Bundle savedInstanceState) {
		super.setupViews(view, savedInstanceState);
		// Binding must come before the lines below, which all use mLvList.
		ButterKnife.bind(this,rootView);
		mLvList.setMoreCallBack(this);
		mFavListAdapter = new FavOrNoticeListAdapter(getNeActivity(), mFavList);
		mLvList.setAdapter(mFavListAdapter);
		mLvList.setOnItemClickListener(this);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Joining the type makes the two tabs' tags differ, e.g. base tag plus "_0" for NOTE and
		// "_1" for FAVORITE; onDestroyView cancels HTTP calls under this tag.
		frgmentTag =getNeTag()+ "_" + type;
		mLoadStateHelper = LoadStateHelper.getInstance(this, this, R.id.loadContainer, true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onViewCreated runs before onActivityCreated, so a reply arriving this early finds
		// mLoadStateHelper still null, which the null checks in the callbacks allow for.
		reqData(null);
	}

	/**
	 * Every call in this class passes null for startTime.
	 */
	private void reqData(String startTime){

		NESubscriber subscriber = new NESubscriber() {
			@Override
			public void onNext(Object response) {
				handleResponse((OKFavaItemPojo)response);
			}
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				onLoadFailure();
			}
			public void handleResponse(OKFavaItemPojo response){
				// The reply goes to the base onNext before it is handled here.
				super.onNext(response);
				if(response!=null && CollectionUtils.hasElement(response.getData())){
					mFavListAdapter.addData(response.getData());
					if(mLoadStateHelper!=null){
						mLoadStateHelper.loadSuccess();
					}
				}else {
					onEmpty();
				}

			}
		};
		RxImoney.getInstance().reqInfoFavorate(type, startTime, subscriber);
	}

	private void onLoadFailure() {
		if (mLoadStateHelper != null) {
			mLoadStateHelper.loadFailed(getString(R.string.error_network_retry), 0);
		}
	}

	private void onEmpty(){
		// NOTE (0) gets the announcements hint; FAVORITE (1), or the unset -1, gets the news hint.
		String hint = type == NOTE?"暂无"+"公告收藏":"暂无"+"新闻收藏";
		// The hint appears only while no rows are held, so an empty reply leaves rows that are
		// already shown on screen.
		if(!CollectionUtils.hasElement(mFavList) && mLoadStateHelper !=null){
			mLoadStateHelper.loadFailed(hint, 0);
		}
	}


	@Override
	public void onDestroyView() {
		ButterKnife.unbind(this);
		// Cancels requests still pending under this fragment's tag so they don't report back to a
		// destroyed view.
		OkHttpProxy.cancel(frgmentTag);
		super.onDestroyView();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the end of the data are ignored instead of being read from the
		// list.
		if (position < mFavList.size()) {
			FavOrNotice favOrNotice = (FavOrNotice) mFavList.get(position);
			NewsWebActivity.lanuch(getNeActivity(),favOrNotice.getTitle(),favOrNotice.getUrl(),true);
		}

	}

	@Override
	public boolean isReloadClick() {
		// Returning true lets the load-state helper deliver reload taps to onReloadClick.
		return true;
	}

	@Override
	public void onReloadClick() {
		reqData(null);
	}

	@Override
	public void onLoadMore() {

	}
}
