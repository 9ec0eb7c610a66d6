/*
 * Builds the settings screen: a user profile header, navigation rows that open other screens, an
 * auto-refresh switch, a Weibo bind row, and a cache-size row that can clear the cache.
 * onViewCreated finds the views and wires clicks to onClick. Each onResume runs initPreference,
 * which refreshes labels and "new" indicators from PrefHelper values, login state and the Weibo
 * token, then asks MainActivity to update its own settings indicator. Cache size and cache
 * clearing run through background tasks whose listeners write the result into the clear-cache row.
 */
package com.netease.money.i.setting;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.util.tasks.CalcuCacheTask;
import com.netease.money.i.common.util.tasks.ClearCacheTask;
import com.netease.money.i.common.util.tasks.ImplAysncListener;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.common.view.dialog.CustomDialog;
import com.netease.money.i.common.view.preference.NavigatePreference;
import com.netease.money.i.common.view.preference.SwitchPreference;
import com.netease.money.i.info.favorite.FavoriteOldActivity;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.push.server.PushBindService;
import com.netease.money.i.setting.about.AboutActivity;
import com.netease.money.i.setting.about.VersionUpdater;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.i.setting.guess.GuessActivity;
import com.netease.money.i.setting.login.LoginActivity;
import com.netease.money.i.setting.stockclass.StockClassActivity;
import com.netease.money.i.share.SinaWeiboOauthAcitivity;
import com.netease.money.share.SinaAccessTokenKeeper;
import com.netease.money.utils.ViewUtils;

