/*
 * Shows the preview of a pack the user has not subscribed to. The header holds the icon, name,
 * subscriber count and description, with an InfoPriceFragment for the price options below. It also
 * offers a login button, a link to the pack's history and a list of its two latest items. loadData
 * fetches that list through RxImoney and reports progress and failure through LoadStateHelper,
 * whose reload click calls loadData again. The fragment passes itself to each new InfoListAdapter,
 * and its onClick opens a row's Information in NewsWebActivity.
 */
package com.netease.money.i.main.info.paid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.base.BaseFragment;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.CustomListView;
import com.netease.money.i.dao.Information;
import com.netease.money.i.main.info.InfoListAdapter;
import com.netease.money.i.main.info.InformationListFragment;
import com.netease.money.i.main.info.paid.pojo.SubcripInfo;
import com.netease.money.i.main.info.pojo.FreeInfoTab;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.ui.base.LoadStateHelper;

import java.util.List;

/**
 * 未订阅的时候 显示的
 */
public class UnSubscribedPackFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG_BUNDLE = "TAG_BUNDLE";
	private static final String VOLLEY_TAG = "unsubscribed_info_list";
	private static final String SCROLL_Y = "scrollY";

	private CustomListView mInfoListView;
	private SubcripInfo mSubcripInfo;
	private LoadStateHelper loadStateHelper;

	public static UnSubscribedPackFragment newInstance(SubcripInfo pack) {
		Bundle args = new Bundle();
		args.putParcelable(TAG_BUNDLE, pack);
		UnSubscribedPackFragment f = new UnSubscribedPackFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// The pack is read from the arguments set by newInstance.
		mSubcripInfo = args.getParcelable(TAG_BUNDLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.info_list_unsubscribed_fragment, container, false);
	}

	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		PicLoader.loadImage((ImageView) root.findViewById(R.id.pack_icon), mSubcripInfo.getIconUrl(), R.drawable.holder_rect_item);
		((TextView) root.findViewById(R.id.pack_title)).setText(mSubcripInfo.getName());
		((TextView) root.findViewById(R.id.pack_sub_count)).setText(String.format(
				getString(R.string.subscibe_count), mSubcripInfo.getSubscriptionCount()));
		((TextView) root.findViewById(R.id.pack_desc)).setText(mSubcripInfo.getDescription());
		// The child is found by tag before adding, so an already attached price fragment is not
		// added a second time. commitAllowingStateLoss lets the add go through even after state
		// has been saved.
		if (getChildFragmentManager().findFragmentByTag("InfoPriceFragment") == null) {
			InfoPriceFragment f = InfoPriceFragment.newInstance(false, mSubcripInfo);
			getChildFragmentManager().beginTransaction().add(R.id.info_price_wrapper, f, "InfoPriceFragment")
					.commitAllowingStateLoss();
		}
		mInfoListView = (CustomListView) root.findViewById(R.id.info_list);
		Button loginBtn = (Button) root.findViewById(R.id.login_btn);
		// Whether the user is logged in is checked only when the view is created.
		if (AccountModel.isLogged()) {
			loginBtn.setVisibility(View.GONE);
		}
		RxBindingUtils.click(loginBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.startLogin(getActivity(), null);
			}
		});
		TextView historyInfo = (TextView) root.findViewById(R.id.info_history_more);
		RxBindingUtils.click(historyInfo, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The history screen gets a FreeInfoTab built from this pack's id, type, name and
				// topic id, along with a title and the isHistory flag.
				FreeInfoTab tab = new FreeInfoTab();
				tab.setId(mSubcripInfo.getId());
				tab.setType(mSubcripInfo.getType());
				tab.setName(mSubcripInfo.getName());
				tab.setTopicId(mSubcripInfo.getTopicId());
				ActivityUtil.goFragment(InformationListFragment.class, "PACK_INFO_KEY2", tab, "title", "历史资讯",
						"isHistory", true);
			}
		});
		
		// Each reload click goes back through loadData, which shows loading again and repeats the
		// request.
		loadStateHelper = LoadStateHelper.getInstance(this, new LoadStateHelper.OnReloadClickListener() {

			@Override
			public void onReloadClick() {
				loadData();
			}

			@Override
			public boolean isReloadClick() {
				return true;
			}
		}, R.id.load_container, false);
		loadData();
	}

	private void loadData() {
		// The loading state is shown before every request, including reloads.
		loadStateHelper.showLoading();
		int packType = mSubcripInfo.getType();
		long packId = mSubcripInfo.getId();
		NESubscriber mSubscriber = new NESubscriber() {

			@Override
			public void onNext(Object result) {
				StatusMsgData<List<Information>> data = (StatusMsgData<List<Information>>) result;
				showInfoList(data);
			}

			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
				// Any error shows the failed state, from which the reload click retries.
				loadStateHelper.loadFailed(null, 0);
			}

			public void showInfoList(StatusMsgData<List<Information>> data) {
				// Each successful load builds a new adapter and replaces the previous one.
				InfoListAdapter adapter = new InfoListAdapter(getActivity(), data.getData(), UnSubscribedPackFragment.this,
						false);
				mInfoListView.setAdapter(adapter);
				loadStateHelper.loadSuccess();
			}

		};
		// A null cursor requests the newest items, and the page size of 2 limits the preview to
		// two rows.
		RxImoney.getInstance().requestInfoList(null, packType, packId, 2, getPageId(), mSubscriber);
	}

	@Override
	public void onDestroyView() {
		// Requests tied to this page id are cancelled before the view is destroyed.
		RxAppService.getInstance().removeCompositeSub(getPageId());
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Each row carries its Information as the view tag, and only its title and URL go to the
		// detail page.
		Information data = (Information) v.getTag();
		String url = data.getUrl();
		String title = data.getTitle();
		NewsWebActivity.lanuch(getNeActivity(), title, url);
	}
}
