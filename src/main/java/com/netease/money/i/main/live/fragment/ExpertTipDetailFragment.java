/*
 * Shows one expert tip: a header with the title, author and publish time, and collapsible content,
 * above a list of view additions. The tip and its source tag come from the host activity's intent,
 * and the header is filled from that copy right away. requestData then picks an id that depends on
 * the source and fetches the full tip. The fetched tip replaces expertTipInfo, refills the header
 * and replaces the list's contents. The load-state helper reports an empty or failed load only
 * while the list holds no items, so a failed refresh leaves earlier data on screen.
 */
package com.netease.money.i.main.live.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.money.base.BaseActivity;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.JumpInfo;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;
import com.netease.money.i.main.live.adapters.ExpertTipDetailsListHFAdapter;
import com.netease.money.i.main.live.pojo.ExpertTipInfo;
import com.netease.money.i.main.live.pojo.ExpertTipViewAddition;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;

import java.util.ArrayList;

public class ExpertTipDetailFragment extends BaseFragment {

    /**
     * Keys for the tip, its source and a pushed view id. The TYPE_FROM_* values stored under
     * TAG_FROM decide which id requestData sends.
     */
    public static final String TAG_TIP = "tip";
    public static final String TAG_FROM = "from";
    public static final String TAG_VIEW_ID = "viewId";
    public static final String TYPE_FROM_LIVE = "live";
    public static final String TYPE_FROM_MY = "my";
    public static final String TYPE_FROM_PUSH = "push";

    private ObservableRecyclerView recycleView;
    private TextView tvTitle;
    Button btn_head_view_all;
    private TextView tvSubTitle;
    TextView tv_head_content;

    private ExpertTipDetailsListHFAdapter adapter;
    /**
     * The adapter is built on this same list instance, so results are shown by clearing it, adding
     * to it and calling notifyDataSetChanged.
     */
    private ArrayList<ExpertTipViewAddition> mList = new ArrayList<ExpertTipViewAddition>();

    private HFRecycleAdapter.OnChildViewClickListener mChildViewClickListener;
    private String from;
    private ExpertTipInfo expertTipInfo;
    /**
     * Holds the author name last chosen by setHeaderData (expert name first, then nickname); it
     * stays unchanged when neither has text.
     */
    private String name;

    private LinearLayoutManager layoutManager;
    private LoadStateHelper loadStateHelper;

    /**
     * Puts the whole tip, serialized, under TAG_TIP and the source under TAG_FROM, and returns
     * only the bundle for the caller to attach.
     */
    public static Bundle newArguments(ExpertTipInfo tviewInfo, String from) {
        Bundle bundle = new Bundle();
        ExpertTipDetailFragment fragment = new ExpertTipDetailFragment();
        bundle.putSerializable(TAG_TIP, tviewInfo);
        bundle.putString(TAG_FROM, from);
        return bundle;
    }
    /**
     * Push variant: stores only the view id, as an int under TAG_VIEW_ID, which requestData reads
     * from the fragment arguments when the source is TYPE_FROM_PUSH.
     */
    public static Bundle newArguments(JumpInfo tviewInfo, String from) {
        Bundle bundle = new Bundle();
        ExpertTipDetailFragment fragment = new ExpertTipDetailFragment();
        bundle.putInt(TAG_VIEW_ID, Integer.valueOf(tviewInfo.getViewId()));
        bundle.putString(TAG_FROM, from);
        return bundle;
    }


