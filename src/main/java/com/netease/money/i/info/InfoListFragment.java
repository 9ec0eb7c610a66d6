/*
 * Paged news list for one info pack, configured from its arguments. onCreate reads the pack's
 * type, id and name; onViewCreated builds the loader and adapter once per fragment instance and
 * attaches them each time the view is created. Free packs also get a clickable header, whose
 * content arrives through the loader's setHeadViewData callback. Row clicks lead to an ad action,
 * a live room or a news page, and header clicks lead to a news page or a live room. The loader
 * outlives the view: onDestroyView clears it and the next onViewCreated calls initState on it
 * again.
 */
package com.netease.money.i.info;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.ad.AdInfo;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.AbstractPagedLoader;
import com.netease.money.i.common.bad.SerializableMapList;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.android.volley.toolbox.NetworkImageView;
import com.netease.money.i.common.view.PagedListView;
import com.netease.money.i.info.live.LiveAndChatActivity;
import com.netease.money.i.info.pojo.FreeInfoTab;
import com.netease.money.i.main.ad.AdModel;
import com.netease.money.i.stockdetail.news.NewsWebActivity;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * This fragment support display head view with different layout.
 * <p/>
 * And support ImoneyInfo and FreeInfo.
 */
public class InfoListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        InfoPageLoader.LoadHeadViewCallback, View.OnClickListener, PagedListView.OnLoadListener {

    private static final String VOLLEY_TAG = "subscribed_info_list";
    private InfoPageAdapter mAdapter;

    private AbstractPagedLoader mLoader;
    List<AdInfo> mAdInfos = null;
    // ui
    private PagedListView mPagedListView;
    private View mHeadView;
    private boolean isLoad = false;
    private String mPackName;

    // for loader
    private int mPackId;

    private int mInfoType;

    /**
     * Last non-empty header data from setHeadViewData; addHeaderView reapplies it to a newly
     * inflated header, and onDestroyView clears it.
     */
    private Map<String, Object> headerData;

