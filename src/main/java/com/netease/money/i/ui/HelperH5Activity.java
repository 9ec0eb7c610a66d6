/*
 * Opens a web page in a HelperH5Fragment under a toolbar. lanuch packs the url, title and H5From
 * source into a bundle and starts this activity. getIntentData reads them back, and setupViews
 * then installs the toolbar, adds the fragment and sets the title. The fragment reports each
 * successfully loaded page's title and url through onCallBack, which ignores them here.
 */
package com.netease.money.i.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.netease.money.i.R;
import com.netease.money.i.common.IntentUtils;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;
import com.netease.money.utils.StringUtils;

/**
 * 类描述： web activity
 */
public class HelperH5Activity extends SwipeBackActivity implements HelperH5Fragment.H5CallBack {

    public static final String TAG_TITLE = "title";
    /**
     * These keys are shared with HelperH5Fragment, which uses them for its own argument bundle.
     */
    public static final String TAG_URL = "url";
    public static final String SHOULD_MODIFY_NAME = "SHOULD_MODIFY_NAME";
    public static final String TAG_From = "from";

    private String title;
    private String url;
    private H5From mH5From = H5From.Default;
    private Toolbar mToolbar;

    public static void lanuch(Context context, String title, String url) {
        lanuch(context, title, url, H5From.Default);
    }

    public static void lanuch(Context context, String title, String url, H5From h5From) {
        Bundle bundle = new Bundle();
        bundle.putString(TAG_URL, url);
        bundle.putString(TAG_TITLE, title);
        bundle.putSerializable(TAG_From, h5From);
        IntentUtils.startActivityWithBundle(context, HelperH5Activity.class, bundle);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        super.getIntentData(savedInstanceState);
        url = mActvityIntent.getStringExtra(TAG_URL);
        title = mActvityIntent.getStringExtra(TAG_TITLE);
        // The extra is absent when the activity was started without lanuch, so the source falls
        // back to Default.
        mH5From = (H5From)mActvityIntent.getSerializableExtra(TAG_From);
        if(mH5From == null)mH5From = H5From.Default;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.h5_base_activity);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        mToolbar = (Toolbar) v(R.id.toolbar);
        setSupportActionBar(mToolbar);

        if (StringUtils.hasText(url)) {
            // Only pages opened from Live ask the fragment to modify the name.
            boolean shouldModifyName = mH5From == H5From.Live;
            HelperH5Fragment fragment = HelperH5Fragment.newInstance(title, url, shouldModifyName);
            // A url without text adds no fragment, leaving the content area blank with only the
            // toolbar.
            mManager.beginTransaction().replace(R.id.rlContent, fragment).commitAllowingStateLoss();
        }
        // title 为空时显示空标题
        if (!StringUtils.hasText(title)) {
            title = "";
        }
        setTitle(title, true);
    }

    @Override
    public void onCallBack(String title, String url) {
    }

    /**
     * Pairs each page source with an int code: Default is 0 and Live is 1.
     */
    public enum H5From {
        Default(0), Live(1);

        private int value = 0;

        private H5From(int value) {    //    必须是private的，否则编译错误
            this.value = value;
        }

        /**
         * Overloads the built-in valueOf(String); any unknown code falls back to Default, e.g.
         * valueOf(5) returns Default.
         */
        public static H5From valueOf(int value) {    //    手写的从int到enum的转换函数
            switch (value) {
                case 0:
                    return Default;
                case 1:
                    return Live;
                default:
                    return Default;
            }
        }

        public int value() {
            return this.value;
        }
    }

}