    @Override
    protected int getRootViewId() {
        return R.layout.fragment_expert_tip_detail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolBar = ViewUtils.find(view, R.id.toolbar);
        // The toolbar and title are set only when the host is a BaseActivity; any other host keeps
        // its own bar.
        if (getNeActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getNeActivity();
            activity.setToolBar(toolBar);
            activity.setTitle(R.string.my_tips, true);
        }

        // Reload is always enabled and simply runs requestData again with the same source and id.
        loadStateHelper = LoadStateHelper.getInstance(this, new LoadStateHelper.OnReloadClickListener() {
            @Override
            public boolean isReloadClick() {
                return true;
            }

            @Override
            public void onReloadClick() {
                requestData();
            }
        }, R.id.loadContainer, true);

        recycleView = v(view, R.id.recycle_list);
        layoutManager = new LinearLayoutManager(getNeActivity(),  LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(layoutManager);
        adapter = new ExpertTipDetailsListHFAdapter(mList, recycleView);
        recycleView.setAdapter(adapter);


        // The header is inflated with no parent, so it has no layout params of its own; these make
        // it full width and as tall as its content.
        RecyclerView.LayoutParams headParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        View headView = LayoutInflater.from(getNeActivity()).inflate(R.layout.fragment_expert_tip_detail_header, null);
        headView.setLayoutParams(headParams);


        // The tip and source come from the host activity's intent rather than from this fragment's
        // arguments; the push view id is the only value read from the arguments.
        expertTipInfo = (ExpertTipInfo) getActivity().getIntent().getSerializableExtra(TAG_TIP);
        from = getActivity().getIntent().getStringExtra(TAG_FROM);
        tvTitle = v(headView, R.id.tv_title);
        tvSubTitle = v(headView, R.id.tv_subtitle);
        tv_head_content = v(headView, R.id.tv_content);
        btn_head_view_all = v(headView, R.id.btn_view_all);

        btn_head_view_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label doubles as the expanded/collapsed state, so the label compared
                // must match the labels set in both branches.
                if (((Button) v).getText().toString().equals(ExpertTipDetailsListHFAdapter.VIEW_ALL)) {
                    ((Button) v).setText(ExpertTipDetailsListHFAdapter.CLOSE);
                    tv_head_content.setMaxLines(ExpertTipDetailsListHFAdapter.MAX_LINE);
                } else {
                    ((Button) v).setText(ExpertTipDetailsListHFAdapter.VIEW_ALL);
                    tv_head_content.setMaxLines(ExpertTipDetailsListHFAdapter.MIN_LINE);
                }
            }
        });

        // Added before any data arrives, so the header sits above every list item.
        adapter.addHeaderView(headView);

        // With no tip in the intent, the header stays blank until the request returns.
        if (expertTipInfo != null) {
            setHeaderData();
        }

        requestData();
    }

    /**
     * Needs a non-null expertTipInfo. The subtitle joins the author and formatted publish time
     * with two spaces, for example "A  " followed by the time, and shows the time alone when
     * neither the expert name nor the nickname has text.
     */
    public void setHeaderData() {
        ALog.json(4, GsonUtils.INSTANCE.toJson(expertTipInfo));
        // The expand button only appears for content longer than MAX_LINE (200) characters; the
        // same value is also the expanded max-line count.
        if (expertTipInfo.getContent().length() > ExpertTipDetailsListHFAdapter.MAX_LINE) {
            btn_head_view_all.setVisibility(View.VISIBLE);
        } else {
            btn_head_view_all.setVisibility(View.GONE);
        }
        tvTitle.setText(expertTipInfo.getTitle());

        if (StringUtils.hasText(expertTipInfo.getExpertName())) {
            name = expertTipInfo.getExpertName();
            tvSubTitle.setText(name + "  " + DateUtils.getDDAndHHMM(expertTipInfo.getPublishTime()));
        } else if (StringUtils.hasText(expertTipInfo.getExperts_nickName())) {
            name = expertTipInfo.getExperts_nickName();
            tvSubTitle.setText(name + "  " + DateUtils.getDDAndHHMM(expertTipInfo.getPublishTime()));
        } else {
            tvSubTitle.setText(DateUtils.getDDAndHHMM(expertTipInfo.getPublishTime()));
        }

        tv_head_content.setText(expertTipInfo.getContent());
    }

    private void requestData() {
        int id = 0;
        // Live uses the tip's id narrowed to int, "my" uses its viewid, and push uses the argument
        // id. An unknown source leaves id at 0, so no request is sent and the load state stays as
        // it is.
        if (TextUtils.equals(from, TYPE_FROM_LIVE)) {
            id = (int) expertTipInfo.getId();
        } else if (TextUtils.equals(from, TYPE_FROM_MY)) {
            id = expertTipInfo.getViewid();
        } else if (TextUtils.equals(from, TYPE_FROM_PUSH)) {
            id = getArguments().getInt(TAG_VIEW_ID);
        }
        if (id > 0) {
            // The request is made under this page's id; results arrive through the subscriber
            // below.
            RxStcokPlus.getInstance().reqTipsDetailsList(getPageId(), id, new NESubscriber() {

                @Override
                public void onNext(Object obj) {
                    // The result is cast to ExpertTipInfo before it is handled.
                    onTipInfo((ExpertTipInfo) obj);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                public void onTipInfo(ExpertTipInfo tipsInfo) {
                    super.onNext(tipsInfo);
                    // A non-null tip replaces the stored one and refills the header before the
                    // list is updated, so the header always matches the latest data.
                    if (tipsInfo != null) {
                        expertTipInfo = tipsInfo;
                        setHeaderData();
                        ArrayList<ExpertTipViewAddition> infos = tipsInfo.getViewAdditionList();
                        loadStateHelper.loadSuccess();
                        // A non-empty addition list replaces mList. With no additions the expand
                        // button is hidden and the content is given MAX_LINE lines, so the full
                        // text shows without a toggle.
                        if (CollectionUtils.hasElement(infos)) {
                            mList.clear();
                            mList.addAll(infos);
                            adapter.notifyDataSetChanged();
                        } else {
                            btn_head_view_all.setVisibility(View.GONE);
                            tv_head_content.setMaxLines(ExpertTipDetailsListHFAdapter.MAX_LINE);
                        }
                    } else {
                        // The data count leaves out the header view.
                        if (adapter.getDataCount() == 0) {
                            // A null result shows the no-tips message and image only when the list
                            // has nothing to show.
                            loadStateHelper.loadFailed(getString(R.string.live_no_tips), R.drawable.no_tips);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A network error replaces the screen with a retry message only when no items
                    // have loaded yet; otherwise the current list stays.
                    if (adapter.getDataCount() == 0) {
                        loadStateHelper.loadFailed(getString(R.string.error_network_retry), 0);
                    }
                }

                @Override
                public void onSubscriberEnd(Object obj) {
                    super.onSubscriberEnd(obj);
                }
            });
        }
    }

}
