/*
 * Shows a paged list of favorites for the "type" argument. FavoritePageLoader loads the rows and
 * FavoriteOldPageAdapter draws them, and tapping a row opens its "url" in NewsWebActivity. The
 * loader and adapter are created once and reused when the view is rebuilt, and initState runs on
 * every view creation. refresh() needs onViewCreated to have run first, because mLoader is null
 * until then.
 */
package com.netease.money.i.info.favorite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.PagedLoader;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.view.PagedListView;
import com.netease.money.i.stockdetail.news.NewsWebActivity;

import java.util.Map;

public class FavoriteoldFragment extends BaseFragment implements View.OnClickListener {

	private PagedLoader<Map<String, Object>> mLoader;
	private PagedListView mPagedListView;
	private FavoriteOldPageAdapter mAdapter;

	private String type;

	public static FavoriteoldFragment newInstance() {
		return new FavoriteoldFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments, type stays null and is passed to the loader as is.
			type = bundle.getString("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.info_list_free_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mPagedListView = (PagedListView) getView().findViewById(R.id.paged_list_view);

		// The guard keeps the existing loader and adapter, with their loaded pages, when the
		// fragment's view is destroyed and created again.
		if (mLoader == null) {
			mLoader = new FavoritePageLoader(getActivity(), type);
			mAdapter = new FavoriteOldPageAdapter(getActivity(), mLoader, this);
		}
		mPagedListView.setAdapter(mAdapter);
		mPagedListView.setEmtpyString(R.string.favorite_empty);
		mLoader.initState();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPagedListView = null;
	}

	@Override
	public void onClick(View v) {
		// Expects the clicked view's tag to be that row's data map. The adapter receives this
		// fragment as its click listener.
		Map<String, Object> data = (Map<String, Object>) v.getTag();
		String url = ModelUtils.getStringValue(data, "url");
		String title = getString(R.string.info);
		NewsWebActivity.lanuch(getNeActivity(), title, url);

	}

	public void refresh() {
		mLoader.refresh();
	}
}
