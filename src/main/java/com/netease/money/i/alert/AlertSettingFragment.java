/*
 * Edits the alert settings of one stock. loadData fetches the stock's alert list over HTTP, and
 * onDataLoaded parses it into two maps keyed by alert type: remoteAlertMap as the loaded baseline
 * and localAlertMap as the working copy that the switches and value rows edit. Each group
 * (percent, price, hsl, quote turnover) binds rows to Alert objects from localAlertMap; tapping a
 * row opens an editor child fragment, and ChangeAlertEvent posts replace local entries. On back,
 * onPressBack either closes the open editor and rebinds the rows, or diffs the two maps and saves
 * only the changed alerts, offering retry on failure.
 */
package com.netease.money.i.alert;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.alert.model.Alert;
import com.netease.money.i.alert.value.HslValueFragment;
import com.netease.money.i.alert.value.PercentValueFragment;
import com.netease.money.i.alert.value.PriceValueDownFragment;
import com.netease.money.i.alert.value.PriceValueUpFragment;
import com.netease.money.i.alert.value.QuoteTurnoverFragment;
import com.netease.money.i.common.InputMethodManagerUtil;
import com.netease.money.i.common.LoadableFragment;
import com.netease.money.i.common.MoneyResponse;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.imoney.ImoneyData;
import com.netease.money.i.common.util.HttpUtils;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.events.ChangeAlertEvent;
import com.netease.money.log.LayzLog;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertSettingFragment extends LoadableFragment implements IAlertBack {
    /**
     * Argument key; the StockBasic must be supplied under it before onCreate runs.
     */
    public static final String ARG_STOCK_BASIC = "STOCK_BASIC";
    private static final String TAG = "ALERT_SETTING";
    public static final String TAG_ALERT = "Tag_alert";
    private StockBasic stockBasic;
    /**
     * Working copy keyed by alert type: the switches, the defaults in initSettingView and each
     * ChangeAlertEvent change it, and getChangedAlerts compares it with remoteAlertMap.
     */
    Map<Integer, Alert> localAlertMap = new HashMap<Integer, Alert>();
    /**
     * Baseline as loaded; it holds Alert objects separate from localAlertMap, so edits to the
     * working copy show up as differences.
     */
    private Map<Integer, Alert> remoteAlertMap = new HashMap<Integer, Alert>();
    private ProgressDialog loadingDialog;
    private Dialog retryDialog;
    private AlertSettingView mViewPriceUp;
    private AlertSettingView mViewPriceDown;
    private AlertSettingView mViewePerDown;
    private AlertSettingView mViewePerUp;
    private AlertSettingView mViewHsl;
    private AlertSettingView mViewQuoteTurnover;
    private View hslWrapperView;

    private Switch mSWPercent, mSWPrice, mSWHsl, mSWquoteTurnover;
    /**
     * Editor child fragment most recently created by getEditFragment; onPressBack and showSetting
     * act on it.
     */
    BaseFragment fragment = null;

    /**
     * Returns the map's alert for the type, first inserting a new one with the stock's fund flag
     * if absent, so the map always holds the type afterwards and changes to the result change the
     * map's entry.
     */
    private static Alert getAlert(Map<Integer, Alert> map, int alertType, StockBasic stockBasic) {
        Alert alert = map.get(alertType);
        if (alert == null) {
            alert = new Alert(alertType);
            alert.setIsFundInside(stockBasic.isFundInside());
            map.put(alertType, alert);
        }
        return alert;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockBasic = (StockBasic) getArguments().getSerializable(ARG_STOCK_BASIC);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.alert_setting);
    }

    @Override
    protected void onContentViewCreated(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        inflater.inflate(R.layout.imoney_alert_fragment, parent, true);
        // For fund-inside stocks only the hsl row is hidden; its alert is still built, bound and
        // compared when saving.
        hslWrapperView = ViewUtils.find(parent, R.id.hsl_wrapper);
        if (stockBasic.isFundInside()) {
            hslWrapperView.setVisibility(View.GONE);
        }
        mSWPercent = ViewUtils.find(parent, R.id.percent_switch);
        mSWPrice = ViewUtils.find(parent, R.id.price_switch);
        mSWHsl = ViewUtils.find(parent, R.id.hsl_switch);
        mSWquoteTurnover = (Switch) parent.findViewById(R.id.quote_turnover_switch);
        mViewePerUp = ViewUtils.find(parent, R.id.percent_up);
        mViewePerDown = ViewUtils.find(parent, R.id.percent_down);
        mViewPriceDown = ViewUtils.find(parent, R.id.price_down_value);
        mViewPriceUp = ViewUtils.find(parent, R.id.price_up_value);
        mViewHsl = ViewUtils.find(parent, R.id.hsl_value);
        mViewQuoteTurnover = ViewUtils.find(parent, R.id.quote_turnover_value);
        // The guard keeps a recreated view from registering twice; onDetach unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any loading or retry dialog so none outlives the fragment.
        hideLoading();
        hideRetry();
    }

    @Override
    protected void onDataLoaded(Object data) {
        // Maps are filled only on the first load: initSettingView then inserts every group's alert
        // via getLocalAlert, so later loads keep the user's edits and ignore server data. Parsing
        // twice gives the two maps distinct objects; if they shared them, each edit would also
        // change the baseline and nothing would count as changed.
        if (localAlertMap.isEmpty()) {
            localAlertMap.clear();
            localAlertMap.putAll(parseAlertList((List<Map<String, Object>>) data));
            remoteAlertMap.clear();
            remoteAlertMap.putAll(parseAlertList((List<Map<String, Object>>) data));
        }
        initSettingView();
    }

    @Override
    protected Object loadData(Context context) throws Exception {
        // Fetches the alert list for the stock's API key; the list under the response's data key
        // becomes onDataLoaded's argument.
        String url = "http://stock.example/app/i/alert/list.json?code=" + stockBasic.getApiKey();
        return ModelUtils.getListMapValue(HttpUtils.get(mContext, url, TAG), "data");
    }

    private void initSettingView() {
        // Percent alerts with a zero threshold are switched off before grouping, so a zero stored
        // value never turns the percent switch on.
        Alert percentUpAlert = getLocalAlert(Alert.ALERT_PERCENT_UP);
        Alert percentDownAlert = getLocalAlert(Alert.ALERT_PERCENT_Down);
        if (percentDownAlert.getThreshold() == 0) {
            percentDownAlert.setEnable(false);
        }
        if (percentUpAlert.getThreshold() == 0) {
            percentUpAlert.setEnable(false);
        }
        initAlertGroup(mSWPercent, new Alert[]{percentUpAlert, percentDownAlert}, new
                AlertSettingView[]{mViewePerUp, mViewePerDown});

        Alert priceDownAlert = getLocalAlert(Alert.ALERT_PRICE_DOWN);
        Alert priceUpAlert = getLocalAlert(Alert.ALERT_PRICE_UP);
        initAlertGroup(mSWPrice, new Alert[]{priceDownAlert, priceUpAlert}, new
                AlertSettingView[]{mViewPriceDown, mViewPriceUp});

        Alert hslAlert = getLocalAlert(Alert.ALERT_HSL);
        LayzLog.e("hslAlert  %s", hslAlert);
        // A zero hsl threshold is replaced by 20 and a zero quote-turnover threshold by 300, so
        // the rows show a starting value; neither changes the enable flag.
        if (hslAlert.getThreshold() == 0) {
            hslAlert.setThreshold(20d);
        }
        initAlertGroup(mSWHsl, new Alert[]{hslAlert}, new AlertSettingView[]{mViewHsl});
        Alert quoteTurnoverAlert = getLocalAlert(Alert.ALERT_QUOTE_TURNOVER);
        LayzLog.e("quoteTurnoverAlert  %s", quoteTurnoverAlert);
        if (quoteTurnoverAlert.getThreshold() == 0) {
            quoteTurnoverAlert.setThreshold(300d);
        }
        initAlertGroup(mSWquoteTurnover, new Alert[]{quoteTurnoverAlert}, new
                AlertSettingView[]{
                mViewQuoteTurnover});
    }

    /**
     * The switch is on when any alert in the group is enabled. In a group of more than one, a
     * disabled partner of an enabled alert is enabled with its threshold cleared: price down
     * enabled at 10 with price up disabled leaves both enabled, up with no threshold. Each row
     * shows its alert's threshold, keeps the alert as its tag and opens the editor on click.
     */
    private void initAlertGroup(Switch switchView, final Alert[] alerts, final AlertSettingView[]
            settingViews) {
        boolean checked = false;
        for (Alert alert : alerts) {
            if (alert.getEnable()) {
                checked = true;
            }
        }
        for (int i = 0; i < alerts.length; i++) {
            final Alert alert = alerts[i];
            if (checked && alerts.length > 1 && !alert.getEnable()) {
                alert.setEnable(true);
                alert.setThreshold(null);
            }
            AlertSettingView settingView = settingViews[i];
            settingView.setValue(alert.getThresholdShow());
            settingView.setTag(alert);
            settingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToEdit(alert);
                }
            });
        }
        // Row visibility follows the switch; this call's listener is attached only afterwards, so
        // setting the initial state does not run it.
        switchView.setChecked(checked);
        for (AlertSettingView settingView : settingViews) {
            settingView.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (AlertSettingView settingView : settingViews) {
                    settingView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    // The alert comes from the row's tag, so toggling acts on whatever alert the
                    // row was last bound to, not on the array captured here.
                    Alert alert = (Alert) settingView.getTag();
                    alert.setEnable(isChecked);
                }
            }
        });
    }

    //开始编辑提醒
    private void goToEdit(Alert mAlert) {
        // Adds the editor on top of the settings in fragmentContainer and pushes the transaction
        // onto the back stack; only the creation path through getEditFragment updates the fragment
        // field that onPressBack checks.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Fragment fragment;
        //查找缓存的Fragment是否存在
        if (getChildFragmentManager().findFragmentByTag(TAG_ALERT + mAlert.getAlertType()) != null) {
            fragment = getChildFragmentManager().findFragmentByTag(TAG_ALERT + mAlert.getAlertType
                    ());
        } else {
            //如果未存在,那么新建一个Fragment
            fragment = getEditFragment(mAlert);
        }
        fragmentTransaction.add(R.id.fragmentContainer, fragment, "SETTING_TAGdfkjdkfj");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Both percent types share PercentValueFragment, and every editor receives the alert through
     * putSerializable. A type outside these cases leaves the fragment field as it was, so the
     * previous editor, or null, is returned.
     */
    private Fragment getEditFragment(Alert mAlert) {
        switch (mAlert.getAlertType()) {
            case Alert.ALERT_PRICE_DOWN:
                fragment = new PriceValueDownFragment();
                break;
            case Alert.ALERT_PRICE_UP:
                fragment = new PriceValueUpFragment();
                break;
            case Alert.ALERT_HSL:
                fragment = new HslValueFragment();
                break;
            case Alert.ALERT_QUOTE_TURNOVER:
                fragment = new QuoteTurnoverFragment();
                break;
            case Alert.ALERT_PERCENT_UP:
                fragment = new PercentValueFragment();
                break;
            case Alert.ALERT_PERCENT_Down:
                fragment = new PercentValueFragment();
                break;
        }
        if (fragment != null) {
            fragment.putSerializable(mAlert);
        }
        return fragment;
    }


    private Alert getLocalAlert(int alertType) {
        return getAlert(localAlertMap, alertType, stockBasic);
    }

    public void saveAndFinish() {
        // With no differences the keyboard is closed if open and the screen finishes at once;
        // otherwise closing waits for a successful save.
        List<Alert> changedAlerts = getChangedAlerts(remoteAlertMap, localAlertMap);
        if (changedAlerts.size() > 0) {
//            需要去保存的时候
            saveAsync(changedAlerts);
        } else {
//            这里要关闭软键盘
            if (InputMethodManagerUtil.isOpenInputMethodManager(getNeActivity())) {
                InputMethodManagerUtil.closeInputMethodManager(getNeActivity(), mViewPriceDown);
            }
            finish();
        }
    }

    private void saveAsync(List<Alert> changedAlerts) {
        // One SaveListener serves as both the success and the error listener for the request.
        showLoading();
        SaveListener listener = new SaveListener();
        ImoneyData.get(getActivity()).saveAlertSetting(stockBasic.getApiKey(), changedAlerts,
                listener,
                listener);
    }

    private class SaveListener implements Response.Listener<MoneyResponse<List>>, Response
            .ErrorListener {

        @Override
        public void onResponse(MoneyResponse<List> response) {
            hideLoading();
            // A response that is not successful gets the same retry dialog as a network error;
            // success refreshes ImoneyData with true and finishes the host activity.
            if (response.isSuccess()) {
                ImoneyData.get(mContext).refresh(true);
                getActivity().finish();
            } else {
                showRetry();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            showRetry();
        }
    }

    /**
     * Checks every type in ALERT_TYPES, inserting defaults into both maps for missing ones, and
     * forces a new alert off when its threshold is zero. An alert is sent when its switch changed,
     * or when both are on and the old threshold was zero or differs by equals: old on at 10.0 and
     * new on at 12.5 is sent; old off and new off is never sent, whatever the thresholds.
     */
    private List<Alert> getChangedAlerts(Map<Integer, Alert> oldMap, Map<Integer, Alert> newMap) {
        List<Alert> result = new ArrayList<Alert>();
        for (int alertType : Alert.ALERT_TYPES) {
            Alert oldAlert = getAlert(oldMap, alertType, stockBasic);
            Alert newAlert = getAlert(newMap, alertType, stockBasic);
            if (newAlert.getThreshold() == 0d) {//如果值为0,需要重置此时的开关
                newAlert.setEnable(false);
            }
            if (oldAlert.getEnable() != newAlert.getEnable()) {// 如果开关改变
                result.add(newAlert);
            } else if (oldAlert.getEnable()) {   // 如果旧版的开关是开,需要判断是否其他值改变
                if (oldAlert.getThreshold() == 0d
                        || !(oldAlert.getThreshold().equals(newAlert.getThreshold()))) {// 如果旧版的值为 0 或值已改变
                    result.add(newAlert);
                }
            }
        }
        return result;
    }

    /**
     * Missing fields default to alertType 0, enable false and threshold 0; a later entry with the
     * same alertType replaces an earlier one, and an empty list gives an empty map.
     */
    private Map<Integer, Alert> parseAlertList(List<Map<String, Object>> data) {
        Map<Integer, Alert> result = new HashMap<Integer, Alert>();
        for (Map<String, Object> map : data) {
            Alert alert = new Alert();
            alert.setUserId(ModelUtils.getStringValue(map, "userId"));
            alert.setCode(ModelUtils.getStringValue(map, "code"));
            alert.setAlertType(ModelUtils.getIntValue(map, "alertType", 0));
            alert.setEnable(ModelUtils.getBooleanValue(map, "enable", false));
            alert.setThreshold(ModelUtils.getDoubleValue(map, "threshold", 0d));
            alert.setIsFundInside(stockBasic.isFundInside());
            result.put(alert.getAlertType(), alert);
        }
        return result;
    }


    private void showLoading2() {
        hideLoading2();
        loadingDialog = ProgressDialog.show(mContext, "", getString(R.string.alert_saving), true);
        loadingDialog.show();
    }

    private void hideLoading2() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Hides loading and any earlier retry dialog so only one shows, and touches outside do not
     * dismiss it. Retry runs saveAndFinish again, which recomputes the differences; discard
     * finishes the activity without saving.
     */
    private void showRetry() {
        hideLoading();
        hideRetry();
        AppDialog retryDialog = new AppDialog(mContext);
        retryDialog.setCanceledOnTouchOutside(false);
        retryDialog.setMessage(R.string.alert_retry);
        retryDialog.setPositiveButton(R.string.alert_btn_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRetry();
                saveAndFinish();
            }
        });
        retryDialog.setNegativeButton(R.string.alert_btn_discard, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideRetry();
                getActivity().finish();
            }
        });
        this.retryDialog = retryDialog;
        retryDialog.show();
    }

    private void hideRetry() {
        if (retryDialog != null) {
            retryDialog.dismiss();
            retryDialog = null;
        }
    }

    /**
     * With an active editor that is an IAlertBack, the editor gets the press first: if it returns
     * true the editor is removed and the rows rebound, after 400 ms when the keyboard was open so
     * it can close first; if false this returns false. With no active editor the press saves and
     * finishes. Returning true means the press was handled.
     */
    @Override
    public boolean onPressBack() {
        if (BaseFragment.isAcitive(fragment) && fragment instanceof IAlertBack) {
            IAlertBack mAlterBack = (IAlertBack) fragment;
            if (mAlterBack.onPressBack()) {
                if (InputMethodManagerUtil.isOpenInputMethodManager(getNeActivity())) {
                    InputMethodManagerUtil.closeInputMethodManager(getNeActivity(), mSWPercent);
                    mSWPercent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSetting();
                        }
                    }, 400);
                } else {
                    showSetting();
                }
            } else {
                return false;
            }
        } else {
            saveAndFinish();
        }
        return true;


    }

    private void showSetting() {
        // Rebinding after removing the editor picks up the Alert objects that ChangeAlertEvent put
        // into localAlertMap, so the rows and their switch toggles act on the edited values.
        getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        initSettingView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * greenrobot EventBus delivers ChangeAlertEvent to this method by its onEvent name while
     * registered; a non-null alert replaces the local entry of its type, and null is ignored.
     */
    public void onEvent(ChangeAlertEvent mEvent) {
        Alert mAlert = mEvent.getAlert();
        if (mAlert != null) {
            localAlertMap.put(mAlert.getAlertType(), mAlert);
        }
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onContentViewCreated so events stop reaching a detached
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetach();

    }

}
