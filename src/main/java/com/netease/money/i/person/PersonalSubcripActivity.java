/*
 * Lists the user's subscription packages and opens a detail screen for a tapped one. loadData
 * creates a LoadStateHelper once, shows its loading state and sends a GET request. The response
 * listener parses the data array into InfoPackage objects, hands them to the adapter and tells the
 * helper whether to show the list or an empty message. The helper's reload callback calls loadData
 * again, and onItemClick reads from the same mDataList that the adapter was given.
 */
package com.netease.money.i.person;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.netease.money.i.R;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.info.paid.PersonalSubcriDetailListActivity;
import com.netease.money.i.info.pojo.InfoPackage;
import com.netease.money.i.rest.RestJsonRequest;
import com.netease.money.i.rest.RestJsonResponseListener;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalSubcripActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {
    public static final String TAG_REQUEST_LIST = "tag_request_list";
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.lvContent)
    ListView mListView;
    private PersonalSubcripListAdapter mSubcripListAdapter;
    /**
     * Replaced as a whole by each successful response; onItemClick indexes into it, so it has to
     * stay the list the adapter shows.
     */
    private ArrayList<InfoPackage> mDataList = new ArrayList<>();
    private LoadStateHelper loadHelper;


    public static void launch(Context mContext) {
        Intent intent = new Intent(mContext, PersonalSubcripActivity.class);
        mContext.startActivity(intent);
    }


    @Override
    protected void loadData() {
        // The helper is built only once, so retries through onReloadClick reuse the same helper.
        if (loadHelper == null) {
            loadHelper = LoadStateHelper.getInstance(this, new LoadStateHelper.OnReloadClickListener() {
                @Override
                public boolean isReloadClick() {
                    return true;
                }

                @Override
                public void onReloadClick() {
                    loadData();
                }
            }, R.id.container, true);
        }
        loadHelper.showLoading();
        // Tagged with TAG_REQUEST_LIST; replies go to mRestJsonResponseListener.
        RestJsonRequest mRestJsonRequest = new RestJsonRequest(Request.Method.GET, this, "http://stocks.example/app/api/info/subscription.json", true, TAG_REQUEST_LIST, null, mRestJsonResponseListener);
        VolleyUtils.addRequest(mRestJsonRequest);
    }

    @Override
    protected void setupToolbar() {
        // super is not called here; the title is set in setupViews instead.
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        ButterKnife.bind(this);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.person_subcrip_activity;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        setTitle(R.string.my_subscription, true);
        mSubcripListAdapter = new PersonalSubcripListAdapter(this, mDataList);
        mListView.setAdapter(mSubcripListAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight into mDataList because the success callback gives the adapter
        // this same list.
        InfoPackage mPackage = mDataList.get(position);
        PersonalSubcriDetailListActivity.launch(this, mPackage);

    }

    RestJsonResponseListener mRestJsonResponseListener = new RestJsonResponseListener() {
        @Override
        public void onSuccess(JSONObject mObject) {
            super.onSuccess(mObject);
            // isDestroyed stops a late response from updating views of an activity that is already
            // gone.
            if (!isDestroyed && mObject != null) {
                // A missing status reads as -1; for any non-zero status no branch below runs and
                // the helper state is left as it is.
                int status = mObject.optInt("status", -1);
                if (status == 0) {
                    // opt returns null for a missing key, which skips the update.
                    JSONArray data = (JSONArray) mObject.opt("data");
                    if (data != null) {
                        Type mListTypeToken = new TypeToken<ArrayList<InfoPackage>>() {
                        }.getType();
                        mDataList = GsonUtils.INSTANCE.toListBean(data.toString(), mListTypeToken);
                        mSubcripListAdapter.setList(mDataList);
                        // An empty array shows the empty-subscription message through loadFailed
                        // instead of an empty list.
                        if (mSubcripListAdapter.getCount() > 0)
                            loadHelper.loadSuccess();
                        else
                            loadHelper.loadFailed("您还没有订阅内容", 0);
                    }

                }
            }
        }

        @Override
        public void onFailure(Exception mThrowable) {
            super.onFailure(mThrowable);
            // When NetUtils.checkNetwork is true the timeout message is shown, otherwise the retry
            // message; both go through loadFailed.
            if (NetUtils.checkNetwork(PersonalSubcripActivity.this)) {
                loadHelper.loadFailed(PersonalSubcripActivity.this.getString(R.string.error_network_timeout), 0);
            } else {
                loadHelper.loadFailed(PersonalSubcripActivity.this.getString(R.string.error_network_retry), 0);
            }

        }
    };


}
