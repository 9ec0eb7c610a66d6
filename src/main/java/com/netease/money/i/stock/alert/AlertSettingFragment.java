/*
 * Edits a stock's alert rules in four groups (price, percent, HSL and quote turnover) and uploads
 * only what changed. loadData fetches the server's alert list and parses it twice, into
 * remoteAlertMap as the baseline and localAlertMap as the working copy; initSettingView then binds
 * each group's switch and value rows to the local alerts. Tapping a row opens a child editor
 * fragment, whose edits come back through ChangeAlertEvent into localAlertMap. On back,
 * getChangedAlerts diffs the two maps and saveAsync uploads the differences, records whether any
 * alert is on, notifies the stock list and finishes; a failed upload offers retry or discard.
 */
package com.netease.money.i.stock.alert;

import android.app.ProgressDialog;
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
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.client.ImoneyClient;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.InputMethodManagerUtil;
import com.netease.money.i.common.MoneyResponse;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.events.ChangeAlertEvent;
import com.netease.money.i.stock.alert.model.Alert;
import com.netease.money.i.stock.alert.value.HslValueFragment;
import com.netease.money.i.stock.alert.value.PercentValueFragment;
import com.netease.money.i.stock.alert.value.PriceValueDownFragment;
import com.netease.money.i.stock.alert.value.PriceValueUpFragment;
import com.netease.money.i.stock.alert.value.QuoteTurnoverFragment;
import com.netease.money.i.stock.imoney.events.StockListUpdateEvent;
import com.netease.money.log.LayzLog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.schedulers.Schedulers;

public class AlertSettingFragment extends BaseFragment implements IAlertBack {
    public static final String ARG_STOCK_BASIC = "STOCK_BASIC";
    private static final String TAG = "ALERT_SETTING";
    public static final String TAG_ALERT = "Tag_alert";

    private Switch mSWPrice;
    private Switch mSWPercent;
    private Switch mSWHsl;
    private Switch mSWquoteTurnover;

    private AlertSettingView mViewPriceUp;
    private AlertSettingView mViewPriceDown;
    private AlertSettingView mViewePerUp;
    private AlertSettingView mViewePerDown;
    private AlertSettingView mViewHsl;
    private AlertSettingView mViewQuoteTurnover;

    private AppDialog retryDialog;
    private StockBasic stockBasic;
    private LoadStateHelper helper;
    private ProgressDialog loadingDialog;
    private View hslWrapperView;

    /**
     * Working copy changed by the switches and by ChangeAlertEvent; compared against
     * remoteAlertMap to decide what to upload.
     */
    Map<Integer, Alert> localAlertMap = new HashMap();
    /**
     * Baseline as last loaded from the server, held as separate Alert objects so local edits do
     * not alter it.
     */
    private Map<Integer, Alert> remoteAlertMap = new HashMap();

    /**
     * Returns the alert of the given type, creating and storing a default one on first request, so
     * callers never get null and the map grows to hold every type asked for. For example, asking
     * an empty map for ALERT_HSL adds a new Alert of that type carrying the stock's fund-inside
     * flag.
     */
    private static Alert getAlert(Map<Integer, Alert> alertMap,
                                  int alertType, StockBasic stockBasic) {
        Alert result = alertMap.get(alertType);
        if (result == null) {
            result = new Alert(alertType);
            result.setIsFundInside(stockBasic.isFundInside());
            alertMap.put(alertType, result);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockBasic = (StockBasic) getArguments().getSerializable(
                ARG_STOCK_BASIC);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.alert_setting);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.imoney_alert_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hslWrapperView = ViewUtils.find(view, R.id.hsl_wrapper);
        // Only the HSL row is hidden for fund-inside stocks; initSettingView still creates and
        // binds its alert.
        if (stockBasic.isFundInside()) {
            hslWrapperView.setVisibility(View.GONE);
        }
        mSWPercent = (Switch) ViewUtils.find(view, R.id.percent_switch);
        mSWPrice = (Switch) ViewUtils.find(view, R.id.price_switch);
        mSWHsl = (Switch) ViewUtils.find(view, R.id.hsl_switch);
        mSWquoteTurnover = (Switch) view.findViewById(R.id.quote_turnover_switch);

        mViewePerUp = (AlertSettingView) ViewUtils.find(view, R.id.percent_up);
        mViewePerDown = (AlertSettingView) ViewUtils.find(view, R.id.percent_down);
        mViewPriceDown = (AlertSettingView) ViewUtils.find(view, R.id.price_down_value);
        mViewPriceUp = (AlertSettingView) ViewUtils.find(view, R.id.price_up_value);
        mViewHsl = (AlertSettingView) ViewUtils.find(view, R.id.hsl_value);
        mViewQuoteTurnover = (AlertSettingView) ViewUtils.find(view, R.id.quote_turnover_value);

        // The guard avoids a second registration when the view is recreated; onDestroyView
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        helper = LoadStateHelper.getInstance(this, new LoadStateHelper.OnReloadClickListener() {
            @Override
            public boolean isReloadClick() {
                return true;
            }

            @Override
            public void onReloadClick() {
                loadData();
            }
        },R.id.loadContainer,false);
        loadData();
    }