    @Override
    protected int getRootViewId() {
        return R.layout.info_list_free_fragment;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        mPagedListView = v(view, R.id.paged_list_view);
        // Load requests from the paged list come to this fragment, whose onPageLoaded does
        // nothing.
        mPagedListView.setOnLoadListener(this);
        ListView listView = mPagedListView.getListView();
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A Map under PACK_INFO_KEY wins over a FreeInfoTab under PACK_INFO_KEY2. Missing map
            // entries give type and id -1 and an empty name.
            if (args.get("PACK_INFO_KEY") != null) {
                Map<String, Object> packInfo = (Map<String, Object>) args.getSerializable("PACK_INFO_KEY");
                mInfoType = ModelUtils.getIntValue(packInfo, "type", -1);
                mPackId = ModelUtils.getIntValue(packInfo, "id", -1);
                mPackName = ModelUtils.getStringValue(packInfo, "name", "");
            } else if (args.get("PACK_INFO_KEY2") != null) {
                FreeInfoTab packInfo2 = (FreeInfoTab) args.getSerializable("PACK_INFO_KEY2");
                mInfoType = packInfo2.getType();
                mPackId = packInfo2.getId();
                mPackName = packInfo2.getName();
            }
            // Set whenever arguments exist, so it is null if neither key was given.
            frgmentTag = mPackName;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reused when the view is recreated for the same instance, so the adapter keeps its
        // reference to this loader.
        if (mLoader == null) {

            // Type 2 is the imoney feed, which uses its own loader. Only type 1 shows cover
            // images.
            if (mInfoType == InfoModel.PACK_TYPE_IMONEY) {
                mLoader = new ImoneyInfoPageLoader(getActivity());
                mAdapter = new InfoPageAdapter(getActivity(), mLoader);
                mAdapter.setIsShareStock(true);
            } else {
                mLoader = new InfoPageLoader(getActivity(), mPackId, mInfoType);
                boolean hasItemCover = false;
                // 根据type决定head时候显示
                if (mInfoType == InfoModel.PACK_TYPE_FREE) {
                    hasItemCover = true;
                }
                mAdapter = new InfoPageAdapter(getActivity(), mLoader);
                mAdapter.setHasItemCover(hasItemCover);
            }

        }
        // view层初始化
        if (mInfoType == InfoModel.PACK_TYPE_IMONEY) {
            mPagedListView.setEmtpyString(R.string.info_empty_imoney);
        } else {
            mPagedListView.setEmtpyString(R.string.info_empty);
        }
        // The header goes in before setAdapter, which older ListView versions require for
        // addHeaderView.
        addHeaderView();
        mPagedListView.setAdapter(mAdapter);
        mLoader.initState();
        isLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {

        // Clearing the loader and then notifying the adapter, which was built on this loader,
        // empties the rows before the view goes away.
        headerData = null;
        // The header is detached here, but the reference is kept until onDestroy, so
        // setHeadViewData may still write into it while the view is gone.
        mPagedListView.removeView(mHeadView);
        mLoader.clear();
        mAdapter.notifyDataSetChanged();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPagedListView = null;
        mHeadView = null;
    }


    ////////////////// state restore and save. /////////////////

    @Override
    protected void onNERestoreState(Bundle savedInstanceState) {
        super.onNERestoreState(savedInstanceState);
        // Reads the list that onNESaveState stored under "a" and logs it together with its inner
        // list.
        SerializableMapList data = (SerializableMapList) savedInstanceState.getSerializable("a");
        LayzLog.w("data  %s", data);
        if (data != null) {
            List<Map<String, Object>> dataList = data.getList();
            LayzLog.w("dataList %s", dataList);
        }
    }

    @Override
    protected void onNESaveState(Bundle outState) {
        super.onNESaveState(outState);
        List<Map<String, Object>> dataList = mLoader.getData();
        // Wrapped in SerializableMapList so the whole list of row maps is stored as one
        // Serializable under "a".
        outState.putSerializable("a", new SerializableMapList(dataList));
    }


    ///////////////////////// for header ///////////////////////////

    private void addHeaderView() {
        // Only free packs get a header. The cast relies on a free pack having taken the non-imoney
        // branch in onViewCreated, which creates an InfoPageLoader.
        if (mInfoType == InfoModel.PACK_TYPE_FREE) {
            ((InfoPageLoader) mLoader).setLoadHeadViewCallback(this);
            mHeadView = View.inflate(getActivity(), R.layout.info_list_header_item_layout, null);

            NetworkImageView imgView = (NetworkImageView) mHeadView.findViewById(R.id.header_img);
            TextView headerTitle = (TextView) mHeadView.findViewById(R.id.header_title);

            imgView.setDefaultImageResId(R.drawable.holder_header_big);
            mPagedListView.addHeaderView(mHeadView);
            // Header clicks go to onClick, which reads the tag; the tag stays unset until
            // setHeadViewData or the cached headerData supplies it.
            mHeadView.setOnClickListener(this);

            if (headerData != null) {
                mHeadView.setTag(headerData);
                imgView.setImageUrl(ModelUtils.getStringValue(headerData, "imageUrl"), VolleyUtils.getImageLoader());
                headerTitle.setText(ModelUtils.getStringValue(headerData, "title"));
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // The row's tag is read as its data map, and every field below comes from it.
        Map<String, Object> infoData = (Map<String, Object>) v.getTag();

        TextView tvTitle = (TextView) v.findViewById(R.id.news_title);
        if (tvTitle != null) {
            tvTitle.setTextColor(getResources().getColor(R.color.news_list_title_readed));
        }

        String url = ModelUtils.getStringValue(infoData, "url");
        String liveId = ModelUtils.getStringValue(infoData, "roomId");
        String title = ModelUtils.getStringValue(infoData, "title");
        String mDigest = ModelUtils.getStringValue(infoData, "digest");

        // Checks run in the order ad, live room, url. For example, a row with roomId "12" and also
        // a url opens live room 12 rather than the news page.
        boolean isAd = ModelUtils.getBooleanValue(infoData, "imoney_ad", false);
        if (isAd) {
           AdInfo mAdInfo= (AdInfo) infoData.get("imoney_ad");
            AdModel.doAdAction(getActivity(),mAdInfo);
        } else if (StringUtils.hasText(liveId)) {
            // Integer.valueOf throws NumberFormatException when roomId is not a whole number.
            LiveAndChatActivity.launch(getActivity(), Integer.valueOf(liveId), title, mDigest);
        } else if (StringUtils.hasText(url)) {
            // The read mark uses the doc id derived from the url and is stored before the page
            // opens, along with the NEWS_DETAILVIEW event tagged with the pack name.
            InfoModel.addReadedInfo(getActivity(), CommonUtil.getDocIdFromUrl(url));
            AnchorUtil.setEvent(getActivity(), "NEWS_DETAILVIEW", mPackName);
            NewsWebActivity.lanuch(getNeActivity(), title, url);
        }

    }

    @Override
    public void onClick(View v) {
        Map<String, Object> infoData = (Map<String, Object>) v.getTag();

        TextView tvTitle = (TextView) v.findViewById(R.id.news_title);
        if (tvTitle != null) {
            tvTitle.setTextColor(getResources().getColor(R.color.news_list_item_digest));
        }
        String title = ModelUtils.getStringValue(infoData, "title");
        String url = ModelUtils.getStringValue(infoData, "url");
        String liveId = ModelUtils.getStringValue(infoData, "roomId");
        String mDigest = ModelUtils.getStringValue(infoData, "digest");
        // Unlike onItemClick, the url is checked before roomId and there is no ad check, so a
        // header with both opens the news page.
        if (StringUtils.hasText(url)) {
            InfoModel.addReadedInfo(getActivity(), CommonUtil.getDocIdFromUrl(url));
            AnchorUtil.setEvent(getActivity(), "NEWS_DETAILVIEW", mPackName);
            NewsWebActivity.lanuch(getNeActivity(), title, url);

        } else if (StringUtils.hasText(liveId)) {
            LiveAndChatActivity.launch(getActivity(), Integer.valueOf(liveId), title, mDigest);
        }

    }

    @Override
    public void setHeadViewData(Map<String, Object> data) {

        if (mHeadView != null) {
            NetworkImageView imgView = (NetworkImageView) mHeadView.findViewById(R.id.header_img);
            TextView headerTitle = (TextView) mHeadView.findViewById(R.id.header_title);
            if (data != null && data.size() > 0) {// 在加载完数据后重新设置资讯内容
                headerData = data;
                mHeadView.setTag(headerData);
                imgView.setDefaultImageResId(R.drawable.holder_header_big);
                imgView.setImageUrl(ModelUtils.getStringValue(data, "imageUrl"), VolleyUtils.getImageLoader());
                headerTitle.setText(ModelUtils.getStringValue(data, "title"));
            }
        }
    }

    @Override
    public void onPageLoaded() {

    }


}
