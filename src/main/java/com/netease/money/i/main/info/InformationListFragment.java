/*
 * List page of information items built on BaseInfoListFragment, shown through an
 * InfoListNewAdapter whose display flags come from mInfoType. loadCacheData runs QueryInfosTask
 * for mPackId, and the results go to onLoadSuccess. onLoadSuccess replaces or appends the adapter
 * data and records the last item's order number. An item click reads the Information stored on the
 * row, marks it read and opens the web detail page. For type 2, the fragment listens for
 * subscription events and reloads when the logged-in account has changed.
 */
package com.netease.money.i.main.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.netease.money.i.R;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.util.tasks.ImplAysncListener;
import com.netease.money.i.dao.InfoDao;
import com.netease.money.i.dao.Information;
import com.netease.money.i.events.SimpleEvent;
import com.netease.money.i.main.info.paid.BaseInfoListFragment;
import com.netease.money.i.main.info.tasks.QueryInfosTask;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class InformationListFragment extends BaseInfoListFragment implements AdapterView.OnItemClickListener
{
	protected InfoListNewAdapter mAdapter;
	/**
	 * The account captured in onCreate; checkUserChange compares the current account against it.
	 */
	private String userAccount;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		userAccount = AccountModel.getAccount();
	}

	@Override
	protected void loadCacheData()
	{
		QueryInfosTask queryInfosTask = new QueryInfosTask(mPackId, getActivity(), new ImplAysncListener()
		{

			@Override
			public void onPostExecute(Object obj)
			{
				super.onPostExecute(obj);
				List<Information> informationList = (List<Information>) obj;
				if (CollectionUtils.hasElement(informationList))
				{
					// Cached results are delivered as a top page, replacing the list. An empty
					// cache leaves the list unchanged.
					onLoadSuccess(informationList, true, true);
				}
			}
		});
		queryInfosTask.execute();
	}

	@Override
	protected void onLoadSuccess(List<Information> infoList, boolean istop, boolean isCache)
	{
		if (infoList == null)
		{
			infoList = new LinkedList<Information>();
		}
		// Empty or null input does nothing, so onLoadFinish is not called and orderNum is not
		// changed in that case.
		if (CollectionUtils.hasElement(infoList))
		{
			checkFisrtPage();
			if (istop)
			{
				mAdapter.clearData();
			}
			mAdapter.addData(infoList);
			mAdapter.notifyDataSetChanged();
			onLoadFinish(true);
			// Reads the last entry of mDataList, the list that was passed to the adapter's
			// constructor.
			orderNum = mDataList.get(mDataList.size() - 1).getOrderNum();
			notifyDataChanged();
		}
	}

	@Override
	protected void setupViews(View view, Bundle savedInstanceState)
	{
		super.setupViews(view, savedInstanceState);
		mLvContent.setOnItemClickListener(InformationListFragment.this);
		mLvContent.setHeaderDividersEnabled(true);

	}

	@Override
	public boolean isReloadClick()
	{
		return true;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Reads the Information that getView stored in the row's plain tag; a null value is
		// ignored by goToDetail.
		goToDetail((Information) view.getTag());
	}

	protected void goToDetail(Information info)
	{
		if (info != null)
		{
			String url = info.getUrl();
			String title = info.getTitle();
			if (StringUtils.hasText(url))
			{
				// Marks the item read by the id taken from its URL, so the adapter uses the read
				// title color when it next binds the row.
				InfoDao.getInstance().setReaded(StringUtils.subDocId(url));
				AnchorUtil.setEvent("NEWS_DETAILVIEW", mPackName);
				NewsWebActivity.lanuch(getActivity(), title, url, info);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// mInfoType selects the display mode: 2 shows the stock tag and subscribes to events, 1
		// shows cover images, and 4 shows related stocks.
		mAdapter = new InfoListNewAdapter(getActivity(), mDataList,false);
		if (mInfoType == 2)// 个股分享显示个股
		{
			mAdapter.setIsShareStock(true);
		}
		mAdapter.setHasItemCover(mInfoType == 1);
		mAdapter.setShowReleatedStock(mInfoType == 4);
		if (getActivity().getIntent().getBooleanExtra("isHistory", false))
		{
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			ViewGroup header = (ViewGroup) inflater.inflate(R.layout.info_history_tip, null);
			mLvContent.addHeaderView(header);
		}
		setAdapter(mAdapter);
		if (mInfoType == 2)
		{
			EventBusUtils.registere(this);
		}
	}

	public void onEventMainThread(SimpleEvent.UpdateSubcripInfoEvent event)
	{
		checkUserChange();
	}

    @Override
    public void onDestroyView() {
        // Unregisters for every type, including the types that never registered.
        EventBusUtils.unregistere(this);
        super.onDestroyView();
    }

	private void checkUserChange()
	{
		// When the account differs from the saved one, the list is cleared and reloaded from the
		// top, and the new account is saved.
		if (mInfoType == 2)
		{
			String account = AccountModel.getAccount();
			if (!StringUtils.equals(account, userAccount))
			{
				mAdapter.clearData();
				userAccount = account;
				loadInfoList(true);
			}
		}
	}

}