/**
 * Handles the clicks of most navigation rows itself through onClick; the profile header and the
 * switch have their own listeners.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private SwitchPreference preferenceAutoFresh;
    private NavigatePreference mNPFeedback;
    private NavigatePreference mNPAbout;
    private CalcuCacheTask mCalcuCacheTask;
    private ClearCacheTask mClearCacheTask;

    private View userProfileWrapperView;
    private TextView userNameView;
    private TextView userIdView;
    private CircleImageView userPhotoView;
    private RelativeLayout noLoginView;


    private NavigatePreference mNPClearCache;
    private NavigatePreference mNPFavourite;
    private NavigatePreference mNPStockClass;
    private NavigatePreference mNPGuess;
    private NavigatePreference mNPUpDownColor;
    private NavigatePreference mWeiboBinder;
    private NavigatePreference mNpPush;

    private ProgressDialog mProgressDialog;
    private ImplAysncListener mClearCacheListener;
    private ImplAysncListener mCalcuCacheListener;
    /**
     * Cached host activity, set in onViewCreated and used for PrefHelper and analytics calls.
     */
    private Context context;

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed here are ignored.
        int id = v.getId();
        if (id == R.id.preference_favorite) {
            Intent intent = new Intent(getActivity(), FavoriteOldActivity.class);
            startActivity(intent);
        } else if (id == R.id.preference_about) {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.preference_stock_class) {

            // Copying the incoming stock-class version into current makes initPreference see them
            // as equal and hide the "new" badge. For example, current 3 and incoming 5 shows the
            // badge; after this click both are 5 and it is gone. An incoming value of 0 means none
            // was recorded, so nothing is copied.
            long stockClassVersionIncoming = PrefHelper.getLong(context, Constants.VERSION_STOCK_CLASS_INCOMING, 0);
            if (stockClassVersionIncoming > 0) {
                PrefHelper.putLong(context, Constants.VERSION_STOCK_CLASS_CURRENT, stockClassVersionIncoming);
            }

            // Re-run before leaving so the badge and the main screen indicator are already cleared
            // when the user comes back.
            initPreference();
            Intent intent = new Intent(getActivity(), StockClassActivity.class);
            startActivity(intent);
            AnchorUtil.setEvent(context, AnchorUtil.EVENT_SETTING_XIAOBAI);
        } else if (id == R.id.preference_guess) {
            // Records the first visit to the guess screen, which permanently hides its "new"
            // badge.
            PrefHelper.putBoolean(context, Constants.SETTING_GUESS, true);
            initPreference();
            Intent intent = new Intent(getActivity(), GuessActivity.class);
            startActivity(intent);
            AnchorUtil.setEvent(context, AnchorUtil.EVENT_SETTING_GUESS);
        } else if (id == R.id.preference_color) {
            Intent intent = new Intent(getActivity(), UpdownColorSettingSelect.class);
            startActivity(intent);
        } else if (id == R.id.preference_feedback) {
            Intent intent = new Intent(getActivity(), FeedBackActivity.class);
            startActivity(intent);
        } else if (id == R.id.pfBinderWeibo) {
            bindWeibo();
        } else if (id == R.id.navPreClearCache) {
            clearCache();
        } else if (id == R.id.navPush) {
            PushSettingActivity.launch(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        context = getActivity();

        userProfileWrapperView = view.findViewById(R.id.user_profile_wrapper);
        userPhotoView = (CircleImageView) ViewUtils.find(view, R.id.user_photo);
        userIdView = (TextView) ViewUtils.find(view, R.id.user_id);
        userNameView = (TextView) ViewUtils.find(view, R.id.user_name);
        noLoginView = (RelativeLayout) ViewUtils.find(view, R.id.no_login_layout);

        // Opens the personal center when logged in, otherwise starts login; the login state is
        // checked at click time, not when the view is built.
        userProfileWrapperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountModel.isLogged(getActivity())) {
                    Intent intent = new Intent(getActivity(), PersonalCenterMain.class);
                    getActivity().startActivity(intent);
                } else {
                    LoginActivity.startLogin(getActivity(), "SettingMainFragment");
                }
            }
        });

        mNPFavourite = (NavigatePreference) view.findViewById(R.id.preference_favorite);

        mNPStockClass = (NavigatePreference) view.findViewById(R.id.preference_stock_class);
        mNPGuess = (NavigatePreference) view.findViewById(R.id.preference_guess);
        mNPUpDownColor = (NavigatePreference) view.findViewById(R.id.preference_color);
        mNPClearCache = (NavigatePreference) ViewUtils.find(view, R.id.navPreClearCache);
        mNpPush = (NavigatePreference) ViewUtils.find(view, R.id.navPush);
        mWeiboBinder = (NavigatePreference) ViewUtils.find(view, R.id.pfBinderWeibo);

        mNPFavourite.setOnClickListener(this);
        mNpPush.setOnClickListener(this);
        mNPStockClass.setOnClickListener(this);

        mNPClearCache.setOnClickListener(this);
        // This row shows the cache size as its value and does not navigate, so the arrow is
        // hidden.
        mNPClearCache.showArrow(false);

        mNPGuess.setOnClickListener(this);
        mWeiboBinder.setOnClickListener(this);

        mNPUpDownColor.setOnClickListener(this);

        preferenceAutoFresh = (SwitchPreference) view.findViewById(R.id.preference_auto_refresh);
        // Switching on only opens a confirmation dialog, and that dialog writes the preference.
        // Switching off writes false at once.
        preferenceAutoFresh.setListener(new SwitchPreference.SwitchPreferenceListener() {
            @Override
            public void onSwitch(View mView, boolean on) {
                if (on)
                    showDialog();
                else
                    PrefHelper.putBoolean(SettingFragment.this.context, Constants.SETTING_PREF_AUTO_REFREASH, false);
            }
        });
        mNPFeedback = (NavigatePreference) view.findViewById(R.id.preference_feedback);
        mNPFeedback.setOnClickListener(this);
        mNPAbout = (NavigatePreference) view.findViewById(R.id.preference_about);
        mNPAbout.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume so changes made on other screens, such as login, Weibo binding or
        // colour choice, appear on return; calculateCache also refreshes the displayed cache size.
        initPreference();
        calculateCache();
    }

    @Override
    public void onDestroyView() {

        //启动推送绑定的service
        getActivity().startService(new Intent(getActivity(), PushBindService.class));

        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar();
    }

    /**
     * A valid Sina session means the row acts as "unbind" behind a confirmation dialog; otherwise
     * it launches the Weibo OAuth screen to bind.
     */
    private void bindWeibo() {
        if (SinaAccessTokenKeeper.readAccessToken(getActivity()).isSessionValid()) {
            CustomDialog dialog = new CustomDialog(getActivity());
            dialog.setContent("确定要解除绑定新浪微博?").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears the stored token, then sets the row to the unbound label so it
                    // matches the new state without waiting for the next resume.
                    SinaAccessTokenKeeper.clear(getActivity());
                    ToastUtil.showToastShort("已解绑");
                    mWeiboBinder.setValue(getString(R.string.binder_unbinder));
                }
            }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();

        } else {
            SinaWeiboOauthAcitivity.launch(getActivity());
        }
    }

    /**
     * Creates a new task and listener on each call, asking any earlier task to cancel first so
     * repeated resumes do not stack size calculations.
     */
    private void calculateCache() {
        mCalcuCacheListener = new ImplAysncListener() {
            @Override
            public void onPostExecute(Object result) {
                // Only a String result is shown as the row value; any other result, or null,
                // leaves the previous text.
                if (result != null && result instanceof String) {
                    mNPClearCache.setValue(result.toString());
                }
            }
        };
        if (mCalcuCacheTask != null) {
            mCalcuCacheTask.cancel(true);
            mCalcuCacheTask = null;
        }
        if (mCalcuCacheTask == null) {
            mCalcuCacheTask = new CalcuCacheTask(getActivity(), mCalcuCacheListener);
        }
        mCalcuCacheTask.execute();
    }

    /**
     * The progress dialog is shown before the task starts and dismissed in onPostExecute. After
     * clearing, the row is set to "0M" directly rather than being recalculated.
     */
    private void clearCache() {
        showClearCachDialog();
        mClearCacheListener = new ImplAysncListener() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(Object result) {
                mNPClearCache.setValue("0M");
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        };
        // Cancels a clear already in progress before starting a new one.
        if (mClearCacheTask != null) {
            mClearCacheTask.cancel(true);
            mClearCacheTask = null;
        }
        if (mClearCacheTask == null) {
            mClearCacheTask = new ClearCacheTask(getActivity(), mClearCacheListener);
        }
        mClearCacheTask.execute();
    }

    /**
     * The dialog is created once and reused on later clears.
     */
    private void showClearCachDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("正在清除缓存");
        }
        mProgressDialog.show();
    }

    /**
     * Replaces the action bar title with a custom view holding the settings title text.
     */
    private void initActionBar() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actiobar_title, null);
        TextView tv = (TextView) v.findViewById(R.id.title);
        tv.setText(R.string.setting);
        getActionBar().show();
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(v);
    }

    private void initPreference() {
        // getView() is null before the view exists or after it is destroyed, so the refresh is
        // skipped then.
        View root = getView();
        if (root != null) {

            //登录信息
            initUserProfile(root);

            //涨跌色
            String colorStr = UpDownColorManager.getSettingString();
            mNPUpDownColor.setValue(colorStr);

            //3g下自动刷新
            boolean autoRefresh = PrefHelper.getBoolean(context, Constants.SETTING_PREF_AUTO_REFREASH, true);
            preferenceAutoFresh.setSwitchOn(autoRefresh);

            //关于
            int appVersionIncoming = PrefHelper.getInt(context, Constants.VERSION_APP_INCOMING, 0);
            // The "new version" indicator and text are only set here, never cleared.
            if (VersionUpdater.isNewVersion(appVersionIncoming)) {
                mNPAbout.setTitleIndicatorVisible(true);
                mNPAbout.setValue("有新版本");
            }

            //绑定微博
            if (SinaAccessTokenKeeper.readAccessToken(getActivity()).isSessionValid()) {
                mWeiboBinder.setRightIcon(R.drawable.share_platform_sina);
            } else {
                mWeiboBinder.setValue(getString(R.string.binder_unbinder));
            }
            //股票分类
            long stockClassVersionCurrent = PrefHelper.getLong(context, Constants.VERSION_STOCK_CLASS_CURRENT, 0);
            long stockClassVersionIncoming = PrefHelper.getLong(context, Constants.VERSION_STOCK_CLASS_INCOMING, 0);
            // The badge appears only while the incoming version is strictly greater than the
            // current one; equal or lower values hide it.
            if (stockClassVersionIncoming > stockClassVersionCurrent) {
                mNPStockClass.setValueIndicatorVisible(true, R.drawable.ic_indicator_new);
            } else {
                mNPStockClass.setValueIndicatorVisible(false, 0);
            }
            //猜大盘是否第一次点击
            boolean isGuess = PrefHelper.getBoolean(context, Constants.SETTING_GUESS, false);
            // Until the guess screen has been opened once, the row shows the "new" badge.
            if (!isGuess) {
                mNPGuess.setValueIndicatorVisible(true, R.drawable.ic_indicator_new);
            } else {
                mNPGuess.setValueIndicatorVisible(false, 0);
            }
            // Runs last, after this screen's badges are updated, so the main screen's indicator
            // uses the same preferences.
            updateSettingIndicatorInMain();
        }
    }

    private void updateSettingIndicatorInMain() {
        // Expects to be hosted by MainActivity; the null check covers a fragment that is no longer
        // attached.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.updateSettingIndicator();
        }
    }

    private void initUserProfile(View root) {

        Context context = getActivity();
        // Logged in shows the name, account and photo and hides the login prompt; logged out does
        // the reverse.
        if (AccountModel.isLogged(context)) {

            noLoginView.setVisibility(View.GONE);
            userNameView.setVisibility(View.VISIBLE);
            userIdView.setVisibility(View.VISIBLE);
            userPhotoView.setVisibility(View.VISIBLE);

            userNameView.setText(AccountModel.getNickname(context));
            userIdView.setText(AccountModel.getAccount(context));

            String head = AccountModel.getHeadImg(context);
            if (!TextUtils.isEmpty(head)) {
                // The placeholder drawable serves as both the default and the error image while
                // Volley loads the avatar URL; an empty URL skips the load.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(userPhotoView, R.drawable.setting_no_login_photo, R.drawable.setting_no_login_photo);
                VolleyUtils.getImageLoader().get(head, listener);
            }
        } else {

            userNameView.setVisibility(View.GONE);
            userIdView.setVisibility(View.GONE);
            userPhotoView.setVisibility(View.GONE);

            noLoginView.setVisibility(View.VISIBLE);
        }
    }

    private void showDialog() {
        CustomDialog customDialog = new CustomDialog(getActivity());
        // Confirming stores true and sets the switch on.
        customDialog.setContent(R.string.setting_refresh_dialog_message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrefHelper.putBoolean(context, Constants.SETTING_PREF_AUTO_REFREASH, true);
                preferenceAutoFresh.setSwitchOn(true);
                AnchorUtil.setEvent(getActivity(), AnchorUtil.EVENT_OPEN_3G_AUTO_REFRESH);
            }
        }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling stores false and turns the switch back off, undoing the toggle that
                // opened the dialog.
                PrefHelper.putBoolean(context, Constants.SETTING_PREF_AUTO_REFREASH, false);
                preferenceAutoFresh.setSwitchOn(false);
            }
        }).show();
        customDialog.show();
    }

}
