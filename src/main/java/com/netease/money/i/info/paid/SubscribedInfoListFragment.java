/*
 * Shows a subscribed pack's article list from a pack map passed as a serializable argument. Paging
 * is handed to InfoPageLoader and InfoPageAdapter, created on the first view creation and kept on
 * the instance across view rebuilds. The header card with icon, name, expiry tip and renew button
 * is inflated anew on each view creation. Clicking a row greys its title, marks the doc id from
 * its URL as read and opens it in NewsWebActivity.
 */
package com.netease.money.i.info.paid;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.view.PagedListView;
import com.netease.money.i.controller.InformationController;
import com.netease.money.i.info.InfoPageAdapter;
import com.netease.money.i.info.InfoPageLoader;
import com.netease.money.i.stockdetail.news.NewsWebActivity;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 已订阅的资讯列表
 */
@Deprecated
public class SubscribedInfoListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
    private static final String VOLLEY_TAG = "subscribed_info_list";
    private static final int OVERDUE_TIP_MIN = 5;

    private String mPackName;
    private String iconUrl;
    private List<Map<String, Object>> infoList = new ArrayList<Map<String, Object>>();
    private PagedListView mPagedListView;
    private InfoPageAdapter mAdapter;
    private int mPackType;
    private int mPackId;
    private Map<String, Object> packInfo = null;
    /**
     * Built with the pack id and type; the adapter draws its rows from it.
     */
    InfoPageLoader mLoader;

    @Override
    protected int getRootViewId() {
        return R.layout.info_list_subscribed_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Keys read from the map are name, id, type, iconUrl, overdue and endTime; id and type
            // fall back to -1 when missing.
            packInfo = (Map<String, Object>) args.getSerializable("PACK_INFO_KEY");
            mPackName = ModelUtils.getStringValue(packInfo, "name", "");
            mPackId = ModelUtils.getIntValue(packInfo, "id", -1);
            mPackType = ModelUtils.getIntValue(packInfo, "type", -1);
        }
        iconUrl = ModelUtils.getStringValue(packInfo, "iconUrl");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View parent = getView();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        mPagedListView = (PagedListView) parent.findViewById(R.id.paged_list_view);
        ListView listView = mPagedListView.getListView();
        listView.setOnItemClickListener(this);
        // Kept while the fragment instance lives, so a rebuilt view reuses the same loader and
        // adapter.
        if (mLoader == null) {
            mLoader = new InfoPageLoader(getActivity(), mPackId, mPackType);
            mAdapter = new InfoPageAdapter(getActivity(), mLoader);
        }
        mPagedListView.setHeaderDividersEnabled(true);
        // Text the paged list shows when the pack has no articles.
        mPagedListView.setEmtpyString(R.string.info_empty);

        mPagedListView.setAdapter(mAdapter);
        int overdueDay = ModelUtils.getIntValue(packInfo, "overdue", 0);
        String endTime = ModelUtils.getStringValue(packInfo, "endTime");
        // The header is added on every view creation, since each rebuilt view is freshly inflated
        // and has no header of its own.
        {
            ViewGroup header = (ViewGroup) inflater.inflate(R.layout.info_list_subscripbed_header, null);
            ImageView iconView = (ImageView) ViewUtils.find(header, R.id.pack_icon);
            TextView titleView = (TextView) ViewUtils.find(header, R.id.pack_title);
            // The weak reference lets the icon view be collected if the header is dropped before
            // the image loads.
            VolleyUtils.getImageLoader().get(iconUrl, new IconImageListener(new WeakReference<ImageView>(iconView)));
            titleView.setText(mPackName);
            // Added as not selectable, so taps on the header are not treated as item clicks.
            mPagedListView.addHeaderView(header, null, false);
            TextView subInfoView = (TextView) ViewUtils.find(header, R.id.pack_sub_info);
            subInfoView.setText(getOverdueTip(overdueDay, endTime));
            View subscribeContinueBtn = ViewUtils.find(header, R.id.subscribe_continue);
            subscribeContinueBtn.setVisibility(View.VISIBLE);
            subscribeContinueBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), InfoPriceActivity.class);
                    // The renew screen gets the same map under the same key; the cast lets it go
                    // into the intent as a Serializable.
                    intent.putExtra("PACK_INFO_KEY", (Serializable) packInfo);
                    startActivity(intent);
                    AnchorUtil.setEvent(getActivity(), "NEWS_SUBSCRIBE_CONTINUE");
                }
            });

            // Zero or fewer days is the expired case of getOverdueTip, so the extra subscribe tip
            // is shown.
            if (overdueDay <= 0) {
                ((TextView) ViewUtils.find(header, R.id.subscribe_tip)).setVisibility(View.VISIBLE);
            }
        }

        // Called after the adapter and header are attached to the list.
        mLoader.initState();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the view reference is dropped here; mLoader and mAdapter stay on the instance.
        mPagedListView = null;
    }

    @Override
    protected void onNESaveState(Bundle outState) {
        super.onNESaveState(outState);
    }

    /**
     * Picks the tip by days left: 6 gives the end-date tip, 2 the day-count tip with 2, 1 the
     * due-today tip, and 0 or below the expired tip with the end date.
     */
    private String getOverdueTip(int overdueDay, String endTime) {
        if (overdueDay > OVERDUE_TIP_MIN) {
            // 到期之后的时间大于五
            return String.format(getString(R.string.pack_end_time_tip),
                    DateUtils.formatDate(endTime));
        }
        if (overdueDay > 1) {
            // 到期后多天
            return String.format(getString(R.string.pack_overdue_tip),
                    overdueDay);
        }
        if (overdueDay == 1) {
            // 今天到期
            return getString(R.string.pack_overdue_tip_today);
        }
        // 已过期
        return String.format(getString(R.string.pack_expire_tip),
                DateUtils.formatDate(endTime));
    }

    /**
     * Same weak-reference icon setter as in the newer list: the bitmap is set only if the view is
     * still reachable, and errors are ignored.
     */
    private static class IconImageListener implements ImageLoader.ImageListener {

        private WeakReference<ImageView> iconView;

        private IconImageListener(WeakReference<ImageView> iconView) {
            this.iconView = iconView;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            ImageView view;
            if (iconView == null) {
                view = null;
            } else {
                view = iconView.get();
            }
            if (view != null) {
                view.setImageBitmap(response.getBitmap());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Rows carry a map as their tag; only its url entry is used here.
        Map<String, Object> item = (Map<String, Object>) v.getTag();
        String url = ModelUtils.getStringValue(item, "url");
        TextView titleView = (TextView) v.findViewById(R.id.news_title);
        // Greys the title at once so the row shows as read without waiting for a redraw.
        if (titleView != null) {
            titleView.setTextColor(getResources().getColor(
                    R.color.news_list_title_readed));
        }
        InformationController.getInstance().setReaded(StringUtils.subDocId(url));
        // The detail page gets the generic info title, not the article's own title.
        String title = getString(R.string.info);
        NewsWebActivity.lanuch(getNeActivity(), title, url);
    }
}