    private void loadData() {
        NESubscriber subscriber = new NESubscriber() {
            @Override
            public void onNext(Object o) {
                applyAlertList((Map<String, Object>) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                helper.loadFailed();
            }

            // Parsing the same list twice yields distinct Alert objects for the two maps, so
            // setEnable or setThreshold on a local alert leaves the remote baseline intact.
            public void applyAlertList(Map<String, Object> map) {
                List<Map<String, Object>> alertList = com.netease.money.i.common.util.ModelUtils.getListMapValue(map, "data");
                localAlertMap.clear();
                localAlertMap.putAll(parseAlertList(alertList));
                remoteAlertMap.clear();
                remoteAlertMap.putAll(parseAlertList(alertList));
                initSettingView();
                helper.loadSuccess();
            }
        };
        Subscription sub = ImoneyClient.getInstance()
                .getStockApi()
                .requestAlertList(stockBasic.getApiKey())
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        // Registered under the page id so onDestroyView can unsubscribe a load still in flight.
        RxAppService.getInstance().getCompositeSubscription(getPageId()).add(sub);
    }

    @Override
    public void onDestroyView() {
        RxAppService.getInstance().removeCompositeSub(getPageId());
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initSettingView() {
        // A zero percent threshold counts as no value, so that side is switched off before the
        // group state is computed; the other side, if non-zero and enabled, can still open the
        // group.
        Alert percentUpAlert = getLocalAlert(Alert.ALERT_PERCENT_UP);
        Alert percentDownAlert = getLocalAlert(Alert.ALERT_PERCENT_Down);
        if (percentDownAlert.getThreshold() == 0) {
            percentDownAlert.setEnable(false);
        }
        if (percentUpAlert.getThreshold() == 0) {
            percentUpAlert.setEnable(false);
        }
        initAlertGroup(mSWPercent, new Alert[]{percentUpAlert, percentDownAlert}, new AlertSettingView[]{mViewePerUp, mViewePerDown});

        Alert priceDownAlert = getLocalAlert(Alert.ALERT_PRICE_DOWN);
        Alert priceUpAlert = getLocalAlert(Alert.ALERT_PRICE_UP);
        initAlertGroup(mSWPrice, new Alert[]{priceDownAlert, priceUpAlert}, new AlertSettingView[]{mViewPriceDown, mViewPriceUp});

        Alert hslAlert = getLocalAlert(Alert.ALERT_HSL);
        LayzLog.d("hslAlert  %s", hslAlert);
        // Unlike the percent alerts, an unset HSL threshold gets a shown default of 20.0 and keeps
        // its enabled flag.
        if (hslAlert.getThreshold() == 0) {
            hslAlert.setThreshold(20.0);
        }
        initAlertGroup(mSWHsl, new Alert[]{hslAlert}, new AlertSettingView[]{mViewHsl});

        Alert quoteTurnoverAlert = getLocalAlert(Alert.ALERT_QUOTE_TURNOVER);
        LayzLog.d("quoteTurnoverAlert  %s", quoteTurnoverAlert);
        // Same default rule for quote turnover, with 300.0.
        if (quoteTurnoverAlert.getThreshold() == 0) {
            quoteTurnoverAlert.setThreshold(300.0);
        }
        initAlertGroup(mSWquoteTurnover, new Alert[]{quoteTurnoverAlert}, new AlertSettingView[]{mViewQuoteTurnover});
    }

    /**
     * The group switch reflects whether any alert in the group is enabled, and each row keeps its
     * Alert in the view tag so the switch listener below can toggle exactly those alerts.
     */
    private void initAlertGroup(Switch switchView, final Alert[] alerts, final AlertSettingView[] views) {
        boolean isOpen = false;
        for (Alert alert : alerts) {
            if (alert.getEnable()) {
                isOpen = true;
            }
        }

        for (int i = 0; i < alerts.length; i++) {
            final Alert alert = alerts[i];
            // In an open two-alert group a disabled sibling is enabled with its threshold cleared
            // so both rows appear. Example: price down disabled and price up enabled at 10 gives
            // isOpen true, so price down becomes enabled with a null threshold.
            if (isOpen && alerts.length > 1 && !alert.getEnable()) {
                alert.setEnable(true);
                alert.setThreshold(null);
            }
            AlertSettingView view = views[i];
            view.setValue(alert.getThresholdShow());
            view.setTag(alert);
            // The listener captures this Alert instance; since initSettingView runs again after an
            // editor closes, rows are rebound to whatever localAlertMap then holds.
            RxBindingUtils.click(view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToEdit(alert);
                }
            });
        }
        switchView.setChecked(isOpen);

        for (AlertSettingView view : views) {
            view.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        }
        // Toggling shows or hides every row and sets every alert in the group to the same enabled
        // state; thresholds are left as they are.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (AlertSettingView v : views) {
                    v.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                    ((Alert) v.getTag()).setEnable(isChecked);
                }
            }
        });
    }

    /**
     * Reuses a child fragment found under TAG_ALERT plus the alert type, or builds a new editor;
     * it is added over the settings content and pushed on the back stack.
     */
    private void goToEdit(Alert alert) {
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        Fragment alertfragment = getChildFragmentManager().findFragmentByTag(TAG_ALERT + alert.getAlertType());
        if (alertfragment == null) {
            alertfragment = getEditFragment(alert);
        }
        tran.add(R.id.fragmentContainer, alertfragment, "SETTING_TAGdfkjdkfj");
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();
    }

    /**
     * Holds the most recently created editor; onPressBack and showSetting use it to route back
     * presses and to remove the editor.
     */
    BaseFragment fragment = null;

    /**
     * Both percent types share PercentValueFragment; the chosen editor receives the alert itself
     * through putSerializable.
     */
    private Fragment getEditFragment(Alert alert) {
        switch (alert.getAlertType()) {
            case Alert.ALERT_PRICE_DOWN:
                fragment = new PriceValueDownFragment();
                break;
            case Alert.ALERT_PRICE_UP:
                fragment = new PriceValueUpFragment();
                break;
            case Alert.ALERT_PERCENT_Down:
                fragment = new PercentValueFragment();
                break;
            case Alert.ALERT_PERCENT_UP:
                fragment = new PercentValueFragment();
                break;
            case Alert.ALERT_HSL:
                fragment = new HslValueFragment();
                break;
            case Alert.ALERT_QUOTE_TURNOVER:
                fragment = new QuoteTurnoverFragment();
                break;
        }
        if (fragment != null) {
            fragment.putSerializable(alert);
        }
        return fragment;
    }


    private Alert getLocalAlert(int type) {
        return getAlert(localAlertMap, type, stockBasic);
    }

    /**
     * With no differences the keyboard is hidden if open and the screen finishes without a
     * request; otherwise finishing waits for the upload result.
     */
    public void saveAndFinish() {
        List<Alert> changeList = getChangedAlerts(remoteAlertMap, localAlertMap);
        if (changeList.size() > 0) {
            saveAsync(changeList);
        } else {
            if (InputMethodManagerUtil.isOpenInputMethodManager()) {
                InputMethodManagerUtil.hideInputMethod(mViewPriceDown);
            }
            finish();
        }
    }

    private void saveAsync(List<Alert> alerts) {
        helper.showLoading();
        ResponseCallback listene = new ResponseCallback();
        NESubscriber subscriber = new NESubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleSaveResult((StatusMsgData<List<Alert>>) o);
                    }

                    // Finishing happens only when the response carries at least one alert.
                    // isAlertOpen is true when any returned alert is enabled, and it is stored
                    // locally for this stock before the stock list is told to refresh and the
                    // activity closes.
                    public void handleSaveResult(StatusMsgData<List<Alert>> response) {
                        super.onNext(response);
                        if (response != null && CollectionUtils.hasElement(response.getData())) {
                            List<Alert> data = response.getData();
                            boolean isAlertOpen = false;
                            for (Alert a : data) {
                                if (a.getEnable() != null && a.getEnable()) {
                                    isAlertOpen = true;
                                }
                            }
                            helper.loadSuccess();
                            RxImoney.getInstance().saveLocal(stockBasic.getApiKey(), isAlertOpen);
                            EventBusUtils.post(new StockListUpdateEvent(StockListUpdateEvent.EDIT_ALERT));
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showRetry();
                    }
                };
        RxImoney.getInstance().
                reqStockAlert(stockBasic.getApiKey(), alerts, subscriber);
    }

    /**
     * Compares remote with local for every known type and returns the local alerts to
     * upload. An enabled remote alert with a zero threshold always counts as changed.
     */
    private List<Alert> getChangedAlerts(Map<Integer, Alert> remoteMap, Map<Integer, Alert> localMap) {
        List<Alert> dataList = new ArrayList();
        for (int type : Alert.ALERT_TYPES) {
            Alert remoteAlert = getAlert(remoteMap, type, stockBasic);
            Alert localAlert = getAlert(localMap, type, stockBasic);

            // Switching off an alert with a zero local threshold first makes it count as disabled
            // both in the comparison and in the uploaded data.
            if (localAlert.getThreshold() == 0) {
                localAlert.setEnable(false);
            }

            // Differing enabled flags upload the local state; when both are on, thresholds decide.
            // Example: remote enabled at 10.0 and local enabled at 12.0 adds the local alert,
            // while both disabled adds nothing.
            if (remoteAlert.getEnable() != localAlert.getEnable()) {
                dataList.add(localAlert);
            } else if (remoteAlert.getEnable()) {
                if (remoteAlert.getThreshold() == 0) {
                    //远端阈值为0时，同样视为有变更
                    dataList.add(localAlert);
                } else {
                    if (!remoteAlert.getThreshold().equals(localAlert.getThreshold())) {
                        dataList.add(localAlert);
                    }
                }
            }
        }
        return dataList;
    }

    /**
     * Turns each server map into an Alert keyed by its type; missing fields fall back to type 0,
     * disabled and threshold 0.0, and a repeated type keeps the last entry.
     */
    private Map<Integer, Alert> parseAlertList(List<Map<String, Object>> maps) {
        Map<Integer, Alert> alertMap = new HashMap();
        for (Map<String, Object> map : maps) {

            Alert alert = new Alert();

            alert.setUserId(ModelUtils.getStringValue(map, "userId"));
            alert.setCode(ModelUtils.getStringValue(map, "code"));
            alert.setAlertType(ModelUtils.getIntValue(map, "alertType", 0));
            alert.setEnable(ModelUtils.getBooleanValue(map, "enable", false));
            alert.setThreshold(ModelUtils.getDoubleValue(map, "threshold", 0.0));
            alert.setIsFundInside(stockBasic.isFundInside());


            alertMap.put(alert.getAlertType(), alert);
        }

        return alertMap;
    }

    /**
     * Ends the loading state and shows one reused dialog: retry repeats the whole save from a
     * fresh diff, discard finishes without saving.
     */
    private void showRetry() {
        helper.loadSuccess();
        if (retryDialog == null) {
            retryDialog = new AppDialog(getActivity());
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
        }
        retryDialog.show();
    }

    private void hideRetry() {
        if (retryDialog != null) {
            retryDialog.dismiss();
        }
    }

    /**
     * With an active editor that is an IAlertBack, the editor decides: if it consumes the press,
     * it is removed and the rows are redrawn, otherwise the press is reported unconsumed. With no
     * active editor, back means save and finish.
     */
    @Override
    public boolean onPressBack() {
        boolean isConsumer = false;
        if (BaseFragment.isAcitive(fragment) && fragment instanceof IAlertBack) {
            if (((IAlertBack) fragment).onPressBack()) {
                showSetting();
                isConsumer = true;
            }
        } else {
            saveAndFinish();
            isConsumer = true;
        }

        return isConsumer;
    }

    /**
     * Redrawing after removal picks up any alert the editor posted through ChangeAlertEvent.
     */
    private void showSetting() {
        getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        initSettingView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Replaces the local alert of that type with the edited object, so the next diff compares it
     * against the server baseline; a null alert is ignored.
     */
    public void onEvent(ChangeAlertEvent alertEvent) {
        Alert alert = alertEvent.getAlert();
        if (alert != null) {
            localAlertMap.put(alert.getAlertType(), alert);
        }
    }

    /**
     * Listener pair for a request callback: responses are ignored and an error shows the retry
     * dialog.
     */
    private class ResponseCallback implements Response.Listener, Response.ErrorListener {

        @Override
        public void onResponse(Object response) {
            handleResponse((MoneyResponse) response);
        }

        public void handleResponse(MoneyResponse<List> moneyResponse) {
            // 响应结果不做处理
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            showRetry();
        }
    }
}
