/*
 * Shows the detail page of a subscription pack the user has not subscribed to. The page has a
 * header with the icon, name, subscriber count and description, a child price fragment, a login
 * button, a history link and a list of info items. The SubcripInfo passed through newInstance's
 * arguments is unpacked in onCreate and feeds the header views, the price fragment, the history
 * screen and the URL built in loadData. onDataLoaded binds the fetched list through an
 * InfoListAdapter with this fragment as click listener, so item taps reach onClick, which opens
 * the item's url in a web page. The page's scroll offset is kept across recreation through the
 * saved-state bundle.
 */
package com.netease.money.i.info.paid;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.netease.money.i.R;
import com.netease.money.i.common.LoadableFragment;
import com.netease.money.i.common.util.HttpUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.view.CustomListView;
import com.netease.money.i.info.InfoListAdapter;
import com.netease.money.i.info.paid.pojo.SubcripInfo;
import com.netease.money.i.rest.AppAPI;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.i.setting.login.LoginActivity;
import com.netease.money.i.stockdetail.news.NewsWebActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class UnSubscribedPackFragment extends LoadableFragment<List<Map<String, Object>>> implements View.OnClickListener {

    /**
     * Tag passed to HttpUtils.get together with the list request.
     */
    private static final String VOLLEY_TAG = "unsubscribed_info_list";
    /**
     * Key under which onSaveInstanceState stores the scroll offset and onContentViewCreated reads
     * it back.
     */
    private static final String SCROLL_Y = "scrollY";
    /**
     * Arguments key for the parcelled SubcripInfo; newInstance writes it and onCreate reads it.
     */
    public static final String TAG_BUNDLE = "TAG_BUNDLE";
    private String mPackName; // 包名
    private String mDes; // 描述
    private String iconUrl; // 图标链接
    private ImageView mIconView;
    private CustomListView mInfoListView;
    private ScrollView mScrollView;
    private SubcripInfo mSubcripInfo;

    /**
     * Use this instead of the constructor: the pack goes into the arguments bundle, which Android
     * keeps when it recreates the fragment, so onCreate can still read it then.
     */
    public static UnSubscribedPackFragment newInstance(SubcripInfo mSubcrip) {
        Bundle args = new Bundle();
        args.putParcelable(TAG_BUNDLE, mSubcrip);
        UnSubscribedPackFragment fragment = new UnSubscribedPackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must come from newInstance, otherwise there are no arguments
        // and the pack fields below cannot be filled.
        mSubcripInfo = (SubcripInfo) getArguments().getParcelable(TAG_BUNDLE);
        mPackName = mSubcripInfo.getName();
        mDes = mSubcripInfo.getDescription();
        iconUrl = mSubcripInfo.getIconUrl();
    }

    @Override
    protected void onContentViewCreated(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // attachToRoot is true, so the layout is added straight into parent, which is why every
        // view below is looked up on parent.
        inflater.inflate(R.layout.info_list_unsubscribed_fragment, parent, true);
        // 初始化控件
        mScrollView = (ScrollView) parent.findViewById(R.id.scroll_view);

        mIconView = (ImageView) parent.findViewById(R.id.pack_icon);
        // The listener holds the ImageView only weakly, so a late image response does not keep the
        // view alive.
        VolleyUtils.getImageLoader().get(iconUrl, new IconImageListener(new WeakReference<ImageView>(mIconView)));

        TextView titleView = (TextView) parent.findViewById(R.id.pack_title);
        titleView.setText(mPackName);

        TextView subCountView = (TextView) parent.findViewById(R.id.pack_sub_count);
        subCountView.setText(getSubscribeCount());

        TextView descriptionView = (TextView) parent.findViewById(R.id.pack_desc);
        descriptionView.setText(mDes);

        // The child fragment manager ties the price fragment to this fragment's lifecycle; replace
        // leaves a single price fragment in the wrapper even if this method runs again.
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        InfoPriceFragment infoPriceFragment = InfoPriceFragment.newInstance(false, mSubcripInfo);
        trans.replace(R.id.info_price_wrapper, infoPriceFragment);
        trans.commit();

        mInfoListView = (CustomListView) parent.findViewById(R.id.info_list);

        // With no saved state the page keeps its initial position; otherwise it scrolls back to
        // the stored offset.
        if (savedInstanceState != null){
            int scrollY = savedInstanceState.getInt(SCROLL_Y);
            mScrollView.scrollTo(0, scrollY);
        }
        Button loginBtn = (Button) parent.findViewById(R.id.login_btn);
        // Signed-in users do not see the button, but the listener is still attached, so it only
        // matters while the button is visible.
        if (AccountModel.isLogged(getActivity())){
            loginBtn.setVisibility(View.GONE);
        }
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.startLogin(getActivity(), null);
            }
        });

        TextView infoHistoryBtn = (TextView) parent.findViewById(R.id.info_history_more);
        infoHistoryBtn.setOnClickListener(new View.OnClickListener() {//查看历史
            @Override
            public void onClick(View v) {
                InfoHistoryActivity.launch(getNeActivity(), mSubcripInfo);
            }
        });
    }

    @Override
    protected void onDataLoaded(List<Map<String, Object>> data) {
        // Passing this fragment as the listener routes taps on list items to onClick below.
        InfoListAdapter adapter = new InfoListAdapter(getActivity(), data, this, false);
        mInfoListView.setAdapter(adapter);

    }

    @Override
    protected List<Map<String, Object>> loadData(Context context) throws Exception {
        // The pack's id and type select which list the server returns.
        int packId = mSubcripInfo.getId();
        String url = AppAPI.getInfoList(mSubcripInfo.getType(), null, 2, null, packId);
        // Takes the "data" field of the response as a list of maps, one map per item.
        return ModelUtils.getListMapValue( HttpUtils.get(getActivity(), url, VOLLEY_TAG), "data");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // mScrollView is null if the view was never created; then nothing is stored and a later
        // restore starts at the top.
        if (mScrollView != null){
            outState.putInt(SCROLL_Y, mScrollView.getScrollY());
        }
        super.onSaveInstanceState(outState);
    }

    private String getSubscribeCount() {
        // Fills the pack's subscriber count into the format string from resources.
        return String.format(getString(R.string.subscibe_count), mSubcripInfo.getSubscriptionCount());
    }

    @Override
    public void onClick(View v) {
        //跳转到webView
        Map<String, Object> infoData = (Map<String, Object>) v.getTag();
        // Reads url and title from the item map held in the tapped view's tag.
        String url = ModelUtils.getStringValue(infoData,"url");
        String title = ModelUtils.getStringValue(infoData,"title");
        NewsWebActivity.lanuch(getNeActivity(), title, url);
    }

    /**
     * Static, so it holds no reference to the fragment; only the weakly held icon view is
     * reachable from it.
     */
    private static class IconImageListener implements com.android.volley.toolbox.ImageLoader.ImageListener {

        private WeakReference<ImageView> iconView;

        private IconImageListener(WeakReference<ImageView> iconView) {
            this.iconView = iconView;
        }

        /**
         * Load failures are ignored and the icon view keeps whatever it showed before.
         */
        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
            // The view may already be collected after the page went away; in that case the bitmap
            // is dropped. Volley can call this first with isImmediate true and a null bitmap when
            // the image is not cached, which just leaves the view blank until the second call.
            ImageView view = iconView == null ? null : iconView.get();
            if (view != null) {
                view.setImageBitmap(response.getBitmap());
            }
        }
    }
}
